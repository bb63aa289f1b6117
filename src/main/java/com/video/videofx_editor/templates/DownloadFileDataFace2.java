/*
 * Downloads an archive into the source-effect folder as <name>.ip, unzips it there and deletes the
 * archive, reporting percent progress on a progress bar and a text label. finishdownload carries
 * the outcome: doInBackground sets it only when the read finishes without cancellation or an
 * exception. onPostExecute then either finishes the DownloadActivity with RESULT_OK and the name
 * as "parent_link", or shows a toast, deletes the name's folder and finishes with RESULT_CANCELED.
 * cancelDow is the UI-side way to stop the read loop.
 */
package com.video.videofx_editor.templates;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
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

public class DownloadFileDataFace2 extends AsyncTask<Void, String, Void> {
    ProgressBar dialog;
    String urlString;
    DownloadActivity mContext;
    String name;
    /**
     * True only when doInBackground ends without cancellation or an exception. It is read by
     * onPostExecute and, through isFinish, by callers.
     */
    boolean finishdownload;
    TextView percentTextView;
    boolean flag_cancel = false;

    public DownloadFileDataFace2(DownloadActivity activity, ProgressBar dialog, TextView percentTextView, String urlString,
                                 String name) {
        this.dialog = dialog;
        this.urlString = urlString;
        mContext = activity;
        this.name = name;
        this.percentTextView = percentTextView;
        // tao cac folder...
        AppUtil.createAllFolderIfNotExit();

        finishdownload = false;
    }

    public boolean isFinish() {
        return finishdownload;
    }

    /**
     * Sets flag_cancel, which the read loop checks after each block, and cancels the task with
     * interruption. AsyncTask then calls onCancelled instead of onPostExecute, so no activity
     * result is set by this task.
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
                // Running byte count: at 524,288 of 2,097,152 bytes the percent below is 25.
                total += count;
                // With no content length (-1, as with chunked responses) or 0 the percent stays 0.
                int percent = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;
                publishProgress("" + percent);
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();

            if (!flag_cancel) {
                finishdownload = true;
            }
            // A cancelled run deletes both the name's folder and the partial archive, and returns
            // before extraction.
            if (!finishdownload) {
                // xoa folder chua anh neu chua download xong
                String fullPath1 = AppUtil.getPath_source_effect(name);
                Util.deleteDir(new File(fullPath1));
                Util.deleteDir(new File(pathName));
                return null;
            } else {
                // A sentinel instead of a number: onProgressUpdate leaves the bar as it is and
                // changes only the label.
                publishProgress("unzip..99");
                String zipPath = AppUtil.getPath_source_effect() + "/" + name + ".ip";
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
        // The label shows the raw value plus a percent sign, so during extraction it reads
        // unzip..99%.
        percentTextView.setText(values[0]+"%");
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            if (finishdownload) {
                // update sever
                UpdateDownloadCount updateDownloadCout = new UpdateDownloadCount(name);
                updateDownloadCout.execute();
                Intent intent = new Intent();
                mContext.setResult(Activity.RESULT_OK, intent);
                intent.putExtra("parent_link", name);
                mContext.finish();
            } else {
                // Every unsuccessful run that reaches this point, including a parse or extraction
                // error, is reported as a connection problem.
                Toast.makeText(mContext, "Can't connect, Check your connect internet", Toast.LENGTH_SHORT).show();
                final String linkFull = AppUtil
                        .getPath_source_effect(name);
                // xoa folder chua anh
                Util.deleteDir(new File(linkFull));
                new Thread() {
                    @Override
                    public void run() {
                        Util.deleteDir(new File(linkFull));
                    }
                }.start();
                Intent intent = new Intent();
                mContext.setResult(Activity.RESULT_CANCELED, intent);
                mContext.finish();
            }

        } catch (Exception e) {
            Log.e("xx", e.getMessage());
        }

    }
}
