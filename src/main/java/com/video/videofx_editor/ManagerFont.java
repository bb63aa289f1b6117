/*
 * Loads two typefaces from the app's assets on first request and caches them in static fields.
 * Later calls return the cached Typeface, whatever Context they pass.
 */
package com.video.videofx_editor;

import android.content.Context;
import android.graphics.Typeface;

public class ManagerFont {
	static Typeface font = null;
	static Typeface font_press = null;

	public static Typeface getFont(Context context) {
		if (font == null) {
			font = Typeface.createFromAsset(context.getAssets(), "font/font3.ttf");
		}
		return font;
	}

	public static Typeface getFontPress(Context context) {
		if (font_press == null) {
			font_press = Typeface.createFromAsset(context.getAssets(),
					"font/font2.ttf");
		}
		return font_press;
	}

}
