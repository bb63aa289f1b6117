package com.video.videofx_editor.trimVideo.customVideoViews;

import android.net.Uri;

/**
 * Progress of a trim: started, its result file, cancelled, or failed with a message.
 */
public interface OnVideoTrimListener {
    void onTrimStarted();

    void getResult(final Uri uri);

    void cancelAction();

    void onError(final String message);
}
