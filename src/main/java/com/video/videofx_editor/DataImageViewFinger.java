/*
 * Pairs an ImageView with an int index, both public and set by the constructor.
 */
package com.video.videofx_editor;

import android.widget.ImageView;

public class DataImageViewFinger {
    public int index;
    public ImageView imageView;

    public DataImageViewFinger(ImageView imageView, int index) {
        this.imageView = imageView;
        this.index = index;
    }
}
