/*
 * Tests TrimActivity on a real 6-second clip that the ffmpeg command line makes before each test.
 * Robolectric's media shadows are given that clip's duration and frames. FFmpeg.program points at
 * a shell script that records its arguments and then runs ffmpeg, so a test can read what was
 * asked. Tests open the activity through open(), drag the range bar's thumbs with synthetic
 * touches and tap the trim button. They then read the range label, toasts, started intents and the
 * recorded arguments. FFmpeg.program is static, so it is put back after each test.
 * CustomRangeSeekBar alone and the menu's "Edit video" path have their own tests.
 */
package com.video.videofx_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.video.videofx_editor.muxer.AppUtil;
import com.video.videofx_editor.trimVideo.customVideoViews.CustomRangeSeekBar;
import com.video.videofx_editor.trimVideo.customVideoViews.OnRangeSeekBarChangeListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Trim: TrimActivity on a 6 s video made by ffmpeg, and the menu's "Edit video". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrimTest {
    /**
     * Each test gets its own folder, removed afterwards, holding the clip, the script and the
     * recorded arguments.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    String video;
    File ffmpegArgs;
    /**
     * Captured when JUnit builds the instance for a test, before makeVideo replaces it, so
     * restoreFFmpeg can put back the earlier value.
     */
    String program = FFmpeg.program;

    @Before
    public void makeVideo() throws Exception {
        video = tmp.getRoot() + "/clip.mp4";
        // Needs ffmpeg on the PATH; a non-zero exit fails setup. The clip is 6 s of a generated
        // test pattern at 64x48 and 10 frames per second.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=6:size=64x48:rate=10", "-c:v", "mpeg4", video).start().waitFor());
        // A solid red frame lets the thumbnail test find drawn tiles by the colour of one pixel.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addFrame(video, 1, frame); // getFrameAtTime() asks 1 us
        // Adds a frame at every millisecond from 0 to 6000, keyed in microseconds, so any frame
        // time the activity asks for is found.
        for (long ms = 0; ms <= 6000; ms++) ShadowMediaMetadataRetriever.addFrame(video, ms * 1000, frame);
        // Lets MediaPlayer.prepare on this path succeed under the shadow with a 6000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(6000, 0));
        // ffmpeg through a script that keeps its arguments
        ffmpegArgs = new File(tmp.getRoot(), "args");
        File script = new File(tmp.getRoot(), "ffmpeg.sh");
        // The script overwrites the args file with its arguments and then execs ffmpeg with them,
        // so the file exists only if ffmpeg was run.
        Files.write(script.toPath(), ("#!/bin/sh\necho \"$@\" > " + ffmpegArgs + "\nexec ffmpeg \"$@\"\n").getBytes());
        script.setExecutable(true);
        FFmpeg.program = script.getPath();
    }

    @After
    public void restoreFFmpeg() {
        FFmpeg.program = program;
    }

    TrimActivity open() throws Exception {
        // The clip path is passed in the "link_video" extra that the activity is given.
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class,
                new Intent().putExtra("link_video", video)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The VideoView is the first child of videoLayout.
        VideoView videoView = (VideoView) activity.videoLayout.getChildAt(0);
        shadowOf(videoView).setDuration(6000);
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video);
        mp.prepare();
        // Calls the prepared listener registered on the VideoView with a prepared player on the
        // clip, as if loading had finished, so the activity sets up its bar and label.
        shadowOf(videoView).getOnPreparedListener().onPrepared(mp);
        return activity;
    }

    static CustomRangeSeekBar bar(TrimActivity activity) {
        // The bar is the second child of layoutRoot's second child, so a change to the layout
        // breaks this lookup.
        return (CustomRangeSeekBar) ((ViewGroup) activity.layoutRoot.getChildAt(1)).getChildAt(1);
    }

    /**
     * Down, a single move and up at the same point in time, at y = 5, so the thumb under fromX
     * jumps straight to toX.
     */
    static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    /** Drags a thumb of the activity's bar from one fraction of its width to another. */
    static void dragThumb(TrimActivity activity, float from, float to) {
        View bar = bar(activity);
        // Fraction 0 is the bar's left edge and 1 its right edge.
        drag(bar, bar.getWidth() * from, bar.getWidth() * to);
    }

    static void clickTrim(TrimActivity activity) {
        // The top bar is layoutRoot's last child, and the trim button is its second child.
        ViewGroup top = (ViewGroup) activity.layoutRoot.getChildAt(activity.layoutRoot.getChildCount() - 1);
        top.getChildAt(1).performClick();
    }

    @Test
    public void opensOnAVideoWithThumbnailsRangeBarAndLabel() throws Exception {
        final TrimActivity activity = open();
        final View tiles = activity.tileView;
        // Renders the tile view on each check until its centre pixel is red, which means
        // thumbnails from the retriever have been drawn.
        TestServer.waitFor(() -> {
            Bitmap shown = Bitmap.createBitmap(tiles.getWidth(), tiles.getHeight(), Bitmap.Config.ARGB_8888);
            tiles.draw(new Canvas(shown));
            return shown.getPixel(tiles.getWidth() / 2, tiles.getHeight() / 2) == Color.RED;
        });
        assertTrue(bar(activity).getWidth() > 0);
        // The full 6000 ms range is shown as minutes and seconds from start to end.
        assertEquals("00:00 - 00:06", activity.text_video_length_video.getText().toString());
    }

    @Test
    public void movingTheThumbsChangesTheRange() throws Exception {
        TrimActivity activity = open();
        // The right thumb moves to about 40% of 6 s, near 2.4 s, shown as 00:02. The left thumb
        // then moves to about 20%, near 1.2 s, shown as 00:01.
        dragThumb(activity, 1f, 0.4f);
        assertEquals("00:00 - 00:02", activity.text_video_length_video.getText().toString());
        dragThumb(activity, 0f, 0.2f);
        assertEquals("00:01 - 00:02", activity.text_video_length_video.getText().toString());
    }

    @Test
    public void underThreeSecondsSaysTooShort() throws Exception {
        TrimActivity activity = open();
        // The range of about 0 to 2.4 s is under three seconds, so the trim is refused.
        dragThumb(activity, 1f, 0.4f);
        clickTrim(activity);
        assertEquals("Too short", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No args file means the ffmpeg script was never run.
        assertFalse(ffmpegArgs.exists());
    }

    @Test
    public void longerRangeIsTrimmedByFFmpegThenDesignOpens() throws Exception {
        final TrimActivity activity = open();
        dragThumb(activity, 0f, 0.2f);
        // The range becomes about 1.2 s to 5.4 s, shown as 00:01 - 00:05.
        dragThumb(activity, 1f, 0.9f);
        assertEquals("00:01 - 00:05", activity.text_video_length_video.getText().toString());
        clickTrim(activity);
        // Trimming ends with the activity finishing, so its finishing state marks that the ffmpeg
        // run is done.
        TestServer.waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DesignVideoActivity.class.getName(), next.getComponent().getClassName());
        // The trimmed clip always goes to trimVideo.mp4 in the temporary video folder, and that
        // path is passed on to the design screen.
        String dest = AppUtil.getPath_Out_Video_Temp("trimVideo.mp4");
        assertEquals(dest, next.getStringExtra("link_video"));
        // a partial range is re-encoded, its times given as m:ss
        assertTrue(new String(Files.readAllBytes(ffmpegArgs.toPath())).trim()
                .endsWith(" -ss 0:01 -to 0:05 -i " + video + " " + dest));
        // ffprobe reads the real output duration; from 0:01 to 0:05 it should be 4 s, within 0.2
        // s.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", dest).start();
        assertEquals(4.0, Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()), 0.2);
    }

    @Test
    public void wholeClipIsCopiedAndTimesKeepTheHours() throws Exception {
        final TrimActivity activity = open();
        // With no drag the range is the whole clip, so ffmpeg is asked to copy the streams with
        // "-c copy" rather than re-encode.
        clickTrim(activity);
        TestServer.waitFor(() -> activity.isFinishing());
        String dest = AppUtil.getPath_Out_Video_Temp("trimVideo.mp4");
        assertTrue(new String(Files.readAllBytes(ffmpegArgs.toPath())).trim()
                .endsWith(" -ss 0:00 -to 0:06 -i " + video + " -c copy " + dest));
        assertTrue(new File(dest).length() > 0);
        // 75000 ms is 75 s, or 1 min 15 s, giving "1:15". 3725000 ms is 1 h 2 min 5 s, giving
        // "1:2:05": minutes are not padded after hours, but seconds are padded.
        assertEquals("1:15", TrimActivity.formateMilliSeccond(75000));
        assertEquals("1:2:05", TrimActivity.formateMilliSeccond(3725000));
    }

    @Test
    public void rangeBarKeepsThumbOrderPercentagesAndMaxWidth() {
        // The bar is built alone with the application context, outside any activity.
        CustomRangeSeekBar bar = new CustomRangeSeekBar(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        bar.addOnRangeSeekBarListener(new OnRangeSeekBarChangeListener() {
            public void onCreate(CustomRangeSeekBar b, int index, float value) { events.add("create" + index + "@" + value); }
            public void onSeek(CustomRangeSeekBar b, int index, float value) { events.add("seek" + index + "@" + value); }
            public void onSeekStart(CustomRangeSeekBar b, int index, float value) { events.add("start" + index + "@" + value); }
            public void onSeekStop(CustomRangeSeekBar b, int index, float value) { events.add("stop" + index + "@" + value); }
        });
        // 208 wide, 32 high: thumbs 8 wide, so value v sits at x = 4 + 2 * v
        bar.layout(0, 0, 208, 32);
        // x = 204 is value 100, so this drags the right thumb to x = 104, value 50. Layout has
        // already reported both thumbs with create events.
        drag(bar, 204, 104);
        // x = 164 would be value 80, but the left thumb stops at 50, the right thumb's value, so
        // the thumbs never cross.
        drag(bar, 4, 164);
        assertEquals(Arrays.asList("create0@0.0", "create1@100.0",
                "start1@100.0", "seek1@50.0", "stop1@50.0",
                "start0@0.0", "seek0@50.0", "stop0@50.0"), events);
        // initMaxWidth: the range may span no more than it does now
        bar.setThumbValue(0, 0);
        bar.setThumbValue(1, 40);
        // With the span now 0 to 40, initMaxWidth caps later spans at 40.
        bar.initMaxWidth();
        events.clear();
        // The right thumb at x = 84, value 40, cannot pass 0 + 40, so it seeks to 40.
        drag(bar, 84, 204);
        // The left thumb moves to value 30, which only narrows the span and is allowed.
        drag(bar, 4, 64);
        // x = 84 is still the right thumb at 40; with the left thumb at 30 its limit is now 30 +
        // 40 = 70.
        drag(bar, 84, 204);
        // Only seek events are compared; start and stop events are dropped.
        events.removeIf(e -> !e.startsWith("seek"));
        assertEquals(Arrays.asList("seek1@40.0", "seek0@30.0", "seek1@70.0"), events);
    }

    @Test
    public void editVideoFromTheMenuOpensTrimOnThePickedVideo() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The button is found by its text; if none matches it stays null and performClick throws.
        View button = null;
        for (int i = 0; i < menu.layoutButtons.getChildCount(); i++) {
            if (((TextView) menu.layoutButtons.getChildAt(i)).getText().toString().equals("Edit video")) {
                button = menu.layoutButtons.getChildAt(i);
            }
        }
        button.performClick();
        // "Edit video" opens a picker for any video, started for a result.
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        // Cleared so that the later checks see only activities started in answer to picked
        // results.
        shadowOf(menu).clearNextStartedActivities();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // Inserts a video row into the shadow media store; getPathVideo resolves its Uri to a file
        // path under Movies.
        Uri uri = menu.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String path = menu.getPathVideo(uri);
        assertTrue(path, path.contains("/Movies/clip"));
        // The result is delivered for the picker intent itself, so it reaches the request the menu
        // made.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent trim = shadowOf(menu).getNextStartedActivity();
        assertEquals(TrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(path, trim.getStringExtra("link_video"));

        // a file: Uri gives its path; a Uri with no path shows a toast and stays
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(video))));
        assertEquals(video, shadowOf(menu).getNextStartedActivity().getStringExtra("link_video"));
        // This content Uri has no path to resolve, so the menu shows a toast, starts nothing and
        // does not finish.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nobody/video/7")));
        assertEquals("Can't open this video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }
}
