package com.video.videofx_editor.trimVideo.customVideoViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A range bar with two thumbs laid over the thumbnails. Thumb values are percentages 0..100 of
 * the clip: thumb 0 is the start, thumb 1 the end, and the start never passes the end. A drag
 * moves the thumb nearest to where it began.
 */
public class CustomRangeSeekBar extends View {
    private final float[] mThumbValues = {0, 100};
    // The most the range may span, in percent; set by initMaxWidth.
    private float mMaxWidth = 100;
    private int mCurrentThumb = -1;
    private boolean mCreated = false;
    private final List<OnRangeSeekBarChangeListener> mListeners = new ArrayList<>();
    private final Paint mPaintThumb = new Paint();
    private final Paint mPaintShadow = new Paint();

    public CustomRangeSeekBar(Context context) {
        super(context);
        mPaintThumb.setColor(Color.WHITE);
        mPaintThumb.setStrokeWidth(4);
        mPaintShadow.setColor(Color.parseColor("#b0000000"));
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarChangeListener listener) {
        mListeners.add(listener);
    }

    public void setThumbValue(int index, float value) {
        mThumbValues[index] = value;
        invalidate();
    }

    public void initMaxWidth() {
        mMaxWidth = mThumbValues[1] - mThumbValues[0];
    }

    private int getThumbWidth() {
        return Math.max(1, getHeight() / 4);
    }

    // The centre of a thumb at 0 is half a thumb from the left edge, at 100 half a thumb from the
    // right edge.
    private float valueToPixel(float value) {
        return getThumbWidth() / 2f + value * (getWidth() - getThumbWidth()) / 100f;
    }

    private float pixelToValue(float x) {
        float value = (x - getThumbWidth() / 2f) * 100f / (getWidth() - getThumbWidth());
        return Math.max(0, Math.min(100, value));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mCreated) {
            mCreated = true;
            for (int i = 0; i < mThumbValues.length; i++) {
                for (OnRangeSeekBarChangeListener listener : mListeners) {
                    listener.onCreate(this, i, mThumbValues[i]);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = pixelToValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float distanceStart = Math.abs(value - mThumbValues[0]);
                float distanceEnd = Math.abs(value - mThumbValues[1]);
                // When the thumbs lie together, the side touched picks the thumb.
                mCurrentThumb = distanceStart < distanceEnd
                        || (distanceStart == distanceEnd && value < mThumbValues[0]) ? 0 : 1;
                for (OnRangeSeekBarChangeListener listener : mListeners) {
                    listener.onSeekStart(this, mCurrentThumb, mThumbValues[mCurrentThumb]);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mCurrentThumb == -1) {
                    return false;
                }
                moveThumb(mCurrentThumb, value);
                for (OnRangeSeekBarChangeListener listener : mListeners) {
                    listener.onSeek(this, mCurrentThumb, mThumbValues[mCurrentThumb]);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mCurrentThumb == -1) {
                    return false;
                }
                int index = mCurrentThumb;
                mCurrentThumb = -1;
                for (OnRangeSeekBarChangeListener listener : mListeners) {
                    listener.onSeekStop(this, index, mThumbValues[index]);
                }
                return true;
            }
        }
        return false;
    }

    // Keeps the start at or before the end, and the range no wider than mMaxWidth.
    private void moveThumb(int index, float value) {
        if (index == 0) {
            value = Math.max(Math.min(value, mThumbValues[1]), mThumbValues[1] - mMaxWidth);
        } else {
            value = Math.min(Math.max(value, mThumbValues[0]), mThumbValues[0] + mMaxWidth);
        }
        mThumbValues[index] = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = valueToPixel(mThumbValues[0]);
        float end = valueToPixel(mThumbValues[1]);
        float half = getThumbWidth() / 2f;
        // The parts of the clip left out are shaded.
        canvas.drawRect(0, 0, start - half, getHeight(), mPaintShadow);
        canvas.drawRect(end + half, 0, getWidth(), getHeight(), mPaintShadow);
        canvas.drawRect(start - half, 0, start + half, getHeight(), mPaintThumb);
        canvas.drawRect(end - half, 0, end + half, getHeight(), mPaintThumb);
        canvas.drawLine(start, 0, end, 0, mPaintThumb);
        canvas.drawLine(start, getHeight(), end, getHeight(), mPaintThumb);
    }
}
