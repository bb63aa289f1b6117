package com.video.videofx_editor.slideshow.model;

/**
 * One album of the gallery: its bucket's id and display name and the path of its newest image.
 */
public class Album {
    public long id;
    public String name;
    public String cover;

    public Album(long id, String name, String cover) {
        this.id = id;
        this.name = name;
        this.cover = cover;
    }
}
