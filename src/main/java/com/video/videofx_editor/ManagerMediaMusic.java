/*
 * Wraps one shared MediaPlayer and the path of the chosen music in static state. getMediaInstaner
 * creates the player on demand. setDataSource, seekTo, start and pauseMedia act only on an
 * existing player. stopMedia stops, releases and clears it, so the next getMediaInstaner builds a
 * fresh one, while init drops the reference without releasing the player.
 */
package com.video.videofx_editor;

import android.media.MediaPlayer;

public class ManagerMediaMusic {

	private static MediaPlayer mediaPlayer = null;
	public static String sourceData = null;
	public static int duration_music=0;

	public static void init() {
		mediaPlayer = null;
		sourceData = null;
	}

	public static MediaPlayer getMediaInstaner() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			
		}
		return mediaPlayer;
	}

	public static String getSourceData() {
		return sourceData;
	}

	/**
	 * Records a path without loading it into the player.
	 */
	public static void setLinkMusic(String linkMusic) {
		sourceData = linkMusic;
	}

	public static void setDataSource(String sourcedata) {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setDataSource(sourcedata);
				// sourceData changes only if setDataSource did not throw; a failure is swallowed
				// and leaves the old path.
				sourceData = sourcedata;
			
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Starts playback if it is not playing, then seeks. timeMs is compared with getDuration() and
	 * passed to seekTo. A value past the end pauses instead.
	 */
	public static void seekTo(long timeMs) {
		if (mediaPlayer != null) {
			try {
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
				if (timeMs <= mediaPlayer.getDuration()) {
					mediaPlayer.seekTo((int) timeMs);
				} else {
					mediaPlayer.pause();
				}

			} catch (Exception e) {
			}

		}
	}
	public static void start() {
		if (mediaPlayer != null) {
			try {
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}

			} catch (Exception e) {
			}

		}
	}

	public static void stopMedia() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public static void pauseMedia() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

}
