/*
 * Shows a two-column picker in a PopupWindow: the left list holds one city name per
 * CommunityGroupEntity, and the right list holds the communities of whichever left row was
 * clicked. setGroups fills the left column. A left click rebuilds the right column from that
 * group's child list, prepends a label row and records the choice in selectedLeftIndex. Callers
 * get right-column clicks through setOnItemClickListener, so groups must be set before any left
 * click.
 */
package com.velvara.property.activities.rentalcenter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.CommunityGroupEntity;
import com.velvara.property.entities.CommunityResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class TwoLevelPopupWindow extends PopupWindow {
    /**
     * Source entities indexed by left position; the left click handler reads groups.get(position).
     */
    List<CommunityGroupEntity> groups = new ArrayList<>();
    List<String> leftItems = new ArrayList<>();
    List<String> rightItems = new ArrayList<>();
    /**
     * Communities of the last clicked group; a right position p above 0 maps to index p - 1 here
     * because of the prepended label row.
     */
    List<CommunityResponseEntity.CommunityEntity> childCommunities;
    private Context mContext;
    private ListView leftListView;
    private ListView rightListView;
    private View coverView;
    private RentalTextListAdapter leftAdapter;
    private RentalTextListAdapter rightAdapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private View contentView;
    /**
     * One-based index of the last clicked left row; it stays 0 until a left row is clicked.
     */
    private int selectedLeftIndex;

    public TwoLevelPopupWindow(int width, int height, Context context) {
        super(width, height);
        mContext = context;
        init(mContext);
    }

    public TwoLevelPopupWindow(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }

    public int getSelectedLeftIndex() {
        return selectedLeftIndex;
    }

    private void init(final Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_two_list, null);

        leftListView = (ListView) contentView.findViewById(R.id.list_view_left);
        rightListView = (ListView) contentView.findViewById(R.id.list_view_right);
        leftListView.setSelection(0);
        rightListView.setSelection(0);

        childCommunities = new ArrayList<>();

        leftAdapter = new RentalTextListAdapter(context, leftItems);
        // Starts over leftItems but is not attached to rightListView here; each left click builds
        // and attaches a fresh right adapter.
        rightAdapter = new RentalTextListAdapter(context, leftItems);

        leftListView.setAdapter(leftAdapter);
        // Single choice mode keeps the clicked left row checked, so the current city stays marked.
        leftListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        coverView = contentView.findViewById(R.id.cover_view);
        coverView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dismiss();
                return false;
            }
        });

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                childCommunities = groups.get(position).getCommunityChildList();
                rightItems = new ArrayList<>();
                // Stored one-based: position 0 gives 1, position 2 gives 3.
                selectedLeftIndex = position + 1;
                for (CommunityResponseEntity.CommunityEntity bean : childCommunities) {
                    rightItems.add(bean.getCommunityname());
                }
                // The first left row gets one leading label and every other row a different one;
                // either way the label sits at right position 0 and pushes each community down
                // one, so two communities make three right rows.
                if (position == 0) {
                    rightItems.add(0, "不限");
                } else {
                    rightItems.add(0, "全部");
                }
                rightAdapter = new RentalTextListAdapter(context, rightItems);
                rightListView.setAdapter(rightAdapter);
            }
        });
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
        setFocusable(true);
        setOutsideTouchable(true);
        if (itemClickListener != null) {
            leftListView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Only the right list gets the caller's listener; left clicks stay with the internal listener
     * set in init.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        rightListView.setOnItemClickListener(itemClickListener);
    }


    /**
     * The reference is replaced on every call, but left labels are filled only while leftItems is
     * empty, so a later call keeps the names from the first non-empty list.
     */
    public void setGroups(List<CommunityGroupEntity> groupsList) {
        groups = groupsList;
        if (leftItems != null && leftItems.size() == 0) {
            for (CommunityGroupEntity bean : groupsList) {
                leftItems.add(bean.getCityName());
            }
        }

        leftAdapter.setDataList(leftItems);
        leftAdapter.notifyDataSetChanged();

        // Points whichever right adapter exists now, either the unattached initial one or the one
        // from the last left click, at the current rightItems.
        rightAdapter.setDataList(rightItems);
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Measures only the left column, summing the unspecified-spec height of each row plus the
     * dividers between them; e.g. four 48px cities with 2px dividers give 192 + 6 = 198.
     */
    public int calculateListHeight() {
        int listViewHeight = 0;
        ListAdapter listAdapter = leftListView.getAdapter();
        if (listAdapter != null) {
            int itemCount = listAdapter.getCount();
            for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                View listItem = listAdapter.getView(itemIndex, null, leftListView);
                listItem.measure(0, 0);
                listViewHeight += listItem.getMeasuredHeight();
            }
            // Get the heights of all dividers
            listViewHeight += leftListView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
        }
        return listViewHeight;
    }

    /**
     * One TextView per string using renta_listview_item rows, with the position as the item id.
     */
    private static class RentalTextListAdapter extends BaseAdapter {
        private List<String> dataList;
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        RentalTextListAdapter(Context context, List<String> list) {
            mContext = context;
            dataList = list;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        public void setDataList(List<String> list) {
            dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RentalItemViewHolder holder;
            if (convertView == null) {
                holder = new RentalItemViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.renta_listview_item, null);
                convertView.setTag(holder);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_group_item);
            } else {
                holder = (RentalItemViewHolder) convertView.getTag();
            }
            holder.titleView.setText(dataList.get(position));
            return convertView;
        }

        static class RentalItemViewHolder {
            TextView titleView;
        }
    }
}
