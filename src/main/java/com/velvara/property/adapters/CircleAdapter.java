/*
 * Binds circle topics to a RecyclerView, one item_circle row per entry of the caller's list, which
 * is kept by reference rather than copied. Each bind sets fresh click handlers that capture the
 * row's entity, so the listener receives the entity itself, not a position. The listener is
 * required, since both handlers call it without a null check.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.CircleDetailEntity;

import java.util.List;

/**
 * 话题列表适配器: one row per circle topic (writer, time, text, "赞 N") over the list it is given;
 * a tap on the row or on its praise count goes to the listener.
 */
public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleViewHolder> {

    public interface OnCircleClickListener {
        void onItemClick(CircleDetailEntity item);

        void onPraiseClick(CircleDetailEntity item);
    }

    private final List<CircleDetailEntity> list;
    private final LayoutInflater mInflater;
    /**
     * Must not be null: both click handlers call it directly.
     */
    private final OnCircleClickListener listener;

    public CircleAdapter(Context context, List<CircleDetailEntity> list, OnCircleClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CircleViewHolder(mInflater.inflate(R.layout.item_circle, parent, false));
    }

    @Override
    public void onBindViewHolder(CircleViewHolder holder, int position) {
        final CircleDetailEntity item = list.get(position);
        holder.nicknameTv.setText(item.getNickname());
        holder.timeTv.setText(item.getTime());
        holder.contentTv.setText(item.getContent());
        // circle_praise is a format string filled with the praise number, giving text of the form
        // 赞 N.
        holder.praiseTv.setText(holder.praiseTv.getContext().getString(R.string.circle_praise, item.getPraisenum()));
        // The final item is captured, so a tap reports the entity bound here; replacing the
        // handlers on each bind keeps recycled rows from reporting an earlier entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
        holder.praiseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPraiseClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list each time, so entries added there count only after a notify call
        // on this adapter.
        return list.size();
    }

    static class CircleViewHolder extends RecyclerView.ViewHolder {
        private final TextView nicknameTv;
        private final TextView timeTv;
        private final TextView contentTv;
        private final TextView praiseTv;

        CircleViewHolder(View v) {
            super(v);
            nicknameTv = (TextView) v.findViewById(R.id.circle_nickname_text);
            timeTv = (TextView) v.findViewById(R.id.circle_time_text);
            contentTv = (TextView) v.findViewById(R.id.circle_content_text);
            praiseTv = (TextView) v.findViewById(R.id.circle_praise_text);
        }
    }
}
