/*
 * Tests GalleryActivity's album and photo picking against images inserted into Robolectric's
 * MediaStore. addImage writes a real JPEG through the content provider and returns its DATA path,
 * so the assertions compare file paths rather than URIs. The main test reaches the gallery from
 * MenuActivity's Slideshow entry and waits for the loaders to fill the album list and photo grid
 * adapters. It then walks through picking, removing, clearing and Next into GridChangeActivity,
 * checking the static GalleryActivity.listSelectPaht and AppConst.dataLinkInputImage. Finally it
 * calls the private loaders through reflection and joins their threads: the adapters keep their
 * old counts after the joins and only change while waitFor runs. The second test denies the image
 * permission and expects the activity to finish.
 */
package com.video.videofx_editor.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.video.videofx_editor.AppConst;
import com.video.videofx_editor.MenuActivity;
import com.video.videofx_editor.TestServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The selection lists are static fields on GalleryActivity and AppConst, so the assertions read
 * them directly rather than through views.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** An image in the MediaStore; the fake provider names its album after the top folder. */
    static String addImage(String album, long bucket, String name) throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH sets the top folder that the fake provider names the album after; the
        // trailing slash marks it as a folder.
        v.put(MediaStore.Images.Media.RELATIVE_PATH, album + "/");
        // The two Pictures images share bucket 1, so they form one album, while DCIM and Movies
        // get buckets 2 and 3.
        v.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // Writes real JPEG bytes through the returned URI so the image can be decoded: a blank
        // 160x160 ARGB bitmap at quality 90.
        try (OutputStream out = cr.openOutputStream(uri)) {
            Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Reads back the DATA column, the file path that the selection assertions compare against.
        try (Cursor c = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Runs one of the gallery's loaders and waits for its thread, leaving the main looper alone. */
    static void reload(GalleryActivity gallery, String loader, String thread) throws Exception {
        // The loader is private, so it is looked up by name and setAccessible lifts the access
        // check before invoking it.
        Method load = GalleryActivity.class.getDeclaredMethod(loader);
        load.setAccessible(true);
        load.invoke(gallery);
        // The loader keeps its worker in the named field; joining it waits for the load without
        // running any work posted to the main looper.
        Field field = GalleryActivity.class.getDeclaredField(thread);
        field.setAccessible(true);
        ((Thread) field.get(gallery)).join();
    }

    /**
     * Sends a single touch event at (1,1) with the given action; this file only sends ACTION_UP,
     * which is enough for Next to react.
     */
    static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void picksPhotosFromAnAlbumAndGoesOnInOrder() throws Exception {
        // Without this grant the gallery asks for READ_MEDIA_IMAGES instead of loading, as the
        // second test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Inserted in the order a, h, b, so b is the newest Pictures image and comes first in the
        // grid.
        String a = addImage("Pictures", 1, "a.jpg");
        addImage("DCIM", 2, "h.jpg");
        String b = addImage("Pictures", 1, "b.jpg");

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // Finds the menu entry by its visible Slideshow text instead of by an id.
        menu.getWindow().getDecorView().findViewsWithText(found, "Slideshow", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // The album list is the first child of layoutListView; its adapter stays null until the
        // album load has finished.
        AdapterView<?> albums = (AdapterView<?>) gallery.layoutListView.getChildAt(0);
        TestServer.waitFor(() -> albums.getAdapter() != null);
        // Two albums: Pictures holding a and b, and DCIM holding h.
        assertEquals(2, albums.getAdapter().getCount());
        View row = albums.getAdapter().getView(0, null, albums);
        // Child 1 of a row is the album title, so the first row is Pictures.
        assertEquals("Pictures", ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString());

        // Clicking the Pictures row loads its photos into the grid, whose adapter the test again
        // waits for.
        albums.performItemClick(row, 0, 0);
        AdapterView<?> grid = (AdapterView<?>) gallery.layoutImageGrid.getChildAt(0);
        TestServer.waitFor(() -> grid.getAdapter() != null);
        // Only a and b, since h is in another album.
        assertEquals(2, grid.getAdapter().getCount());

        // newest first: b, a; pick b, a, b
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        // Picking is not a toggle: choosing b twice gives two entries.
        assertEquals(Arrays.asList(b, a, b), GalleryActivity.listSelectPaht);
        assertEquals(3, gallery.layoutContainImageSelect.getChildCount());
        // The count includes duplicates.
        assertEquals("3 Selected", gallery.numberSelectText.getText().toString());

        // a thumbnail's remove drops its tile and one occurrence of its path
        ((ViewGroup) gallery.layoutContainImageSelect.getChildAt(0)).getChildAt(1).performClick();
        // Removing the first tile, b, drops only that first b, leaving a followed by the second b.
        assertEquals(Arrays.asList(a, b), GalleryActivity.listSelectPaht);
        assertEquals(2, gallery.layoutContainImageSelect.getChildCount());
        assertEquals("2 Selected", gallery.numberSelectText.getText().toString());

        ViewGroup panel = (ViewGroup) gallery.numberSelectText.getParent();
        // Next and the bin are found by position in the same panel as numberSelectText.
        View next = panel.getChildAt(1), bin = panel.getChildAt(2);
        bin.performClick();
        // The bin empties both the list and the tile row; the sum is 0 only if both are empty.
        assertEquals(0, GalleryActivity.listSelectPaht.size() + gallery.layoutContainImageSelect.getChildCount());
        assertEquals("0 Selected", gallery.numberSelectText.getText().toString());
        // With nothing picked, Next only shows a toast and starts nothing.
        touch(next, MotionEvent.ACTION_UP);
        assertEquals("Please pick photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Picks a at position 1 and then b at position 0, so the order handed on is the order of
        // picking, a then b, not the grid's order.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        touch(next, MotionEvent.ACTION_UP);
        assertEquals(GridChangeActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // After Next the picks sit in AppConst.dataLinkInputImage in the same order.
        assertEquals(Arrays.asList(a, b), AppConst.dataLinkInputImage);

        // a reload's threads leave the shown lists alone: the main thread refills them
        addImage("Pictures", 1, "c.jpg");
        // Movies adds a third album, and c adds a third photo to Pictures.
        addImage("Movies", 3, "m.jpg");
        reload(gallery, "loadAlbums", "threadAblum");
        reload(gallery, "loadImages", "thread_image");
        // Right after the joins the adapters still show the old counts, so the loader threads did
        // not touch them.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals(2, grid.getAdapter().getCount());
        // waitFor lets the main thread apply the new lists: three photos in Pictures and three
        // albums.
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(3, albums.getAdapter().getCount());
    }

    @Test
    public void refusingThePermissionCloses() {
        // Built without the grant, so the gallery requests the permission when it starts.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent()).setup().get();
        String asked = shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0];
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked);
        // Answers the gallery's own request code with a denial, as the system would.
        gallery.onRequestPermissionsResult(shadowOf(gallery).getLastRequestedPermission().requestCode,
                new String[]{asked}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(gallery.isFinishing());
    }
}
