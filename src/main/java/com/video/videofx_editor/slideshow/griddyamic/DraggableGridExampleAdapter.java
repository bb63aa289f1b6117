/*
 * Binds the provider's items to square image cells in a RecyclerView and connects them to the
 * drag-and-drop library. A drag may start anywhere on a cell and drop anywhere. Each move step is
 * passed to the provider as a shift or a swap, depending on the move mode, and a click on a cell
 * is forwarded to the owning GridChangeActivity. Ids, view types, images and counts all come from
 * the same AbstractDataProvider, so the provider's order is the grid's order.
 */
package com.video.videofx_editor.slideshow.griddyamic;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.video.videofx_editor.MenuActivity;
import com.video.videofx_editor.R;
import com.video.videofx_editor.slideshow.GridChangeActivity;

public class DraggableGridExampleAdapter
extends RecyclerView.Adapter<DraggableGridExampleAdapter.MyViewHolder>
implements DraggableItemAdapter<DraggableGridExampleAdapter.MyViewHolder> {
    private static final String TAG = "MyDraggableItemAdapter";

    /**
     * The caller's provider is held by reference, so the moves made here are seen by anyone
     * reading it through getmProvider.
     */
    private AbstractDataProvider mProvider;
    GridChangeActivity context;

    public AbstractDataProvider getmProvider() {
        return mProvider;
    }

    /**
     * onMoveItem reads this on every call, so a change takes effect on the next move step.
     */
    public void setItemMoveMode(int itemMoveMode) {
        mItemMoveMode = itemMoveMode;
    }

    private int mItemMoveMode = RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT;

    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public FrameLayout mContainer;
        public ImageView mImageView;

        public MyViewHolder(View v) {
            super(v);
            mContainer = v.findViewById(R.id.container);
            mImageView = v.findViewById(R.id.imageView);
            // Each image is a square whose side is a third of MenuActivity.witdhScreen, using
            // integer division: 1080 gives 360 by 360, and 1000 gives 333 by 333.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MenuActivity.witdhScreen/3, MenuActivity.witdhScreen/3);
            mImageView.setLayoutParams(params);

        }
    }

    public DraggableGridExampleAdapter(GridChangeActivity context, AbstractDataProvider dataProvider) {
        mProvider = dataProvider;
        this.context = context;
        // DraggableItemAdapter との関連付け
        setHasStableIds(true);
    }


    /**
     * Ids belong to the provider items and move with them, which is what the stable-ids setting in
     * the constructor relies on to track a dragged item.
     */
    @Override
    public long getItemId(int position) {
        return mProvider.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return mProvider.getItem(position).getViewType();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Data の要素を取得
        final AbstractDataProvider.Data item = mProvider.getItem(position);

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.skipMemoryCache(false);
        options.placeholder(R.drawable.image_placeholder);
        options.centerCrop();

        // The item's text is the image link taken from AppConst.dataLinkInputImage, and Glide
        // loads it into the cell.
        Glide.with(context).load(item.getText()).apply(options).into(holder.mImageView);


        holder.getDragState().isUpdated();

        // The listener keeps the position from bind time. The full rebind after each drag
        // refreshes it to the item's new place.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.doClick(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    /**
     * Called for each step of a drag. In default mode the item is shifted: moving 0 to 2 turns A B
     * C D into B C A D. In any other mode the two items are swapped, so A B C D becomes C B A D.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        Log.d(TAG, "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");

        if (mItemMoveMode == RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT) {
            mProvider.moveItem(fromPosition, toPosition);
        } else {
            mProvider.swapItem(fromPosition, toPosition);
        }
    }

    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        // x, y --- holder.itemView 領域内の X/Y 座標
        // この例ではビュー領域全体をドラッグ可能にしているので true を返す.
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        // このアイテムについて, ドラッグ可能範囲を返す.
        // もし範囲制限が不要な場合は null を返せばよい.
        return null;
    }

    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // Rebinds after the drop so that every click listener captures the position its item now
        // holds.
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted, so no cell is locked in place.
        return true;
    }
}
