/*
 * Connects each view field of RentalCenterRecommendAdapter.ViewHolder to its view in a row layout,
 * using ButterKnife's Finder. ButterKnife.bind, called in the ViewHolder constructor, leads here:
 * bind looks up the thirteen views by resource ID, and unbind nulls the same thirteen fields. A
 * field added to the holder with @Bind needs a matching line in both methods.
 */
package com.velvara.property.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvara.property.R;
import com.daimajia.swipe.SwipeLayout;

/**
 * T is bounded by the holder type, so target can be any ViewHolder whose fields are assigned
 * directly.
 */
public class RentalCenterRecommendAdapter$ViewHolder$$ViewBinder<T extends RentalCenterRecommendAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.imageViewCheckStatus = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageView_check_status, "field 'imageViewCheckStatus'"), R.id.imageView_check_status, "field 'imageViewCheckStatus'");
    target.trash = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.trash, "field 'trash'"), R.id.trash, "field 'trash'");
    // SwipeLayout comes from the swipe library rather than the Android framework, so the layout
    // must use that class for this ID.
    target.swipeLayout = (SwipeLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'"), R.id.swipeLayout, "field 'swipeLayout'");
    target.imageViewReleaseItemIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageView_release_item_icon, "field 'imageViewReleaseItemIcon'"), R.id.imageView_release_item_icon, "field 'imageViewReleaseItemIcon'");
    target.imageViewReleaseItemType = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageView_release_item_type, "field 'imageViewReleaseItemType'"), R.id.imageView_release_item_type, "field 'imageViewReleaseItemType'");
    target.textViewReleaseItemTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_release_item_title, "field 'textViewReleaseItemTitle'"), R.id.textView_release_item_title, "field 'textViewReleaseItemTitle'");
    target.textViewReleaseItemCommunity = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_release_item_community, "field 'textViewReleaseItemCommunity'"), R.id.textView_release_item_community, "field 'textViewReleaseItemCommunity'");
    target.textViewReleaseItemApartment = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_release_item_apartment, "field 'textViewReleaseItemApartment'"), R.id.textView_release_item_apartment, "field 'textViewReleaseItemApartment'");
    target.textViewReleaseItemFlag1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_release_item_flag_1, "field 'textViewReleaseItemFlag1'"), R.id.textView_release_item_flag_1, "field 'textViewReleaseItemFlag1'");
    target.textViewReleaseItemFlag2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_release_item_flag_2, "field 'textViewReleaseItemFlag2'"), R.id.textView_release_item_flag_2, "field 'textViewReleaseItemFlag2'");
    target.textViewReleaseItemFlag3 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_release_item_flag_3, "field 'textViewReleaseItemFlag3'"), R.id.textView_release_item_flag_3, "field 'textViewReleaseItemFlag3'");
    target.linearLayoutReleaseItemFlag = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.linearLayout_release_item_flag, "field 'linearLayoutReleaseItemFlag'"), R.id.linearLayout_release_item_flag, "field 'linearLayoutReleaseItemFlag'");
    target.textViewReleaseItemPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_release_item_price, "field 'textViewReleaseItemPrice'"), R.id.textView_release_item_price, "field 'textViewReleaseItemPrice'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every field bound above, so the holder no longer keeps references to the row's
        // views after unbinding.
        target.imageViewCheckStatus = null;
    target.trash = null;
    target.swipeLayout = null;
    target.imageViewReleaseItemIcon = null;
    target.imageViewReleaseItemType = null;
    target.textViewReleaseItemTitle = null;
    target.textViewReleaseItemCommunity = null;
    target.textViewReleaseItemApartment = null;
    target.textViewReleaseItemFlag1 = null;
    target.textViewReleaseItemFlag2 = null;
    target.textViewReleaseItemFlag3 = null;
    target.linearLayoutReleaseItemFlag = null;
    target.textViewReleaseItemPrice = null;
    }
}
