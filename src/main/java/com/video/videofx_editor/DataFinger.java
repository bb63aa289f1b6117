/*
 * Holds one finger-effect item's icon, name, link, size and type as strings, set once by the
 * constructor.
 */
package com.video.videofx_editor;

public class DataFinger {
    public String link_animation;
    public String name_animation;
    public String icon_animation;
    public String size_animation;
    public String type_animation;

    /**
     * Arguments run icon, name, link, size, type, not the field order.
     */
    public DataFinger(String icon_animation, String name_animation, String link_animation, String size_animation, String type_animation) {
        this.icon_animation = icon_animation;
        this.name_animation = name_animation;
        this.size_animation = size_animation;
        this.type_animation = type_animation;
        this.link_animation = link_animation;
    }
}
