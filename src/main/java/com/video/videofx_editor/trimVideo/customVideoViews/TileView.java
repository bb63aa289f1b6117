package com.video.videofx_editor.trimVideo.customVideoViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

/**
 * A strip of thumbnails of a video, taken at even steps across its length and laid side by side
 * over the view's width. Each thumbnail is as tall as the view and keeps the video's shape.
 */
public class TileView extends View {
    private Uri mVideoUri;
    private int mThumbWidth;
    private ArrayList<Bitmap> mBitmapList = new ArrayList<>();

    public TileView(Context context) {
        super(context);
    }

    /**
     * Loads the thumbnails of the video in the background; null clears them.
     */
    public void setVideo(Uri uri) {
        mVideoUri = uri;
        mBitmapList = new ArrayList<>();
        invalidate();
        if (uri != null && getWidth() > 0 && getHeight() > 0) {
            new LoadThumbnails(uri, getWidth(), getHeight()).execute();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mVideoUri != null && (w != oldw || h != oldh)) {
            setVideo(mVideoUri);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mBitmapList.size(); i++) {
            Bitmap bitmap = mBitmapList.get(i);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, i * mThumbWidth, 0, null);
            }
        }
    }

    private class LoadThumbnails extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        private final Uri uri;
        private final int width;
        private final int height;
        private int thumbWidth;

        LoadThumbnails(Uri uri, int width, int height) {
            this.uri = uri;
            this.width = width;
            this.height = height;
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(Void... voids) {
            ArrayList<Bitmap> list = new ArrayList<>();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(getContext(), uri);
                long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                Bitmap first = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (first == null) {
                    return list;
                }
                thumbWidth = Math.max(1, first.getWidth() * height / first.getHeight());
                int count = (width + thumbWidth - 1) / thumbWidth;
                // Step in whole milliseconds: the frame of tile i is at i * step.
                long step = duration / count;
                for (int i = 0; i < count; i++) {
                    Bitmap frame = i == 0 ? first
                            : retriever.getFrameAtTime(i * step * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    list.add(frame == null ? null : Bitmap.createScaledBitmap(frame, thumbWidth, height, true));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> list) {
            // A later setVideo replaces this video: its thumbnails are dropped.
            if (uri.equals(mVideoUri)) {
                mThumbWidth = thumbWidth;
                mBitmapList = list;
                invalidate();
            }
        }
    }
}
