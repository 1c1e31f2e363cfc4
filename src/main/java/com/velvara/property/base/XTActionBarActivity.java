/*
 * Puts a screen's layout into a shared frame that holds the title bar and a state text view, and
 * shows the base class's loading, empty and error hooks in that text. setXTContentView must run
 * before the other methods here, since it creates the bar and finds the state view. The empty
 * state reloads on tap unless setEmptyText has given its own text and click. A lost network
 * connection shows a short toast.
 */
package com.velvara.property.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvara.property.R;

/**
 * A screen with the title bar above its content, and a state line (loading, empty, failed) that
 * covers the content; tapping an empty or failed state reloads.
 */
public abstract class XTActionBarActivity extends XTBaseActivity {
    private XTActionBar actionBar;
    private TextView stateView;
    /**
     * Null until setEmptyText. While it is null, the default empty text with reload on tap is
     * shown.
     */
    private String emptyText;
    private View.OnClickListener emptyClickListener;

    @Override
    public void setXTContentView(int layoutResId) {
        // The shared frame is set first; the screen's own layout is then inflated into xt_content
        // and attached.
        setContentView(R.layout.activity_xt_base);
        FrameLayout content = (FrameLayout) findViewById(R.id.xt_content);
        getLayoutInflater().inflate(layoutResId, content, true);
        // Built after both layouts are in place, because XTActionBar looks up its views inside
        // xt_action_bar.
        actionBar = new XTActionBar(this, findViewById(R.id.xt_action_bar));
        stateView = (TextView) findViewById(R.id.xt_state_view);
    }

    public XTActionBar getXTActionBar() {
        return actionBar;
    }

    @Override
    protected void onNetStateChanged(boolean isNetConnected) {
        if (!isNetConnected) {
            showToast(R.string.load_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onShowLoadingView() {
        showState(getString(R.string.loading), null);
    }

    @Override
    protected void onLoadingComplete() {
        // Only hides the state view; its last click listener stays attached.
        stateView.setVisibility(View.GONE);
    }

    @Override
    protected void onShowEmptyView(ReloadListener reloadListener) {
        // Once setEmptyText has been called, its listener is used and the reloadListener passed in
        // is ignored.
        if (emptyText != null) {
            showText(emptyText, emptyClickListener);
        } else {
            showState(getString(R.string.empty), reloadListener);
        }
    }

    @Override
    protected void onShowErrorView(VolleyError error, ReloadListener reloadListener) {
        showState(getString(R.string.load_error), reloadListener);
    }

    /** The text and click of the empty view that onShowEmptyView shows (instead of a reload on tap). */
    public void setEmptyText(String text, View.OnClickListener listener) {
        emptyText = text;
        emptyClickListener = listener;
    }

    private void showText(String text, View.OnClickListener listener) {
        stateView.setText(text);
        // A null listener removes the click left by an earlier state, so the loading text does not
        // reload on tap.
        stateView.setOnClickListener(listener);
        stateView.setVisibility(View.VISIBLE);
    }

    private void showState(String text, final ReloadListener reloadListener) {
        // A null reloadListener gives the view no click; otherwise a tap calls onReload.
        showText(text, reloadListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadListener.onReload();
            }
        });
    }
}
