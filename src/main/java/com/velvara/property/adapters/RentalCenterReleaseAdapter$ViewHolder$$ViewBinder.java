/*
 * Fills every field of RentalCenterReleaseAdapter.ViewHolder from a row view when ButterKnife.bind
 * runs in the holder's constructor, and clears the fields again on unbind. Each field is looked up
 * by its view id as a required view and then cast to the field's type. A label naming the field is
 * passed along for any error.
 */
package com.velvara.property.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.velvara.property.R;

/**
 * The type bound T lets this binder serve ViewHolder or any subclass of it, since it only assigns
 * fields through the target.
 */
public class RentalCenterReleaseAdapter$ViewHolder$$ViewBinder<T extends RentalCenterReleaseAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // One scratch variable is reused for every lookup. The pairs of lines are independent, so
    // their order only decides which missing view is reported first.
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the row
    // view. Every id listed here, the flag views included, must therefore exist in
    // layout_rental_center_list_item.
    view = finder.findRequiredView(source, R.id.imageView_check_status, "field 'imageViewCheckStatus'");
    // castView casts the found view to the field's declared type; a view of another class at that
    // id fails with an error naming the field.
    target.imageViewCheckStatus = finder.castView(view, R.id.imageView_check_status, "field 'imageViewCheckStatus'");
    view = finder.findRequiredView(source, R.id.trash, "field 'trash'");
    target.trash = finder.castView(view, R.id.trash, "field 'trash'");
    // This is the same SwipeLayout the adapter configures on every bind, and the trash button it
    // contains is also reached through swipeLayout.findViewById.
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeLayout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.imageView_release_item_icon, "field 'imageViewReleaseItemIcon'");
    target.imageViewReleaseItemIcon = finder.castView(view, R.id.imageView_release_item_icon, "field 'imageViewReleaseItemIcon'");
    view = finder.findRequiredView(source, R.id.imageView_release_item_type, "field 'imageViewReleaseItemType'");
    target.imageViewReleaseItemType = finder.castView(view, R.id.imageView_release_item_type, "field 'imageViewReleaseItemType'");
    view = finder.findRequiredView(source, R.id.textView_release_item_title, "field 'textViewReleaseItemTitle'");
    target.textViewReleaseItemTitle = finder.castView(view, R.id.textView_release_item_title, "field 'textViewReleaseItemTitle'");
    view = finder.findRequiredView(source, R.id.textView_release_item_community, "field 'textViewReleaseItemCommunity'");
    target.textViewReleaseItemCommunity = finder.castView(view, R.id.textView_release_item_community, "field 'textViewReleaseItemCommunity'");
    view = finder.findRequiredView(source, R.id.textView_release_item_apartment, "field 'textViewReleaseItemApartment'");
    target.textViewReleaseItemApartment = finder.castView(view, R.id.textView_release_item_apartment, "field 'textViewReleaseItemApartment'");
    view = finder.findRequiredView(source, R.id.textView_release_item_flag_1, "field 'textViewReleaseItemFlag1'");
    target.textViewReleaseItemFlag1 = finder.castView(view, R.id.textView_release_item_flag_1, "field 'textViewReleaseItemFlag1'");
    view = finder.findRequiredView(source, R.id.textView_release_item_flag_2, "field 'textViewReleaseItemFlag2'");
    target.textViewReleaseItemFlag2 = finder.castView(view, R.id.textView_release_item_flag_2, "field 'textViewReleaseItemFlag2'");
    view = finder.findRequiredView(source, R.id.textView_release_item_flag_3, "field 'textViewReleaseItemFlag3'");
    target.textViewReleaseItemFlag3 = finder.castView(view, R.id.textView_release_item_flag_3, "field 'textViewReleaseItemFlag3'");
    view = finder.findRequiredView(source, R.id.linearLayout_release_item_flag, "field 'linearLayoutReleaseItemFlag'");
    target.linearLayoutReleaseItemFlag = finder.castView(view, R.id.linearLayout_release_item_flag, "field 'linearLayoutReleaseItemFlag'");
    view = finder.findRequiredView(source, R.id.textView_release_item_price, "field 'textViewReleaseItemPrice'");
    target.textViewReleaseItemPrice = finder.castView(view, R.id.textView_release_item_price, "field 'textViewReleaseItemPrice'");
  }

  @Override
  public void unbind(T target) {
    // Setting every field to null drops the holder's references to the row views; any later use of
    // these fields throws NullPointerException.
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
