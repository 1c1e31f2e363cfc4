/*
 * Backs the list of people signed up for an event, one row per ActApplyListEntity, showing
 * nickname, sign-up time, head count, location and photo. Rows are inflated once and their child
 * views are cached in a tagged holder. Each bind stores the entry in currentItem and copies its
 * fields into that holder's views. The photo is loaded at a pixel size worked out once in the
 * constructor.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.ActApplyListEntity;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 参加人员列表适配器
 */
public class ActApplyListAdapter extends BaseAdapter {
    /**
     * The default empty list is replaced by the constructor's argument, which is kept by
     * reference; a null argument makes getCount throw.
     */
    private List<ActApplyListEntity> list = new ArrayList<ActApplyListEntity>();
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Shared across binds, it holds the entry most recently passed to getView, not any particular
     * row.
     */
    private ActApplyListEntity currentItem;
    private final int width;
    private final int height;

    public ActApplyListAdapter(Context context, List<ActApplyListEntity> list) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        // 305 by 138 dp are converted to pixels for the screen density once, since they are the
        // same for every row; getView passes them to displayBannerImage as height, then width.
        this.width = AppUtils.dip2px(this.context, 305.0F);
        this.height = AppUtils.dip2px(this.context, 138.0F);
    }

    //数据条数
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
        return i;
    }

    //返回列表项视图
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        this.currentItem = list.get(position);
        ActApplyListViewHolder holder;
        // Only a fresh inflation looks up child views; recycled views reuse the holder kept in
        // their tag.
        if (v == null) {
            holder = new ActApplyListViewHolder();
            v = mInflater.inflate(R.layout.act_applylist_item, null);
            holder.nicknameTv = (TextView) v.findViewById(R.id.apply_nickname);
            holder.photoIv = (ImageView) v.findViewById(R.id.apply_photo);
            holder.timeTv = (TextView) v.findViewById(R.id.apply_time);
            holder.personCountTv = (TextView) v.findViewById(R.id.apply_person);
            holder.communityTv = (TextView) v.findViewById(R.id.apply_community);
            v.setTag(holder);
        } else {
            holder = (ActApplyListViewHolder) v.getTag();
        }

        holder.nicknameTv.setText(currentItem.getParticipantname());
        holder.timeTv.setText(currentItem.getRegistrationtime());
        // A participant number of 3 shows as "3 人" (3 people).
        holder.personCountTv.setText(currentItem.getParticipantnumber() + " 人");
        holder.communityTv.setText(currentItem.getParticipantlocation());

        String photoStr = currentItem.getParticipantphoto();
        ImageDisplayHelper.displayBannerImage(holder.photoIv, photoStr, height, width);

        return v;
    }

    private class ActApplyListViewHolder {
        private TextView nicknameTv;
        private ImageView photoIv;
        private TextView timeTv;
        private TextView personCountTv;
        private TextView communityTv;
    }
}
