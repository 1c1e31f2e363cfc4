package com.velvara.property.widgets.photoview;

import android.view.View;

/** The listeners of a PhotoView. */
public class PhotoViewAttacher {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
