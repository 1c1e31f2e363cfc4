/*
 * Connects the four navigation ImageButtons of BrowserWebViewActivity3 to their layout views and
 * routes their clicks to the activity's onClick. bind looks up each required id in the source,
 * casts it into the matching field and attaches a debouncing click listener. unbind nulls those
 * same four fields so the activity no longer holds the buttons.
 */
package com.velvara.property.activities.common;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvara.property.R;

public class BrowserWebViewActivity3$$ViewBinder<T extends BrowserWebViewActivity3> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call fails with the given description if the id is absent, so the
     * layout must contain all four buttons. Every listener forwards to target.onClick, which tells
     * the buttons apart by view id.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'onClick'");
        target.buttonBack = finder.castView(view, R.id.button_back, "field 'buttonBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.button_forward, "field 'buttonForward' and method 'onClick'");
        target.buttonForward = finder.castView(view, R.id.button_forward, "field 'buttonForward'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.button_refresh, "field 'buttonRefresh' and method 'onClick'");
        target.buttonRefresh = finder.castView(view, R.id.button_refresh, "field 'buttonRefresh'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.button_home, "field 'buttonHome' and method 'onClick'");
        target.buttonHome = finder.castView(view, R.id.button_home, "field 'buttonHome'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Only the fields are cleared here; the listeners attached in bind stay on the views
     * themselves.
     */
    @Override public void unbind(T target) {
        target.buttonBack = null;
        target.buttonForward = null;
        target.buttonRefresh = null;
        target.buttonHome = null;
    }
}
