/*
 * Wires OwnerCommitteeWebActivity's WebView and bottom bar by id, casting each view to its field
 * type, and unbind clears both references.
 */
package com.velvara.property.activities.homepage;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.velvara.property.R;

/**
 * Provide views for {@linkplain OwnerCommitteeWebActivity} instances.
 */
public class OwnerCommitteeWebActivity$$ViewBinder<T extends OwnerCommitteeWebActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_web, "field 'webView'");
    target.webView = finder.castView(view, R.id.content_web, "field 'webView'");
    view = finder.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    target.bottomView = finder.castView(view, R.id.bottom_view, "field 'bottomView'");
  }

  /**
   * Clears both views so the activity keeps no references after unbinding.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.bottomView = null;
  }
}
