/*
 * Remembers whether a child has asked the layout not to intercept touches, resetting this on each
 * new ACTION_DOWN.
 */
package com.velvara.property.activities.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Skips the pull-to-refresh touch handling while a child has asked
 * not to have its touch events intercepted.
 */
public class FixRequestDisallowTouchEventPtrFrameLayout extends PtrClassicFrameLayout {
    /**
     * Mirrors the last value a child passed to requestDisallowInterceptTouchEvent. It is valid
     * only until the next gesture starts.
     */
    private boolean disallowIntercept = false;

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context) {
        super(context);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The flag is stored before the request is passed on, so the normal parent chain still
        // receives it.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // A new gesture clears the flag, so one child's request never carries over to the next
        // touch sequence.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }
        // While the flag is set, events go through dispatchTouchEventSupper from the base class
        // rather than the overridden dispatch path.
        return disallowIntercept
            ? dispatchTouchEventSupper(e)
            : super.dispatchTouchEvent(e);
    }
}
