/*
 * Pairs a time value with a Point; the Point is kept by reference, so later changes to it show
 * here.
 */
package com.video.videofx_editor;

import android.graphics.Point;

public class DataPosFinger {
    public int time;
    public Point point;

    public DataPosFinger(int time, Point point) {
        this.time = time;
        this.point = point;
    }
}
