/*
 * Keeps the selected finger brush, the finger layer size and the brush size in static fields; init
 * restores none, zero and 50.
 */
package com.video.videofx_editor;

public class ManagerFinger {

	public static DataFinger finger_selected_data;
	public static int Y_size_contain_fingerLayer = 0;
	public static int X_size_contain_fingerLayer = 0;
	public static int size_finger = 50;

	public static void init() {
		finger_selected_data = null;
		Y_size_contain_fingerLayer = 0;
		X_size_contain_fingerLayer = 0;
		size_finger = 50;
	}

}
