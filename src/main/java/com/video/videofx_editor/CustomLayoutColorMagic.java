/*
 * Draws a timeline strip that paints colour segments across the video's length and records a new
 * segment while a press lasts. setStartDraw opens a segment at a playback position, setProcessDraw
 * moves its live end, and setEndDraw stores it as a DataColorMagic in the shared list from
 * ClassStatic.getListDataFilterMagic(false). onDraw maps each stored segment and the live one to x
 * positions by time * width / MANAGER_DATA.duration_video and fills full-height rectangles.
 */
package com.video.videofx_editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

public class CustomLayoutColorMagic extends View {

    /**
     * Start and end of the segment being recorded, in the same units as the positions passed in
     * and MANAGER_DATA.duration_video.
     */
    int time_start = 0;
    int time_end = 0;
    int current_kind_filter;
    String current_name_magic;
    int width;
    int height;
    int currentColor = Color.RED;
    int current_size = 0;
    int current_process;
    Paint paint = new Paint();
    /**
     * True from setStartDraw until setEndDraw, or until onDraw closes the segment itself; only
     * then is the live segment painted.
     */
    boolean FLAG_PRESSING = false;

    public CustomLayoutColorMagic(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    public void setStartDraw(int currentPosition, String name, String kind_filter, int size, int currentColorFilter) {
        // A kind_filter that doesn't parse as an integer falls back to 0, the value of
        // FILER_EFFECT_KIND in DataColorMagic.
        int int_kind = 0;
        try {
            int_kind = Integer.parseInt(kind_filter);
        } catch (Exception e) {
        }
        current_size = size;
        current_name_magic = name;
        current_kind_filter = int_kind;
        time_start = currentPosition;
        FLAG_PRESSING = true;
        currentColor = currentColorFilter;
        invalidate();
    }

    public void setEndDraw(int currentPosition) {
        time_end = currentPosition;
        FLAG_PRESSING = false;
        // A segment is stored only if it doesn't end before it starts; a zero-length one is still
        // added.
        if (time_start <= time_end) {
            ClassStatic.getListDataFilterMagic(false).add(new DataColorMagic(time_start, time_end, currentColor, current_name_magic, current_kind_filter, current_size));
        }
        invalidate();
    }


    public void setProcessDraw(int currentPosition) {
        // If playback jumps back before the start, the start is pulled back to it, so the live
        // segment's start never lies after its current position.
        if (currentPosition < time_start) {
            time_start = currentPosition;
        }
        current_process = currentPosition;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Log.d("check", FLAG_PRESSING + "");
        // With a duration of 0 nothing is drawn, which also keeps the divisions below from
        // dividing by zero.
        if (MANAGER_DATA.duration_video != 0) {
            for (int i = 0; i < ClassStatic.getListDataFilterMagic(false).size(); i++) {
                // Example: time_start 2500 of a 10000 duration on a 400 px view gives x =
                // 2500*400/10000 = 100; the product time * width is computed in int, so it must
                // fit in an int.
                int x_start = (ClassStatic.getListDataFilterMagic(false).get(i).time_start * width) / MANAGER_DATA.duration_video;
                int x_end = (ClassStatic.getListDataFilterMagic(false).get(i).time_end * width) / MANAGER_DATA.duration_video;

                paint.setColor(ClassStatic.getListDataFilterMagic(false).get(i).color);
                // Alpha is set after setColor because setColor replaces the alpha with the
                // colour's own; 235 of 255 leaves the strip slightly see-through.
                paint.setAlpha(235);

                canvas.drawRect(x_start, height, x_end, 0, paint);
            }

            if (FLAG_PRESSING) {
                paint.setColor(currentColor);
                paint.setAlpha(235);
                int x_start = (time_start * width) / MANAGER_DATA.duration_video;
                int x_end = (current_process * width) / MANAGER_DATA.duration_video;
                Log.d("check", x_start + "--" + x_end);
                if (x_start <= x_end) {
                    canvas.drawRect(x_start, height, x_end, 0, paint);
                } else {
                    // Start is past the current position: close the segment at the end of the video
                    time_end = MANAGER_DATA.duration_video;
                    FLAG_PRESSING = false;
                    if (time_start <= time_end) {
                        ClassStatic.getListDataFilterMagic(false).add(new DataColorMagic(time_start, time_end, currentColor, current_name_magic, current_kind_filter, current_size));
                        // The segment was added during drawing, so another pass is requested to
                        // paint it from the list with the others.
                        invalidate();
                    }
                }
            }
        }


    }
}
