/*
 * Draws a timeline strip showing the filter segments in ClassStatic's filter list as coloured
 * bars, each spanning its start to end time scaled to the view width over
 * MANAGER_DATA.duration_video. A press follows the order setStartDraw, then setProcessDraw as
 * playback moves, then setEndDraw, which saves the segment. While a press is open, onDraw also
 * draws a live bar from the start time to the current playback time. If playback wraps back before
 * the start time, onDraw itself closes the press at the video's end and saves that segment.
 */
package com.video.videofx_editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.video.videofx_editor.filter.FilterType;

public class CustomLayoutColor extends View{
    int currentColor=Color.RED,indexColor=0;
    /**
     * start, end and the current playback time share the time units of
     * MANAGER_DATA.duration_video; width and height are the strip size in pixels.
     */
    int start,end,width,height;
    boolean FLAG_PRESSING=false;
    Paint paint;
    int current_process;
    FilterType currentFilter;
    int current_kind_filter;
    public CustomLayoutColor( Context context, int width, int height) {
        super(context);
        paint =new Paint();
        this.width =width;
        this.height=height;
    }

    public void setStartDraw(int start, FilterType currentFilter, int current_kind_filter, int currentColor){
        this.currentFilter = currentFilter;
        this.start=start;
        FLAG_PRESSING=true;
        this.current_kind_filter = current_kind_filter;
        this.currentColor = currentColor;
        invalidate();
    }
    public void setEndDraw(int end){
        this.end=end;
        // A press that onDraw already closed (playback wrapped back before its start) stores
        // nothing more.
        if(FLAG_PRESSING && start<=end) {
            ClassStatic.getListDataFilter(false).add(new DataColor(start, end, currentColor, currentFilter, current_kind_filter));
        }
        FLAG_PRESSING=false;
        invalidate();
    }
    public void setProcessDraw(int process){
        current_process=process;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x_start;
        int x_end;
        Log.d("check", FLAG_PRESSING + "");
        // A zero duration skips all drawing, which also avoids dividing by zero below.
        if(MANAGER_DATA.duration_video!=0) {
            for (int i=0; i< ClassStatic.getListDataFilter(false).size(); i++) {
                // Maps time to pixels as time * width / duration; e.g. width 1000, duration 20000
                // and time 5000 give x 250.
                x_start = (ClassStatic.getListDataFilter(false).get(i).time_start * width) / MANAGER_DATA.duration_video;
                x_end = (ClassStatic.getListDataFilter(false).get(i).time_end * width) / MANAGER_DATA.duration_video;
                paint.setColor(ClassStatic.getListDataFilter(false).get(i).color);
                paint.setAlpha(235);
                // top is passed as height and bottom as 0, so each bar covers the strip's full
                // height.
                canvas.drawRect(x_start, height, x_end, 0, paint);
            }
            if(FLAG_PRESSING){
                paint.setColor(currentColor);
                paint.setAlpha(235);
                x_start=(start * width) / MANAGER_DATA.duration_video;
                x_end=(current_process*width)/MANAGER_DATA.duration_video;
                Log.d("check", x_start + "--" + x_end);
                // A current time before the start time means playback wrapped; e.g. start 15000
                // and time 1000 give x 750 > 50, so the segment 15000 to 20000 is saved and the
                // view redraws with it as a stored bar.
                if(x_start<=x_end) {
                    canvas.drawRect(x_start, height, x_end, 0, paint);
                }else{
                    end = MANAGER_DATA.duration_video;
                    FLAG_PRESSING = false;
                    if(start<=end) {
                        ClassStatic.getListDataFilter(false).add(new DataColor(start, end, currentColor, currentFilter, current_kind_filter));
                        invalidate();
                    }
                }
            }

        }
    }
}
