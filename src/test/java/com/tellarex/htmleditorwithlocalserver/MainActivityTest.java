/*
 * Checks start-up with and without storage. With storage granted, index.html is created in root,
 * navigation and editor pages load from the app's assets, and preview starts hidden with the
 * navigation page loaded. Without it, a toast and a request for both storage permissions follow,
 * nothing is created on disk, and the editor page is told to show its storage page once it
 * finishes loading.
 */
package com.tellarex.htmleditorwithlocalserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startWithStorageMakesIndexAndLoadsThePages() {
        start(true);

        assertTrue(new File(root, "index.html").isFile());
        assertEquals("file:///android_asset/ace/navigation.html", shadowOf(activity.navigationView).getLastLoadedUrl());
        assertEquals("file:///android_asset/ace/editor.html", shadowOf(activity.editorView).getLastLoadedUrl());
        // The preview WebView is first loaded with the navigation page and stays hidden until
        // preview is asked for.
        assertEquals("file:///android_asset/ace/navigation.html", shadowOf(activity.previewView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.previewView.getVisibility());
    }

    @Test
    public void startWithoutStorageAsksForItAndShowsTheStoragePage() {
        start(false);

        assertEquals("Please Give Storage access to application to run!", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // No folder is created while storage is denied.
        assertFalse(new File(root).exists());

        // The storage page is asked for only once the editor page reports it has finished loading.
        List<String> scripts = finishEditorPage(activity);
        assertTrue(scripts.contains("javascript:showstoragepage()"));
    }
}
