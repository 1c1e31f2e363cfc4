/*
 * Gives every screen one Volley request queue, shared by all activities and created on the first
 * performRequest. Each request is tagged with the screen's setTag value, and onDestroy cancels the
 * requests with that tag. While the screen is resumed, a connectivity receiver passes network
 * changes to onNetStateChanged. Subclasses supply the tag and the hooks that show loading, empty
 * and error states, and may override setXTContentView. Toasts and the error dialog may be called
 * from any thread; at most one progress dialog is kept at a time.
 */
package com.velvara.property.base;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.velvara.property.R;
import com.velvara.property.exception.BusinessException;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Base of every screen: runs Volley requests tagged with the screen's tag (cancelled when it
 * goes), shows toasts, progress and prompt dialogs, and tells the screen when the network comes
 * or goes. Screens show their state (loading, empty, error) through the abstract hooks.
 */
public abstract class XTBaseActivity extends AppCompatActivity {
    /**
     * Static, so one queue serves all screens. It is built from the application context, so it
     * holds no activity.
     */
    private static RequestQueue requestQueue;
    /**
     * At most one at a time: showProgressDialog dismisses the current one before showing a new
     * one.
     */
    private ProgressDialog progressDialog;

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast reads the current active network rather than the intent's extras. No
            // active network counts as disconnected.
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            onNetStateChanged(info != null && info.isConnected());
        }
    };

    /**
     * Used both as the request tag and as the log tag. It should return an equal value for the
     * life of the screen, since onDestroy cancels only requests added under an equal tag. A null
     * tag skips that cancelling.
     */
    public abstract String setTag();

    protected abstract void onNetStateChanged(boolean isNetConnected);

    protected abstract void onShowEmptyView(ReloadListener reloadListener);

    protected abstract void onShowErrorView(VolleyError error, ReloadListener reloadListener);

    protected abstract void onShowLoadingView();

    protected abstract void onLoadingComplete();

    /**
     * Sets the layout as is. XTActionBarActivity overrides this to wrap it with the title bar.
     */
    public void setXTContentView(int layoutResId) {
        setContentView(layoutResId);
    }

    /** Starts the activity of intent when an app on the device handles it; otherwise nothing opens. */
    public void startActivityIfHandled(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; other failures from startActivity still
            // propagate.
            Log.w(setTag(), "no app handles " + intent, e);
        }
    }

    /** Queues the request; callable from any thread (Volley delivers the reply on the main thread). */
    public void performRequest(Request request) {
        // Locking on the class makes two threads calling at once create only one queue.
        synchronized (XTBaseActivity.class) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            }
        }
        // Overwrites any tag already on the request, so onDestroy's cancelAll covers it.
        request.setTag(setTag());
        requestQueue.add(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so changes while the screen is
        // paused are not reported. The two calls must stay paired, since unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(netReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes, so its window does not outlive the
        // activity.
        removeProgressDialog();
        // The queue is shared, so only this screen's tagged requests are cancelled; other screens'
        // requests continue.
        if (requestQueue != null && setTag() != null) {
            requestQueue.cancelAll(setTag());
        }
        super.onDestroy();
    }

    public void hideXTActionBar() {
        // Does nothing when the current layout has no xt_action_bar, as under the default
        // setXTContentView.
        View actionBar = findViewById(R.id.xt_action_bar);
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
    }

    public void setStatusBarResource(int colorResId) {
        // Window.setStatusBarColor exists only from API 21 on.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
    }

    /** Shows a toast; callable from any thread (upload callbacks call it from theirs). */
    public void showToast(final String text, final int duration) {
        // Posted to the main thread, or run at once when already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XTBaseActivity.this, text, duration).show();
            }
        });
    }

    public void showToast(int textResId, int duration) {
        // The text is resolved on the calling thread, and then the other overload moves the
        // display to the main thread.
        showToast(getString(textResId), duration);
    }

    /**
     * A business error shows the server's message; any other error says the network failed.
     */
    public void showErrorMsg(VolleyError error) {
        // BusinessException is a VolleyError subtype carrying the server's text, which getMsg
        // returns here.
        if (error instanceof BusinessException) {
            showToast(((BusinessException) error).getMsg(), Toast.LENGTH_SHORT);
        } else {
            showToast(R.string.load_error, Toast.LENGTH_SHORT);
        }
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void showProgressDialog(int messageResId) {
        showProgressDialog(getString(messageResId), true);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // Dismisses any dialog still open, so only the new one stays referenced.
        removeProgressDialog();
        // Indeterminate spinner with no title. cancelable decides whether back dismisses it; the
        // one-argument overloads pass true.
        progressDialog = ProgressDialog.show(this, null, message, true, cancelable);
    }

    public void removeProgressDialog() {
        // The null check lets this run when no dialog is shown, as onDestroy does on every exit.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showPromptDialog(String title, String content, String confirmText, String cancelText,
                                 SweetAlertDialog.OnSweetClickListener cancelListener,
                                 SweetAlertDialog.OnSweetClickListener confirmListener) {
        // A warning dialog that always shows both buttons; each button runs its own listener.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .setCancelText(cancelText)
                .showCancelButton(true)
                .setCancelClickListener(cancelListener)
                .setConfirmClickListener(confirmListener)
                .show();
    }

    /** A message the user only acknowledges. */
    /** An error dialog; callers on other threads are fine. */
    public void showAlertDialog(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built inside the runnable because the dialog must be created on the main thread.
                // No listener is set, so the confirm button just uses the dialog's default
                // handling.
                new SweetAlertDialog(XTBaseActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(title)
                        .setContentText(message)
                        .show();
            }
        });
    }

    public void startActivityForResult(Class<?> activityClass, Bundle extras, int requestCode) {
        // An explicit intent for the class. Null extras add nothing, and the result arrives in
        // onActivityResult with requestCode.
        Intent intent = new Intent(this, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }
}
