/*
 * Keeps process-wide static state for one video editing session: the video's size, duration and
 * frame rate, frame counters, the flags for applied effects, and three lists of recorded effect
 * segments. The lists are private and reached only through getters that return the live list and
 * can clear it first, and through undo methods that drop the newest entry. Timeline views such as
 * CustomLayoutColor add segments straight into these lists, so insertion order is recording order,
 * which undo relies on. init resets most fields at the start of a session.
 */
package com.video.videofx_editor;

import java.util.ArrayList;
import java.util.List;

public class ClassStatic {

    public static float KEY_RATE_FRAME_VIDEO1;
    public static int CURRENT_TYPE_FILTER;
    public static int WIDTH_VIDEO;
    public static int HEIGHT_VIDEO;
    public static int DURATION_VIDEO;
    public static String link_ogrinal_video;
    public static boolean PRESS_APPY_MAGIC = false;
    /**
     * Segments are appended in recording order; the undo methods below treat the last element as
     * the newest.
     */
    private static List<DataColor> listData=new ArrayList<DataColor>();
    private static List<DataColorMagic> listDataMagic=new ArrayList<DataColorMagic>();
    private static List<DataColorFinger> listDataFinger=new ArrayList<DataColorFinger>();
    public static final int MAGIC_TYPE = 1;
    public static final int FILTER_TYPE = 2;
    public static final int MUSIC_TYPE = 3;
    public static final int FINGER_TYPE = 4;
    public static int COUNT_FRAME_VIDEO=0;
    public static boolean COMPLETE_PLAY_VIDEO;
    public static boolean PRESS_APPY_FILTER = false;
    public static boolean PRESS_APPY_FINGER = false;




    /**
     * Leaves WIDTH_VIDEO, HEIGHT_VIDEO, DURATION_VIDEO and PRESS_APPY_FINGER untouched; a session
     * that needs them reset must set them itself.
     */
    public static void init() {
        CURRENT_TYPE_FILTER = -1;
        link_ogrinal_video = null;
        PRESS_APPY_MAGIC = false;
        PRESS_APPY_FILTER = false;
        listData.clear();
        listDataMagic.clear();
        listDataFinger.clear();
        COUNT_FRAME_VIDEO = 0;
        COMPLETE_PLAY_VIDEO = false;
        KEY_RATE_FRAME_VIDEO1 = 0;
    }

    /**
     * Returns the shared list itself, not a copy, so a caller's add or remove changes the session
     * state; passing true empties it first.
     */
    public static List<DataColor> getListDataFilter(boolean  reset){
        if(reset){

            listData.clear();
        }
        return listData;
    }

    public static List<DataColorMagic> getListDataFilterMagic(boolean  reset){
        if(reset){

            listDataMagic.clear();
        }
        return listDataMagic;
    }

    public static List<DataColorFinger> getListDataFinger(boolean  reset){
        if(reset){

            listDataFinger.clear();
        }
        return listDataFinger;
    }

    /**
     * Removes only the newest filter segment; an empty list is left as is.
     */
    public static void undoDataFilter() {
        if (listData.size() > 0) {
            listData.remove(listData.size() - 1);
        }
    }

    public static void undoDataFilterMagic() {
        if (listDataMagic.size() > 0) {
            listDataMagic.remove(listDataMagic.size() - 1);
        }
    }

    public static void undoDataFinger() {
        if (listDataFinger.size() > 0) {
            listDataFinger.remove(listDataFinger.size() - 1);
        }
    }
}
