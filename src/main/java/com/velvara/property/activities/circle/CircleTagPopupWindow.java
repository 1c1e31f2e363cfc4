/*
 * Shows a popup list of circle tags, with the selected tags drawn in highlight colours. init
 * inflates a layout that holds the list and a cover view, and binds the list to one adapter that
 * lives as long as the popup. setTags swaps that adapter's data and refreshes it. getContentHeight
 * measures every row so the caller can size the popup. Touching the cover dismisses the popup, and
 * item clicks reach the caller through setOnItemClickListener, which can only be called after
 * construction because it uses the list view that init creates.
 */
package com.velvara.property.activities.circle;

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
import com.velvara.property.entities.CircleTagResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class CircleTagPopupWindow extends PopupWindow {
    private View contentView;
    private ListView listView;
    private TagListAdapter adapter;
    private List<CircleTagResponseEntity.CircleTagEntity> tagList;
    private View coverView;
    private Context mContext;
    private AdapterView.OnItemClickListener itemClickListener;

    public CircleTagPopupWindow(Context content) {
        super(content);
        mContext = content;
        init(content);
    }


    /**
     * Width and height go straight to PopupWindow, and the context is kept only for inflating the
     * layout and reading resources.
     */
    public CircleTagPopupWindow(int pw, int ph, Context context) {
        super(pw, ph);
        mContext = context;
        init(context);
    }

    private void init(Context content) {
        contentView = LayoutInflater.from(content).inflate(R.layout.view_list, null);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        tagList = new ArrayList<CircleTagResponseEntity.CircleTagEntity>();
        adapter = new TagListAdapter(content, tagList);
        listView.setAdapter(adapter);
        coverView = contentView.findViewById(R.id.cover_view);
        // Returning false leaves the touch unconsumed, so the popup is dismissed and the event can
        // still travel on.
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        setContentView(contentView);
        // A background is set together with setOutsideTouchable so that touches outside the popup
        // dismiss it, and a transparent colour keeps the layout's own look. Focusable lets the
        // back key close the popup.
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
        setFocusable(true);
        setOutsideTouchable(true);

        if (this.itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);

        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
        listView.setOnItemClickListener(clickListener);
    }


    /**
     * The list is kept by reference and not copied, so it must not be null: getCount would fail on
     * the next layout. If the caller changes the list later, the rows only update after another
     * notify.
     */
    public void setTags(List<CircleTagResponseEntity.CircleTagEntity> list) {
        this.tagList = list;
        adapter.setDataList(this.tagList);
        adapter.notifyDataSetChanged();
    }


    /**
     * Sums the natural height of every row plus the dividers between them. For example, three rows
     * of 40px with a 1px divider give 120 + 2 = 122. An empty adapter gives 0, because Math.max
     * stops a negative divider count.
     */
    public int getContentHeight() {
        int totalHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its unconstrained
                // height rather than a height fitted to the list.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            totalHeight += listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        }
        return totalHeight;

    }

    /**
     * Adapts tag entities to rows and uses each row's position as its id.
     */
    private static class TagListAdapter extends BaseAdapter {
        private List<CircleTagResponseEntity.CircleTagEntity> dataList;
        private LayoutInflater mLayoutInflater;
        private Context mContext;


        TagListAdapter(Context context, List<CircleTagResponseEntity.CircleTagEntity> list) {
            this.mContext = context;
            this.dataList = list;
            mLayoutInflater = LayoutInflater.from(mContext);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            TagViewHolder holder;
            // A newly inflated row gets a holder that caches its TextView, and a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new TagViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.group_item, null);
                convertView.setTag(holder);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_group_item);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }
            String tagValue = dataList.get(position).getValue();

            holder.titleView.setText(tagValue);
            // Only an isSelect value of exactly "Y" highlights a row. Both branches set the text
            // and the background colour, so a recycled row never keeps the colours of its previous
            // item.
            if("Y".equals(dataList.get(position).getIsSelect())){
                holder.titleView.setTextColor(parent.getResources().getColor(R.color.gl_btn_color_normal));
                holder.titleView.setBackgroundColor(parent.getResources().getColor(R.color.gl_layout_bg_color));
            }else{
                holder.titleView.setTextColor(parent.getResources().getColor(R.color.gl_text_color_normal));
                holder.titleView.setBackgroundColor(parent.getResources().getColor(R.color.gl_bg_color));
            }
            return convertView;
        }

        public void setDataList(List<CircleTagResponseEntity.CircleTagEntity> list) {
            this.dataList = list;
        }


        static class TagViewHolder {
            TextView titleView;
        }
    }
}
