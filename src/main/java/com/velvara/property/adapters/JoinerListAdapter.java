/*
 * Lists tour joiners in a ListView, one item_joiner row per entry that shows only the name. The
 * caller's list is kept by reference, and the name view is looked up on every getView call rather
 * than cached.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.TravelDetailJoinResponse.JoinerList;

import java.util.List;

/** The people signed up for a tour: one row per joiner with the name. */
public class JoinerListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Read on every call; entries added to it show after notifyDataSetChanged.
     */
    private final List<JoinerList> list;

    /** mode is passed by the caller ("no") and read by nothing. */
    public JoinerListAdapter(Context context, List<JoinerList> list, String mode) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, since its only text is overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_joiner, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.joiner_name)).setText(list.get(position).getName());
        return convertView;
    }
}
