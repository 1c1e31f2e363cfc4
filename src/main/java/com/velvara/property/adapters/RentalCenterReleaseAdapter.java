/*
 * Backs a list of the user's rental and sale listings. Each row is a SwipeLayout: tapping its
 * surface opens ReleaseDetailActivity with the row's entity, and its right-edge drawer holds a
 * trash button. getView recycles rows through ViewHolder and binds the entity's first photo,
 * review badge, title, community, price and apartment line. It also uses checkstatus to decide
 * whether the row may be swiped. Pressing trash sends a request keyed by the listing's houseid
 * through the hosting XTBaseActivity. On success the entry is removed from the list and the
 * adapter refreshes; on failure a Snackbar appears and the drawer closes.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.activities.rentalcenter.ReleaseDetailActivity;
import com.velvara.property.api.rentalcenter.RentalCenterApi;
import com.velvara.property.base.XTBaseActivity;
import com.velvara.property.entities.request.RentalCenterReleaseRequestEntity;
import com.velvara.property.image.ImageDisplayHelper;
import com.velvara.property.network.GSonRequest;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 发布信息列表适配器
 */
public class RentalCenterReleaseAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference, not copied, so the removals made by the trash handler change the caller's
     * list as well.
     */
    private List<RentalCenterReleaseRequestEntity> releases;
    private DisplayImageOptions options;

    /**
     * HTML suffixes read by Html.fromHtml: 元/月 (yuan per month) for rentals, 万元 (ten thousand
     * yuan) for sales, and DIVIDER_HTML, a gray padded " | " placed between the apartment fields.
     */
    private static final String PRICE_UNIT_MONTH = "<small><font>元/月</font></small>";
    private static final String PRICE_UNIT_WAN = "<small><font>万元</font></small>";
    private static final String DIVIDER_HTML = "<font color=\"#cccccc\"><small><small>&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;</small></small></font>";

    public RentalCenterReleaseAdapter(Context context, List<RentalCenterReleaseRequestEntity> releases) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.releases = releases;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view here, while getItem and getView still index the
        // list directly.
        return releases != null ? releases.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return releases.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift after a row is deleted.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final RentalCenterReleaseRequestEntity release;
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder as the tag; only a fresh inflation creates
        // and attaches one, so view lookups happen once per row view.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.layout_rental_center_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        release = releases.get(position);

        // Swipe settings are applied again on every bind because the row view may be recycled. The
        // drawer is the child tagged "Bottom1" in the item layout and is revealed by dragging from
        // the right edge.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        holder.swipeLayout.setClickToClose(true);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewWithTag("Bottom1"));

        // The listener captures this bind's position and release, and it is replaced each time the
        // row is rebound.
        holder.swipeLayout.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries the listing's houseid as its rid string, so houseid 105
                // becomes rid "105".
                RentalCenterApi.RentalRidEntity rid = new RentalCenterApi.RentalRidEntity();
                rid.setRid(String.valueOf(release.getHouseid()));
                // The hosting Context must be an XTBaseActivity, because the request built here is
                // handed to its performRequest; any other Context fails with a ClassCastException
                // when trash is clicked.
                Request request = new RentalCenterApi().getRentalDetailByRid(mContext, rid, new GSonRequest.Callback() {
                    @Override
                    public void onResponse(Object o) {
                        // Any successful response counts as a delete: the body is cast to
                        // RentalRidEntity and the row at the captured position is dropped.
                        onDeleteSuccess((RentalCenterApi.RentalRidEntity) o);
                    }

                    public void onDeleteSuccess(RentalCenterApi.RentalRidEntity rid) {
                        // Removes by the position captured at bind time. notifyDataSetChanged then
                        // rebinds every row, so later rows shift up and get fresh positions.
                        releases.remove(position);
                        RentalCenterReleaseAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Snackbar.make(holder.swipeLayout, "删除失败，请重新再试！", Snackbar.LENGTH_SHORT).show();
                        holder.swipeLayout.close();
                    }
                });
                ((XTBaseActivity) mContext).performRequest(request);
            }
        });
        // Tapping the row surface passes the whole entity as the "RentalCenterReleaseEntity"
        // extra, so the entity type must be one an Intent can carry.
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReleaseDetailActivity.class);
                intent.putExtra("RentalCenterReleaseEntity", release);
                mContext.startActivity(intent);
            }
        });

        // Only the first photo is shown, loaded as a 76 by 76 circle. A null or empty photo list
        // falls back to the default circle image, which also replaces a picture left by a recycled
        // row.
        if (release.getPhotos() != null && release.getPhotos().size() > 0) {
            String iconUrl = release.getPhotos().get(0);
            ImageDisplayHelper.displayCircleImageSized(holder.imageViewReleaseItemIcon, iconUrl, 76, 76);
        } else {
            holder.imageViewReleaseItemIcon.setImageResource(R.drawable.default_circle_image);
        }


        // Status 1 shows the success badge and turns swiping off, so such a listing cannot reach
        // its trash button. Status 2 shows the fail badge, and any other value hides the badge.
        // Swiping is set in every branch so a recycled row never keeps the previous state.
        int checkStatus = release.getCheckstatus();
        if (checkStatus == 1) {
            holder.imageViewCheckStatus.setVisibility(View.VISIBLE);
            holder.imageViewCheckStatus.setImageResource(R.drawable.ic_rental_center_list_check_success);
            holder.swipeLayout.setSwipeEnabled(false);
        } else if (checkStatus == 2) {
            holder.imageViewCheckStatus.setVisibility(View.VISIBLE);
            holder.imageViewCheckStatus.setImageResource(R.drawable.ic_rental_center_list_check_fail);
            holder.swipeLayout.setSwipeEnabled(true);
        } else {
            holder.imageViewCheckStatus.setVisibility(View.GONE);
            holder.swipeLayout.setSwipeEnabled(true);
        }

        StringBuffer title = new StringBuffer();
        String room = "";
        String area = "";
        String decoration = release.getDecoration() == null ? "" : release.getDecoration();
        String communityname = release.getCommunityname();

        // Room text is built only when getRoom is non-empty. For example, room "3", parlor 2 and
        // washroom 1 give "3室2厅1卫", and area "89" gives "89m²".
        if (!TextUtils.isEmpty(release.getRoom())) {
            room = release.getRoom() + "室" + release.getParlor() + "厅" + release.getWashroom() + "卫";
        }
        if (!TextUtils.isEmpty(release.getArea())) {
            area = release.getArea() + "m²";
        }

        // Releasetype "1" is a sale priced in 万元. Any other value, null included, is treated as a
        // rental: it is priced per month and its title starts with the rental mode in brackets.
        // For a sale the title reads "community 3室2厅1卫 89m² decoration ", with each part followed
        // by a space even when that part is empty.
        if ("1".equals(release.getReleasetype())) {// 出售
            holder.imageViewReleaseItemType.setImageResource(R.drawable.ic_rental_center_list_item_type_sale);
            title.append(communityname + " ");
            title.append(room + " ");
            title.append(area + " ");
            title.append(decoration + " ");
            // A price of 120 becomes "120" followed by the small-font unit, rendered through
            // Html.fromHtml.
            String price = release.getPrice() + PRICE_UNIT_WAN;
            holder.textViewReleaseItemPrice.setText(Html.fromHtml(price));
        } else {//出租
            holder.imageViewReleaseItemType.setImageResource(R.drawable.ic_rental_center_list_item_type_rent);
            title.append("[" + release.getRentalmode() + "] ");
            title.append(communityname + " ");
            title.append(room + " ");
            title.append(area + " ");
            title.append(decoration + " ");
            String price = release.getPrice() + PRICE_UNIT_MONTH;
            holder.textViewReleaseItemPrice.setText(Html.fromHtml(price));
        }
        holder.textViewReleaseItemTitle.setText(title);
        holder.textViewReleaseItemCommunity.setText(communityname);

        // On the apartment line an empty room, area or decoration is replaced by the
        // lease_center_detail_null string, while the title above keeps them empty. The three parts
        // are joined by DIVIDER_HTML and rendered as HTML.
        room = TextUtils.isEmpty(release.getRoom()) ? mContext.getString(R.string.lease_center_detail_null) : room;
        area = TextUtils.isEmpty(release.getArea()) ? mContext.getString(R.string.lease_center_detail_null) : area;
        decoration = TextUtils.isEmpty(decoration) ? mContext.getString(R.string.lease_center_detail_null) : decoration;
        String apartment = room + DIVIDER_HTML + area + DIVIDER_HTML + decoration;
        holder.textViewReleaseItemApartment.setText(Html.fromHtml(apartment));
        return view;
    }

    /**
     * Field names match their bind annotations. ButterKnife.bind in the constructor fills them
     * from the row view, and a missing id fails at that point.
     */
    static class ViewHolder {
        @Bind(R.id.imageView_check_status)
        ImageView imageViewCheckStatus;
        @Bind(R.id.trash)
        ImageView trash;
        @Bind(R.id.swipeLayout)
        SwipeLayout swipeLayout;
        @Bind(R.id.imageView_release_item_icon)
        ImageView imageViewReleaseItemIcon;
        @Bind(R.id.imageView_release_item_type)
        ImageView imageViewReleaseItemType;
        @Bind(R.id.textView_release_item_title)
        TextView textViewReleaseItemTitle;
        @Bind(R.id.textView_release_item_community)
        TextView textViewReleaseItemCommunity;
        @Bind(R.id.textView_release_item_apartment)
        TextView textViewReleaseItemApartment;
        @Bind(R.id.textView_release_item_flag_1)
        TextView textViewReleaseItemFlag1;
        @Bind(R.id.textView_release_item_flag_2)
        TextView textViewReleaseItemFlag2;
        @Bind(R.id.textView_release_item_flag_3)
        TextView textViewReleaseItemFlag3;
        @Bind(R.id.linearLayout_release_item_flag)
        LinearLayout linearLayoutReleaseItemFlag;
        @Bind(R.id.textView_release_item_price)
        TextView textViewReleaseItemPrice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
