package com.video.videofx_editor.slideshow.model;

/**
 * One album of the gallery: its bucket's display name and the path of its newest image.
 */
public class Album {
    public String name;
    public String cover;

    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }
}
