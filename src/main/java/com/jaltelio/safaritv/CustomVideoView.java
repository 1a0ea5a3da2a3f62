/*
 * Lets code fix the video's measured size: setdimension stores a width and height and asks for a
 * new layout, and onMeasure then reports them instead of what the parent offers.
 */
package com.jaltelio.safaritv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that measures to the size set through setdimension.
 */
public class CustomVideoView extends VideoView {

    private int mWidth;
    private int mHeight;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setdimension(int w, int h) {
        mWidth = w;
        mHeight = h;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both must be above zero, so setdimension(0, 500) keeps the default VideoView measuring.
        if (mWidth > 0 && mHeight > 0) {
            setMeasuredDimension(mWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
