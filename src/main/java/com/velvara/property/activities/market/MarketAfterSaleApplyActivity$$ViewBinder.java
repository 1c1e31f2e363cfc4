/*
 * Connects the activity's view fields to the views in its layout by resource id, and clears those
 * references again on unbind. Every listed view is looked up as required, so the layout must
 * contain each id.
 */
package com.velvara.property.activities.market;

import android.view.View;

import butterknife.ButterKnife;

import com.velvara.property.R;

public class MarketAfterSaleApplyActivity$$ViewBinder<T extends com.velvara.property.activities.market.MarketAfterSaleApplyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each id in the source and casts it to the field's type, passing the field name so a
   * missing or mismatched view can be reported by name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_photos_gridview, "field 'photosList'");
    target.photosList = finder.castView(view, R.id.show_photos_gridview, "field 'photosList'");
    view = finder.findRequiredView(source, R.id.video_cover, "field 'videoCover'");
    target.videoCover = finder.castView(view, R.id.video_cover, "field 'videoCover'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.action_save, "field 'actionSave'");
    target.actionSave = finder.castView(view, R.id.action_save, "field 'actionSave'");
    view = finder.findRequiredView(source, R.id.content_et, "field 'contentEt'");
    target.contentEt = finder.castView(view, R.id.content_et, "field 'contentEt'");
    view = finder.findRequiredView(source, R.id.goods_layout, "field 'goodsLayout'");
    target.goodsLayout = finder.castView(view, R.id.goods_layout, "field 'goodsLayout'");
    view = finder.findRequiredView(source, R.id.after_sale_money_tv, "field 'afterSaleMoneyTv'");
    target.afterSaleMoneyTv = finder.castView(view, R.id.after_sale_money_tv, "field 'afterSaleMoneyTv'");
    view = finder.findRequiredView(source, R.id.notice_tv, "field 'noticeTv'");
    target.noticeTv = finder.castView(view, R.id.notice_tv, "field 'noticeTv'");
    view = finder.findRequiredView(source, R.id.reason_tv, "field 'resasonTv'");
    target.resasonTv = finder.castView(view, R.id.reason_tv, "field 'resasonTv'");
  }

  /**
   * Sets every bound field to null so the activity no longer holds references to its views.
   */
  @Override public void unbind(T target) {
    target.photosList = null;
    target.videoCover = null;
    target.videoView = null;
    target.actionSave = null;
    target.contentEt = null;
    target.goodsLayout = null;
    target.afterSaleMoneyTv = null;
    target.noticeTv = null;
    target.resasonTv = null;
  }
}
