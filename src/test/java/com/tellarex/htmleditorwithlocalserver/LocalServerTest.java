/*
 * Tests the local HTTP server MainActivity runs on port 8888 by writing raw requests to a socket
 * and reading until the server closes the connection. Each test starts with storage granted, a
 * 13-byte index.html and a server already listening. It covers GET of root and of nested files
 * with their types, POST with and without a body, missing files that get no reply, and stopping
 * and starting the server from the navigation page.
 */
package com.tellarex.htmleditorwithlocalserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LocalServerTest extends AppTestBase {

    @Before
    public void startServer() throws Exception {
        start(true);
        Files.write(new File(root, "index.html").toPath(), "<h1>Home</h1>".getBytes(StandardCharsets.UTF_8));
        waitForServer(activity);
    }

    private String send(String request) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", 8888)) {
            // A 10-second read timeout makes a server that never closes fail the test instead of
            // hanging it.
            socket.setSoTimeout(10000);
            socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
            // The reply is whole only once the server closes the connection.
            return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int count(String text, String part) {
        // The limit -1 keeps trailing empty pieces, so a match at the very end still counts:
        // "aXbX" split on X gives 3 pieces, so 2.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void getAnswersTheFileWithItsType() throws Exception {
        // "/" is served as index.html; the headers end with newlines only, and 13 is the byte
        // length of <h1>Home</h1>.
        String home = send("GET / HTTP/1.0\r\n\r\n");
        assertTrue(home.startsWith("HTTP/1.0 200\n"));
        assertTrue(home.contains("Content type: text/html\nContent length: 13\n\n<h1>Home</h1>"));

        new File(root, "css").mkdir();
        Files.write(new File(root, "css/site.css").toPath(), "p {}".getBytes(StandardCharsets.UTF_8));
        String css = send("GET /css/site.css HTTP/1.0\r\n\r\n");
        // A .css file is labeled text/plain, with its 4-byte length.
        assertTrue(css.contains("Content type: text/plain\nContent length: 4\n\np {}"));

        // A missing file gets no reply at all, just a closed connection.
        assertEquals("", send("GET /missing.html HTTP/1.0\r\n\r\n"));
    }

    @Test
    public void postGetsOneReplyWithOrWithoutABody() throws Exception {
        // The body after the headers must not bring a second status line; the file is still
        // served.
        String reply = send("POST /index.html HTTP/1.0\r\nContent-Length: 3\r\n\r\nx=1");
        assertEquals(1, count(reply, "HTTP/1.0 200"));
        assertTrue(reply.endsWith("\n\n<h1>Home</h1>"));
        assertTrue(send("POST / HTTP/1.0\r\n\r\n").endsWith("\n\n<h1>Home</h1>"));

        assertEquals("", send("POST /missing.html HTTP/1.0\r\nContent-Length: 3\r\n\r\nx=1"));
    }

    @Test
    public void switchStopsAndStartsTheServer() throws Exception {
        navigation().EnableDisableLocalHost();
        assertEquals("Local server stopped", ShadowToast.getTextOfLatestToast());
        // the port is free once the accept thread, woken by the close, has left accept()
        for (int i = 0; ; i++) {
            try {
                send("GET / HTTP/1.0\r\n\r\n");
            } catch (ConnectException expected) {
                break;
            }
            if (i == 50) {
                throw new AssertionError("the server still answers");
            }
            Thread.sleep(100);
        }

        // The second toggle opens a new socket, so the test waits for it before sending.
        navigation().EnableDisableLocalHost();
        assertEquals("Local server started", ShadowToast.getTextOfLatestToast());
        waitForServer(activity);
        assertTrue(send("GET / HTTP/1.0\r\n\r\n").endsWith("<h1>Home</h1>"));
    }
}
