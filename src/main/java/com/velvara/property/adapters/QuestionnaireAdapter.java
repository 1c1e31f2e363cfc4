/*
 * Lists questionnaires in a ListView, one item_questionnaire row per entity showing only its name.
 * Recycled rows are reused.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.QuestionnaireListEntity;

import java.util.List;

/**
 * 问卷列表: one row per questionnaire, its name.
 */
public class QuestionnaireAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * The caller's list itself, so later changes to it show after notifyDataSetChanged.
     */
    private final List<QuestionnaireListEntity> items;

    public QuestionnaireAdapter(Context context, List<QuestionnaireListEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return items.size();
    }

    @Override
    public QuestionnaireListEntity getItem(int position) {
        // Returns the entity type rather than Object, so callers such as a click handler need no
        // cast.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled one gets its name text replaced.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_questionnaire, parent, false);
        }
        QuestionnaireListEntity item = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_questionnaire_name)).setText(item.getName());
        return convertView;
    }
}
