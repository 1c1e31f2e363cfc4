/*
 * Tencent X5 SDK WebView that can only be built from a layout, taking the context and its
 * attributes.
 */
package com.velvara.property.views;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** The app's X5 web view. */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
