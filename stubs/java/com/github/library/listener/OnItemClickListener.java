/*
 * Stand-in for com.github.library's OnItemClickListener: a RecyclerView.OnItemTouchListener
 * that turns a single tap on a row into onSimpleItemClick(adapter, row view, adapter position).
 */
package com.github.library.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    /** The RecyclerView whose touch events are being fed to the gesture detector. */
    private RecyclerView recyclerView;

    /**
     * @param adapter  the RecyclerView's adapter, or null when it is not a com.github.library.BaseQuickAdapter
     * @param view     the tapped item's view
     * @param position the tapped item's adapter position
     */
    public abstract void onSimpleItemClick(com.github.library.BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(rv.getContext(), new TapListener());
        }
        gestureDetector.onTouchEvent(e);
        // Never intercepts, so scrolling and the items' own touch handling stay as they are.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private final class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            RecyclerView rv = recyclerView;
            if (rv == null) {
                return false;
            }
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                return false;
            }
            int position = rv.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            RecyclerView.Adapter adapter = rv.getAdapter();
            onSimpleItemClick(adapter instanceof com.github.library.BaseQuickAdapter
                    ? (com.github.library.BaseQuickAdapter) adapter : null, child, position);
            return true;
        }
    }
}
