/*
 * Downloads a zipped effect package in the background, unpacks it into the effect source folder
 * and deletes the archive, while a supplied dialog shows progress. doInBackground streams the URL
 * into AppUtil.getPath_source_effect(name + ".ip") in 1 MB chunks, publishing a percent per chunk
 * and 99 before unzipping. cancelDow clears finishdownload, sets the flag the read loop checks and
 * also cancels the AsyncTask; a cancelled run deletes the archive and the folder named after the
 * item. onPostExecute shows a toast when an exception occurred and dismisses the dialog.
 */
package com.video.videofx_editor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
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

public class DownloadItemMagicOnline extends AsyncTask<Void, String, Void> {

    ProgressDialog dialog;
    String urlString;
    Context mContext;

    String name;
    boolean cancelDownload;

    /**
     * Cleared when doInBackground throws, which makes onPostExecute show the "Can't download"
     * toast.
     */
    boolean flag = true;
    /**
     * Set when the task ends without a cancel, on success or after an exception; cancelDow clears
     * it again.
     */
    boolean finishdownload;
    boolean flag_cancel = false;

    public DownloadItemMagicOnline(Context context, ProgressDialog dia, String url, String url_link) {
        dialog = dia;
        urlString = url;
        mContext = context;
        name = url_link;
        AppUtil.createAllFolderIfNotExit();
    }

    public boolean isFinish() {
        return finishdownload;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
        flag = true;
    }

    public void cancelDow() {
        // Clearing finishdownload first makes isFinish report false even if the transfer had
        // already completed.
        finishdownload = false;
        cancelDownload = true;
        // cancel(true) also interrupts the worker thread, which can make a blocking read throw,
        // and AsyncTask then calls onCancelled instead of onPostExecute for this task.
        cancel(true);
    }


    @Override
    protected Void doInBackground(Void... params) {

        int lengthOfFile;
        InputStream input = null;
        OutputStream output = null;

        try {
            URL url = new URL(urlString);

            URLConnection conection = url.openConnection();
            conection.connect();

            lengthOfFile = conection.getContentLength();

            // download the file
            input = new BufferedInputStream(url.openStream(), 32768);

            AppUtil.createAllFolderIfNotExit();
            // The archive is written under the item name plus ".ip" and later unpacked next to it.
            String path_source_effect = AppUtil.getPath_source_effect(name + ".ip");
            output = new FileOutputStream(path_source_effect);

            // Each read fills at most 1 MB of this buffer, so progress is published at most once
            // per read of up to that size.
            byte data[] = new byte[1048576];

            long total = 0;
            int count_check = 0;
            while ((count_check = input.read(data)) != -1) {
                if (cancelDownload) {
                    break;
                } else {
                    total += count_check;
                    // Example: 5242880 of 20971520 bytes gives 5242880*100/20971520 = 25; total is
                    // a long, so the product doesn't overflow.
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count_check);
                }
            }
            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

            if (!cancelDownload)
                finishdownload = true;
            // finishdownload is false here only after a cancel, so this branch removes both the
            // folder named after the item and the partial archive.
            if (!finishdownload) {
                String folder_name = AppUtil.getPath_source_effect() + "/" + name;
                File file_for_del = new File(folder_name);
                Util.deleteDir(file_for_del);
                Util.deleteDir(new File(path_source_effect));
            } else {

                // The bar is set to 99 while the archive is unpacked; 100 is never published by
                // this task.
                publishProgress("99");
                String path = AppUtil.getPath_source_effect() + "/" + name + ".ip";
                // Unpacks into the effect source folder itself, then deletes the archive so only
                // the unpacked files remain.
                Util.unzip(path, AppUtil.getPath_source_effect());
                Util.deleteDir(new File(path));
            }
        } catch (Exception e) {

            Log.e("Error: ", e.getMessage());
            flag = false;
            // An exception without a cancel still counts as finished, so isFinish can be true for
            // a failed download.
            if (!cancelDownload)
                finishdownload = true;
            // A failed or cancelled read skips the closes above, so both streams are closed here.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (Exception ex) {
            }
            // A cancel that ends the read with an exception still removes the partial archive.
            if (cancelDownload)
                Util.deleteDir(new File(AppUtil.getPath_source_effect(name + ".ip")));
        }

        return null;
    }

    /**
     * Runs on the UI thread with each string from publishProgress, parsed back to an int for the
     * bar.
     */
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        dialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(Void result) {
        // dismiss the dialog after the file was downloaded
        if (!flag) {
            // Only an exception in doInBackground leads here; a completed or loop-cancelled
            // download shows no toast.
            Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();
        }
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            // The reference is dropped even if dismiss throws, so the task no longer holds the
            // dialog.
            dialog = null;
        }

    }
}
