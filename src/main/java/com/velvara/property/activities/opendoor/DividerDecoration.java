/*
 * Draws a thin divider after each child of a RecyclerView. getItemOffsets reserves the gap below
 * each item (vertical) or to its right (horizontal), and onDraw paints the divider colour into
 * exactly that gap.
 */
package com.velvara.property.activities.opendoor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvara.property.R;

/** A 1dp line between the rows of a RecyclerView, across (VERTICAL) or down (HORIZONTAL) the list. */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int size;
    private final int orientation;

    public DividerDecoration(Context context, int orientation) {
        this.divider = new ColorDrawable(ContextCompat.getColor(context, R.color.divider));
        // At least one pixel. A density of 1.5 truncates to 1, 3.0 gives 3, and anything below 1
        // is raised to 1.
        this.size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than VERTICAL is treated as horizontal, here and in onDraw.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children get a divider. Bounds come from each child's layout edges, so the
        // divider sits in the gap reserved by getItemOffsets.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size);
            } else {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
            }
            divider.draw(c);
        }
    }
}
