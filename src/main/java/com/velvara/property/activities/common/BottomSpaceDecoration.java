/*
 * RecyclerView item decoration that adds a fixed empty gap under each item.
 */
package com.velvara.property.activities.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 底部添加空白
 *
 */

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int bottomSpace;
    
    public BottomSpaceDecoration(int bottomSpace){

        this.bottomSpace = bottomSpace;
    }
    
    /**
     * Only the bottom inset is written, so every item, the last one included, gets bottomSpace
     * pixels below it; the other sides keep what RecyclerView passed in.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.bottom = bottomSpace;
        
    }
}
