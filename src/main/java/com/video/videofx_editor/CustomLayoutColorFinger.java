/*
 * Draws a timeline strip like CustomLayoutColor's, but for finger segments kept in ClassStatic's
 * finger list. A press starts with setStartDraw, which records the effect name, the photo count,
 * the start point and the finger size, gathers touch points through updateMove, tracks playback
 * with setProcessDraw, and ends with setEndDraw. Each saved segment takes the next colour from a
 * five-colour palette and carries the gathered points. The live bar uses the colour the next saved
 * segment will get, so its colour stays the same once saved. As in the filter strip, onDraw closes
 * the press at the video's end when playback wraps back before the start.
 */
package com.video.videofx_editor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class CustomLayoutColorFinger extends View{
    /**
     * Palette used in turn; indexColor goes back to 0 after the fifth colour, so the sixth segment
     * reuses red.
     */
    int[] color={Color.RED,Color.YELLOW,Color.GREEN,Color.DKGRAY,Color.CYAN};
    int indexColor=0,start,end,width,height;
    boolean FLAG_PRESSING=false;
    Paint paint;
    int current_process;
    String current_name_magic;
    int numberSizePhoto=0, size_finger;
    /**
     * Points gathered during the current press, in call order; cleared whenever a press is saved
     * or ended.
     */
    public ArrayList<DataPosFinger> listPos;
    DesignVideoActivity context;
    int pos_x, pos_y;
    public CustomLayoutColorFinger( DesignVideoActivity context, int width, int height) {
        super(context);
        this.context = context;
        listPos = new ArrayList<>();
        paint =new Paint();
        this.width =width;
        this.height=height;
    }

    /**
     * Appends whether or not a press is open; any such points stay in the list until the next
     * setEndDraw clears it.
     */
    public void updateMove(int process, int x, int y) {
        listPos.add(new DataPosFinger(process, new Point(x, y)));
    }

    public void setStartDraw(int start, String name_magic, int numberSizePhoto, int pos_x, int pos_y, int size_finger){
        this.numberSizePhoto=numberSizePhoto;
        this.current_name_magic = name_magic;
        this.start=start;
        FLAG_PRESSING=true;
        this.pos_x = pos_x;
        this.pos_y = pos_y;
        this.size_finger = size_finger;
        invalidate();
    }
    public void setEndDraw(int end){
        this.end=end;
        // A press that onDraw already closed (playback wrapped back before its start) stores
        // nothing more.
        if(FLAG_PRESSING && start<=end) {
            // indexColor is increased after each save, so after the fifth save it is 5 and goes
            // back to 0 here before use.
            if (indexColor > color.length - 1) {
                indexColor = 0;
            }
            DataColorFinger dataColorFinger = new DataColorFinger(start, end, color[indexColor++], current_name_magic, numberSizePhoto, pos_x, pos_y, size_finger);
            // addListPost must keep its own copy of the points, since listPos is cleared below.
            // When end is before start, the points are dropped with the press.
            dataColorFinger.addListPost(listPos);
            ClassStatic.getListDataFinger(false).add(dataColorFinger);
        }
        FLAG_PRESSING=false;
        listPos.clear();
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
        // A zero duration skips all drawing and the divisions below.
        if(MANAGER_DATA.duration_video!=0) {
            for (int i=0; i< ClassStatic.getListDataFinger(false).size(); i++) {
                x_start = (ClassStatic.getListDataFinger(false).get(i).time_start * width) / MANAGER_DATA.duration_video;
                x_end = (ClassStatic.getListDataFinger(false).get(i).time_end * width) / MANAGER_DATA.duration_video;
                paint.setColor(ClassStatic.getListDataFinger(false).get(i).color);
                paint.setAlpha(235);
                canvas.drawRect(x_start, height, x_end, 0, paint);
            }
            if(FLAG_PRESSING){
                // Picks the colour without advancing it, so the live bar shows the colour the
                // saved segment will get.
                if (indexColor > color.length - 1) {
                    indexColor = 0;
                }
                paint.setColor(color[indexColor]);
                paint.setAlpha(235);
                // Same scaling as the stored bars: time * width / duration.
                x_start=(start * width) / MANAGER_DATA.duration_video;
                x_end=(current_process*width)/MANAGER_DATA.duration_video;
                Log.d("check", x_start + "--" + x_end);
                if(x_start<=x_end) {
                    canvas.drawRect(x_start, height, x_end, 0, paint);
                }else{
                    end = MANAGER_DATA.duration_video;
                    FLAG_PRESSING = false;
                    if(start<=end) {
                        if (indexColor > color.length - 1) {
                            indexColor = 0;
                        }
                        DataColorFinger dataColorFinger = new DataColorFinger(start, end, color[indexColor++], current_name_magic, numberSizePhoto, pos_x, pos_y, size_finger);
                        dataColorFinger.addListPost(listPos);
                        ClassStatic.getListDataFinger(false).add(dataColorFinger);
                        listPos.clear();
                        invalidate();
                    }
                }
            }

        }
    }
}
