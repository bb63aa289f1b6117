package com.video.videofx_editor.slideshow.helpers;

public class Constants {
    /**
     * Most photos the gallery is asked to pick, set from the caller's "limit" extra.
     */
    public static int limit = 10;
}
