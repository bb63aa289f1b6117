/*
 * Groups the original, current, no-effect and music links for a video with longMusic. reset sets
 * the links back to null and longMusic to 0 so the object can be reused.
 */
package com.video.videofx_editor.slideshow.model;

public class VideoContainInfor {
    public long longMusic = 0;
    public String linkOgrinal;
    public String linkCurrentVideo;
    public String linkVideoNoEffect;
    public String linkMusic;

    public VideoContainInfor() {
        longMusic = 0;


    }

    public void reset(){
        linkOgrinal = null;
        linkCurrentVideo = null;
        linkVideoNoEffect = null;
        linkMusic = null;
        longMusic = 0;
    }

}
