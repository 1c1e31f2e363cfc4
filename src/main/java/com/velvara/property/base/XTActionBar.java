package com.velvara.property.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvara.property.R;

/**
 * The title bar of an XTActionBarActivity: a back image on the left (it finishes the screen
 * unless given another listener), the title, and any views on the right.
 */
public class XTActionBar {
    private final ImageView leftView;
    private final TextView titleView;
    private final LinearLayout rightViews;

    public XTActionBar(final Activity activity, View bar) {
        leftView = (ImageView) bar.findViewById(R.id.xt_action_bar_left);
        titleView = (TextView) bar.findViewById(R.id.xt_action_bar_title);
        rightViews = (LinearLayout) bar.findViewById(R.id.xt_action_bar_right);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleText(int titleResId) {
        titleView.setText(titleResId);
    }

    public void setLeftImage(int imageResId) {
        leftView.setImageResource(imageResId);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public View getLeftView() {
        return leftView;
    }

    public void showLeftView() {
        leftView.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        leftView.setVisibility(View.INVISIBLE);
    }

    public void hideRightButton() {
        rightViews.setVisibility(View.GONE);
    }

    public void addActionView(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        rightViews.addView(view);
        rightViews.setVisibility(View.VISIBLE);
    }

    /** Replaces the right views with this one. */
    public void setRightView(View view, View.OnClickListener listener) {
        clearActions();
        addActionView(view, listener);
    }

    public void clearActions() {
        rightViews.removeAllViews();
    }
}
