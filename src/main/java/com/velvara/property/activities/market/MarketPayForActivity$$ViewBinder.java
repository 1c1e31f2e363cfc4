/*
 * Wires MarketPayForActivity's annotated fields: bind looks up each view by id in source, casts it
 * to the field's type and assigns it, with the field name used in the failure message when a view
 * is missing; unbind sets the same six fields back to null.
 */
package com.velvara.property.activities.market;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.velvara.property.R;

public class MarketPayForActivity$$ViewBinder<T extends com.velvara.property.activities.market.MarketPayForActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null, so the layout must contain every one of
    // these ids.
    view = finder.findRequiredView(source, R.id.pay_for_alipay_img, "field 'mAlipayChenked'");
    target.mAlipayChenked = finder.castView(view, R.id.pay_for_alipay_img, "field 'mAlipayChenked'");
    view = finder.findRequiredView(source, R.id.pay_for_wechat_img, "field 'mWechatChenked'");
    target.mWechatChenked = finder.castView(view, R.id.pay_for_wechat_img, "field 'mWechatChenked'");
    view = finder.findRequiredView(source, R.id.pay_for_btn, "field 'payForBtn'");
    target.payForBtn = finder.castView(view, R.id.pay_for_btn, "field 'payForBtn'");
    view = finder.findRequiredView(source, R.id.alipay_layout, "field 'alipayLayout'");
    target.alipayLayout = finder.castView(view, R.id.alipay_layout, "field 'alipayLayout'");
    view = finder.findRequiredView(source, R.id.wechat_layout, "field 'wechatLayout'");
    target.wechatLayout = finder.castView(view, R.id.wechat_layout, "field 'wechatLayout'");
    view = finder.findRequiredView(source, R.id.total_money_tv, "field 'totalMoneyTv'");
    target.totalMoneyTv = finder.castView(view, R.id.total_money_tv, "field 'totalMoneyTv'");
  }

  /**
   * After unbinding, the target's view fields are null, so they must not be used again until the
   * next bind.
   */
  @Override public void unbind(T target) {
    target.mAlipayChenked = null;
    target.mWechatChenked = null;
    target.payForBtn = null;
    target.alipayLayout = null;
    target.wechatLayout = null;
    target.totalMoneyTv = null;
  }
}
