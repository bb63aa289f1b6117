/*
 * Tests GridChangeActivity, where picked photos are reordered by dragging, cropped, and sent on to
 * EncodingActivity, along with the drag grid's example activity and data provider. Before each
 * test, photos writes three blank 160x160 JPEGs a, b and c to the temporary folder and stores
 * their paths with AppConst.setDataImageInput; the activity, the example and ExampleDataProvider
 * all start from that order. The drag test pauses the Choreographer and uses touch to advance the
 * main looper's clock after each event, so the long press and the move see real elapsed time. It
 * then crops one photo through the real CropImageActivity and checks the order and the cropped
 * size that are handed on. Native graphics mode gives real bitmap decoding and pixel sizes.
 */
package com.video.videofx_editor.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.video.videofx_editor.AppConst;
import com.video.videofx_editor.MenuActivity;
import com.video.videofx_editor.R;
import com.video.videofx_editor.TestServer;
import com.video.videofx_editor.slideshow.griddyamic.AbstractDataProvider;
import com.video.videofx_editor.slideshow.griddyamic.DraggableGridExampleActivity;
import com.video.videofx_editor.slideshow.griddyamic.ExampleDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridChangeActivityTest {
    /**
     * Gives each test a fresh folder for the photos, deleted by JUnit afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Paths of the three photos, in the order first given to the app.
     */
    String a, b, c;

    @Before
    public void photos() throws Exception {
        Robolectric.buildActivity(MenuActivity.class).setup();
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            File f = tmp.newFile(name + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Real JPEG bytes so the grid and the cropper can decode them: a blank 160x160
                // bitmap at quality 90.
                Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(f.getPath());
        }
        a = photos.get(0); b = photos.get(1); c = photos.get(2);
        // Every test here starts from the input order a, b, c.
        AppConst.setDataImageInput(photos);
    }

    /**
     * Sends one event of a gesture that began at down, then advances the main looper's clock by
     * thenMs so timed work such as the long-press check can run.
     */
    static void touch(View v, long down, int action, float x, float y, long thenMs) {
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(thenMs));
    }

    @Test
    public void introShowsOnceAndATapClosesIt() {
        GridChangeActivity first = Robolectric.buildActivity(GridChangeActivity.class).setup().get();
        // The first GridChangeActivity opens the crop intro and the second does not, so the fact
        // that the intro was shown is remembered between activities.
        assertEquals(ShowIntroCropActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        GridChangeActivity second = Robolectric.buildActivity(GridChangeActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());

        ShowIntroCropActivity intro = Robolectric.buildActivity(ShowIntroCropActivity.class).setup().get();
        // A tap on the root closes the intro.
        intro.layoutRoot.performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void dragReordersCropReplacesAndNextGoesOnInThatOrder() throws Exception {
        ShadowChoreographer.setPaused(true); // frames at their own times, so the drag's animations end
        GridChangeActivity activity = Robolectric.buildActivity(GridChangeActivity.class).setup().get();
        ViewGroup root = activity.findViewById(R.id.layoutRoot);
        // The grid is the first child of the root's second child; the root's first child is the
        // bar used later for Next.
        RecyclerView grid = (RecyclerView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        // Lets the first layout and frames run so the grid's children have their positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // long-press the first photo and drag it onto the third
        View first = grid.getChildAt(0), third = grid.getChildAt(2);
        // Starts 10 px inside the first tile and ends at the middle of the third, all at half the
        // first tile's height, so the finger moves only along x.
        float x0 = first.getLeft() + 10, x1 = third.getLeft() + third.getWidth() / 2f, y = first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Holding 400 ms after the down lets the long press fire and start the drag.
        touch(grid, down, MotionEvent.ACTION_DOWN, x0, y, 400);
        // Ten equal steps from x0 to x1, 50 ms apart, so the grid sees a steady move across the
        // second tile and onto the third; for example, step 5 is at the midpoint.
        for (int i = 1; i <= 10; i++) touch(grid, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 50);
        // The release lands on the third tile, so the first photo moves to the end: a, b, c
        // becomes b, c, a.
        touch(grid, down, MotionEvent.ACTION_UP, x1, y, 1000);
        ShadowChoreographer.setPaused(false); // frames at once again: no layout barrier holds idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // a tap on the (now) second photo crops it to 540:960
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Takes the crop request that the tap started for a result.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Runs the real cropper activity on that intent; it finishes by itself, and waitFor polls
        // until it does.
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup();
        TestServer.waitFor(() -> cropper.get().isFinishing());
        // Hands the cropper's own result code and data back to the grid as the answer to its
        // request.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());

        // The bar is the root's first child, and the first child of its first child is the Next
        // button.
        ViewGroup bar = (ViewGroup) root.getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EncodingActivity.class.getName(), next.getComponent().getClassName());
        List<String> order = AppConst.dataLinkInputImage;
        // Positions 0 and 2 still hold b and a, so the drag left b, c, a and the crop replaced c
        // at position 1.
        assertEquals(Arrays.asList(b, a), Arrays.asList(order.get(0), order.get(2)));
        Bitmap cropped = BitmapFactory.decodeFile(order.get(1));
        // A 160x160 photo cropped to a 540:960 shape keeps its full height and becomes 160 × 540 /
        // 960 = 90 wide.
        assertEquals("90x160", cropped.getWidth() + "x" + cropped.getHeight());
    }

    @Test
    public void gridExampleOpensWithItsProvider() {
        DraggableGridExampleActivity example = Robolectric.buildActivity(DraggableGridExampleActivity.class).setup().get();
        // The example activity reads the same input, so its item 2 is c.
        assertEquals(c, example.getDataProvider().getItem(2).getText());
    }

    /**
     * Texts of the first three items, which is the whole three-photo input.
     */
    static List<String> texts(AbstractDataProvider p) {
        return Arrays.asList(p.getItem(0).getText(), p.getItem(1).getText(), p.getItem(2).getText());
    }

    @Test
    public void providerMovesAndSwaps() {
        ExampleDataProvider provider = new ExampleDataProvider();
        // moveItem takes the item out and reinserts it: moving 0 to 2 turns a, b, c into b, c, a.
        provider.moveItem(0, 2);
        assertEquals(Arrays.asList(b, c, a), texts(provider));
        // swapItem only exchanges the two items: swapping 0 and 2 turns b, c, a into a, c, b.
        provider.swapItem(0, 2);
        // Swapping an item with itself must leave the list unchanged.
        provider.swapItem(1, 1);
        assertEquals(Arrays.asList(a, c, b), texts(provider));
    }
}
