/*
 * Holds the editor's shared project state in static fields that any screen can read or change:
 * video size, duration, image count, photo paths and bitmaps, effect name, and video and music
 * paths. init resets every field except the two device-size fields.
 */
package com.video.videofx_editor;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class MANAGER_DATA {
	public static int NUMBER_KEY_FRAME = 0;
	public static int video_size_X = 0;
	public static int video_size_Y = 0;

	public static int video_size_X_DEVICE;
	public static int video_size_Y_DEVICE;

	public static int duration_video = 0;
	public static int number_image = 0;
	public static ArrayList<Object> arrayObject = new ArrayList<Object>();
	public static ArrayList<Bitmap> list_bitmap_photo_link = new ArrayList<Bitmap>();
	public static ArrayList<String> list_photo_link = new ArrayList<String>();
	public static String name_effect = "";
	public static String LINK_VIDEO;
	public static String LINK_MUSIC;

	public static void init() {
		NUMBER_KEY_FRAME = 0;
		video_size_X = 0;
		video_size_Y = 0;
		duration_video = 0;
		number_image = 0;
		arrayObject.clear();
		list_bitmap_photo_link.clear();
		list_photo_link.clear();
		name_effect = "";
		// init sets both links to empty strings, while before the first call they are null.
		LINK_VIDEO = "";
		LINK_MUSIC = "";

	}
}
