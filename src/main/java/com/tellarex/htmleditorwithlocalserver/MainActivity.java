/*
 * Hosts an HTML editor built from three WebViews and serves files over HTTP on port 8888 from a
 * background socket server. Pages loaded from the app's assets call into Java through two bridge
 * objects, both registered as "Android". The navigation bridge toggles the server, switches
 * between code and preview, and opens the current file in a browser. The editor bridge reads,
 * writes, renames, creates and deletes files under the HTMLEditor folder on external storage, then
 * rebuilds the file tree by sending javascript: URLs to the editor view. currentFilePath, set when
 * the editor reads a file, is shared by the preview and browser actions; the server socket field
 * is shared by the accept thread, the toggle and onDestroy; and a persisted counter triggers the
 * loaded ad when it reaches nine.
 */
package com.tellarex.htmleditorwithlocalserver;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.common.helpers.AdFullScreenCallback;
import app.common.helpers.FileStore;

import c.c.b.a.a.n;
import c.c.b.a.a.y.c_2;
import c.c.b.a.e.a.ao2;
import c.c.b.a.e.a.ek2;
import c.c.b.a.e.a.jl2;
import c.c.b.a.e.a.k8;
import c.c.b.a.e.a.mk2;
import c.c.b.a.e.a.wn2;
import c.c.b.a.e.a.xn2;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds an ad from a successful load until a later load fails. tickAdCounter reads it, and
     * AdRefreshThread starts a new load whenever it is null.
     */
    public c.c.b.a.a.a0.a_2 interstitialAd;
    public boolean adsEnabled = true;
    /**
     * While true, the diagnostic Log.d calls throughout the class are skipped.
     */
    public boolean silent = true;
    /**
     * Set by ReadFile to the path the editor asked for, even when the read fails. ShowPreview
     * loads it and openbrowser hands it to a viewer; the empty string means no file has been
     * chosen yet.
     */
    public String currentFilePath = "";
    public WebView previewView, editorView, navigationView;
    public FileStore fileStore;
    /**
     * Assigned by each ServerAcceptThread when it binds. Closing it ends that thread's accept
     * loop, which is how the toggle and onDestroy stop the server.
     */
    public ServerSocket serverSocket;
    /**
     * Holds one "SiteLocalAddress: host:8888" line per site-local address found in onCreate, or an
     * error line. getIP strips it in place.
     */
    public String ipAddress;
    public String navigationUrl, editorUrl;
    /**
     * Set only after the folder setup in onCreate runs past the permission check. It decides
     * whether the editor lists files or shows the storage page.
     */
    public boolean storageReady = false;
    /**
     * Counts actions toward the next ad. It is restored from preferences in onCreate and saved
     * after each tick.
     */
    public int adCounter = 0;

    /**
     * Registered as "Android" on the navigation view only, so only the navigation pages can call
     * these methods.
     */
    public class NavigationBridge {
        public NavigationBridge(Context c) {

        }

        /**
         * When the server is open, closing its socket makes the blocked accept() throw, which ends
         * the server thread. Otherwise a new thread binds port 8888 itself, and the toast is shown
         * without waiting for that bind.
         */
        @JavascriptInterface
        public void EnableDisableLocalHost() {
            try {
                if (serverSocket != null && !serverSocket.isClosed()) {
                    serverSocket.close();
                    Toast.makeText(getApplicationContext(), "Local server stopped", Toast.LENGTH_LONG).show();
                } else {
                    (new ServerAcceptThread()).start();
                    Toast.makeText(getApplicationContext(), "Local server started", Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void ShowCode() {
            // Bridge methods are called on a thread other than the UI thread, so view changes are
            // posted with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    previewView.setVisibility(View.GONE);
                    editorView.setVisibility(View.VISIBLE);
                    // Switching views counts toward the next ad.
                    tickAdCounter();
                }
            });
        }

        @JavascriptInterface
        public void ShowPreview() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    editorView.setVisibility(View.GONE);
                    previewView.setVisibility(View.VISIBLE);
                    // The file is reloaded on every switch, so edits saved since the last preview
                    // appear. If no file has been read yet, currentFilePath is the empty string.
                    previewView.loadUrl(currentFilePath);
                    tickAdCounter();
                }
            });
        }

        @JavascriptInterface
        public void openbrowser() {
            if (!"".equals(currentFilePath)) {
                // The path is parsed as it stands; a plain filesystem path yields a Uri without a
                // scheme.
                Uri myUri = Uri.parse(currentFilePath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Tries the stock browser activity first through an explicit component.
                intent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
                intent.setDataAndType(myUri, "text/html");
                try {
                    MainActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no stock browser on this device: let the user pick any app that shows HTML
                    intent.setComponent(null);
                    MainActivity.this.startActivity(Intent.createChooser(intent, null));
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please select a file to open", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Registered as "Android" on the editor view. Most file operations here end by clearing and
     * relisting the editor's tree through loadUrlAndList.
     */
    public class EditorFileBridge {
        public EditorFileBridge(Context c) {

        }

        @JavascriptInterface
        public void ShowToast(String show_text) {
            Toast.makeText(getApplicationContext(), show_text, Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void WriteFile(String filePath, String fileData) {
            // saveFile replaces the whole file rather than appending.
            saveFile(MainActivity.this, filePath, fileData, getApplicationContext());
            tickAdCounter();
        }

        @JavascriptInterface
        public String ReadFile(String filePath) {
            FileInputStream fis = null;
            byte[] bytes = null;

            // Parent and name rebuild the same path: for example, "/sdcard/HTMLEditor/a.html"
            // gives parent "/sdcard/HTMLEditor" and name "a.html".
            File oldFile = new File(filePath);
            String linkPath = oldFile.getParent();

            File file = new File(linkPath, oldFile.getName());
            try {
                fis = new FileInputStream(file);
                // The buffer is sized from the file's current length, cast to int.
                byte[] buffer = new byte[(int) file.length()];
                fis.read(buffer);
                bytes = buffer;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ex) {
                        System.out.println("Error while closing stream: " + ex);
                    }
                }
            }

            // Recorded even when reading failed, so preview and browser then point at this path.
            currentFilePath = filePath;

            if (bytes == null) {
                return "";
            }

            // Decoded with the platform default charset, the same one saveFile uses for getBytes.
            return new String(bytes);
        }

        @JavascriptInterface
        public String getIP() {
            ipAddress = ipAddress.replace("SiteLocalAddress:", "");
            ipAddress = ipAddress.replace(" ", "");
            return ipAddress;
        }

        @JavascriptInterface
        public void askstorage() {
            // Raises the permission request if access is missing. The boolean result is dropped,
            // so the page gets no answer from this call.
            checkStoragePermission(true);
        }

        @JavascriptInterface
        public void Savefonttheme(int fontsize, int theme) {
            // getPreferences uses this activity's private file. The two keys are read back in
            // EditorWebClient.onPageFinished and applied to the editor.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt("FontSize", fontsize);
            editor.putInt("Theme", theme);
            editor.apply();
        }

        @JavascriptInterface
        public void deletefile(String path) {
            File file = new File(path);

            // Only the direct entries of a folder are removed. A child that is itself a non-empty
            // folder refuses File.delete; the folder's own delete then fails and the failure toast
            // shows.
            if (file.isDirectory()) {
                String[] entries = file.list();
                for (String s : entries) {
                    File currentFile = new File(file.getPath(), s);
                    currentFile.delete();
                }
                if (!file.delete()) {
                    Toast.makeText(getApplicationContext(), "Failed to delete file: " + file.getName(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Deleted the file: " + file.getName(), Toast.LENGTH_LONG).show();
                }
            } else {
                if (!file.delete()) {
                    Toast.makeText(getApplicationContext(), "Failed to delete file: " + file.getName(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Deleted the file: " + file.getName(), Toast.LENGTH_LONG).show();
                }
            }

            // Whatever the outcome, the tree is cleared and relisted from the HTMLEditor root.
            String mainHtmlPath = Environment.getExternalStorageDirectory() + "/HTMLEditor";
            loadUrlAndList("javascript:cleardirectory('" + mainHtmlPath + "')", mainHtmlPath);
        }

        @JavascriptInterface
        public void renamefile(String path, String filename) {
            File file = new File(path);
            String linkPath = file.getParent();
            // The new name is resolved under the same parent folder as the old file.
            File newfile = new File(linkPath + "/" + filename);

            // An existing target is refused before renameTo is attempted.
            if (newfile.exists()) {
                Toast.makeText(getApplicationContext(), "File already exists", Toast.LENGTH_LONG).show();
            } else {
                file.renameTo(newfile);
            }
            String mainHtmlPath = Environment.getExternalStorageDirectory() + "/HTMLEditor";
            loadUrlAndList("javascript:cleardirectory('" + mainHtmlPath + "')", mainHtmlPath);
            loadUrlAndList("javascript:cleardirectory('" + mainHtmlPath + "')", mainHtmlPath);
            tickAdCounter();
        }

        @JavascriptInterface
        public void createfolder(String foldername) {
            File file = new File(foldername);
            if (!file.exists()) {
                // mkdirs also creates any missing parent folders.
                if (!file.mkdirs()) {
                    Toast.makeText(getApplicationContext(), "failed to create directory", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Folder Created", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Folder already exists", Toast.LENGTH_LONG).show();
            }
            String mainHtmlPath = Environment.getExternalStorageDirectory() + "/HTMLEditor";
            loadUrlAndList("javascript:cleardirectory('" + mainHtmlPath + "')", mainHtmlPath);
            tickAdCounter();
        }

        @JavascriptInterface
        public void createfile(String filename) {
            File file = new File(filename);
            if (!file.exists()) {
                try {
                    // createNewFile returns false only if the file appeared after the exists
                    // check. A missing parent folder throws IOException instead, which is only
                    // logged.
                    if (!file.createNewFile()) {
                        Toast.makeText(getApplicationContext(), "failed to create directory", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "File Created", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "File already exists", Toast.LENGTH_LONG).show();
            }
            String mainHtmlPath = Environment.getExternalStorageDirectory() + "/HTMLEditor";
            loadUrlAndList("javascript:cleardirectory('" + mainHtmlPath + "')", mainHtmlPath);
            tickAdCounter();
        }
    }

    /**
     * The stream opens with append set to false, so old contents are truncated. Try-with-resources
     * closes it before the SAVED toast, so the toast follows a completed write; any IOException
     * shows its message instead.
     */
    public static void saveFile(MainActivity mainActivity, String sFileName, String fileData, Context context) {
        try {
            try (FileOutputStream fOut = new FileOutputStream(sFileName, false)) {
                fOut.write(fileData.getBytes());
            }
            Toast.makeText(mainActivity.getApplicationContext(), "SAVED", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(mainActivity.getApplicationContext(), "File write failed: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Synchronized because UI-thread runnables and bridge calls on another thread both tick. The
     * counter climbs to 9, resets to 0 and, if ads are on and one is loaded, shows it. For
     * example, a stored 8 becomes 9 on the next tick, triggers the ad and saves 0; on first run
     * the restored value is -1, so the first ad takes ten ticks.
     */
    public synchronized void tickAdCounter() {
        adCounter++;
        if (adCounter == 9) {
            adCounter = 0;
            if (adsEnabled) {
                c.c.b.a.a.a0.a_2 ad = interstitialAd;
                if (ad != null) {
                    k8 interstitial = (k8) ad;
                    try {
                        interstitial.b.d(new c.c.b.a.c.b_2<>(this));
                    } catch (RemoteException e) {
                        b.b.k.k.i.e("#007 Could not call remote method.", e);
                    }
                } else {
                    if (!silent) {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }
                }
            }
        }
        // Saved on every tick so the count carries across restarts.
        syncAdCount(adCounter, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fileStore = new FileStore();

        // Both editor pages ship inside the app's assets.
        navigationUrl = "file:///android_asset/ace/navigation.html";
        editorUrl = "file:///android_asset/ace/editor.html";

        //obtain ip address
        String siteLocalAddresses = "";
        try {
            // Every network interface is scanned, but only site-local addresses are kept. Each is
            // stored with the server port appended, so getIP can hand out a ready host:port.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (inetAddress.isSiteLocalAddress()) {
                        siteLocalAddresses += "SiteLocalAddress: " + inetAddress.getHostAddress() + ":" + 8888 + "\n";
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // On failure the error text is stored instead, and getIP returns it.
            siteLocalAddresses += "Something Wrong! " + e.toString() + "\n";
        }
        ipAddress = siteLocalAddresses;

        // asking for storage permission
        if (checkStoragePermission(true)) {
            // Creates the HTMLEditor working folder, and an empty index.html inside it, when they
            // are absent.
            File folder = new File(Environment.getExternalStorageDirectory() + "/HTMLEditor");
            File indexFile = new File(Environment.getExternalStorageDirectory() + "/HTMLEditor/index.html");
            boolean success = true;
            if (!folder.exists()) {
                success = folder.mkdirs();
                if (!success) {
                    if (!silent) {
                        Log.d("App", "failed to create directory");
                    }
                }
            } else {
                if (!silent) {
                    Log.d("App", "Folder already exists");
                }
            }

            if (!indexFile.exists()) {
                try {
                    success = indexFile.createNewFile();
                    if (!success) {
                        if (!silent) {
                            Log.d("App", "failed to create directory");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The views and the server are set up only after the folder exists; the server starts
            // only on this granted branch.
            setupWebViews();
            (new ServerAcceptThread()).start();

            // onPageFinished checks this flag to choose between listing files and showing the
            // storage page.
            storageReady = true;

        } else {
            Toast.makeText(getApplicationContext(), "Please Give Storage access to application to run!", Toast.LENGTH_LONG).show();
            // Without permission the views still load, but storageReady stays false and no server
            // starts. The request dialog was already raised by the checkStoragePermission call
            // above.
            setupWebViews();
        }

        if (adsEnabled) {
            // Initializes the ad library with an empty completion callback before the first load.
            ao2.c().a(this, null, new c_2() {
                @Override
                public void a(c.c.b.a.a.y.b_2 initializationStatus) {
                }
            });
            // Starts the first ad load; the refresh thread repeats it whenever no ad is held.
            loadInterstitialAd();
            (new AdRefreshThread()).start();
        }

        // With write set to false the 0 is ignored, and the saved count is loaded, defaulting to
        // -1 when nothing has been stored.
        syncAdCount(0, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // free port 8888 for the next instance, e.g. the one that a rotation creates
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one ad. The load callback fills interstitialAd on success or clears it on failure,
     * and a null field is what makes AdRefreshThread retry.
     */
    public void loadInterstitialAd() {
        c.c.b.a.a.a0.b_2 adLoadCallback = new c.c.b.a.a.a0.b_2() {
            @Override
            public void a(n adError) {
                String error = adError.b;
                if (!silent) {
                    Log.d("AD--", error);
                }
                interstitialAd = null;
            }

            @Override
            public void a(Object loadedAd) {
                interstitialAd = (c.c.b.a.a.a0.a_2) loadedAd;
                k8 interstitial = (k8) loadedAd;
                // A full-screen callback bound to this activity is attached to each loaded ad.
                AdFullScreenCallback fullScreenContentCallback = new AdFullScreenCallback(MainActivity.this);
                try {
                    interstitial.b.a(new jl2(fullScreenContentCallback));
                } catch (RemoteException e) {
                    b.b.k.k.i.e("#007 Could not call remote method.", e);
                }
                if (!silent) {
                    Log.d("AD--", "onAdLoaded");
                }
            }
        };
        wn2 requestBuilder = new wn2();
        requestBuilder.d.add("YOUR_TEST_DEVICE_ID");
        xn2 adRequest = new xn2(requestBuilder);
        // Argument checks with the library's messages run before the loader is built.
        b.b.k.k.i.b(this, "Context cannot be null.");
        b.b.k.k.i.b("YOUR_AD_UNIT_ID", "AdUnitId cannot be null.");
        b.b.k.k.i.b(adLoadCallback, "LoadCallback cannot be null.");
        k8 interstitialLoader = new k8(this, "YOUR_AD_UNIT_ID");
        try {
            interstitialLoader.b.a(mk2.a(interstitialLoader.a, adRequest), new ek2(adLoadCallback, interstitialLoader));
        } catch (RemoteException e) {
            b.b.k.k.i.e("#007 Could not call remote method.", e);
            // A remote failure is reported through the same failure callback, so the field is
            // cleared and the refresh thread tries again.
            adLoadCallback.a(new n(0, "Internal Error.", "com.google.android.gms.ads", null, null));
        }
    }

    /**
     * Returns whether write access is held now; below API 23 it is granted at install. When
     * askPermission is true and access is missing, both storage permissions are requested with
     * request code 1. The answer arrives later, so this call still returns false.
     */
    public boolean checkStoragePermission(boolean askPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (!silent) {
                    Log.d("OK", "Permission is granted");
                }
                return true;
            } else {
                if (!silent) {
                    Log.d("OK", "Permission is revoked");
                }
                if (askPermission) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            if (!silent) {
                Log.d("TAG", "Permission is granted");
            }
            return true;
        }
    }

    // Makes a value safe to embed in a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the ones added for quotes are not doubled again; for
        // example, O'Neil.html becomes O\'Neil.html.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Walks the folder depth-first and posts each entry to the editor with its nesting level. It
     * calls loadUrl directly, so it must run on the UI thread.
     */
    public void addFilesToEditor(String filePath, int depth) {
        // Incremented before listing, so entries of a root called with 0 get depth 1, and a
        // folder's children get one more than the folder.
        depth++;
        if (!silent) {
            Log.d("Files", "Path: " + filePath);
        }
        File directory = new File(filePath);
        // listFiles returns null for a non-folder or an I/O error, which the else branch handles;
        // the order is not sorted here.
        File[] files = directory.listFiles();
        if (files != null) {
            if (!silent) {
                Log.d("Files", "Size: " + files.length);
            }
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    editorView.loadUrl("javascript:addfile('" + escapeJs(files[i].getName()) + "','" + escapeJs(files[i].getAbsolutePath()) + "'," + depth + ")");
                } else {
                    // Each folder is added before recursing into it, so it comes just ahead of its
                    // own entries.
                    editorView.loadUrl("javascript:addfolder('" + escapeJs(files[i].getName()) + "','" + escapeJs(files[i].getAbsolutePath()) + "'," + depth + ")");
                    addFilesToEditor(files[i].getAbsolutePath(), depth);
                }
            }
        } else {
            if (!silent) {
                Log.d("Files", "No file found");
            }
        }
    }

    /**
     * With write set to false, the count argument is ignored and adCounter is loaded, with -1 if
     * nothing was saved. With write set to true, count is stored asynchronously through apply.
     */
    public void syncAdCount(int count, boolean write) {
        if (!write) {
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            adCounter = prefs.getInt("AdCount", -1);
        } else {
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt("AdCount", count);
            editor.apply();
        }
    }

    /**
     * Bridge methods run off the UI thread, so both steps are posted together. The url runs first,
     * then the folder is relisted from depth 0.
     */
    public void loadUrlAndList(final String url, final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editorView.loadUrl(url);
                addFilesToEditor(path, 0);
            }
        });
    }

    /**
     * The navigation and editor views each get their own bridge under the same JavaScript name.
     * The preview view gets JavaScript but no bridge, and it shows the navigation page until
     * ShowPreview loads a file.
     */
    public void setupWebViews() {
        navigationView = findViewById(R.id.webview1);
        navigationView.getSettings().setJavaScriptEnabled(true);
        navigationView.addJavascriptInterface(new NavigationBridge(this), "Android");
        navigationView.setWebViewClient(new NavigationWebClient());
        navigationView.loadUrl(navigationUrl);

        editorView = findViewById(R.id.webview2);
        editorView.getSettings().setJavaScriptEnabled(true);
        editorView.addJavascriptInterface(new EditorFileBridge(this), "Android");
        editorView.setWebChromeClient(new WebChromeClient());
        editorView.loadUrl(editorUrl);
        // Set after loadUrl. Its onPageFinished handles the editor page load.
        editorView.setWebViewClient(new EditorWebClient());

        previewView = findViewById(R.id.webview3);
        previewView.getSettings().setJavaScriptEnabled(true);
        previewView.setWebChromeClient(new WebChromeClient());
        previewView.loadUrl(navigationUrl);
        previewView.setWebViewClient(new PreviewWebClient());
    }

    /**
     * Polls every 2 seconds for the life of the process. An interrupted sleep only logs and the
     * loop continues, and each load runs on the UI thread.
     */
    public class AdRefreshThread extends Thread {
        public void run() {

            while (true) {
                try {
                    Thread.sleep(2000);
                    if (interstitialAd == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadInterstitialAd();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public class NavigationWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps link navigation inside this WebView rather than handing it to
            // another app.
            return false;
        }
    }

    public class EditorWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        /**
         * Runs after each editor page load. It clears the tree, applies the saved font size and
         * theme (0 when never saved), then lists files or shows the storage page depending on
         * storageReady.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            final String mainHtmlPath = Environment.getExternalStorageDirectory() + "/HTMLEditor";
            editorView.loadUrl("javascript:cleardirectory('" + mainHtmlPath + "')");
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            int size = prefs.getInt("FontSize", 0);
            int theme = prefs.getInt("Theme", 0);

            editorView.loadUrl("javascript:loadfonttheme(" + size + "," + theme + ")");
            if (storageReady) {

                // Called directly because WebViewClient callbacks already run on the UI thread.
                addFilesToEditor(mainHtmlPath, 0);
            }

            if (!storageReady)
                editorView.loadUrl("javascript:showstoragepage()");
        }
    }

    public class PreviewWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    public class ServerAcceptThread extends Thread {

        /**
         * Binds port 8888 and stores the socket where the toggle and onDestroy can close it. Each
         * accepted connection gets its own handler thread. A failed bind or a closed socket throws
         * out of the loop and ends the thread.
         */
        public void run() {
            Socket clientSocket = null;
            try {
                serverSocket = new ServerSocket(8888);
                while (true) {
                    clientSocket = serverSocket.accept();
                    new HttpRequestHandler(clientSocket, "Welcome Message").start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Answers one request per connection in HTTP/1.0 form. The finally block closes the socket.
     */
    public class HttpRequestHandler extends Thread {
        public Socket clientSocket;

        public HttpRequestHandler(Socket clientSocket, String msg) {
            this.clientSocket = clientSocket;
        }

        public void run() {
            // data starts empty, so the first growth copies nothing. contents stays null unless a
            // GET or POST branch reads a file.
            byte[] data = new byte[0], contents = null;
            StringTokenizer parse;
            String method, path, contentType;

            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                String input = in.readLine();

                if (input != null) {
                    parse = new StringTokenizer(input);
                    // A request line with fewer than two tokens throws NoSuchElementException,
                    // which is caught below so the socket is just closed. The method is
                    // upper-cased, so "get" also matches.
                    method = parse.nextToken().toUpperCase(); // we get the HTTP method of the client
                    path = parse.nextToken(); // we get file requested

                    PrintWriter out = new PrintWriter(clientSocket.getOutputStream(), true);
                    // Text headers go through the PrintWriter and body bytes through the buffered
                    // stream, both on the same socket stream. The headers are flushed first to
                    // keep them ahead of the body.
                    BufferedOutputStream dataOut = new BufferedOutputStream(clientSocket.getOutputStream());

                    // Uses contains rather than equals, so any method text containing POST or GET
                    // matches.
                    if (method.contains("POST")) {
                        String line;
                        boolean newline = false;
                        // Reads header lines up to the blank one, then reads the body one char at
                        // a time. ready() only reports data already received, so reading stops the
                        // first time nothing more has arrived.
                        while (in.ready()) {

                            line = "";
                            if (!newline) {
                                line = in.readLine();
                            }
                            if (line.equals("")) {
                                newline = true;
                            }
                            if (newline && in.ready()) {
                                // in.read returns a char, and the cast keeps its low 8 bits. The
                                // array grows by one element for each char read.
                                byte nextByte = (byte) in.read();
                                byte[] grown = new byte[data.length + 1];
                                for (int i = 0; i < data.length; i++) {
                                    grown[i] = data[i];
                                }
                                grown[data.length] = nextByte;
                                data = grown;
                            }
                        }

                        // Any path ending in "/" serves the root index: for example, "/docs/"
                        // becomes "/index.html", not the index inside docs.
                        if (path.endsWith("/")) {
                            path = "/index.html";
                            contents = fileStore.readBytes(path);
                        } else {
                            contents = fileStore.readBytes(path);
                        }
                    } else if (method.contains("GET")) {

                        if (path.endsWith("/")) {
                            path = "/index.html";
                            contents = fileStore.readBytes(path);
                        } else {
                            contents = fileStore.readBytes(path);
                        }
                    }
                    // With no contents, from another method or a null read, nothing is written and
                    // the connection is just closed.
                    if (contents != null) {
                        int fileLength = contents.length;

                        contentType = getMimeType(path);

                        out.println("HTTP/1.0 200");
                        out.println("Date: " + new Date());
                        out.println("Content type: " + contentType);
                        out.println("Content length: " + fileLength);
                        out.println(); // blank line between headers and content, very important !
                        out.flush(); // flush character output stream buffer
                        dataOut.write(contents, 0, fileLength);
                        dataOut.flush();
                    }
                }
            } catch (IOException | NoSuchElementException e) {
                e.printStackTrace();
            } finally {
                try {
                    clientSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Only lower-case .htm and .html map to text/html. Anything else, such as style.css or
         * PAGE.HTML, is labelled text/plain.
         */
        public final String getMimeType(String path) {
            String type = "text/plain";
            if (path.endsWith(".htm") || path.endsWith(".html")) {
                type = "text/html";
            }
            return type;
        }
    }
}
