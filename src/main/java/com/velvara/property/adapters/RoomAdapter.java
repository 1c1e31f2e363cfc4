package com.velvara.property.adapters;

import android.graphics.Color;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.RoomResponse;
import com.github.library.BaseQuickAdapter;

import java.util.List;

/**
 * 房间列表适配器: one row per room, showing House.toString() (the room name); the selected row is
 * highlighted.
 */
public class RoomAdapter extends BaseQuickAdapter<RoomResponse.House> {

    private static final int COLOR_SELECTED = Color.parseColor("#FF8C00");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    /**
     * -1 while no row is selected.
     */
    private int selectedPosition = -1;

    public RoomAdapter(List<RoomResponse.House> data) {
        super(R.layout.item_room, data);
    }

    /**
     * Highlights the row at position; -1 clears the highlight.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, RoomResponse.House item) {
        TextView nameText = holder.getView(R.id.item_room_name);
        nameText.setText(item == null ? "" : String.valueOf(item));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The bound position is used, since the holder's adapter position is not known yet while
        // it is being bound after notifyDataSetChanged.
        boolean selected = position == selectedPosition;
        TextView nameText = holder.getView(R.id.item_room_name);
        nameText.setSelected(selected);
        nameText.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
