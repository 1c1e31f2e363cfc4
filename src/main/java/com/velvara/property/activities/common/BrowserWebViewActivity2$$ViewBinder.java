/*
 * Binds the browser activity's WebView and its four navigation buttons from a view source, and
 * releases them again. bind looks up each required view by id, casts it into the matching target
 * field, and gives each button a debouncing listener that forwards to the target's single onClick
 * method. unbind nulls the five fields so the target no longer holds the views after teardown.
 */
package com.velvara.property.activities.common;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvara.property.R;

public class BrowserWebViewActivity2$$ViewBinder<T extends BrowserWebViewActivity2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent, so every one of
        // these views must exist in the layout being bound.
        view = (View) finder.findRequiredView(source, R.id.content_web, "field 'webView'");
        target.webView = finder.castView(view, R.id.content_web, "field 'webView'");
        view = (View) finder.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'onClick'");
        target.buttonBack = finder.castView(view, R.id.button_back, "field 'buttonBack'");
        // The debouncing listener ignores a click that comes right after another, then passes the
        // clicked view to onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.button_forward, "field 'buttonForward' and method 'onClick'");
        target.buttonForward = finder.castView(view, R.id.button_forward, "field 'buttonForward'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.button_refresh, "field 'buttonRefresh' and method 'onClick'");
        target.buttonRefresh = finder.castView(view, R.id.button_refresh, "field 'buttonRefresh'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.button_home, "field 'buttonHome' and method 'onClick'");
        target.buttonHome = finder.castView(view, R.id.button_home, "field 'buttonHome'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Listeners set in bind stay attached to the views; only the field references are cleared
        // here.
        target.webView = null;
        target.buttonBack = null;
        target.buttonForward = null;
        target.buttonRefresh = null;
        target.buttonHome = null;
    }
}
