/*
 * Fills a grid with skins, one item_skin cell per SkinEntity showing its name. Recycled cells are
 * reused.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.SkinEntity;

import java.util.List;

/** Grid cells of the skins, each showing the skin's name. */
public class SkinAdapter extends BaseAdapter {

    private final List<SkinEntity> skins;
    /**
     * Kept to get a LayoutInflater for each new cell, since no inflater is stored.
     */
    private final Context context;

    public SkinAdapter(List<SkinEntity> skins, Context context) {
        this.skins = skins;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return skins.size();
    }

    @Override
    public SkinEntity getItem(int position) {
        // Returns SkinEntity so callers get the skin without a cast.
        return skins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a new cell is inflated; a recycled one just gets its name reset.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_skin, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.skin_name)).setText(getItem(position).getSkinName());
        return convertView;
    }
}
