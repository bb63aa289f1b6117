/*
 * Stores one recorded magic segment, the record CustomLayoutColorMagic adds to the shared list:
 * start and end times, colour, name, kind code and size.
 */
package com.video.videofx_editor;

public class DataColorMagic {
    public int time_start;
    public int time_end;
    public int color;
    public String name_link;
    /**
     * CustomLayoutColorMagic parses this from a string and stores 0 when parsing fails.
     */
    public int kind_filter;
    public int size;
    public static final int FILER_EFFECT_KIND = 0;
    public static final int FILER_ANIMATION_FULL_KIND = 1;
    public static final int FILER_ANIMATION_POSITION_KIND = 2;

    public DataColorMagic(int time_start, int time_end, int color, String name_link, int kind_filter, int size) {
        this.time_start = time_start;
        this.time_end = time_end;
        this.color = color;
        this.name_link = name_link;
        this.kind_filter = kind_filter;
        this.size = size;
    }
}
