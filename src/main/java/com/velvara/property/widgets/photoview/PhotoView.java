/*
 * Image view that stores the coordinates of every touch event before normal handling. The click
 * listener, which runs after the finger lifts, can then pass the last touch point to the
 * OnViewTapListener.
 */
package com.velvara.property.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A full-screen photo that reports a tap with where it landed.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher.OnViewTapListener onViewTapListener;
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fits the whole image inside the view while keeping its aspect ratio.
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(v, lastX, lastY);
                }
            }
        });
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recorded before super handles the event, so the lift position is already stored when the
        // click runs.
        lastX = event.getX();
        lastY = event.getY();
        return super.onTouchEvent(event);
    }
}
