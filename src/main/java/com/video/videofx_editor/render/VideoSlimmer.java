/*
 * Static entry point that starts a VideoSlimTask for one conversion and keeps it so stopAll can
 * reach it later.
 */
package com.video.videofx_editor.render;

import android.app.Activity;

public class VideoSlimmer {
    /**
     * Holds only the most recently started task; each convertVideo call replaces it.
     */
    static VideoSlimTask task;
    public static VideoSlimTask convertVideo(Activity activity, final String videoPath, final String destinationPath, final int outWidth, final int outHeight, final int bitrate,
            final ProgressListener listener) {
       task =new VideoSlimTask(activity,listener);
        // The argument order must match the casts in VideoSlimTask.doInBackground.
        task.execute(videoPath, destinationPath, outWidth, outHeight, bitrate);
      return task;
    }
    public static void stopAll()
    {
        task.killAll();
    }
    public interface ProgressListener {
        void onStart();

        void onFinish(boolean result);

        void onProgress(float progress);
    }


}
