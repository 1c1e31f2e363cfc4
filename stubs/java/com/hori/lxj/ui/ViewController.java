/*
 * Stand-in for the HoriLxj door SDK's ViewController (com.hori.lxj.ui): keeps the toolbar style
 * the app sets for the SDK's screens, and startActivity opens the stand-in's plain door screen
 * (DoorActivity) in that style.
 */
package com.hori.lxj.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hori.lxj.biz.HoriLxjClient;

public final class ViewController {

    private static final String TAG = "ViewController";
    private static final ViewController INSTANCE = new ViewController();

    /** The SDK screens the app can open. */
    public enum ViewType {
        OPEN_DOOR
    }

    int toolbarColor;
    int titleTextColor;
    int toolbarHeight;
    float titleTextSize;
    int toolbarBackIcon;

    private ViewController() {
    }

    public static ViewController getInstance() {
        return INSTANCE;
    }

    public void setToolbarColor(int color) {
        toolbarColor = color;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setToolbarHeight(int heightPx) {
        toolbarHeight = heightPx;
    }

    public void setTitleTextSize(float sizeSp) {
        titleTextSize = sizeSp;
    }

    public void setToolbarBackIcon(int drawableRes) {
        toolbarBackIcon = drawableRes;
    }

    /** Opens the door screen, in the current style. */
    public void startActivity(Context context, ViewType type) {
        String uid = HoriLxjClient.getLoginUid();
        Log.i(TAG, "startActivity " + type + " from "
                + (context != null ? context.getClass().getSimpleName() : "null")
                + (uid == null ? ", not logged in" : ", user " + uid)
                + ", toolbar color=#" + Integer.toHexString(toolbarColor)
                + " title color=#" + Integer.toHexString(titleTextColor)
                + " height=" + toolbarHeight + "px title size=" + titleTextSize
                + " back icon=0x" + Integer.toHexString(toolbarBackIcon));
        context.startActivity(new Intent(context, DoorActivity.class));
    }
}
