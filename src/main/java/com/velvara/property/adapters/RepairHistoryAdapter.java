/*
 * Lists repair tickets, one item_repair_history row each, showing the type's display name, time,
 * state and content. The row filling is in the public static bind and typeName methods, so one row
 * of this layout can be filled without an adapter, while getView uses them for each list row.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.RepairEntity;

import java.util.List;

/**
 * 报修历史: one row per ticket with its type, time, state and text.
 */
public class RepairHistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<RepairEntity> list;

    public RepairHistoryAdapter(Context context, List<RepairEntity> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * The type's name: 报修, 投诉 or 建议.
     */
    public static String typeName(String rtype) {
        // Matching is exact. Null or any other value, for example "repair" or "Complaint", falls
        // through to 报修.
        if ("complaint".equals(rtype)) {
            return "投诉";
        }
        if ("advice".equals(rtype)) {
            return "建议";
        }
        // The default for every rtype other than "complaint" and "advice".
        return "报修";
    }

    /**
     * Fills a row (item_repair_history) with the ticket.
     */
    public static void bind(View row, RepairEntity entity) {
        ((TextView) row.findViewById(R.id.history_type)).setText(typeName(entity.getRtype()));
        ((TextView) row.findViewById(R.id.history_time)).setText(entity.getTime());
        ((TextView) row.findViewById(R.id.history_state)).setText(entity.getState());
        ((TextView) row.findViewById(R.id.history_content)).setText(entity.getRcontent());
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled row is refilled by bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_repair_history, parent, false);
        }
        // bind sets all four text views every time, so a recycled row keeps nothing from its
        // earlier ticket.
        bind(convertView, list.get(position));
        return convertView;
    }
}
