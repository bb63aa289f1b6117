/*
 * Tests the slideshow encoding in EncodingActivity and the mask transition in SlideShow, using
 * native graphics so bitmaps have real pixels. The encoding test first gives a single unreadable
 * image path and expects the failure toast and no editor. It then gives two solid-color JPEGs and
 * registers an encoder in ShadowMediaCodec whose output size reveals how many frames were written.
 * The transition test loads the mask resource at 960x960 into SlideApplication.mask and steps
 * SlideShow.nextFrame through one second of frames, checking that the center turns to the target
 * color first and the corners last.
 */
package com.video.videofx_editor.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.video.videofx_editor.AppConst;
import com.video.videofx_editor.R;
import com.video.videofx_editor.TestServer;
import com.video.videofx_editor.muxer.AppUtil;
import com.video.videofx_editor.slideshow.encodeslide.SlideApplication;
import com.video.videofx_editor.slideshow.encodeslide.SlideShow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

/** The slideshow video: EncodingActivity's frames in the output file, and the transition. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowVideoTest {
    /**
     * Gives each test a fresh folder for the image files, deleted by JUnit afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A 540x960 bitmap filled with one color, the same frame size the encoder below is configured
     * for.
     */
    static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void encodesEveryFrameOfEachImageThenOpensTheEditor() throws Exception {
        // first a one-image slideshow whose image can't be read: an error, and no editor
        ArrayList<String> images = new ArrayList<>();
        images.add(new File(tmp.getRoot(), "gone.jpg").getPath());
        AppConst.setDataImageInput(images);
        AppUtil.createAllFolderIfNotExit();
        EncodingActivity failed = Robolectric.buildActivity(EncodingActivity.class).setup().get();
        // The failure finishes the activity, which waitFor polls for.
        TestServer.waitFor(() -> failed.isFinishing());
        assertEquals("Fail create video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(failed).getNextStartedActivity());

        images = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            // Files named 0.jpg and 1.jpg after the list size, holding red and then blue.
            File file = tmp.newFile(images.size() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                solid(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            images.add(file.getPath());
        }
        AppConst.setDataImageInput(images);
        // A stand-in H.264 encoder: each frame comes out as its YUV size in 4 bytes.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(540 * 960 * 3 / 2, 4, (in, out) -> {
            // Only buffers with data write an int; the position then moves to the limit so each
            // input buffer counts as fully consumed.
            if (in.hasRemaining()) out.putInt(in.remaining());
            in.position(in.limit());
        }));

        EncodingActivity activity = Robolectric.buildActivity(EncodingActivity.class).setup().get();
        // Encoding goes on until the editor is started, which waitFor polls for.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), next.getComponent().getClassName());
        // link_video names the file that was written.
        File video = new File(next.getStringExtra("link_video"));
        // 3 s a slide, not the 20 s of the one-image slideshow before
        assertEquals(4 * 2 * SlideApplication.FRAME_PER_SEC * 3, video.length());
    }

    @Test
    public void transitionRevealsToThroughTheGrowingMask() {
        // The mask is scaled to 960x960, a square as tall as the frame.
        SlideApplication.mask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), R.drawable.mask), 960, 960, true);
        Bitmap from = solid(Color.RED), to = solid(Color.BLUE);
        // init resets the transition so the next call draws the first frame.
        SlideShow.init();
        Bitmap first = SlideShow.nextFrame(from, to);
        // On the first frame the center still shows the from color.
        assertEquals(Color.RED, first.getPixel(270, 480));
        // After this loop FRAME_PER_SEC / 2 frames have been drawn, counting the first, so the
        // next call is the middle frame.
        for (int i = 1; i < SlideApplication.FRAME_PER_SEC / 2; i++) SlideShow.nextFrame(from, to);
        Bitmap middle = SlideShow.nextFrame(from, to);
        // Halfway through, the mask has reached the center but not the corner.
        assertEquals(Color.BLUE, middle.getPixel(270, 480));
        assertEquals(Color.RED, middle.getPixel(0, 0));
        // Draws the frames up to index FRAME_PER_SEC - 1, counting the first as 0, so the next
        // call is frame index FRAME_PER_SEC.
        for (int i = SlideApplication.FRAME_PER_SEC / 2 + 1; i < SlideApplication.FRAME_PER_SEC; i++) SlideShow.nextFrame(from, to);
        Bitmap last = SlideShow.nextFrame(from, to);
        // By the last frame both the top-left and bottom-right corners show the to color.
        assertEquals(Color.BLUE, last.getPixel(0, 0));
        assertEquals(Color.BLUE, last.getPixel(539, 959));

        SlideShow.init();
        // With a null from image, even the first frame after init shows only the to color.
        assertEquals(Color.BLUE, SlideShow.nextFrame(null, to).getPixel(0, 0));
    }
}
