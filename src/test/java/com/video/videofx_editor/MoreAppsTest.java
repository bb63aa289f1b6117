/*
 * Tests the "More apps" screen, AllProductsActivity, against the local AppServer. One test waits
 * for the grid to get its adapter, then checks the listed ads, a tap that opens a store page, and
 * the RATE and Back buttons. The other points the app where no JSON comes back and checks that the
 * loading layer stays up and Exit still works. AppConst.URL_SEVER is shared static state:
 * TestServer.start sets it, and the second test overwrites it before and after starting the
 * server.
 */
package com.video.videofx_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.video.videofx_editor.loadlady.JSONParser;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "More apps": the server's ads in the grid, taps, Rate, Back, Exit. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * MenuActivity is set up first, as in the app, where its "More apps" button leads here; only
     * the AllProductsActivity is returned.
     */
    private AllProductsActivity open() {
        Robolectric.buildActivity(MenuActivity.class).setup();
        return Robolectric.buildActivity(AllProductsActivity.class).setup().get();
    }

    private static TextView bottomButton(AllProductsActivity activity, String word) {
        // The bottom bar is the last child of layoutRoot, and each of its children is cast to
        // TextView, so any other view there throws ClassCastException.
        FrameLayout bottom = (FrameLayout) activity.layoutRoot.getChildAt(activity.layoutRoot.getChildCount() - 1);
        for (int i = 0; i < bottom.getChildCount(); i++) {
            TextView button = (TextView) bottom.getChildAt(i);
            if (button.getText().toString().equals(word)) return button;
        }
        // If no button has that exact text, the test fails with the word as the message.
        throw new AssertionError(word);
    }

    @Test
    public void listsTheServersAdsWithoutThisAppAndOpensTheirStorePages() throws Exception {
        TestServer.start();
        final AllProductsActivity activity = open();
        // The adapter being set marks the end of loading; waitFor idles the main looper between
        // checks for up to 30 s.
        TestServer.waitFor(() -> activity.lv.getAdapter() != null);
        GridView grid = activity.lv;
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.INVISIBLE, activity.layoutLoad.getVisibility());
        // four rows on the server, the one linking to this app is skipped
        assertEquals(3, grid.getAdapter().getCount());
        // A fresh view is built for position 1, the second remaining ad, without needing a
        // laid-out grid.
        View cell = grid.getAdapter().getView(1, null, grid);
        FrameLayout item = cell.findViewById(R.id.layout_item);
        assertEquals("Music Player", ((TextView) item.getChildAt(1)).getText().toString());

        // Position and id 1 select the same ad whose view was built above, so the started intent
        // must carry that ad's store link.
        grid.performItemClick(cell, 1, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.music_player", store.getDataString());

        // RATE links to the store page of this app's own package.
        bottomButton(activity, "RATE").performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.video.videofx_editor",
                shadowOf(activity).getNextStartedActivity().getDataString());
        bottomButton(activity, "Back").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoAnswerTheLoadingLayerStays() throws Exception {
        // Nothing answers at this address, so makeHttpRequest is expected to return null rather
        // than throw.
        AppConst.URL_SEVER = "http://127.0.0.1:9";
        assertNull(new JSONParser().makeHttpRequest(AppConst.URL_SEVER + "/x.php", "GET", new ArrayList<>()));
        // start() resets URL_SEVER to the server's address, so the next request reaches a real
        // file.
        TestServer.start();
        // a file that is not JSON is no answer either
        assertNull(new JSONParser().makeHttpRequest(AppConst.URL_SEVER + "/public_html/music/tone.mp3", "GET", new ArrayList<>()));

        // The bad address is set again because start() has just overwritten it; the activity's own
        // load then fails.
        AppConst.URL_SEVER = "http://127.0.0.1:9";
        AllProductsActivity activity = open();
        // Waits for the load task on the serial executor and runs its onPostExecute, so the checks
        // below see the state after the failure is handled.
        TestServer.drainAsyncTasks();
        assertNull(activity.lv.getAdapter());
        assertEquals(View.VISIBLE, activity.layoutLoad.getVisibility());
        assertEquals(View.INVISIBLE, activity.lv.getVisibility());

        // Exit finishes the activity even while loading has not ended.
        bottomButton(activity, "Exit").performClick();
        assertTrue(activity.isFinishing());
    }
}
