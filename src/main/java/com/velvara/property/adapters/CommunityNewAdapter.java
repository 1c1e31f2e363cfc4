/*
 * Shows community news entries in a ListView, reusing item_community_notice rows. The caller's
 * list is kept by reference, and getView looks up the title, date and photo views on every call
 * rather than caching them. Each photo loads asynchronously from a URL built by appending the
 * entry's photo value to AppConfig.IMAGE_BASE_URL.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvara.property.R;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CommunityNewEntity;

import java.util.List;

/**
 * 社区新闻列表: one row per news item, its photo, title and date.
 */
public class CommunityNewAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<CommunityNewEntity> items;

    public CommunityNewAdapter(Context context, List<CommunityNewEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CommunityNewEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the notice row layout, so the same view ids are found here as in the notice list.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_community_notice, parent, false);
        }
        CommunityNewEntity item = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_notice_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.item_notice_date)).setText(item.getDate());
        // The URL is the base URL followed directly by the photo value, so that value is taken as
        // a path under it.
        ImageLoader.getInstance().displayImage(AppConfig.IMAGE_BASE_URL + item.getPhoto(), (ImageView) convertView.findViewById(R.id.item_notice_photo));
        return convertView;
    }
}
