/*
 * Binds BindTypeActivity's three image views: bind looks each one up by id and casts it into the
 * activity's matching field, and unbind sets those fields back to null. findRequiredView throws,
 * with the quoted field name in its message, if a view is missing from the layout.
 */
package com.velvara.property.activities.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.velvara.property.R;

public class BindTypeActivity$$ViewBinder<T extends BindTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fhyzm_iv, "field 'fhyzmIv'");
    target.fhyzmIv = finder.castView(view, R.id.fhyzm_iv, "field 'fhyzmIv'");
    view = finder.findRequiredView(source, R.id.fczm_iv, "field 'fczmIv'");
    target.fczmIv = finder.castView(view, R.id.fczm_iv, "field 'fczmIv'");
    view = finder.findRequiredView(source, R.id.qtyz_iv, "field 'qtyzIv'");
    target.qtyzIv = finder.castView(view, R.id.qtyz_iv, "field 'qtyzIv'");
  }

  @Override public void unbind(T target) {
    target.fhyzmIv = null;
    target.fczmIv = null;
    target.qtyzIv = null;
  }
}
