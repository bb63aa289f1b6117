package com.video.videofx_editor.trimVideo.customVideoViews;

/**
 * Events of a CustomRangeSeekBar thumb: index 0 is the start thumb, 1 the end thumb, value its
 * position as a percentage 0..100 of the clip.
 */
public interface OnRangeSeekBarChangeListener {
    void onCreate(CustomRangeSeekBar customRangeSeekBar, int index, float value);

    void onSeek(CustomRangeSeekBar customRangeSeekBar, int index, float value);

    void onSeekStart(CustomRangeSeekBar customRangeSeekBar, int index, float value);

    void onSeekStop(CustomRangeSeekBar customRangeSeekBar, int index, float value);
}
