package com.video.videofx_editor.filter;

/**
 * The filters the Filter tool lists.
 */
public enum FilterType {
    GRAYSCALE, SEPIA, INVERT, VIGNETTE
}
