/*
 * Base for the Robolectric tests of MainActivity. start sets both storage permissions, builds the
 * activity through setup and records it so closeServers can close its server after the test.
 * Helpers reach the "Android" JavaScript interface of the navigation and editor pages, and can
 * swap editorView for a WebView that keeps every loadUrl call, so tests can assert the scripts
 * MainActivity sends. waitForServer polls for an open serverSocket before a test talks to the
 * server or closes it.
 */
package com.tellarex.htmleditorwithlocalserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.webkit.WebView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// Starts MainActivity as a user does; the server it starts holds port 8888 for the whole JVM, so each test closes it
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final List<MainActivity> started = new ArrayList<>();
    protected MainActivity activity;
    protected String root;

    protected MainActivity start(boolean storageGranted) {
        if (storageGranted) {
            // Permissions are set before the activity is built, so its setup already sees the
            // chosen state.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.add(activity);
        // The same HTMLEditor folder under external storage that FileStore reads from; tests build
        // expected paths and files from it.
        root = Environment.getExternalStorageDirectory() + "/HTMLEditor";
        return activity;
    }

    protected MainActivity.NavigationBridge navigation() {
        return (MainActivity.NavigationBridge) shadowOf(activity.navigationView).getJavascriptInterface("Android");
    }

    protected MainActivity.EditorFileBridge editor() {
        return (MainActivity.EditorFileBridge) shadowOf(activity.editorView).getJavascriptInterface("Android");
    }

    // Puts a WebView in editorView's place that keeps every script MainActivity hands it
    protected List<String> recordEditorScripts(MainActivity target) {
        final List<String> scripts = new ArrayList<>();
        // loadUrl is overridden so no script reaches a real page; the list is returned live and
        // keeps growing with each later call.
        target.editorView = new WebView(target) {
            @Override
            public void loadUrl(String url) {
                scripts.add(url);
            }
        };
        return scripts;
    }

    // The editor page has finished loading: the scripts that MainActivity hands it then
    protected List<String> finishEditorPage(MainActivity target) {
        // The original page is kept before the swap because its WebViewClient is set on it;
        // onPageFinished runs against that page while the scripts it triggers go to the recorder.
        WebView page = target.editorView;
        List<String> scripts = recordEditorScripts(target);
        shadowOf(page).getWebViewClient().onPageFinished(page, target.editorUrl);
        return scripts;
    }

    protected void waitForServer(MainActivity target) throws InterruptedException {
        // Stops at the first open socket or after 500 tries of 10 ms, about 5 seconds; on timeout
        // it returns quietly, so the caller's next close or connect is what fails.
        for (int i = 0; i < 500 && (target.serverSocket == null || target.serverSocket.isClosed()); i++) {
            Thread.sleep(10);
        }
    }

    @After
    public void closeServers() throws Exception {
        for (MainActivity each : started) {
            // Only activities with storageReady set are waited on and closed; the socket may still
            // be null just after start, hence the wait first.
            if (each.storageReady) {
                waitForServer(each);
                each.serverSocket.close();
            }
        }
    }
}
