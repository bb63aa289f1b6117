package com.video.videofx_editor.slideshow.encodeslide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Draws the frames of one image: the move from the previous image to it, then the image alone.
 */
public class SlideShow {
    /** Frames drawn since the image began; the move takes the first FRAME_PER_SEC of them. */
    static int frameInSlide = 0;
    static Bitmap frame, layer;
    static Canvas canvas, layerCanvas;
    static final Paint paintMask = new Paint(Paint.FILTER_BITMAP_FLAG);

    public static void init() {
        frameInSlide = 0;
    }

    /**
     * The next frame, SlideEncoder.WIDTH x SlideEncoder.HEIGHT. With `from` null it shows `to`
     * alone; otherwise `to` shows through SlideApplication.mask, centred and growing from nothing
     * (first frame: `from` alone) until it covers the frame (`to` alone).
     */
    public static Bitmap nextFrame(Bitmap from, Bitmap to) {
        int w = SlideEncoder.WIDTH, h = SlideEncoder.HEIGHT;
        if (frame == null) {
            frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(frame);
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        float progress = Math.min(1f, frameInSlide / (float) SlideApplication.FRAME_PER_SEC);
        frameInSlide++;
        Rect rect = new Rect(0, 0, w, h);
        canvas.drawColor(Color.BLACK);
        if (from == null || SlideApplication.SLIDE_EFFECT2 != 6) {
            canvas.drawBitmap(to, null, rect, null);
            return frame;
        }
        canvas.drawBitmap(from, null, rect, null);
        layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // At full size the mask's round shape is twice the frame's height across, past its corners.
        int half = (int) (progress * h);
        layerCanvas.drawBitmap(SlideApplication.mask, null,
                new Rect(w / 2 - half, h / 2 - half, w / 2 + half, h / 2 + half), null);
        layerCanvas.drawBitmap(to, null, rect, paintMask);
        canvas.drawBitmap(layer, 0, 0, null);
        return frame;
    }
}
