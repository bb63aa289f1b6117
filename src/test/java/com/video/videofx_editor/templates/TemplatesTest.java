/*
 * Tests template downloads in DownloadActivity and example previews in PreviewVideoActivity
 * against TestServer and, for a cancelled download, against a local HttpServer that stalls
 * halfway. start opens an activity with link and name extras, and link builds a template URL under
 * AppConst.URL_SEVER. The download tests check that the zip is unpacked into the template's
 * folder, that the .ip part file does not remain, the server's download count, and the result code
 * and toast on success, failure and back. The preview tests check that the example video is
 * downloaded and played looping, that it is played from disk without a download, and that a failed
 * preview leaves existing template data in place.
 */
package com.video.videofx_editor.templates;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.video.videofx_editor.AppConst;
import com.video.videofx_editor.TestServer;
import com.video.videofx_editor.muxer.AppUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /**
     * Builds the intent with link and name extras and runs the activity through setup.
     */
    static <T extends Activity> T start(Class<T> cls, String link, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("link", link).putExtra("name", name);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static String link(String file) {
        // Every template file is fetched from the public_html/template path under URL_SEVER.
        return AppConst.URL_SEVER + "/public_html/template/" + file;
    }

    @Test
    public void downloadUnzipsTheDataCountsItAndReturnsParentLink() throws Exception {
        TestServer.start();
        // The count is read first because earlier downloads of birthday may already have been
        // counted.
        int before = TestServer.server.getDownloadCount("birthday");
        DownloadActivity a = start(DownloadActivity.class, link("birthday.zip"), "birthday");
        // The activity finishes on its own when the download ends.
        TestServer.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result carries the template name as parent_link.
        assertEquals("birthday", shadowOf(a).getResultIntent().getStringExtra("parent_link"));
        // 3.png from the archive ends up in the template's folder.
        assertTrue(new File(AppUtil.getPath_source_effect("birthday"), "3.png").isFile());
        // The part file named with .ip is gone after unpacking.
        assertFalse(new File(AppUtil.getPath_source_effect("birthday.ip")).exists());
        // The server may record the download after responding, so the test polls for before + 1.
        TestServer.waitFor(() -> TestServer.server.getDownloadCount("birthday") == before + 1);
    }

    @Test
    public void badLinkCancelsWithToastAndRemovesTheFolder() throws Exception {
        TestServer.start();
        // A file left over from before, which must go with the folder when the download fails.
        File leftover = new File(AppUtil.getPath_source_effect("nothing"), "1.png");
        leftover.getParentFile().mkdirs();
        leftover.createNewFile();
        // nothing.zip is expected to fail on the test server.
        DownloadActivity a = start(DownloadActivity.class, link("nothing.zip"), "nothing");
        TestServer.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals("Can't connect, Check your connect internet", ShadowToast.getTextOfLatestToast());
        assertFalse(leftover.getParentFile().exists());
        assertFalse(new File(AppUtil.getPath_source_effect("nothing.ip")).exists());
        // A failed request is not counted.
        assertEquals(0, TestServer.server.getDownloadCount("nothing"));
    }

    @Test
    public void backWhileDownloadingCancelsAndDeletesThePartFile() throws Exception {
        // a server that sends half of the archive, then waits
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 picks a free loopback port; the cached pool lets the handler block on the latch
        // without stalling other requests.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", ex -> {
            // Announces 2048 bytes but sends only 1024 before waiting, so the progress stops at
            // 50.
            ex.sendResponseHeaders(200, 2048);
            OutputStream os = ex.getResponseBody();
            os.write(new byte[1024]);
            os.flush();
            try {
                release.await();
                // The second half is sent only once the latch opens.
                os.write(new byte[1024]);
            } catch (Exception e) {
            }
            os.close();
        });
        slow.start();
        try {
            DownloadActivity a = start(DownloadActivity.class, "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.zip", "slow");
            // 1024 of 2048 bytes gives 50, which shows the download is midway.
            TestServer.waitFor(() -> a.progressBar.getProgress() == 50);
            // While downloading, the data goes to the .ip part file.
            assertTrue(new File(AppUtil.getPath_source_effect("slow.ip")).exists());
            // Back is pressed while the task waits on the server.
            a.onBackPressed();
            // Opening the latch lets the server finish its response, so the task is not left
            // blocked and can reach FINISHED.
            release.countDown();
            TestServer.waitFor(() -> a.downloadFile.getStatus() == AsyncTask.Status.FINISHED);
            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
            // After cancelling, both the part file and the template folder are removed.
            assertFalse(new File(AppUtil.getPath_source_effect("slow.ip")).exists());
            assertFalse(new File(AppUtil.getPath_source_effect("slow")).exists());
        } finally {
            // Opens the latch again in case an assertion failed first, so the handler thread is
            // not left waiting; stop(0) shuts down without delay.
            release.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void previewDownloadsTheExampleAndPlaysItLooping() throws Exception {
        TestServer.start();
        // The path where the preview keeps the example video for birthday.
        String video = AppUtil.getPath_source_effect_video_example("birthday");
        PreviewVideoActivity a = start(PreviewVideoActivity.class, link("birthday_example.zip"), "birthday");
        // A download task was started for the example.
        assertNotNull(a.downloadFile);
        // The video path is set only after the example has been fetched, which waitFor polls for.
        TestServer.waitFor(() -> video.equals(shadowOf(a.videoView).getVideoPath()));
        assertEquals(View.INVISIBLE, a.progressBar.getVisibility());
        assertTrue(new File(video).length() > 0);

        // Registers a 1 s duration so this MediaPlayer can prepare under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video);
        mp.prepare();
        // Calls the activity's prepared listener with that player, which should then loop and be
        // playing.
        shadowOf(a.videoView).getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isLooping());
        assertTrue(mp.isPlaying());
    }

    @Test
    public void previewPlaysADownloadedExampleWithoutTheNetwork() throws Exception {
        // Puts an empty file where the example belongs, so the activity finds it already on disk.
        File video = new File(AppUtil.getPath_source_effect_video_example("birthday"));
        video.getParentFile().mkdirs();
        video.createNewFile();
        // Port 1 on loopback serves nothing, so the preview can only play if it skips the network.
        PreviewVideoActivity a = start(PreviewVideoActivity.class, "http://127.0.0.1:1/none.zip", "birthday");
        // downloadFile stays null because no task was started.
        assertNull(a.downloadFile);
        assertEquals(View.INVISIBLE, a.progressBar.getVisibility());
        assertEquals(video.getPath(), shadowOf(a.videoView).getVideoPath());
        // The video view was told to start.
        assertEquals(ShadowVideoView.START, shadowOf(a.videoView).getCurrentVideoState());
    }

    @Test
    public void failedPreviewKeepsTheTemplateDataAndPlaysNothing() throws Exception {
        TestServer.start();
        // Existing template data that a failed preview must not delete.
        File data = new File(AppUtil.getPath_source_effect("party"), "1.png");
        data.getParentFile().mkdirs();
        data.createNewFile();
        // party_example.zip is expected to fail on the test server.
        PreviewVideoActivity a = start(PreviewVideoActivity.class, link("party_example.zip"), "party");
        TestServer.waitFor(() -> a.downloadFile.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("Can't connect, Check your connect internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, a.progressBar.getVisibility());
        // No path is set when the example could not be fetched.
        assertNull(shadowOf(a.videoView).getVideoPath());
        assertTrue(data.exists());
    }
}
