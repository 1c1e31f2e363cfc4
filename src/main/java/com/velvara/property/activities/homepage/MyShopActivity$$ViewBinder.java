/*
 * Wires MyShopActivity's view fields. bind looks up each required view by id in source, casts it
 * to the field's type, and stores it on the target; unbind sets every field back to null. The
 * string passed with each call names the field, so a missing or mistyped view is reported against
 * that field.
 */
package com.velvara.property.activities.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvara.property.R;

/**
 * Provide views for {@linkplain MyShopActivity} instances.
 */
public class MyShopActivity$$ViewBinder<T extends MyShopActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each field is found and then cast in declaration order. Every view is required, so all eight
   * ids must exist in the bound layout.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.brand_tv, "field 'brandTv'");
    target.brandTv = finder.castView(view, R.id.brand_tv, "field 'brandTv'");
    view = finder.findRequiredView(source, R.id.area_tv, "field 'areaTv'");
    target.areaTv = finder.castView(view, R.id.area_tv, "field 'areaTv'");
    view = finder.findRequiredView(source, R.id.contract_tv, "field 'contractTv'");
    target.contractTv = finder.castView(view, R.id.contract_tv, "field 'contractTv'");
    view = finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.num_tv, "field 'numTv'");
    view = finder.findRequiredView(source, R.id.arrow_iv, "field 'arrowIv'");
    target.arrowIv = finder.castView(view, R.id.arrow_iv, "field 'arrowIv'");
    view = finder.findRequiredView(source, R.id.date_tv, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.date_tv, "field 'dateTv'");
    view = finder.findRequiredView(source, R.id.money_tv, "field 'moneyTv'");
    target.moneyTv = finder.castView(view, R.id.money_tv, "field 'moneyTv'");
  }

  /**
   * Clears every bound field, so the activity keeps no view references after unbinding and any
   * later access sees null.
   */
  @Override public void unbind(T target) {
    target.nameTv = null;
    target.brandTv = null;
    target.areaTv = null;
    target.contractTv = null;
    target.numTv = null;
    target.arrowIv = null;
    target.dateTv = null;
    target.moneyTv = null;
  }
}
