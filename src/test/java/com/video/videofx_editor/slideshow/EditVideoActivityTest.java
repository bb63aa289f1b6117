/*
 * Drives EditVideoActivity under Robolectric with real media made by ffmpeg and checked by
 * ffprobe. open writes a 2 second 180x320 clip, starts the editor on it through the link_video
 * extra, and fires the video view's prepared callback so playback starts. The first test picks
 * music through a shadowed ACTION_GET_CONTENT result and registers its duration with
 * ShadowMediaPlayer. It then checks that the shared music player reacts to taps on the video and
 * presses Next twice, probing the file handed to DesignVideoActivity for the right audio and
 * length. The second test feeds an empty file as music and checks that Next passes the video on as
 * it was.
 */
package com.video.videofx_editor.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.video.videofx_editor.DesignVideoActivity;
import com.video.videofx_editor.MenuActivity;
import com.video.videofx_editor.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Editing the slideshow: music picked and played along, Next muxes it under the video. */
@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {
    /**
     * Gives each test a fresh folder for its clip and music files, deleted by JUnit afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs a command with stderr merged in and reads all output as UTF-8 before waiting, so the
     * pipe cannot fill; a non-zero exit fails with that output as the message.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    EditVideoActivity open() throws Exception {
        Robolectric.buildActivity(MenuActivity.class).setup();
        File video = new File(tmp.getRoot(), "slide.mp4");
        // -y lets ffmpeg overwrite without asking; the clip is 2 s at 10 fps, which is 20 frames,
        // in portrait 180x320.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=180x320:rate=10:duration=2", "-c:v", "mpeg4", video.getPath());
        EditVideoActivity activity = Robolectric.buildActivity(EditVideoActivity.class,
                new Intent().putExtra("link_video", video.getPath())).setup().get();
        // Robolectric's VideoView never prepares on its own, so the stored prepared listener is
        // called by hand with a null player.
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
        assertTrue(activity.videoView.isPlaying());
        return activity;
    }

    @Test
    public void musicPickedPlaysAlongAndIsMuxedUnderTheVideo() throws Exception {
        EditVideoActivity activity = open();
        File music = new File(tmp.getRoot(), "music.wav");
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=5", music.getPath());
        // Robolectric's MediaPlayer only plays media registered here: 5000 ms duration and 0 ms
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        activity.buttonMusic.performClick();
        // Takes the pick intent that the Music button started for a result, removing it from the
        // shadow's queue.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        // Delivers the music file's URI back as if the user had chosen it in the picker.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(music)));
        // Clears anything else queued, so the later peek after Next only sees the activity that
        // Next starts.
        shadowOf(activity).clearNextStartedActivities();
        // The 5000 ms registered above ends up in longMusic.
        assertEquals(5000, activity.videoContainInfor.longMusic);
        assertTrue(ManagerMusicSlideShow.getMediaInstaner().isPlaying());

        // The first tap on the video stops the music player; the second tap comes before Next and
        // is not checked.
        activity.videoView.performClick();
        assertTrue(!ManagerMusicSlideShow.getMediaInstaner().isPlaying());
        activity.videoView.performClick();

        activity.buttonNext.performClick();
        // Next does not queue the activity at once, so the test polls until it appears.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DesignVideoActivity.class.getName(), next.getComponent().getClassName());
        String output = next.getStringExtra("link_video");
        // The muxed file handed on is the one the activity records as linkCurrentVideo.
        assertEquals(activity.videoContainInfor.linkCurrentVideo, output);
        // Video and audio, cut to the video's 2 s.
        String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration", "-of", "csv=p=0", output);
        // ffprobe prints each stream's codec_type on its own line followed by the format duration,
        // so both codec names must appear.
        assertTrue(probe, probe.contains("video") && probe.contains("audio"));
        // Token 2 is the duration that follows video and audio: the 5 s music is cut to about the
        // 2 s video, with 0.5 s of slack.
        assertTrue(probe, Double.parseDouble(probe.trim().split("\\s+")[2]) < 2.5);

        // Back on the editor, other music and Next again: muxed under the slideshow's own video.
        File other = new File(tmp.getRoot(), "other.wav");
        // A second tone at 22050 Hz, so its audio can be told apart from the first music by sample
        // rate alone.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=880:sample_rate=22050:duration=3", other.getPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        activity.buttonMusic.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        shadowOf(activity).clearNextStartedActivities();
        activity.buttonNext.performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DesignVideoActivity.class.getName(), next.getComponent().getClassName());
        // The output path is the same as the first time, so the second mux overwrites the earlier
        // file.
        assertEquals(output, next.getStringExtra("link_video"));
        // The audio is the second music's (its 22050 Hz), still cut to the video's 2 s.
        probe = run("ffprobe", "-v", "error", "-show_entries", "stream=sample_rate:format=duration", "-of", "csv=p=0", output);
        // The test expects the audio's rate as the first token and the format duration as the
        // second.
        String[] values = probe.trim().split("\\s+");
        assertEquals(probe, "22050", values[0]);
        assertTrue(probe, Double.parseDouble(values[1]) < 2.5);
    }

    @Test
    public void withoutPlayableMusicNextOpensTheDesignOnTheVideoAsItIs() throws Exception {
        EditVideoActivity activity = open();
        activity.buttonMusic.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // tmp.newFile makes an empty bad.mp3 with no media info registered, so the player cannot
        // prepare it and the editor shows its error toast.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tmp.newFile("bad.mp3"))));
        shadowOf(activity).clearNextStartedActivities();
        assertEquals("Can't play this music", ShadowToast.getTextOfLatestToast());
        activity.buttonNext.performClick();
        // Here Next starts DesignVideoActivity at once, so the test does not have to wait.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DesignVideoActivity.class.getName(), next.getComponent().getClassName());
        // Without music, the path handed on is linkOgrinal unchanged.
        assertEquals(activity.videoContainInfor.linkOgrinal, next.getStringExtra("link_video"));
    }
}
