/*
 * Covers helpers that no screen calls in these tests. DownloadFileMusic is run against the local
 * server, and ManagerMediaMusic's shared player runs on ShadowMediaPlayer. DialogLoading's two
 * static dialog slots are checked, as are AppUtil's folder paths under external storage and
 * Util.unzip and deleteDir on a temporary zip. The download test needs TestServer.start first
 * because the URLs are built from AppConst.URL_SEVER. ManagerMediaMusic and DialogLoading keep
 * static state between calls, which the tests rely on.
 */
package com.video.videofx_editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import com.video.videofx_editor.muxer.AppUtil;
import com.video.videofx_editor.muxer.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The public calls nothing in the app starts: DownloadFileMusic, ManagerMediaMusic; the file rules. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void downloadFileMusicSavesTheServersFileWithProgress() throws Exception {
        TestServer.start();
        // MenuActivity only supplies an activity context for the dialogs and toasts.
        Activity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ProgressDialog dialog = new ProgressDialog(activity);
        // With the horizontal style getProgress reports the percentage, so a full download should
        // leave it at 100.
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        new DownloadFileMusic(activity, dialog, AppConst.URL_SEVER + "/public_html/music/tone.mp3", "tone.mp3").execute();
        TestServer.drainAsyncTasks();
        // The file lands in AppUtil's online music folder under the given name and must match the
        // server's data file byte for byte.
        File saved = new File(AppUtil.get_Path_DATA_Music_ONline("tone.mp3"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/appserver/data/public_html/music/tone.mp3").toPath()),
                Files.readAllBytes(saved.toPath()));
        assertEquals(100, dialog.getProgress());
        assertFalse(dialog.isShowing());

        // The server has no such file, so the task ends with the "Can't download" toast instead of
        // saving.
        new DownloadFileMusic(activity, new ProgressDialog(activity), AppConst.URL_SEVER + "/public_html/music/none.mp3", "none.mp3").execute();
        TestServer.drainAsyncTasks();
        assertEquals("Can't download", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void managerMediaMusicPlaysSeeksPastTheEndAndStops() throws Exception {
        String path = "/music/song.mp3";
        // Registers a 2000 ms clip with no preparation delay, so the shadow player can prepare
        // this path without a real file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // getMediaInstaner hands out the shared player that setDataSource and seekTo act on.
        MediaPlayer player = ManagerMediaMusic.getMediaInstaner();
        ManagerMediaMusic.setDataSource(path);
        assertEquals(path, ManagerMediaMusic.getSourceData());
        player.prepare();
        // A seek inside the clip also starts playback, which shows only after the main looper runs
        // the posted work.
        ManagerMediaMusic.seekTo(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(1500, player.getCurrentPosition());
        // Seeking to 2500, past the 2000 ms end, leaves the player stopped.
        ManagerMediaMusic.seekTo(2500);
        assertFalse(player.isPlaying());
        ManagerMediaMusic.stopMedia();
        // stopMedia drops the shared player, so the next call builds a new one.
        assertNotSame(player, ManagerMediaMusic.getMediaInstaner());
        // A second stopMedia in a row must not throw.
        ManagerMediaMusic.stopMedia();
    }

    @Test
    public void dialogLoadingKeepsOneDialogOfEachKind() {
        Activity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ProgressDialog first = DialogLoading.getNewIntast(activity, "Loading", false);
        assertTrue(first.isShowing());
        // A second plain dialog replaces the first, which is dismissed, so only one of this kind
        // shows at a time.
        ProgressDialog second = DialogLoading.getNewIntast(activity, "Loading", false);
        assertFalse(first.isShowing());
        // The percent dialog uses its own slot, so the plain one stays showing.
        ProgressDialog percent = DialogLoading.getNewProcess_Have_percent(activity, "Saving", true);
        assertTrue(second.isShowing() && percent.isShowing());
        // the flag sets whether it can be cancelled, and the dialog shows a percentage bar
        assertTrue(shadowOf(percent).isCancelable());
        assertFalse(percent.isIndeterminate());
        // Each dismiss call closes its own dialog and clears its static field to null, leaving the
        // other slot alone.
        DialogLoading.dimissedDialog();
        assertFalse(second.isShowing());
        assertNull(DialogLoading.progressStatus);
        DialogLoading.dimissedDialog_have_perent();
        assertFalse(percent.isShowing());
        assertNull(DialogLoading.progressStatus_have_percent);
    }

    @Test
    public void appFoldersStandUnderTheStorageRoot() {
        String root = Environment.getExternalStorageDirectory().getPath();
        // Paths are checked with a trailing slash so a folder merely named like the root would not
        // pass.
        assertTrue(AppUtil.getPath_source_effect("a").startsWith(root + "/"));
        assertTrue(AppUtil.get_PathInput_Image().startsWith(root + "/"));
        // createAllFolderIfNotExit makes the app folders; two of them are checked as real
        // directories.
        AppUtil.createAllFolderIfNotExit();
        assertTrue(new File(AppUtil.get_Path_DATA_Music_ONline("x")).getParentFile().isDirectory());
        assertTrue(new File(AppUtil.getPath_Out_Video_Temp()).isDirectory());
        // the image temp folder is cleared on its own, the input images must not be inside it
        assertFalse(AppUtil.get_PathInput_Image().startsWith(AppUtil.getPath_ImageTemp()));
    }

    @Test
    public void unzipKeepsFoldersAndDeleteDirRemovesThemWhole() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File zip = new File(dir, "effect.ip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            // The folder "sub/" has no entry of its own, so unzip must create missing parent
            // folders for "effect/sub/2.png".
            zos.putNextEntry(new ZipEntry("effect/"));
            zos.putNextEntry(new ZipEntry("effect/1.png"));
            zos.write(new byte[]{1, 2, 3});
            zos.putNextEntry(new ZipEntry("effect/sub/2.png"));
            zos.write(new byte[]{4});
        }
        File out = new File(dir, "out");
        Util.unzip(zip.getPath(), out.getPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(out, "effect/1.png").toPath()));
        // The nested file keeps its single byte.
        assertEquals(1, new File(out, "effect/sub/2.png").length());

        // deleteDir removes a folder that still holds files and subfolders, and it returns true.
        assertTrue(Util.deleteDir(new File(out, "effect")));
        assertFalse(new File(out, "effect").exists());
        // On a plain file deleteDir deletes it and also returns true.
        assertTrue(Util.deleteDir(zip));
        assertFalse(zip.exists());
    }
}
