/*
 * Supplies list cells that each show a remote image loaded by Glide above a text label, one cell
 * per entry of the link array. getCount uses the link array's length, so the name array must be at
 * least as long. getView inflates a fresh item_frame layout on each call, sizes it from
 * MenuActivity.witdhScreen, adds an ImageView and a TextView in code, and when the image arrives
 * narrows the cell from the full screen width to the item size.
 */
package com.video.videofx_editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class LazyAdapter extends BaseAdapter {

    private Context activity;
    private String[] link;

    private String[] name;
    int sizex;
    int sizey;
    /**
     * Static, so the inflater from the most recently built adapter's context is shared by every
     * instance.
     */
    private static LayoutInflater inflater = null;

    public LazyAdapter(Context a, String[] background, String[] name, int sizex, int sizey) {
        activity = a;
        this.link = background;
        this.sizex = sizex;
        this.sizey = sizey;
        this.name = name;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return link.length;
    }

    /**
     * Returns the position itself rather than a data object, the same value as getItemId.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a new cell and adds new child views to it.
        View vi = inflater.inflate(R.layout.item_frame, null);

        // Example: with a 1080 px screen, sizeitem = (int)(540*0.9) = 486 and frameHeight =
        // (int)(540*1.31*0.9) = 636, with 636.66 truncated.
        int sizeitem = (int) ((MenuActivity.witdhScreen / 2) * 0.9);
        int frameHeight = (int) ((MenuActivity.witdhScreen / 2) * 1.31 * 0.9);
        final FrameLayout layoutRot = vi.findViewById(R.id.layout_item);
        // Until the image is ready the cell spans the full screen width at its final height.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(MenuActivity.witdhScreen, frameHeight);
        layoutRot.setLayoutParams(linearParams);

        final ImageView image = new ImageView(activity);
        // The image is a square 80% of sizeitem, 388 px in the 1080 example, placed 9% (43 px)
        // from the top and centred.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams((int) (sizeitem * 0.8), (int) (sizeitem * 0.8));
        frameParams.topMargin = (int) (sizeitem * 0.09);
        frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        image.setLayoutParams(frameParams);
        layoutRot.addView(image);

        Glide.with(activity).load(link[position]).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself, and the cell keeps
                        // its full-width layout.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Shrinks the cell to sizeitem wide once the image is ready; sizeitem and
                        // frameHeight are effectively final locals captured by this listener.
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(sizeitem, frameHeight);
                        layoutRot.setLayoutParams(linearParams);
                        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams((int) (sizeitem * 0.8), (int) (sizeitem * 0.8));
                        frameParams.topMargin = (int) (sizeitem * 0.09);
                        frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        image.setLayoutParams(frameParams);
                        // Returning false lets Glide still set the image into the view.
                        return false;
                    }
                }).
                into(image);

        TextView textView = new TextView(activity);
        textView.setText(name[position]);
        textView.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams frameParams_text = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameParams_text.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        textView.setGravity(Gravity.CENTER);
        // The label starts at 90% of sizeitem from the top, 437 px for a 1080 px screen, just
        // below the image, which ends at 43 + 388 = 431 px.
        frameParams_text.topMargin = (int) (sizeitem * 0.9);
        textView.setLayoutParams(frameParams_text);
        layoutRot.addView(textView);
        return vi;
    }
}
