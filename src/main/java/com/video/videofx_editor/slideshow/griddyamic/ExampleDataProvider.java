/*
 * Holds the grid's items in a linked list, one per image link in AppConst.dataLinkInputImage, and
 * reorders them by shift or swap as drags report moves. removeItem keeps the last removed item and
 * its position so that undoLastRemoval can put it back. moveItem and swapItem clear that saved
 * position, so an undo after a reorder appends the item to the end instead.
 */
package com.video.videofx_editor.slideshow.griddyamic;

import com.video.videofx_editor.AppConst;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ExampleDataProvider extends AbstractDataProvider {
    private List<ConcreteData> mData;

    private ConcreteData mLastRemovedData;
    private int mLastRemovedPosition = -1;

    public ExampleDataProvider() {
        mData = new LinkedList<ConcreteData>();

        for (int i = 0; i < AppConst.dataLinkInputImage.size(); i++) {

            // The list size before each add gives ids 0, 1, 2 … in input order. The ids stay with
            // their items through moves, which gives the adapter stable ids.
            final long id = mData.size();
            String link = AppConst.dataLinkInputImage.get(i);
            final int viewType = 0;
            final ConcreteData item = new ConcreteData(id, viewType, link, 524416);
            mData.add(item);
        }

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Data getItem(int index) {
        // An index outside 0 to count-1 throws instead of returning null: with 3 items, getItem(3)
        // throws.
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }

        return mData.get(index);
    }

    @Override
    public int undoLastRemoval() {
        if (mLastRemovedData != null) {
            int insertedPosition;
            // The saved position is reused only while it is still inside the list; otherwise the
            // item goes to the end. For example, an item removed at 5 with 3 items left comes back
            // at index 3.
            if (mLastRemovedPosition >= 0 && mLastRemovedPosition < mData.size()) {
                insertedPosition = mLastRemovedPosition;
            } else {
                insertedPosition = mData.size();
            }

            mData.add(insertedPosition, mLastRemovedData);

            // Clearing both makes a second undo return -1 instead of inserting the same item
            // twice.
            mLastRemovedData = null;
            mLastRemovedPosition = -1;

            return insertedPosition;
        } else {
            return -1;
        }
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Removing first shifts the later items down, so toPosition is the item's final index:
        // moving 0 to 2 in A B C D gives B C A D.
        final ConcreteData item = mData.remove(fromPosition);


        mData.add(toPosition, item);
        mLastRemovedPosition = -1;
    }

    @Override
    public void swapItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        Collections.swap(mData, toPosition, fromPosition);
        mLastRemovedPosition = -1;
    }

    /**
     * Only the most recent removal is kept. A second removeItem replaces the saved item, so only
     * that one can be undone.
     */
    @Override
    public void removeItem(int position) {
        //noinspection UnnecessaryLocalVariable
        final ConcreteData removedItem = mData.remove(position);

        mLastRemovedData = removedItem;
        mLastRemovedPosition = position;
    }

    public static final class ConcreteData extends Data {

        private final long mId;
        private final int mViewType;
        private String mText;
        private boolean mPinned;

        ConcreteData(long id, int viewType, String text, int len) {
            mId = id;
            mViewType = viewType;
            mText = text;
        }

        @Override
        public long getId() {
            return mId;
        }

        @Override
        public int getViewType() {
            return mViewType;
        }

        @Override
        public String toString() {
            return mText;
        }

        @Override
        public void setText(String link) {
            mText = link;
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public boolean isPinned() {
            return mPinned;
        }

        @Override
        public void setPinned(boolean pinned) {
            mPinned = pinned;
        }

        @Override
        public boolean isSectionHeader() {
            return false;
        }
    }
}
