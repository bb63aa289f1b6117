/*
 * Holds the data for one border item: its source and icon links and, depending on the constructor,
 * size and padding floats, a lock value, a video link, or text such as tab, name, download, size
 * and like. Each constructor fills only its own fields; the rest stay null or 0.
 */
package com.video.videofx_editor;

public class InforBorder {
    public String link_yotube;
    public String source_link;
    public String icon_link;
    /**
     * Text values such as lock, download, size and like are kept as the strings given; nothing
     * here parses them.
     */
    public String lock;
    public String tab_new;
    public String name;
    public String download;
    public String size;
    public String like;
    /**
     * The four floats are set only by the two constructors that take them.
     */
    public float SIZE_W;
    public float SIZE_H;
    public float PAD_X;
    public float PAD_Y;

    /**
     * Size and padding form without lock, which stays null.
     */
    public InforBorder(String source_link, String icon_link, float SIZE_W, float SIZE_H, float PAD_X, float PAD_Y) {

        this.source_link = source_link;
        this.icon_link = icon_link;
        this.SIZE_W = SIZE_W;
        this.SIZE_H = SIZE_H;
        this.PAD_X = PAD_X;
        this.PAD_Y = PAD_Y;
    }

    /**
     * Same as the six-argument form, plus the lock value.
     */
    public InforBorder(String source_link, String icon_link, float SIZE_W, float SIZE_H, float PAD_X, float PAD_Y, String lock) {

        this.source_link = source_link;
        this.icon_link = icon_link;
        this.SIZE_W = SIZE_W;
        this.SIZE_H = SIZE_H;
        this.PAD_X = PAD_X;
        this.PAD_Y = PAD_Y;
        this.lock = lock;
    }

    /**
     * Minimal form with only the two links; every other field keeps its default.
     */
    public InforBorder(String source_link, String icon_link) {

        this.source_link = source_link;
        this.icon_link = icon_link;
    }


    /**
     * Adds a lock value and a video link to the two links; the floats stay 0.
     */
    public InforBorder(String source_link, String icon_link, String lock, String link_yotube) {

        this.source_link = source_link;
        this.icon_link = icon_link;
        this.link_yotube = link_yotube;
        this.lock = lock;
    }

    /**
     * Text form: sets tab, name, download, size and like alongside the two links, with the floats
     * left at 0.
     */
    public InforBorder(String source_link, String icon_link, String tab_new, String name, String download, String size, String like) {

        this.source_link = source_link;
        this.icon_link = icon_link;
        this.link_yotube = link_yotube;
        this.tab_new = tab_new;
        this.name = name;
        this.download = download;
        this.size = size;
        this.like = like;
    }

    /**
     * Links only, plus the video link; lock stays null.
     */
    public InforBorder(String source_link, String icon_link, String link_yotube) {

        this.source_link = source_link;
        this.icon_link = icon_link;
        this.link_yotube = link_yotube;
    }
}
