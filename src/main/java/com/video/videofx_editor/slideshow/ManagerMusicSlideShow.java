/*
 * Holds one process-wide MediaPlayer and the current music path in static fields. getMediaInstaner
 * creates the player lazily, and setDataSource, seekTo and start act only when a player exists.
 * stopMedia releases the player and nulls it, so the next getMediaInstaner call creates a new one.
 */
package com.video.videofx_editor.slideshow;

import android.media.MediaPlayer;

public class ManagerMusicSlideShow {

    private static MediaPlayer mediaPlayer;
    public static String sourceData;
    public static int duration_music;
    /**
     * Clears both references only; it does not stop or release a player that already exists.
     */
    public static void init() {
        mediaPlayer = null;
        sourceData = null;
    }

    public static MediaPlayer getMediaInstaner() {
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        return mediaPlayer;
    }

    public static String getSourceData() {
        return sourceData;
    }

    public static void setLinkMusic(String link) {
        sourceData = link;
    }

    /**
     * Does nothing without a player; sourceData changes only when setDataSource succeeds, and any
     * error is swallowed.
     */
    public static void setDataSource(String link) {


        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDataSource(link);
                sourceData = link;
            } catch (Exception s) {

            }
        }

    }

    /**
     * Starts playback if paused, then seeks only within the track; with a 30000 ms track, 31000
     * pauses instead of seeking.
     */
    public static void seekTo(long time) {
        if (mediaPlayer != null) {
            try {
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.start();
                if (time <= mediaPlayer.getDuration())
                    mediaPlayer.seekTo((int) time);
                else {
                    mediaPlayer.pause();
                }
            } catch (Exception s) {

            }

        }
    }

    public static void start() {
        if (mediaPlayer != null) {
            try {
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.start();

            } catch (Exception s) {

            }


        }
    }

    /**
     * After this, getMediaInstaner returns a fresh, unprepared player.
     */
    public static void stopMedia() {
        if (mediaPlayer != null) {

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void pauseMedia(){
        if(mediaPlayer!=null){
            mediaPlayer.pause();
        }
    }

}
