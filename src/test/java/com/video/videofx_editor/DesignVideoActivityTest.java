/*
 * Robolectric tests that drive DesignVideoActivity against TestServer. setUp starts the server,
 * runs MenuActivity once and registers metadata for the temp trim video with Robolectric's
 * retriever shadow. open() launches the design screen on that video and waits for its loading
 * dialog to clear. The helpers simulate touches timed by seeking the VideoView, click tool buttons
 * by their text, create effect folders on disk and sample strip pixels at a video time. The tests
 * check catalogue loading, downloads, recorded segments, undo, offline placeholders and how the
 * strips treat backwards or looped ranges.
 */
package com.video.videofx_editor;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;
import com.video.videofx_editor.filter.FilterType;
import com.video.videofx_editor.muxer.AppUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The design screen: catalogues from the server stand-in, downloads, segments on the strips. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignVideoActivityTest {
    DesignVideoActivity a;
    /**
     * Path of the temp trim video; setUp registers its metadata and every test opens the screen on
     * it.
     */
    String video;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // MenuActivity is set up first; the strip width check compares against its static screen
        // width.
        Robolectric.buildActivity(MenuActivity.class).setup();
        video = AppUtil.getPath_Out_Video_Temp("trimVideo.mp4");
        // The retriever shadow reports a 640x360 video of 10,000 ms for this path.
        // opensOnAVideoWithStripsAndTools reads these values back from the activity's statics.
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_DURATION, "10000");
    }

    DesignVideoActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignVideoActivity.class).putExtra("link_video", video);
        a = Robolectric.buildActivity(DesignVideoActivity.class, intent).setup().get();
        // Setup returns before the catalogue requests end, so each test waits for
        // DialogLoading.progressStatus to become null before asserting.
        TestServer.waitFor(() -> DialogLoading.progressStatus == null);
        return a;
    }

    static void touch(View v, int action, int x, int y) {
        // Sends a single-pointer event with downTime 0 and no meta state; dispatchTouchEvent runs
        // the view's handlers before returning.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Presses v at start ms of the video and releases it at end ms. */
    void hold(View v, int start, int end) {
        // The screen takes a segment's start and end from the player position at press and
        // release, so seeking before each event sets them: hold(v, 4000, 5000) records a 4000–5000
        // segment.
        a.mVideoView.seekTo(start);
        touch(v, MotionEvent.ACTION_DOWN, 10, 20);
        a.mVideoView.seekTo(end);
        touch(v, MotionEvent.ACTION_UP, 10, 20);
    }

    View magicItem(int position) {
        // Asks the magic adapter for a new item view, with no recycled view, so touching it
        // exercises the listener the adapter attaches.
        return a.adapterAnimation.getView(position, null, a.gridMagic);
    }

    void tool(String word) {
        for (int i = 0; i < a.layoutTools.getChildCount(); i++) {
            TextView button = (TextView) a.layoutTools.getChildAt(i);
            // Clicks every tool whose text equals the word; the cast assumes the tool row holds
            // only TextViews.
            if (button.getText().toString().equals(word)) button.performClick();
        }
    }

    static void onDisk(String link) throws Exception {
        File folder = new File(AppUtil.getPath_source_effect(link));
        folder.mkdirs();
        // Three empty PNG files put the effect on disk, so touching its item records a segment
        // instead of starting a download.
        for (int i = 1; i <= 3; i++) new File(folder, i + ".png").createNewFile();
    }

    static int pixelAt(View strip, int time) {
        Bitmap bmp = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.draw(new Canvas(bmp));
        // Maps a time to x by proportion. With width 1080 and duration 10000, time 2000 samples x
        // = 216, halfway down the strip.
        return bmp.getPixel(time * strip.getWidth() / MANAGER_DATA.duration_video, strip.getHeight() / 2);
    }

    @Test
    public void opensOnAVideoWithStripsAndTools() throws Exception {
        open();
        assertEquals(video, ClassStatic.link_ogrinal_video);
        assertEquals(640, ClassStatic.WIDTH_VIDEO);
        assertEquals(360, ClassStatic.HEIGHT_VIDEO);
        assertEquals(10000, MANAGER_DATA.duration_video);
        ShadowVideoView player = shadowOf(a.mVideoView);
        assertEquals(video, player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Raising the player's duration to 12000 and firing onPrepared shows the prepared duration
        // replacing the 10,000 from metadata in both static stores.
        player.setDuration(12000);
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(12000, ClassStatic.DURATION_VIDEO);
        assertEquals(12000, MANAGER_DATA.duration_video);
        for (View strip : new View[]{a.layoutColorMagic, a.layoutColorFilter, a.layoutColorFinger}) {
            assertSame(a.layoutRoot, strip.getParent());
            assertEquals(MenuActivity.witdhScreen, strip.getWidth());
        }
        ArrayList<String> words = new ArrayList<>();
        for (int i = 0; i < a.layoutTools.getChildCount(); i++) {
            words.add(((TextView) a.layoutTools.getChildAt(i)).getText().toString());
        }
        // The tool row holds exactly these four buttons, in this order.
        assertEquals(Arrays.asList("Magic", "Filter", "Finger", "Undo"), words);
    }

    @Test
    public void bothCataloguesLoadFromTheServer() throws Exception {
        open();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (DataAnimation d : a.listAnimation) {
            names.add(d.name_animation);
            colors.add(d.color);
        }
        assertEquals(Arrays.asList("Star", "Heart", "Snow", "Fire", "Bubble", "Spark"), names);
        // five colours, then round again
        assertEquals(Arrays.asList(Color.RED, Color.YELLOW, Color.GREEN, Color.DKGRAY, Color.CYAN, Color.RED), colors);
        assertEquals(6, a.gridMagic.getAdapter().getCount());
        assertEquals(4, a.layoutFilter.getChildCount());
        assertEquals(View.GONE, a.gridFinger.getVisibility());

        // The finger catalogue loads only when that tool is chosen. The loading dialog appears,
        // and once it clears the finger grid has replaced the magic grid.
        tool("Finger");
        assertNotNull(DialogLoading.progressStatus);
        TestServer.waitFor(() -> DialogLoading.progressStatus == null);
        assertEquals(View.VISIBLE, a.gridFinger.getVisibility());
        assertEquals(View.GONE, a.gridMagic.getVisibility());
        assertEquals(3, a.gridFinger.getAdapter().getCount());
        assertEquals("finger_leaf", a.listFinger.get(2).link_animation);
    }

    @Test
    public void tapDownloadsAndUnzipsAnEffect() throws Exception {
        open();
        // Touching an effect that is not on disk starts its download under the percentage dialog.
        // Afterwards the folder holds three unpacked files, nothing remains at the magic_star.ip
        // path, and no magic press is active.
        touch(magicItem(0), MotionEvent.ACTION_DOWN, 10, 10);
        TestServer.waitFor(() -> !DialogLoading.progressStatus_have_percent.isShowing());
        File folder = new File(AppUtil.getPath_source_effect("magic_star"));
        assertEquals(3, folder.list().length);
        assertFalse(new File(AppUtil.getPath_source_effect("magic_star.ip")).exists());
        assertFalse(ClassStatic.PRESS_APPY_MAGIC);

        // A name the server does not serve ends in the "Can't download" toast.
        a.downloadEffect("no_such_effect");
        TestServer.waitFor(() -> !DialogLoading.progressStatus_have_percent.isShowing());
        assertEquals("Can't download", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void holdAndTouchRecordSegmentsOnTheStrips() throws Exception {
        open();
        onDisk("magic_star");
        onDisk("finger_dot");
        View star = magicItem(0);
        a.mVideoView.seekTo(1000);
        touch(star, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(a.mVideoView.isPlaying());
        a.mVideoView.seekTo(1500);
        // Forty milliseconds of main-looper time let the magic strip's progress follow the player
        // to 1500 while the press is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals(1500, a.layoutColorMagic.current_process);
        a.mVideoView.seekTo(3000);
        touch(star, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(a.mVideoView.isPlaying());
        DataColorMagic magic = ClassStatic.getListDataFilterMagic(false).get(0);
        assertEquals(Arrays.asList(1000, 3000, Color.RED, 1, 60), Arrays.asList(magic.time_start, magic.time_end, magic.color, magic.kind_filter, magic.size));
        assertEquals("magic_star", magic.name_link);
        // The recorded span (1000–3000) is drawn differently from the untouched time 5000.
        assertNotEquals(pixelAt(a.layoutColorMagic, 5000), pixelAt(a.layoutColorMagic, 2000));

        tool("Filter");
        // Child 1 of the filter row records a SEPIA segment.
        hold(a.layoutFilter.getChildAt(1), 4000, 5000);
        DataColor filter = ClassStatic.getListDataFilter(false).get(0);
        assertEquals(FilterType.SEPIA, filter.filter);
        assertEquals(Arrays.asList(4000, 5000, DataColor.FILER_EFFECT_KIND), Arrays.asList(filter.time_start, filter.time_end, filter.kind_filter));
        assertNotEquals(pixelAt(a.layoutColorFilter, 2000), pixelAt(a.layoutColorFilter, 4500));

        tool("Finger");
        TestServer.waitFor(() -> DialogLoading.progressStatus == null);
        // Picking finger item 0 selects finger_dot. The stroke is then made on the video view:
        // down at (10,20) at 6000, one move to (30,40) at 6500, up at 7000. x and y keep the down
        // point, and listPos holds only the move.
        a.gridFinger.performItemClick(null, 0, 0);
        assertEquals("finger_dot", ManagerFinger.finger_selected_data.link_animation);
        a.mVideoView.seekTo(6000);
        touch(a.mVideoView, MotionEvent.ACTION_DOWN, 10, 20);
        a.mVideoView.seekTo(6500);
        touch(a.mVideoView, MotionEvent.ACTION_MOVE, 30, 40);
        a.mVideoView.seekTo(7000);
        touch(a.mVideoView, MotionEvent.ACTION_UP, 30, 40);
        DataColorFinger finger = ClassStatic.getListDataFinger(false).get(0);
        assertEquals(Arrays.asList(6000, 7000, 3, 10, 20, 50), Arrays.asList(finger.time_start, finger.time_end, finger.numberSizePhoto, finger.x, finger.y, finger.size_finger));
        assertEquals(1, finger.listPos.size());
        assertEquals(6500, finger.listPos.get(0).time);
        assertEquals(30, finger.listPos.get(0).point.x);
        assertNotEquals(pixelAt(a.layoutColorFinger, 2000), pixelAt(a.layoutColorFinger, 6500));
    }

    @Test
    public void undoRemovesTheLastSegmentOfTheCurrentTool() throws Exception {
        open();
        onDisk("magic_star");
        hold(magicItem(0), 1000, 2000);
        hold(magicItem(0), 3000, 4000);
        tool("Filter");
        hold(a.layoutFilter.getChildAt(0), 5000, 6000);
        // Undo removes only from the current tool's list. With Filter chosen it drops the filter
        // segment and leaves both magic ones; after switching to Magic, the next undo drops the
        // later 3000–4000 segment.
        tool("Undo");
        assertEquals(0, ClassStatic.getListDataFilter(false).size());
        assertEquals(2, ClassStatic.getListDataFilterMagic(false).size());
        tool("Magic");
        tool("Undo");
        assertEquals(1, ClassStatic.getListDataFilterMagic(false).size());
        assertEquals(1000, ClassStatic.getListDataFilterMagic(false).get(0).time_start);
    }

    @Test
    public void withNoServerThePlaceholdersStay() throws Exception {
        // A server started and stopped at once leaves a URL that nothing listens on, so the
        // catalogue requests to it fail.
        AppServer gone = new AppServer().start();
        AppConst.URL_SEVER = gone.url();
        gone.stop();
        open();
        // Without a reply, the list keeps its four placeholders, each with the "Magic" icon.
        assertEquals(4, a.listAnimation.size());
        for (DataAnimation d : a.listAnimation) assertEquals("Magic", d.icon_animation);
        // a placeholder neither downloads nor records
        touch(magicItem(0), MotionEvent.ACTION_DOWN, 10, 10);
        assertNull(DialogLoading.progressStatus_have_percent);
        assertFalse(ClassStatic.PRESS_APPY_MAGIC);
    }

    @Test
    public void stripsDropSegmentsWhoseStartIsAfterTheEnd() throws Exception {
        open();
        // Each strip drops a segment that ends (2000) before it starts (5000), so none of the
        // three lists grows.
        a.layoutColorMagic.setStartDraw(5000, "magic_star", "1", 60, Color.RED);
        a.layoutColorMagic.setEndDraw(2000);
        a.layoutColorFilter.setStartDraw(5000, FilterType.INVERT, DataColor.FILER_EFFECT_KIND, Color.RED);
        a.layoutColorFilter.setEndDraw(2000);
        a.layoutColorFinger.setStartDraw(5000, "finger_dot", 3, 0, 0, 50);
        a.layoutColorFinger.setEndDraw(2000);
        assertEquals(0, ClassStatic.getListDataFilterMagic(false).size());
        assertEquals(0, ClassStatic.getListDataFilter(false).size());
        assertEquals(0, ClassStatic.getListDataFinger(false).size());

        // magic: playback before the start moves the start back
        a.layoutColorMagic.setStartDraw(5000, "magic_star", "x", 60, Color.RED);
        // A progress of 3000, before the start of 5000, pulls the start back, so the stored
        // segment is 3000–4000. The non-numeric kind "x" is stored as 0.
        a.layoutColorMagic.setProcessDraw(3000);
        a.layoutColorMagic.setEndDraw(4000);
        DataColorMagic magic = ClassStatic.getListDataFilterMagic(false).get(0);
        assertEquals(Arrays.asList(3000, 4000, 0), Arrays.asList(magic.time_start, magic.time_end, magic.kind_filter));

        // filter: the video looped past its end while held, so the segment closes at the end
        a.layoutColorFilter.setStartDraw(8000, FilterType.INVERT, DataColor.FILER_EFFECT_KIND, Color.RED);
        a.layoutColorFilter.setProcessDraw(1000);
        // pixelAt is called here for its drawing; after the draw, the segment is stored as
        // 8000–10000, closing at the video's duration.
        pixelAt(a.layoutColorFilter, 0);
        DataColor filter = ClassStatic.getListDataFilter(false).get(0);
        assertEquals(Arrays.asList(8000, 10000), Arrays.asList(filter.time_start, filter.time_end));
        // releasing past the start after that closing stores no second segment
        a.layoutColorFilter.setEndDraw(9000);
        assertEquals(1, ClassStatic.getListDataFilter(false).size());
        // The finger strip follows the same rule: the loop stores one segment, and the late
        // release adds none.
        a.layoutColorFinger.setStartDraw(8000, "finger_dot", 3, 0, 0, 50);
        a.layoutColorFinger.setProcessDraw(1000);
        pixelAt(a.layoutColorFinger, 0);
        a.layoutColorFinger.setEndDraw(9000);
        assertEquals(1, ClassStatic.getListDataFinger(false).size());
    }

    @Test
    public void fingerSegmentsCycleFiveColoursAndKeepTheirOwnPoints() throws Exception {
        open();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Six segments each get one point and a colour from the five-colour cycle, so the
            // sixth wraps back to RED. The first segment's point stays at x 0 rather than taking
            // later points.
            a.layoutColorFinger.setStartDraw(i * 1000, "finger_dot", 3, 0, 0, 50);
            a.layoutColorFinger.updateMove(i * 1000 + 100, i, i);
            a.layoutColorFinger.setEndDraw(i * 1000 + 500);
            DataColorFinger segment = ClassStatic.getListDataFinger(false).get(i);
            colors.add(segment.color);
            assertEquals(1, segment.listPos.size());
        }
        assertEquals(Arrays.asList(Color.RED, Color.YELLOW, Color.GREEN, Color.DKGRAY, Color.CYAN, Color.RED), colors);
        assertEquals(0, ClassStatic.getListDataFinger(false).get(0).listPos.get(0).point.x);
    }

    @Test
    public void loadersReplacePlaceholdersInPlaceAndAppendTheRest() throws Exception {
        open();
        ArrayList<DataAnimation> list = new ArrayList<>();
        list.add(new DataAnimation("mine.png", "Mine", "mine", "1", "1", Color.BLUE));
        list.add(new DataAnimation("Magic", "Magic", null, "0", "0", Color.GRAY));
        // The loader receives the activity, the list to fill and an adapter over that list.
        LoadInforAnimation task = new LoadInforAnimation(a, list, a.new ParticleAnimationAdapter(list));
        task.execute();
        // the shown list changes only on the main thread, when the task hands its rows over
        task.get();
        // get() returns when the background work ends, but the rows are handed over later on the
        // main looper, so the list still holds its two original rows.
        assertEquals(2, list.size());
        TestServer.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // Once finished, the user's row stays first, Star replaces the placeholder at index 1, and
        // the other five server rows are appended: 2 − 1 + 6 = 7 rows.
        assertEquals(7, list.size());
        assertEquals("Mine", list.get(0).name_animation);
        assertEquals("Star", list.get(1).name_animation);
        assertEquals("Spark", list.get(6).name_animation);

        ArrayList<DataFinger> fingers = new ArrayList<>();
        fingers.add(new DataFinger("color", "Finger", null, "0", "0"));
        LoadInforFinger fingerTask = new LoadInforFinger(a, fingers, a.new FingerSuperAdapter(fingers));
        fingerTask.execute();
        fingerTask.get();
        // The finger placeholder keeps its icon until the task finishes; afterwards rows 0 to 2
        // hold the three server fingers, with the first one in the placeholder's place.
        assertEquals("color", fingers.get(0).icon_animation);
        TestServer.waitFor(() -> fingerTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(Arrays.asList("finger_dot", "finger_ring", "finger_leaf"),
                Arrays.asList(fingers.get(0).link_animation, fingers.get(1).link_animation, fingers.get(2).link_animation));
    }
}
