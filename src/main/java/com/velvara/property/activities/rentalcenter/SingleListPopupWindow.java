/*
 * Shows a dropdown of strings in a PopupWindow built from the view_list layout, which holds a list
 * and a cover view that closes the window when touched. The constructor's init inflates the layout
 * and attaches a private adapter over a string list. Callers then supply strings through
 * setDataList2 and a click handler through setOnItemClickListener, and may use calculateListHeight
 * to size the window before showing it.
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

import java.util.ArrayList;
import java.util.List;

public class SingleListPopupWindow extends PopupWindow {
    private Context mContext;
    private ListView listView;
    private View coverView;
    private TextListAdapter listAdapter;
    /**
     * The same list object the adapter reads, until setDataList2 replaces both references
     * together.
     */
    private List<String> dataList;
    private AdapterView.OnItemClickListener itemClickListener;
    private View contentView;

    public SingleListPopupWindow(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }

    public SingleListPopupWindow(int width, int height, Context context) {
        super(width, height);
        mContext = context;
        init(mContext);
    }

    private void init(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_list, null);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        dataList = new ArrayList<String>();
        listAdapter = new TextListAdapter(context, dataList);
        listView.setAdapter(listAdapter);
        coverView = contentView.findViewById(R.id.cover_view);
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Dismisses on the first touch event the cover gets; returning false leaves the
                // event unconsumed.
                dismiss();
                return false;
            }
        });
        setContentView(contentView);
        // A non-null background together with outside-touchable is what lets touches outside the
        // window close it; focusable lets the window take key events such as back.
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
        setFocusable(true);
        setOutsideTouchable(true);
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }


    /**
     * Stored and bound to the list at once, so it may be called any time after construction.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        listView.setOnItemClickListener(listener);
    }

    /**
     * Replaces the list reference rather than copying it, so later changes the caller makes to the
     * list appear at the next redraw or notify.
     */
    public void setDataList2(List<String> list) {
        dataList = list;
        listAdapter.setDataList(dataList);
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Sums each row's natural height by building every row with no recycled view and measuring it
     * with unspecified specs (0, 0), then adds one divider between each pair of rows; e.g. three
     * 40px rows with 1px dividers give 120 + 2 = 122.
     */
    public int calculateListHeight() {
        int listViewHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int itemCount = listAdapter.getCount();
            for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                View listItem = listAdapter.getView(itemIndex, null, listView);
                listItem.measure(0, 0);
                listViewHeight += listItem.getMeasuredHeight();
            }
            // Get the heights of all dividers
            listViewHeight += listView.getDividerHeight() * Math.max(itemCount - 1, 0);
        }
        return listViewHeight;
    }

    /**
     * Shows one TextView per string using group_item rows; the item id is simply the position.
     */
    private static class TextListAdapter extends BaseAdapter {
        private List<String> dataList;
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        TextListAdapter(Context context, List<String> list) {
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
            ViewHolder2 holder;
            // A new row view is inflated once and its TextView cached in a tag holder; recycled
            // views reuse that holder, so findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = mLayoutInflater.inflate(R.layout.group_item, null);
                convertView.setTag(holder);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_group_item);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.titleView.setText(dataList.get(position));
            return convertView;
        }

        static class ViewHolder2 {
            TextView titleView;
        }
    }
}
