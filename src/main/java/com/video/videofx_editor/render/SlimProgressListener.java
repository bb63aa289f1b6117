/*
 * Single-method callback through which the encoder's convertVideo reports a float progress value.
 */
package com.video.videofx_editor.render;

public interface SlimProgressListener {
    void onProgress(float progress);
}
