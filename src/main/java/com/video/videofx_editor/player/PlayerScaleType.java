/*
 * Three constants naming how a player may resize video to fit.
 */
package com.video.videofx_editor.player;

public enum PlayerScaleType {
    RESIZE_FIT_WIDTH,
    RESIZE_FIT_HEIGHT,
    RESIZE_NONE;


}
