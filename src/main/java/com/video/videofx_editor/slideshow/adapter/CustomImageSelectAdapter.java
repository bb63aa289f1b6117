/*
 * Makes each grid cell an ImageView showing the image at its path, center-cropped inside a size ×
 * size square. Cells it gets back are reused: their size is set again and a new load is started
 * into them.
 */
package com.video.videofx_editor.slideshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.video.videofx_editor.R;
import com.video.videofx_editor.slideshow.model.Image;

import java.util.ArrayList;

/**
 * Cells of the image grid: each image's thumbnail as a square of size pixels.
 */
public class CustomImageSelectAdapter extends CustomGenericAdapter<Image> {

    public CustomImageSelectAdapter(Context context, ArrayList<Image> arrayList, int size) {
        super(context, arrayList, size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The 4 px padding on each side leaves a gap between neighbouring thumbnails.
            imageView.setPadding(4, 4, 4, 4);
            // Only new cells are recorded, so each view is in the list once for releaseResources.
            imageViews.add(imageView);
        }
        // Set on every bind so a size change made through setLayoutParams reaches reused cells.
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        Glide.with(context).load(arrayList.get(position).path).apply(new RequestOptions().centerCrop().placeholder(R.drawable.image_placeholder)).into(imageView);
        return imageView;
    }
}
