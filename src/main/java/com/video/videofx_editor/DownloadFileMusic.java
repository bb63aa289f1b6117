/*
 * Downloads one remote file in the background into the app's music folder while a supplied
 * progress dialog shows the percentage. onPreExecute shows the dialog, doInBackground streams the
 * URL to the path from AppUtil.get_Path_DATA_Music_ONline(name) in 1 KB chunks and publishes a
 * percent per chunk, and onPostExecute shows a toast on failure and dismisses the dialog.
 * cancelDow sets a flag the read loop checks before each chunk; a cancelled download's file is
 * deleted, and isFinish reports whether the task ended without a cancel.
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

public class DownloadFileMusic extends AsyncTask<Void, String, Void> {
    ProgressDialog dialog;
    String urlString;
    Context mContext;


    String name;
    /**
     * Set by cancelDow and checked by the read loop before each chunk is counted and written.
     */
    boolean cancelDownload;

    /**
     * Cleared when doInBackground throws; onPostExecute then shows the "Can't download" toast.
     */
    boolean flag = true;
    /**
     * Set whenever the task ends without a cancel, on success or after an exception, so it marks
     * an ended task rather than a good file.
     */
    boolean finishdownload;

    public DownloadFileMusic(Context context, ProgressDialog dia, String url, String url_link) {
        dialog = dia;
        urlString = url;
        mContext = context;
        name = url_link;
        AppUtil.createAllFolderIfNotExit();
    }

    public boolean isFinish() {
        return finishdownload;
    }

    public void cancelDow() {
        cancelDownload = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
        flag = true;
    }

    @Override
    protected Void doInBackground(Void... params) {

        int lengthOfFile;
        InputStream input = null;
        OutputStream output = null;

        try {
            URL url = new URL(urlString);

            // This connection is used only to read the content length; the bytes are read through
            // a second stream from url.openStream().
            URLConnection conection = url.openConnection();
            conection.connect();

            lengthOfFile = conection.getContentLength();

            // download the file
            input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream
            AppUtil.createAllFolderIfNotExit();
            // The output path comes from the name given as url_link, so the same name overwrites
            // an earlier download.
            String path = AppUtil.get_Path_DATA_Music_ONline(name);
            output = new FileOutputStream(path);

            byte data[] = new byte[1024];

            long total = 0;
            int count_check = 0;
            while ((count_check = input.read(data)) != -1) {
                if (cancelDownload) {
                    break;
                } else {
                    // Example: after 3072 bytes of a 10240-byte file the percent is 3072*100/10240
                    // = 30; total is a long, so total * 100 doesn't overflow for large files.
                    total += count_check;
                    // publishing the progress....
                    // After this onProgressUpdate will be called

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
            // On cancel the partial file is removed through Util.deleteDir on its path.
            if (cancelDownload)
                Util.deleteDir(new File(path));
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            // The file may be left partly written here; only the stream closes below follow.
            flag = false;
            if (!cancelDownload)
                finishdownload = true;
            // A failed or cancelled read skips the closes above, so both streams are closed here.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (Exception ex) {
            }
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
            // Only an exception in doInBackground leads here; a cancelled download that ended
            // normally shows no toast.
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
