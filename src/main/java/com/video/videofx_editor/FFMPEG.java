package com.video.videofx_editor;

import android.content.Context;

public class FFMPEG {

	/** The one and only instance of FFMPEG */
	private static FFMPEG INSTANCE;


	/**
	 * Returns the shared FFMPEG instance, creating it on the first call.
	 *
	 * @return FFMPEG instance
	 */
	public static FFMPEG getInstance(Context context) {
		// Created lazily with no locking, so the first calls should come from a single thread.
		if (INSTANCE == null) {
			INSTANCE = new FFMPEG();
		}
		return INSTANCE;
	}
}
