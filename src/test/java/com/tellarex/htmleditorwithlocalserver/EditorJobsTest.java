/*
 * Tests the JavaScript bridge calls the editor and navigation pages make, checking the scripts
 * handed to the editor page, the files under root, the toasts, the permission requests and the
 * intents started. Several tests swap in the script recorder before acting, so each refresh of the
 * file list can be asserted. The last test follows the interstitial ad through a count of actions,
 * its showing, its reload and the count kept in SharedPreferences.
 */
package com.tellarex.htmleditorwithlocalserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class EditorJobsTest extends AppTestBase {

    @Test
    public void editorPageGetsTheFilesDepthByDepth() throws Exception {
        start(true);
        // Made before the page finishes, so the listing it triggers includes a nested folder.
        new File(root, "css").mkdir();
        new File(root, "css/site.css").createNewFile();

        List<String> scripts = finishEditorPage(activity);

        // The list is cleared with root first, then font and theme come as 0,0 when none were
        // saved; each entry carries its depth, 1 for root's children such as the index.html made
        // at start, 2 inside css.
        assertEquals("javascript:cleardirectory('" + root + "')", scripts.get(0));
        assertEquals("javascript:loadfonttheme(0,0)", scripts.get(1));
        assertTrue(scripts.contains("javascript:addfile('index.html','" + root + "/index.html',1)"));
        assertTrue(scripts.contains("javascript:addfolder('css','" + root + "/css',1)"));
        assertTrue(scripts.contains("javascript:addfile('site.css','" + root + "/css/site.css',2)"));
        // Storage is granted, so the storage page must not be asked for.
        assertFalse(scripts.contains("javascript:showstoragepage()"));
    }

    @Test
    public void writeThenReadGivesTheTextAndMakesItCurrent() {
        start(true);
        String page = root + "/page.html";

        // WriteFile toasts SAVED; ReadFile then returns the text and makes the path current.
        editor().WriteFile(page, "<p>hi</p>");
        assertEquals("SAVED", ShadowToast.getTextOfLatestToast());
        assertEquals("<p>hi</p>", editor().ReadFile(page));
        assertEquals(page, activity.currentFilePath);

        // A missing file reads as an empty string, not null.
        assertEquals("", editor().ReadFile(root + "/missing.html"));

        // a file whose name also stands earlier in its path
        new File(root, "notes").mkdir();
        // The name notes stands both as the folder and as the file inside it; writing and reading
        // must still reach notes/notes.
        editor().WriteFile(root + "/notes/notes", "todo");
        assertEquals("todo", editor().ReadFile(root + "/notes/notes"));
        // The parent folders don't exist, so the write fails and the toast starts with the failure
        // text.
        editor().WriteFile(root + "/no/such/folder.html", "x");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("File write failed: "));
    }

    @Test
    public void createRenameAndDeleteRefreshTheList() throws Exception {
        start(true);
        MainActivity.EditorFileBridge files = editor();
        // Installed before the calls, so the list refresh after each create, rename or delete
        // lands in scripts.
        List<String> scripts = recordEditorScripts(activity);

        files.createfile(root + "/a.html");
        assertEquals("File Created", ShadowToast.getTextOfLatestToast());
        assertTrue(scripts.contains("javascript:addfile('a.html','" + root + "/a.html',1)"));
        files.createfile(root + "/a.html");
        assertEquals("File already exists", ShadowToast.getTextOfLatestToast());

        files.createfolder(root + "/css");
        assertEquals("Folder Created", ShadowToast.getTextOfLatestToast());
        files.createfolder(root + "/css");
        assertEquals("Folder already exists", ShadowToast.getTextOfLatestToast());

        // Cleared so the checks below see only what the rename itself triggered.
        scripts.clear();
        files.renamefile(root + "/a.html", "b.html");
        assertFalse(new File(root, "a.html").exists());
        assertTrue(new File(root, "b.html").isFile());
        assertTrue(scripts.contains("javascript:addfile('b.html','" + root + "/b.html',1)"));
        // Renaming onto the existing index.html is refused with a toast and b.html stays in place.
        files.renamefile(root + "/b.html", "index.html");
        assertEquals("File already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "b.html").isFile());

        new File(root, "css/site.css").createNewFile();
        scripts.clear();
        // The folder still holds site.css, yet it is removed whole; the toast names only the last
        // part of the path and the refreshed list no longer mentions css.
        files.deletefile(root + "/css");
        assertEquals("Deleted the file: css", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(root, "css").exists());
        assertFalse(scripts.toString().contains("css"));

        files.deletefile(root + "/missing.html");
        assertEquals("Failed to delete file: missing.html", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontAndThemeComeBackToTheNextEditorPage() {
        start(true);
        // The second activity starts with storage denied, yet its editor page still gets 18,1, so
        // the saved font and theme outlive the activity that saved them.
        editor().Savefonttheme(18, 1);

        MainActivity next = start(false);
        assertTrue(finishEditorPage(next).contains("javascript:loadfonttheme(18,1)"));
    }

    @Test
    public void addressAndStorageRequest() {
        start(true);
        // Zero or more lines, each an address ending in :8888 and a newline; an empty answer also
        // matches.
        assertTrue(editor().getIP().matches("(\\S+:8888\n)*"));
        // Storage was granted at start, so nothing was requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Only write is denied here, after start; askstorage still asks for both write and read.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor().askstorage();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        editor().ShowToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewAndBrowserShowTheCurrentFile() {
        start(true);
        // No file has been read yet, so there is no current file: a toast, and no activity
        // started.
        navigation().openbrowser();
        assertEquals("Please select a file to open", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String index = root + "/index.html";
        // Reading index.html makes it current, and preview then loads that path directly.
        editor().ReadFile(index);
        navigation().ShowPreview();
        assertEquals(View.GONE, activity.editorView.getVisibility());
        assertEquals(View.VISIBLE, activity.previewView.getVisibility());
        assertEquals(index, shadowOf(activity.previewView).getLastLoadedUrl());
        navigation().ShowCode();
        assertEquals(View.VISIBLE, activity.editorView.getVisibility());
        assertEquals(View.GONE, activity.previewView.getVisibility());

        // With a current file, openbrowser starts an ACTION_VIEW of that path typed text/html.
        navigation().openbrowser();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(index), intent.getData());
        assertEquals("text/html", intent.getType());

        // a device without the stock browser: the system's chooser offers the apps that show HTML
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        // With checkActivities(true) Robolectric refuses intents that no activity resolves; only
        // ACTION_CHOOSER is registered, so openbrowser is expected to start a chooser whose
        // EXTRA_INTENT holds the page and names no component.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        navigation().openbrowser();
        Intent picked = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(picked.getComponent());
        assertEquals(Uri.parse(index), picked.getData());
    }

    @Test
    public void ninthActionShowsTheAdWhichIsThenReloadedAndTheCountIsKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The count is reset before start so it begins from zero in the MainActivity preferences.
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putInt("AdCount", 0).commit();
        start(true);
        // An ad is already loaded by the end of start.
        assertNotNull(activity.interstitialAd);

        // Eight actions leave the ad in place; the ninth shows it, and its dismissal clears
        // interstitialAd.
        for (int i = 0; i < 8; i++) {
            navigation().ShowCode();
        }
        assertNotNull(activity.interstitialAd);
        navigation().ShowCode();
        assertNull(activity.interstitialAd);

        // The reload does not finish inside the call, so this polls up to 50 times at 100 ms,
        // idling the main looper so posted work can run.
        for (int i = 0; i < 50 && activity.interstitialAd == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.interstitialAd);

        // The count starts again after the showing and is stored: two more actions read back as 2
        // in a fresh activity.
        navigation().ShowCode();
        navigation().ShowCode();
        assertEquals(2, start(false).adCounter);
    }
}
