/*
 * Shows photo keys in a grid, each cell filled by ImageDisplayHelper.displayFillImage at one size
 * picked in the constructor. A given convertView is reused, so only new cells inflate
 * item_photo_grid.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvara.property.R;
import com.velvara.property.image.ImageDisplayHelper;

import java.util.List;

/**
 * A grid of stored photos: "big" cells are 100dp square, any other size 60dp.
 */
public class PhotoGridAdapter extends BaseAdapter {
    private final List<String> photos;
    private final LayoutInflater inflater;
    private final int sizeDp;

    public PhotoGridAdapter(List<String> photos, LayoutInflater inflater, Context context, String size) {
        this.photos = photos;
        this.inflater = inflater;
        // Only the exact string "big" gives 100. Null, "small" or any other value gives 60.
        this.sizeDp = "big".equals(size) ? 100 : 60;
    }

    @Override
    public int getCount() {
        // The list must not be null, unlike in PhotoAdapter. It is read directly, so changes to it
        // show after notifyDataSetChanged.
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new cell is inflated; a recycled one just gets its image set again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_grid, parent, false);
        }
        ImageView photo = (ImageView) convertView.findViewById(R.id.photo_grid_image);
        ImageDisplayHelper.displayFillImage(photo, photos.get(position), sizeDp);
        return convertView;
    }
}
