/*
 * Shows house inspection problems in a ListView with item_inspection_list rows. getView reuses
 * recycled rows and keeps their three text views in a ViewHolder stored as the row's tag, so the
 * lookups run once per inflated row. Every bind sets all three texts, so no field from an earlier
 * entry stays on a reused row.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.HouseInspectionListEntity;

import java.util.List;

/**
 * 巡检列表适配器: one row per problem (estate name, time, content), over the list it is given,
 * so the owner changes that list and notifies.
 */
public class InspectionListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Kept by reference, not copied; a null list throws on the first getCount.
     */
    private final List<HouseInspectionListEntity> list;

    public InspectionListAdapter(Context context, List<HouseInspectionListEntity> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled row returns its holder from
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_inspection_list, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.inspection_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.inspection_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.inspection_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entity is read again on each bind, so edits to the list show once notified.
        HouseInspectionListEntity entity = list.get(position);
        holder.nameView.setText(entity.getEstatename());
        holder.timeView.setText(entity.getSubtime());
        holder.contentView.setText(entity.getContent());
        return convertView;
    }

    private static class ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView contentView;
    }
}
