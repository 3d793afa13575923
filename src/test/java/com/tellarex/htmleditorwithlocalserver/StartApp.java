package com.tellarex.htmleditorwithlocalserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

// Starts the app in Robolectric as a user does (not a test; surefire's default includes leave it out):
// mvn -q test -Dtest=StartApp -Dseconds=60
public class StartApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        start(true);
        System.out.println("HTMLEditor folder: " + root);
        System.out.println("getIP(): " + editor().getIP());

        long end = System.currentTimeMillis() + 1000L * Long.getLong("seconds", 60);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
