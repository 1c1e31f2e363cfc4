package com.velvara.property.widgets.photoview;

import android.view.View;

/**
 * Listeners of a PhotoView.
 */
public class PhotoViewAttacher {

    /**
     * A tap on the photo, at x, y in the view.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
