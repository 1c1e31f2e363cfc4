package com.velvara.property.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView as tall as all its rows, for use inside a scroll view. */
public class NoScrollGridView extends GridView {

    /** The columns asked for (the layout's numColumns); set from GridView's constructor, so no initializer. */
    private int requestedColumns;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    /** The laid-out column count, or the requested one before the first layout. */
    @Override
    public int getNumColumns() {
        int columns = super.getNumColumns();
        return columns > 0 ? columns : requestedColumns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
