/*
 * Binds a list of activity comments to a ListView, one inflated item_act_comment row per entry.
 * The adapter keeps the caller's list itself rather than a copy, so changes made to that list show
 * only after notifyDataSetChanged is called on this adapter. getView reuses recycled rows and
 * caches their three text views in a holder stored as the row's tag.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.ActCommentEntity;

import java.util.List;

/**
 * 活动评论列表适配器: one row per comment (commenter, time, text), over the list it is given.
 */
public class ActCommentListAdapter extends BaseAdapter {
    /**
     * Read by getCount, getItem and getView, so a null list throws on the first of these calls.
     */
    private List<ActCommentEntity> list;
    private LayoutInflater mInflater;

    public ActCommentListAdapter(Context context, List<ActCommentEntity> list) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not follow an entry when the list shifts.
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        CommentViewHolder holder;
        // A recycled row carries its holder as its tag, so the findViewById lookups run once per
        // inflated row.
        if (v == null) {
            v = mInflater.inflate(R.layout.item_act_comment, parent, false);
            holder = new CommentViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (CommentViewHolder) v.getTag();
        }
        // All three texts are set on every bind, so a reused row keeps nothing from an earlier
        // comment.
        ActCommentEntity item = list.get(position);
        holder.nicknameTv.setText(item.getNickname());
        holder.timeTv.setText(item.getCtime());
        holder.contentTv.setText(item.getContent());
        return v;
    }

    private static class CommentViewHolder {
        private final TextView nicknameTv;
        private final TextView timeTv;
        private final TextView contentTv;

        CommentViewHolder(View v) {
            nicknameTv = (TextView) v.findViewById(R.id.comment_nickname);
            timeTv = (TextView) v.findViewById(R.id.comment_time);
            contentTv = (TextView) v.findViewById(R.id.comment_content);
        }
    }
}
