package com.video.videofx_editor.muxer;

import android.os.Environment;

import com.video.videofx_editor.AppConst;

import java.io.File;

/**
 * The app's folders under external storage and the server's command URLs.
 */
public class AppUtil {
    public static final String FOLDER_APP = "VideoFxEditor";
    public static final String FOLDER_DATA_TEMP = "DataTemp";
    public static final String FOLDER_IMAGE_TEMP = "ImageTemp";
    public static final String FOLDER_OUT_TEMP = "OutTemp";
    public static final String FOLDER_OUT_VIDEO_TEMP = "OutVideoTemp";
    public static final String FOLDER_SOURCE_EFFECT = "SourceEffect";
    public static final String FOLDER_INPUT_IMAGE = "InputImage";
    public static final String FOLDER_MUSIC_ONLINE = "MusicOnline";

    public static String getPath_App() {
        return Environment.getExternalStorageDirectory().getPath() + "/" + FOLDER_APP;
    }

    public static void createAllFolderIfNotExit() {
        String[] folders = {FOLDER_DATA_TEMP, FOLDER_IMAGE_TEMP, FOLDER_OUT_TEMP, FOLDER_OUT_VIDEO_TEMP,
                FOLDER_SOURCE_EFFECT, FOLDER_INPUT_IMAGE, FOLDER_MUSIC_ONLINE};
        for (String folder : folders) {
            Util.createDirIfNotExistsFullPaht(getPath_App() + "/" + folder);
        }
    }

    public static String getPath_DataTemp() {
        return getPath_App() + "/" + FOLDER_DATA_TEMP;
    }

    public static String getPath_ImageTemp() {
        return getPath_App() + "/" + FOLDER_IMAGE_TEMP;
    }

    public static String getPath_ImageTemp(String name) {
        return getPath_ImageTemp() + "/" + name;
    }

    public static String getPath_Out_Temp() {
        return getPath_App() + "/" + FOLDER_OUT_TEMP;
    }

    public static String getPath_Out_Temp(String name) {
        return getPath_Out_Temp() + "/" + name;
    }

    public static String getPath_Out_Video_Temp() {
        return getPath_App() + "/" + FOLDER_OUT_VIDEO_TEMP;
    }

    public static String getPath_Out_Video_Temp(String name) {
        return getPath_Out_Video_Temp() + "/" + name;
    }

    public static String getPath_source_effect() {
        return getPath_App() + "/" + FOLDER_SOURCE_EFFECT;
    }

    public static String getPath_source_effect(String name) {
        return getPath_source_effect() + "/" + name;
    }

    /**
     * The example video that a template's example archive unzips into the effect folder.
     */
    public static String getPath_source_effect_video_example(String name) {
        return getPath_source_effect(name + ".mp4");
    }

    public static String get_PathInput_Image() {
        return getPath_App() + "/" + FOLDER_INPUT_IMAGE;
    }

    /**
     * FFmpeg's image-sequence pattern over the input images (1.jpg, 2.jpg, ...).
     */
    public static String getPrefixInputImage() {
        return get_PathInput_Image() + "/%d" + AppConst.prefixImageJPG;
    }

    public static String get_Path_DATA_Music_ONline(String name) {
        return getPath_App() + "/" + FOLDER_MUSIC_ONLINE + "/" + name;
    }

    /**
     * The tool table command: POST style "1" (magic) or "2" (finger).
     */
    public static String getComandPHP_TABLE_ANIMATION() {
        return AppConst.URL_SEVER + "/public_html/video_tool_editor/get_all_tool.php";
    }

    /**
     * A file beside the tool table command: a row's icon, or its effect archive (link + ".zip").
     */
    public static String getLinkTool(String name) {
        return AppConst.URL_SEVER + "/public_html/video_tool_editor/" + name;
    }

    /**
     * The template download count command: POST name adds one download of that template.
     */
    public static String getComandPHP_UPDATE_DOWNLOAD_COUNT() {
        return AppConst.URL_SEVER + "/public_html/template/update_download_count.php";
    }
}
