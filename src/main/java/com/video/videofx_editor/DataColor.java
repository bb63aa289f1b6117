/*
 * Records one timed filter segment: its start and end times, a display colour, a FilterType and an
 * int kind code.
 */
package com.video.videofx_editor;

import com.video.videofx_editor.filter.FilterType;

public class DataColor {
    public int time_start;
    public int time_end;
    public int color;
    public FilterType filter;
    public int kind_filter;
    /**
     * The three kind codes for kind_filter; the constructor accepts any int without checking it
     * against them.
     */
    public static final int FILER_EFFECT_KIND = 0;
    public static final int FILER_ANIMATION_FULL_KIND = 1;
    public static final int FILER_ANIMATION_POSITION_KIND = 2;


    public DataColor(int time_start, int time_end, int color, FilterType filter, int kind_filter) {
        this.time_start = time_start;
        this.time_end = time_end;
        this.color = color;
        this.filter = filter;
        this.kind_filter = kind_filter;
    }
}
