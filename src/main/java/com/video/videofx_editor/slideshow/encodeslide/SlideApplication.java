package com.video.videofx_editor.slideshow.encodeslide;

import android.graphics.Bitmap;

/**
 * Settings of the slideshow video, shared through static fields.
 */
public class SlideApplication {
    /** Shape that `to` is revealed through; EncodingActivity sets it before encoding. */
    public static Bitmap mask;
    /** Seconds each image lasts. */
    public static int SLIDE_TIME = 3;
    public static int FRAME_PER_SEC = 30;
    /** The transition between two images; 6 is `to` revealed through the growing mask. */
    public static int SLIDE_EFFECT2 = 6;
}
