/*
 * Binds the activity's annotated views and click handler. Each required view is found by id, cast
 * and stored in its field, and the four buttons send clicks to onClick through a debouncing
 * listener. unbind clears the fields so the activity no longer holds the views.
 */
package com.velvara.property.activities.common;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvara.property.R;

public class BrowserWebViewActivity$$ViewBinder<T extends com.velvara.property.activities.common.BrowserWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // binding cannot complete without any of these views.
    view = finder.findRequiredView(source, R.id.content_web, "field 'webView'");
    target.webView = finder.castView(view, R.id.content_web, "field 'webView'");
    view = finder.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'onClick'");
    target.buttonBack = finder.castView(view, R.id.button_back, "field 'buttonBack'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.button_forward, "field 'buttonForward' and method 'onClick'");
    target.buttonForward = finder.castView(view, R.id.button_forward, "field 'buttonForward'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.button_refresh, "field 'buttonRefresh' and method 'onClick'");
    target.buttonRefresh = finder.castView(view, R.id.button_refresh, "field 'buttonRefresh'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.button_home, "field 'buttonHome' and method 'onClick'");
    target.buttonHome = finder.castView(view, R.id.button_home, "field 'buttonHome'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay attached to the views.
    target.webView = null;
    target.buttonBack = null;
    target.buttonForward = null;
    target.buttonRefresh = null;
    target.buttonHome = null;
  }
}
