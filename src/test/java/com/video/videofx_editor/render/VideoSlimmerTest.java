/*
 * Tests VideoSlimmer.convertVideo and stopAll against real media files made and checked by the
 * ffmpeg and ffprobe command-line tools, which must be on the PATH. Each test writes a source clip
 * into the JUnit temporary folder with makeVideo, starts a conversion through convert, and polls
 * with TestServer.waitFor until the Listener's result is set. The Listener records the start flag,
 * every progress value and the final boolean. With these, the tests check the output size with
 * ffprobe, check that progress never drops and ends at 100, and check that a missing source or a
 * stopAll call ends with false.
 */
package com.video.videofx_editor.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.video.videofx_editor.TestServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** VideoSlimmer's public calls: convertVideo through Debian's ffmpeg, stopAll, a missing source. */
@RunWith(RobolectricTestRunner.class)
public class VideoSlimmerTest {
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards, so in.mp4 and out.mp4 never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records the callbacks of one conversion; result stays null until onFinish runs, which is
     * what each test's waitFor polls for.
     */
    static class Listener implements VideoSlimmer.ProgressListener {
        boolean started;
        /**
         * Boxed so null can mean not finished yet, and volatile so a value written by another
         * thread is seen by the test's polling loop.
         */
        volatile Boolean result;
        /**
         * Keeps every progress value in arrival order, so tests can check it never goes down and
         * can read the last one.
         */
        final List<Float> progress = new ArrayList<>();

        public void onStart() { started = true; }

        public void onFinish(boolean result) { this.result = result; }

        public void onProgress(float progress) { this.progress.add(progress); }
    }

    /**
     * Runs an external command with stderr merged into stdout; its output doubles as the assertion
     * message when the exit code is not 0.
     */
    private String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so the process can never block on a full pipe while
        // the test waits for it to exit.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /**
     * Writes a 160x120, 10 fps test pattern of the given length as MPEG-4 to in.mp4; 2 seconds
     * gives 20 frames, 30 seconds gives 300.
     */
    private String makeVideo(int seconds) throws Exception {
        String path = new File(tmp.getRoot(), "in.mp4").getPath();
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-c:v", "mpeg4", path);
        return path;
    }

    /**
     * Starts a conversion to the given size from a Robolectric activity, passing the fixed 500000
     * that every test here uses.
     */
    private Listener convert(String source, String destination, int width, int height) {
        Listener listener = new Listener();
        VideoSlimmer.convertVideo(Robolectric.buildActivity(Activity.class).get(), source, destination, width, height,
                500000, listener);
        // started is read as soon as the call returns, so onStart must have run inside
        // convertVideo itself.
        assertTrue(listener.started);
        return listener;
    }

    @Test
    public void convertVideoWritesTheAskedSizeWithProgressUpTo100() throws Exception {
        String destination = new File(tmp.getRoot(), "out.mp4").getPath();
        final Listener listener = convert(makeVideo(2), destination, 96, 64);
        TestServer.waitFor(() -> listener.result != null);
        assertTrue(listener.result);
        // With csv=p=0, ffprobe prints the first video stream's width and height bare, so a 96x64
        // output reads exactly 96,64.
        assertEquals("96,64", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", destination));
        float last = 0;
        // Each value must be at least the one before it; last starts at 0, so the first value must
        // not be negative.
        for (float value : listener.progress) {
            assertTrue(value >= last);
            last = value;
        }
        // The final report must be exactly 100, not merely close to it.
        assertEquals(100f, last, 0f);
    }

    @Test
    public void missingSourceFinishesFalse() throws Exception {
        // Points at a file that is never created, so the conversion has no source to open and must
        // still report its finish.
        final Listener listener = convert(new File(tmp.getRoot(), "none.mp4").getPath(),
                new File(tmp.getRoot(), "out.mp4").getPath(), 96, 64);
        TestServer.waitFor(() -> listener.result != null);
        assertFalse(listener.result);
    }

    @Test
    public void stopAllEndsTheRunningConversionWithFalse() throws Exception {
        // A 30 second source scaled up to 1280x720 takes long enough that stopAll arrives while
        // the conversion is still running.
        final Listener listener = convert(makeVideo(30), new File(tmp.getRoot(), "out.mp4").getPath(), 1280, 720);
        // Waiting for the first progress value makes sure the conversion is under way before it is
        // stopped.
        TestServer.waitFor(() -> !listener.progress.isEmpty());
        VideoSlimmer.stopAll();
        TestServer.waitFor(() -> listener.result != null);
        assertFalse(listener.result);
        // ffmpeg was stopped part way: the encoded time never reached the source's duration
        assertTrue(listener.progress.get(listener.progress.size() - 1) < 100);
    }
}
