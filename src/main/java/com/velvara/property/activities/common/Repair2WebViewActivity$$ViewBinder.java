/*
 * Binds the views of the repair web page layout into the fields of Repair2WebViewActivity, and
 * sends clicks on its back, forward, refresh and home buttons to that activity's single onClick
 * method. bind must run after the activity's layout is set, because each lookup goes by id in the
 * source view tree. unbind later clears the same nine fields, so a released activity no longer
 * points at its views.
 */
package com.velvara.property.activities.common;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvara.property.R;
import com.velvara.property.views.X5WebView;

/**
 * The type parameter lets one binder serve Repair2WebViewActivity and any subclass, since it only
 * touches fields and onClick that the subclass inherits.
 */
public class Repair2WebViewActivity$$ViewBinder<T extends Repair2WebViewActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is paired with castView: findRequiredView locates the id in source and, when it
     * is absent, fails with an error built from the description string, and castView then converts
     * the view to the field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.web_container, "field 'webContainer'");
        target.webContainer = finder.castView(view, R.id.web_container, "field 'webContainer'");
        view = finder.findRequiredView(source, R.id.x5webview, "field 'x5webview'");
        target.x5webview = finder.castView(view, R.id.x5webview, "field 'x5webview'");
        view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
        target.webview = finder.castView(view, R.id.webview, "field 'webview'");
        // The description names both the field and onClick because this one view gets a field
        // assignment and a click listener, so a missing id is reported against both bindings.
        view = finder.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'onClick'");
        target.buttonBack = finder.castView(view, R.id.button_back, "field 'buttonBack'");
        // Butter Knife's debouncing listener drops further clicks until the main thread runs
        // again, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.button_forward, "field 'buttonForward' and method 'onClick'");
        target.buttonForward = finder.castView(view, R.id.button_forward, "field 'buttonForward'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.button_refresh, "field 'buttonRefresh' and method 'onClick'");
        target.buttonRefresh = finder.castView(view, R.id.button_refresh, "field 'buttonRefresh'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.button_home, "field 'buttonHome' and method 'onClick'");
        target.buttonHome = finder.castView(view, R.id.button_home, "field 'buttonHome'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
        target.bottomView = finder.castView(view, R.id.bottom_view, "field 'bottomView'");
        view = finder.findRequiredView(source, R.id.main, "field 'main'");
        target.main = finder.castView(view, R.id.main, "field 'main'");
    }

    /**
     * Only the fields are cleared here; the click listeners set in bind stay on the views
     * themselves.
     */
    @Override public void unbind(T target) {
        target.webContainer = null;
        target.x5webview = null;
        target.webview = null;
        target.buttonBack = null;
        target.buttonForward = null;
        target.buttonRefresh = null;
        target.buttonHome = null;
        target.bottomView = null;
        target.main = null;
    }
}
