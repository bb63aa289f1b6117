/*
 * Declares what the draggable grid's data source must provide: each item has an id, a header flag,
 * a view type, settable text and a pinned flag. Items can be removed, moved, swapped, and restored
 * through undoLastRemoval, which returns an int.
 */
package com.video.videofx_editor.slideshow.griddyamic;

/**
 * The items of the draggable grid: each holds a photo's path as its text.
 */
public abstract class AbstractDataProvider {

    public static abstract class Data {
        public abstract long getId();

        public abstract boolean isSectionHeader();

        public abstract int getViewType();

        public abstract String getText();

        public abstract void setText(String text);

        public abstract void setPinned(boolean pinned);

        public abstract boolean isPinned();
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    public abstract void removeItem(int position);

    public abstract void moveItem(int fromPosition, int toPosition);

    public abstract void swapItem(int fromPosition, int toPosition);

    public abstract int undoLastRemoval();
}
