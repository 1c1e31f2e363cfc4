/*
 * Shows tours in a ListView, one item_travel_list row per tour with its tour title. It keeps the
 * caller's list, so rows added to it appear after notifyDataSetChanged.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.TravelListResponse;

import java.util.List;

/** The tour list: one row per tour with its title. Shows the caller's list as it changes. */
public class TravelListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The same list object the caller passed.
     */
    private final List<TravelListResponse.TravelList> list;

    public TravelListAdapter(Context context, List<TravelListResponse.TravelList> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a new row is inflated; a recycled one gets its title replaced.
            convertView = inflater.inflate(R.layout.item_travel_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.travel_list_title)).setText(list.get(position).getTourtitle());
        return convertView;
    }
}
