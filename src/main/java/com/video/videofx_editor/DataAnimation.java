/*
 * Holds one animation item's icon, name, link, size and type as strings plus a colour int, all
 * public and set once by the constructor.
 */
package com.video.videofx_editor;

public class DataAnimation {
    public String link_animation;
    public String name_animation;
    public String icon_animation;
    public String size_animation;
    public String type_animation;
    public int color;


    /**
     * Arguments run icon, name, link, size, type, colour, which differs from the order the fields
     * are declared in.
     */
    public DataAnimation(String icon_animation, String name_animation, String link_animation, String size_animation, String type_animation, int color) {
        this.icon_animation = icon_animation;
        this.name_animation = name_animation;
        this.size_animation = size_animation;
        this.type_animation = type_animation;
        this.link_animation = link_animation;
        this.color = color;
    }
}
