/*
 * Records one finger-drawn segment: its time range, colour, link name, photo count, start point
 * and size, plus a list of timed DataPosFinger positions.
 */
package com.video.videofx_editor;

import java.util.ArrayList;

public class DataColorFinger {
    public int time_start;
    public int time_end;
    public int color;
    public int size_finger;
    public String name_link;
    public int x;
    public int y;
    public int numberSizePhoto;
    /**
     * Starts empty for every instance and is extended only through addListPost.
     */
    public ArrayList<DataPosFinger> listPos = new ArrayList<>();
    public static final int FILER_EFFECT_KIND = 0;
    public static final int FILER_ANIMATION_FULL_KIND = 1;
    public static final int FILER_ANIMATION_POSITION_KIND = 2;

    public DataColorFinger(int time_start, int time_end, int color, String name_link, int numberSizePhoto, int x, int y, int size_finger) {
        this.time_start = time_start;
        this.time_end = time_end;
        this.color = color;
        this.name_link = name_link;
        this.numberSizePhoto = numberSizePhoto;
        this.x = x;
        this.y = y;
        this.size_finger = size_finger;
    }

    /**
     * Appends every entry of the given list after those already held; the DataPosFinger objects
     * themselves are shared with the caller's list, not copied.
     */
    public void addListPost(ArrayList<DataPosFinger> list) {
        listPos.addAll(list);
    }
}
