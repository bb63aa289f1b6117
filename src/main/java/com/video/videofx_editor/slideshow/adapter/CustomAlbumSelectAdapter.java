/*
 * Builds each album row in code as a FrameLayout whose child 0 is the cover and child 1 is the
 * name, and reuses rows it gets back. Every bind resizes the row from the current size, because
 * setLayoutParams can change it. With size 200, the row is 220 high, the cover sits 20 px in, and
 * the name starts at 240.
 */
package com.video.videofx_editor.slideshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.video.videofx_editor.R;
import com.video.videofx_editor.muxer.Util;
import com.video.videofx_editor.slideshow.model.Album;

import java.util.ArrayList;

/**
 * Rows of the album list: the album's cover as a square of size pixels and its name beside it.
 */
public class CustomAlbumSelectAdapter extends CustomGenericAdapter<Album> {

    public CustomAlbumSelectAdapter(Context context, ArrayList<Album> arrayList, int size) {
        super(context, arrayList, size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout row = (FrameLayout) convertView;
        if (row == null) {
            row = new FrameLayout(context);
            // The cover is added first because the code below finds it as child 0.
            row.addView(Util.createImageViewLeft(context, size / 10, 0, size, size));
            TextView name = Util.createTextViewCENTERLEFT(context, size + size / 5, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            name.setTextColor(Color.WHITE);
            row.addView(name);
            // Only new covers are recorded, so each view is in the list once for releaseResources.
            imageViews.add((ImageView) row.getChildAt(0));
        }
        // The row is the cover's size plus a tenth, which leaves a gap under each row.
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size + size / 10));
        ImageView cover = (ImageView) row.getChildAt(0);
        // Cover size and name margin are set again on reused rows so a changed size reaches them.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cover.getLayoutParams();
        params.width = size;
        params.height = size;
        cover.setLayoutParams(params);
        ((FrameLayout.LayoutParams) row.getChildAt(1).getLayoutParams()).leftMargin = size + size / 5;

        Album album = arrayList.get(position);
        ((TextView) row.getChildAt(1)).setText(album.name);
        // Glide loads into the reused cover, replacing any load it had for an earlier album, and
        // shows the placeholder until the image arrives.
        Glide.with(context).load(album.cover).apply(new RequestOptions().centerCrop().placeholder(R.drawable.image_placeholder)).into(cover);
        return row;
    }
}
