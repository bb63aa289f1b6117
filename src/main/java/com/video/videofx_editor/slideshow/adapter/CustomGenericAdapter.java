/*
 * Holds the list, the cell size and every image view the subclasses create, and answers the count,
 * item and id calls for them. setLayoutParams changes the size and asks the list to rebind, so
 * getView in a subclass reads the new size. releaseResources cancels Glide's loads and empties
 * those views.
 */
package com.video.videofx_editor.slideshow.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * What the album and image adapters share: the list, the cell size and the image views shown.
 */
public abstract class CustomGenericAdapter<T> extends BaseAdapter {
    protected Context context;
    protected ArrayList<T> arrayList;
    protected int size;
    /**
     * Filled by the subclasses, which add each view they create.
     */
    protected ArrayList<ImageView> imageViews = new ArrayList<>();

    public CustomGenericAdapter(Context context, ArrayList<T> arrayList, int size) {
        this.context = context;
        this.arrayList = arrayList;
        this.size = size;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when the list changes.
        return position;
    }

    public void setLayoutParams(int size) {
        this.size = size;
        // Rebinding makes each visible cell run getView again with the new size.
        notifyDataSetChanged();
    }

    /**
     * Drops the images the views show.
     */
    public void releaseResources() {
        for (ImageView imageView : imageViews) {
            // Clearing through Glide cancels pending loads for that view before its drawable is
            // dropped.
            Glide.with(context).clear(imageView);
            imageView.setImageDrawable(null);
        }
        imageViews.clear();
    }
}
