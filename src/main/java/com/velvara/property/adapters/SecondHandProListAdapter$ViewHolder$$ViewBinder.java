/*
 * Binds the seven fields of SecondHandProListAdapter.ViewHolder to a row's views by id when the
 * holder's constructor calls ButterKnife.bind, and nulls them again in unbind.
 */
package com.velvara.property.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.velvara.property.R;

public class SecondHandProListAdapter$ViewHolder$$ViewBinder<T extends SecondHandProListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Every id is required. A row view without trash, image_iv, title_tv, community_tv, price_tv,
    // date_tv or swipeLayout fails with an error naming the field, and castView fails the same way
    // on a view of the wrong type.
    view = finder.findRequiredView(source, R.id.trash, "field 'trash'");
    target.trash = finder.castView(view, R.id.trash, "field 'trash'");
    view = finder.findRequiredView(source, R.id.image_iv, "field 'imageIv'");
    target.imageIv = finder.castView(view, R.id.image_iv, "field 'imageIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.community_tv, "field 'communityTv'");
    target.communityTv = finder.castView(view, R.id.community_tv, "field 'communityTv'");
    view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
    target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
    view = finder.findRequiredView(source, R.id.date_tv, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.date_tv, "field 'dateTv'");
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeLayout, "field 'swipeLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the row views; any later use of these fields throws
    // NullPointerException.
    target.trash = null;
    target.imageIv = null;
    target.titleTv = null;
    target.communityTv = null;
    target.priceTv = null;
    target.dateTv = null;
    target.swipeLayout = null;
  }
}
