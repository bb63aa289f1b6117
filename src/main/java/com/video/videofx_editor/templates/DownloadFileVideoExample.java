/*
 * Downloads an archive into the source-effect folder as <name>.ip, unzips it there and deletes the
 * archive, showing numeric progress on a ProgressBar. The PreviewVideoActivity stays open
 * throughout. On success the bar is hidden and do_load_video_ex_sucess receives the name. On
 * failure a toast is shown, the name's video-example folder is deleted and the bar is hidden.
 * finishdownload carries the outcome from doInBackground to onPostExecute, and cancelDow stops the
 * read loop.
 */
package com.video.videofx_editor.templates;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.video.videofx_editor.muxer.AppUtil;
import com.video.videofx_editor.muxer.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileVideoExample extends AsyncTask<Void, String, Void> {
    ProgressBar dialog;
    String urlString;
    PreviewVideoActivity mContext;

    String name;
    /**
     * True only when doInBackground ends without cancellation or an exception, and read by
     * onPostExecute and by isFinish.
     */
    boolean finishdownload;
    boolean flag_cancel = false;

    public DownloadFileVideoExample(PreviewVideoActivity activity, ProgressBar dialog, String urlString, String name) {
        this.dialog = dialog;
        this.urlString = urlString;
        mContext = activity;
        this.name = name;
        // tao cac folder...

        AppUtil.createAllFolderIfNotExit();
        finishdownload = false;
    }

    public boolean isFinish() {
        return finishdownload;
    }

    /**
     * Sets flag_cancel for the read loop and cancels with interruption. AsyncTask then calls
     * onCancelled instead of onPostExecute, so the bar is not hidden and no activity callback
     * runs.
     */
    public void cancelDow() {
        finishdownload = false;
        flag_cancel = true;
        this.cancel(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        finishdownload = false;
    }

    @Override
    protected Void doInBackground(Void... aurl) {
        InputStream input = null;
        OutputStream output = null;
        try {
            // Only spaces are percent-encoded; every other character reaches URL as given.
            urlString = urlString.replace(" ", "%20");
            URL url = new URL(urlString);
            URLConnection conexion = url.openConnection();
            conexion.connect();
            int lenghtOfFile = conexion.getContentLength();
            // The body is read through a second stream opened from the URL. The connection above
            // only supplies the content length.
            input = new BufferedInputStream(url.openStream(), 8192);
            Util.createDirIfNotExistsFullPaht(AppUtil.getPath_source_effect());
            String pathName = AppUtil.getPath_source_effect() + "/" + name + ".ip";
            output = new FileOutputStream(pathName);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // The check comes after the read, so a cancel stops the loop before that block is
                // written, and the cleanup below removes the partial file.
                if (finishdownload || flag_cancel) {
                    break;
                }
                total += count;
                // At 524,288 of 2,097,152 bytes this gives 25. Because total is a long,
                // multiplying by 100 cannot overflow int for large files.
                int percent = (int) (total * 100 / lenghtOfFile);
                publishProgress("" + percent);
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            if (!flag_cancel) {
                finishdownload = true;
            }
            // A cancelled run deletes the name's video-example folder and the partial archive,
            // then returns before extraction. zipPath and pathName name the same file.
            if (!finishdownload) {
                // xoa folder chua anh neu chua download xong
                String fullPath1 = AppUtil.getPath_source_effect_video_example(name);
                String zipPath = AppUtil.getPath_source_effect() + "/" + name + ".ip";
                Util.deleteDir(new File(fullPath1));
                Util.deleteDir(new File(zipPath));
                Util.deleteDir(new File(pathName));
                return null;
            } else {
                // A sentinel instead of a number, so onProgressUpdate leaves the bar as it is
                // while extracting.
                publishProgress("unzip..99");
                String zipPath = AppUtil.getPath_source_effect() + "/" + name + ".ip";
                // Extraction goes into the source-effect folder, which is not the video-example
                // folder deleted on failure.
                Util.unzip(zipPath, AppUtil.getPath_source_effect());
                // xoa file zip
                Util.deleteDir(new File(zipPath));
            }

            return null;
        } catch (Exception e) {
            // Any failure, from a malformed URL to a failed unzip, counts as an unsuccessful run,
            // so onPostExecute, when it runs, takes its failure branch.
            finishdownload = false;
            // A failed or cancelled read skips the closes above, so both streams are closed here.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (Exception ex) {
            }
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        try {
            if (!values[0].equals("unzip..99")) {
                dialog.setProgress(Integer.parseInt(values[0]));
            }

        } catch (NumberFormatException e) {
            // Any non-numeric value other than the sentinel fills the bar to 100.
            dialog.setProgress(100);
        } catch (Exception e) {
            dialog.setProgress(100);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            if (finishdownload) {
                if (dialog != null) {
                    dialog.setVisibility(View.INVISIBLE);
                }
                // The name reaches the activity only after the archive has been extracted and
                // deleted.
                mContext.do_load_video_ex_sucess(name);

            } else {
                // Every unsuccessful run that reaches this point, including a parse or extraction
                // error, is reported as a connection problem.
                Toast.makeText(mContext, "Can't connect, Check your connect internet", Toast.LENGTH_SHORT).show();
                final String linkFull = AppUtil
                        .getPath_source_effect_video_example(name);
                // delete the unfinished example video (not the template's data folder)
                Util.deleteDir(new File(linkFull));
                new Thread() {
                    @Override
                    public void run() {
                        Util.deleteDir(new File(linkFull));
                    }
                }.start();
                if (dialog != null) {
                    dialog.setVisibility(View.INVISIBLE);
                }
            }

        } catch (Exception e) {
            Log.e("xx", e.getMessage());
        }

    }
}
