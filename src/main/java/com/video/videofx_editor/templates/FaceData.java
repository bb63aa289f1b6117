/*
 * Holds position, size, rotation and alpha values as plain public floats.
 */
package com.video.videofx_editor.templates;

public class FaceData {
    public float pos_x;
    public float pos_y;
    public float size;
    public float rotate;
    public float alpha = -1;

    /**
     * Without an alpha argument, alpha is -1, the same value as the field's default.
     */
    public FaceData(float pos_x, float pos_y, float size, float rotate) {
        this.pos_x = pos_x;
        this.pos_y = pos_y;
        this.size = size;
        this.rotate = rotate;
        this.alpha = -1;
    }

    public FaceData(float pos_x, float pos_y, float size, float rotate, float alpha) {
        this.pos_x = pos_x;
        this.pos_y = pos_y;
        this.size = size;
        this.rotate = rotate;
        this.alpha = alpha;
    }

}
