/*
 * Binds staff comments to a RecyclerView using the same item_act_comment row and view ids as the
 * activity comment list. The ArrayList passed in is kept by reference, so the caller adds entries
 * to it and then notifies this adapter. Each bind overwrites all three texts of the recycled
 * holder.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.EstateCommentListEntity;

import java.util.ArrayList;

/**
 * 评论列表适配器: one row per comment on a staff member (commenter, time, text), over the list
 * it is given.
 */
public class EstateCommentAdapter extends RecyclerView.Adapter<EstateCommentAdapter.CommentViewHolder> {
    /**
     * Read on every count and bind; a null list throws on the first of these.
     */
    private final ArrayList<EstateCommentListEntity.CommentListBean> list;
    private final LayoutInflater mInflater;

    public EstateCommentAdapter(Context context, ArrayList<EstateCommentListEntity.CommentListBean> list) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(mInflater.inflate(R.layout.item_act_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Nothing is cleared first, because all three texts are set each time.
        EstateCommentListEntity.CommentListBean item = list.get(position);
        holder.nicknameTv.setText(item.getNickname());
        holder.timeTv.setText(item.getCtime());
        holder.contentTv.setText(item.getContent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three text views once when a row is created; binding then only sets their text.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        private final TextView nicknameTv;
        private final TextView timeTv;
        private final TextView contentTv;

        CommentViewHolder(View v) {
            super(v);
            nicknameTv = (TextView) v.findViewById(R.id.comment_nickname);
            timeTv = (TextView) v.findViewById(R.id.comment_time);
            contentTv = (TextView) v.findViewById(R.id.comment_content);
        }
    }
}
