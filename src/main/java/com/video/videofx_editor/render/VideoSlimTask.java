/*
 * Runs one video conversion on an AsyncTask background thread and relays its lifecycle to a
 * VideoSlimmer.ProgressListener. doInBackground calls the encoder and turns each progress value
 * into publishProgress, so onProgressUpdate passes it on from the UI thread. onPreExecute calls
 * onStart, and onPostExecute calls onFinish with the encoder's boolean result. killAll forwards to
 * the encoder from outside the task.
 */
package com.video.videofx_editor.render;

import android.app.Activity;
import android.os.AsyncTask;

public class VideoSlimTask extends AsyncTask<Object, Float, Boolean> {
    private VideoSlimmer.ProgressListener mListener;
    // Made with the task, so a killAll before doInBackground runs still stops the conversion.
    VideoSlimEncoder videoSlimEncoder = new VideoSlimEncoder();
    Activity activity;
    public void killTask()
    {

    }
    public VideoSlimTask(Activity activity, VideoSlimmer.ProgressListener listener) {
        super();
        mListener = listener;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) mListener.onStart();
    }

    @Override
    protected Boolean doInBackground(Object... paths) {
        // execute must receive source path, destination path, width, height and bitrate in this
        // order; the last three must be Integer or the casts throw ClassCastException.
        return videoSlimEncoder.convertVideo(activity, (String) paths[0],
                (String) paths[1],
                (Integer) paths[2],
                (Integer) paths[3],
                (Integer) paths[4],
                new SlimProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                        publishProgress(progress);
                    }
                });

    }

    @Override
    protected void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);
        if (mListener != null) mListener.onProgress(values[0]);
    }
    public void killAll()
    {
          videoSlimEncoder.killAll();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (mListener != null) {
            if (result) mListener.onFinish(true);
            else mListener.onFinish(false);
        }
        // VideoSlimmer keeps the last task in a static field, so the finished task lets go of
        // the activity and the listener.
        activity = null;
        mListener = null;
    }
}
