package com.velvara.property.adapters;

import android.graphics.Color;
import android.widget.TextView;

import com.velvara.property.R;
import com.github.library.BaseQuickAdapter;

import java.util.List;

/**
 * 分期/楼栋列表适配器: one row per area or building name; the selected row is highlighted.
 */
public class AreaAdapter extends BaseQuickAdapter<String> {

    private static final int COLOR_SELECTED = Color.parseColor("#FF8C00");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    /**
     * -1 while no row is selected.
     */
    private int selectedPosition = -1;

    public AreaAdapter(List<String> data) {
        super(R.layout.item_area, data);
    }

    /**
     * Highlights the row at position; -1 clears the highlight.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, String item) {
        TextView nameText = holder.getView(R.id.item_area_name);
        nameText.setText(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The bound position is used, since the holder's adapter position is not known yet while
        // it is being bound after notifyDataSetChanged.
        boolean selected = position == selectedPosition;
        TextView nameText = holder.getView(R.id.item_area_name);
        nameText.setSelected(selected);
        nameText.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
