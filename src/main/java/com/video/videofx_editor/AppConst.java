/*
 * Holds app-wide static settings and shared mutable state: the image file suffix, a server base
 * URL, ad unit ids, a package name, a processing flag, the list of input image paths, and the
 * load-kind codes with the current selection.
 */
package com.video.videofx_editor;

import java.util.ArrayList;

public class AppConst {
    public static String prefixImageJPG = ".jpg";
    public static String URL_SEVER = "http://203.0.113.10";
    public static ArrayList<String> dataLinkInputImage = new ArrayList<>();

    /**
     * Copies arr's items into the existing list object instead of replacing it, so other holders
     * of that list see the new contents; the list is only created here if it is null.
     */
    public static void setDataImageInput(ArrayList<String> arr) {
        if(dataLinkInputImage == null) {
            dataLinkInputImage = new ArrayList<>();
        }
        dataLinkInputImage.clear();
        for (int i = 0; i < arr.size(); i++) {
            dataLinkInputImage.add(arr.get(i));
        }
    }
    public static String id_NATIVE_admob1 = "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID"; //ads here
    public static String id_baner_admob1  = "ca-app-pub-3940256099942544/6300978111"; //ads here test
    public static String id_full_admob1   = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID"; //ads here
    public static String id_reward_admob   = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID"; //ads here
    public static String PACKAGE_APP = "com.video.video_editor_unitiki"; //package here
    public static boolean FLAG_IN_PROCESSING = false;

    /**
     * Codes for KIND_LOAD, which starts as LOAD_NEW.
     */
    public static final int  LOAD_NEW       = 1;
    public static final int LOAD_TRENDING = 2;
    public static final int LOAD_FAVEROTE   = 3;

    public static int KIND_LOAD = LOAD_NEW;
    public static int CURRENT_STYLE = 1;
}
