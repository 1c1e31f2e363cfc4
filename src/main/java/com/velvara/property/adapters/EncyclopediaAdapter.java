/*
 * Shows encyclopedia entries in a ListView, one item_encyclopedia row per entry with its title and
 * time. The caller's list is kept by reference, so changes to it appear only after
 * notifyDataSetChanged. Both text views are looked up on every getView call rather than cached.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.EncyclopediaEntity;

import java.util.List;

/**
 * 百科列表: one row per entry, its title and time.
 */
public class EncyclopediaAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<EncyclopediaEntity> items;

    public EncyclopediaAdapter(Context context, List<EncyclopediaEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly; a null list throws here.
        return items.size();
    }

    @Override
    public EncyclopediaEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused and both of its texts are overwritten below.
            convertView = inflater.inflate(R.layout.item_encyclopedia, parent, false);
        }
        EncyclopediaEntity item = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_encyclopedia_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.item_encyclopedia_time)).setText(item.getTime());
        return convertView;
    }
}
