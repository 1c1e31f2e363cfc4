/*
 * Adapts a list of recommended houses into list rows showing a round photo, review status, sale or
 * rent badge, title, community, price, and a layout, area and decoration line. The caller fills
 * the list through clear, addHouse, addHouses and removeHouse, and each call refreshes the view.
 * getView reuses recycled rows through a ViewHolder stored in the view tag, so every field it
 * shows is set again on every call.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvara.property.R;
import com.velvara.property.entities.HouseRecommendListEntity;
import com.velvara.property.image.ImageDisplayHelper;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 房屋推荐列表适配器
 */
public class RentalCenterRecommendAdapter extends BaseAdapter {
    /**
     * These unit suffixes and DIVIDER are HTML fragments, so every string containing them goes
     * through Html.fromHtml. DIVIDER draws a small grey bar padded with non-breaking spaces.
     */
    private static final String RENT_UNIT_SUFFIX = "<small><font>元/月</font></small>";
    private static final String SALE_UNIT_SUFFIX = "<small><font>万元</font></small>";
    private static final String DIVIDER = "<font color=\"#cccccc\"><small><small>&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;</small></small></font>";

    /**
     * Built once for each inflated row and kept in the row's tag, so findViewById is not repeated
     * when a row is recycled.
     */
    static class ViewHolder {
        @Bind(R.id.imageView_check_status) ImageView imageViewCheckStatus;
        @Bind(R.id.trash) ImageView trash;
        @Bind(R.id.swipeLayout) SwipeLayout swipeLayout;
        @Bind(R.id.imageView_release_item_icon) ImageView imageViewReleaseItemIcon;
        @Bind(R.id.imageView_release_item_type) ImageView imageViewReleaseItemType;
        @Bind(R.id.textView_release_item_title) TextView textViewReleaseItemTitle;
        @Bind(R.id.textView_release_item_community) TextView textViewReleaseItemCommunity;
        @Bind(R.id.textView_release_item_apartment) TextView textViewReleaseItemApartment;
        @Bind(R.id.textView_release_item_flag_1) TextView textViewReleaseItemFlag1;
        @Bind(R.id.textView_release_item_flag_2) TextView textViewReleaseItemFlag2;
        @Bind(R.id.textView_release_item_flag_3) TextView textViewReleaseItemFlag3;
        @Bind(R.id.linearLayout_release_item_flag) LinearLayout linearLayoutReleaseItemFlag;
        @Bind(R.id.textView_release_item_price) TextView textViewReleaseItemPrice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;

	/**
	 * The list starts empty and is never reassigned in this class, so getCount returns 0 before
	 * anything is added.
	 */
	private List<HouseRecommendListEntity.HouseRecommendEntity> houses = new ArrayList<HouseRecommendListEntity.HouseRecommendEntity>();

	public RentalCenterRecommendAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void clear() {
		this.houses.clear();
		notifyDataSetChanged();
	}

	/**
	 * The single house is wrapped in a list and appended. A null house would be stored as an
	 * element, and getView would then throw on it.
	 */
	public void addHouse(HouseRecommendListEntity.HouseRecommendEntity house) {
		this.houses.addAll(Arrays.asList(house));
		notifyDataSetChanged();
	}

	public void addHouses(List<HouseRecommendListEntity.HouseRecommendEntity> hs) {
		this.houses.addAll(hs);
		notifyDataSetChanged();
	}

	/**
	 * List.remove removes only the first element equal to h, and does nothing if there is no
	 * match.
	 */
	public void removeHouse(HouseRecommendListEntity.HouseRecommendEntity h) {
		this.houses.remove(h);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return houses == null ? 0 : houses.size();
	}

	@Override
	public Object getItem(int position) {
		return getHouse(position);
	}
	
	public HouseRecommendListEntity.HouseRecommendEntity getHouse(int position) {
		return this.houses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the row ID, so a house's ID changes when an earlier house is
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Inflated without a parent, so any layout params on the root of the item layout are
			// not applied.
			convertView = mInflater.inflate(R.layout.layout_rental_center_recommend_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		HouseRecommendListEntity.HouseRecommendEntity h = getHouse(position);

		/* 显示图片 */
		if (h.getPhotos() != null && h.getPhotos().size() > 0) {
			String photo = h.getPhotos().get(0);
            ImageDisplayHelper.displayCircleImageSized(holder.imageViewReleaseItemIcon, photo, 76, 76);
		} else {
			holder.imageViewReleaseItemIcon.setImageResource(R.drawable.default_circle_image);
		}
		/*审核状态*/
        String checkstatus = h.getCheckstatus();
        // Made visible again first because a recycled row may still be GONE from an earlier item.
        holder.imageViewCheckStatus.setVisibility(View.VISIBLE);
        // Status "1" shows the success icon and turns off swiping. Status "2" shows the fail icon.
        // Any other value hides the icon, and both of those cases allow swiping.
        if("1".equals(checkstatus)) {
            holder.imageViewCheckStatus.setImageResource(R.drawable.ic_rental_center_list_check_success);
            holder.swipeLayout.setSwipeEnabled(false);
        } else if("2".equals(checkstatus)) {
            holder.imageViewCheckStatus.setImageResource(R.drawable.ic_rental_center_list_check_fail);
            holder.swipeLayout.setSwipeEnabled(true);
        } else {
            holder.imageViewCheckStatus.setVisibility(View.GONE);
            holder.swipeLayout.setSwipeEnabled(true);
        }
		StringBuffer title = new StringBuffer();
		String room = "";
		String area = "";
		String decoration = h.getDecoration() == null ? "" : h.getDecoration();
		String community = h.getCommunityname();
		// The room text is built only when getRoom is non-empty; parlor and washroom are appended
		// as they are. For example, "3", "2" and "1" give 3室2厅1卫.
		if (!TextUtils.isEmpty(h.getRoom())) {
			room = h.getRoom() + "室" + h.getParlor() + "厅"
					+ h.getWashroom() + "卫";
		}
		if (!TextUtils.isEmpty(h.getArea())) {
			area = h.getArea() + "m²";
		}
		// Release type "1" gets the sale badge and the 万元 suffix. Any other value is a rental,
		// with 元/月 and an optional [rentalmode] prefix. For example, community A, 3室2厅1卫, 89m² and
		// no decoration produce a title of A 3室2厅1卫 89m² followed by trailing spaces.
		if("1".equals(h.getReleasetype())) {
			holder.imageViewReleaseItemType.setImageResource(R.drawable.ic_rental_center_list_item_type_sale);
			/* 标题栏 */
			title.append(community+" ")
					.append(room+" ")
					.append(area+" ")
					.append(decoration+" ");
			String str = h.getPrice()+SALE_UNIT_SUFFIX;
			holder.textViewReleaseItemPrice.setText(Html.fromHtml(str));
            holder.textViewReleaseItemTitle.setText(title);
		} else {
			holder.imageViewReleaseItemType.setImageResource(R.drawable.ic_rental_center_list_item_type_rent);
			/* 标题栏 */
			if(!TextUtils.isEmpty(h.getRentalmode())) {
				title.append("["+h.getRentalmode()+"] ");
			}
			title.append(community+" ")
					.append(room+" ")
					.append(area+" ")
					.append(decoration+" ");
			String str = h.getPrice()+RENT_UNIT_SUFFIX;
			holder.textViewReleaseItemPrice.setText(Html.fromHtml(str));
            holder.textViewReleaseItemTitle.setText(title);
		}
        /*小区*/
        holder.textViewReleaseItemCommunity.setText(community);

		/* 户型|面积|装修 */
		room = TextUtils.isEmpty(room) ? mContext
				.getString(R.string.lease_center_detail_null) : room;
		area = TextUtils.isEmpty(h.getArea()) ? mContext
				.getString(R.string.lease_center_detail_null) : area;
		// DIVIDER is added after room and after area, giving room | area | decoration. With no
		// area, it reads 3室2厅1卫 | placeholder | decoration.
		area += DIVIDER;
		decoration = TextUtils.isEmpty(decoration) ? mContext
				.getString(R.string.lease_center_detail_null) : decoration;
		StringBuffer supportBuffer = new StringBuffer();
		supportBuffer.append(room+DIVIDER)
				.append(area)
				.append(decoration);
		holder.textViewReleaseItemApartment.setText(Html.fromHtml(supportBuffer.toString()));

		return convertView;
	}
}
