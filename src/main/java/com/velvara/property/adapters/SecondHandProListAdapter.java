/*
 * Backs a list of second-hand product entries that the caller fills through clear, addRow and
 * addRows, each of which refreshes the list view at once. getView recycles row views through a
 * tagged ViewHolder and writes the title, location, time, price and photo of the entry at that
 * position. It always hides the trash button. Prices appear in two styles: the negotiable marker
 * as plain text, and anything else with a small yen sign in front.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvara.property.R;
import com.velvara.property.entities.SecondProdListResponse;
import com.velvara.property.image.ImageDisplayHelper;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecondHandProListAdapter extends BaseAdapter {
    /**
     * Created here and never replaced, so it is never null. The adapter owns it, and addRows
     * copies entries into it rather than keeping the caller's list.
     */
    private List<SecondProdListResponse.RowsBean> rows = new ArrayList<>();

    private Context mContext;
    private DisplayImageOptions options;

    private static final String PRICE_UNIT_WAN = "<small><font>万元</font></small>";
    private static final String DIVIDER_HTML = "<font color=\"#cccccc\"><small><small>&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;</small></small></font>";
    private static final String moneyUnit = "<small><font>¥</font></small>";

    private LayoutInflater mInflater;

    public SecondHandProListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Each mutator calls notifyDataSetChanged itself, so every call causes its own refresh;
     * addRows adds many entries with a single refresh.
     */
    public void clear() {
        rows.clear();
        notifyDataSetChanged();
    }

    public void addRow(SecondProdListResponse.RowsBean row) {
        // Wraps the single row in a one-element list so it can go through addAll.
        rows.addAll(Arrays.asList(row));
        notifyDataSetChanged();
    }

    public void addRows(List<SecondProdListResponse.RowsBean> newRows) {
        rows.addAll(newRows);
        notifyDataSetChanged();
    }

    public void removeRow(SecondProdListResponse.RowsBean row) {
        rows.remove(row);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getRow(i);
    }

    public SecondProdListResponse.RowsBean getRow(int i) {
        return rows.get(i);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SecondHandProListAdapter.ViewHolder holder;
        if (view != null) {
            holder = (SecondHandProListAdapter.ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.view_s_h_prod_item, null);
            holder = new SecondHandProListAdapter.ViewHolder(view);
            view.setTag(holder);
        }

        // The trash button is hidden on every bind, so rows in this list never show it.
        holder.trash.setVisibility(View.GONE);

        SecondProdListResponse.RowsBean row = getRow(i);
        holder.titleTv.setText(row.getTitle());

        // City and locate are joined with a plain " | ", so city A and locate B give "A | B".
        String community = row.getCityname() + " | " + row.getLocate();
        holder.communityTv.setText(community);

        holder.dateTv.setText(row.getTime());
        String price = row.getPrice();

        // An empty or null price skips both branches and clears the price view.
        if (!TextUtils.isEmpty(price)) {

            // 面议 (negotiable) is shown as is at size 15. A price such as "50" is shown at size 20
            // as a small ¥ followed by 50, through Html.fromHtml; setTextSize reads these sizes as
            // scaled pixels.
            if ("面议".equals(price)) {
                holder.priceTv.setText(price);
                holder.priceTv.setTextSize(15);
            } else {
                holder.priceTv.setTextSize(20);
                holder.priceTv.setText(Html.fromHtml(
                        moneyUnit + price));
            }
        } else {
            holder.priceTv.setText("");
        }

        // The photo is loaded on every bind, which replaces any picture a recycled row still
        // holds.
        ImageDisplayHelper.displayRoundedImage(holder.imageIv, row.getPhoto(), 130.0F);
        return view;
    }

    static class ViewHolder {

        @Bind(R.id.trash)
        ImageView trash;

        @Bind(R.id.swipeLayout)
        SwipeLayout swipeLayout;
        @Bind(R.id.image_iv)
        ImageView imageIv;
        @Bind(R.id.title_tv)
        TextView titleTv;
        @Bind(R.id.community_tv)
        TextView communityTv;
        @Bind(R.id.price_tv)
        TextView priceTv;
        @Bind(R.id.date_tv)
        TextView dateTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
