/*
 * Wires MarketPayForResultsActivity's annotated views: bind finds each required id in source,
 * casts it to its field's type and stores it in the target, failing with the field name if one is
 * absent, and unbind sets all five fields back to null.
 */
package com.velvara.property.activities.market;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.velvara.property.R;

public class MarketPayForResultsActivity$$ViewBinder<T extends com.velvara.property.activities.market.MarketPayForResultsActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The ids and field names here must match the @Bind annotations in the activity, or the
    // binding cannot find or assign the view.
    view = finder.findRequiredView(source, R.id.results_type_img, "field 'resultsTypeImg'");
    target.resultsTypeImg = finder.castView(view, R.id.results_type_img, "field 'resultsTypeImg'");
    view = finder.findRequiredView(source, R.id.results_type_text, "field 'resultsTypeText'");
    target.resultsTypeText = finder.castView(view, R.id.results_type_text, "field 'resultsTypeText'");
    view = finder.findRequiredView(source, R.id.results_type_rid, "field 'resultsTypeRid'");
    target.resultsTypeRid = finder.castView(view, R.id.results_type_rid, "field 'resultsTypeRid'");
    view = finder.findRequiredView(source, R.id.view_order_tv, "field 'viewOrderTv'");
    target.viewOrderTv = finder.castView(view, R.id.view_order_tv, "field 'viewOrderTv'");
    view = finder.findRequiredView(source, R.id.go_back_tv, "field 'goBackTv'");
    target.goBackTv = finder.castView(view, R.id.go_back_tv, "field 'goBackTv'");
  }

  /**
   * Once these fields are cleared, any click handler that reads them will see null.
   */
  @Override public void unbind(T target) {
    target.resultsTypeImg = null;
    target.resultsTypeText = null;
    target.resultsTypeRid = null;
    target.viewOrderTv = null;
    target.goBackTv = null;
  }
}
