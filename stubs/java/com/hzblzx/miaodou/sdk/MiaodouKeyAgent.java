/*
 * Stand-in for the Miaodou bluetooth key SDK's MiaodouKeyAgent (com.hzblzx.miaodou.sdk), a device
 * service: no bluetooth. The device holds one key for each door the backend lists for the user, in
 * the list's order: the app puts them in keyList when the door list arrives. openDoor
 * answers the listener on the main thread after OPEN_TIME_MS, the time the lock takes:
 * onComplete(1008, key), or onError(1, code) when an error code was set for the next open with
 * failNextOpen.
 */
package com.hzblzx.miaodou.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

public final class MiaodouKeyAgent {

    private static final String TAG = "MiaodouKeyAgent";
    private static final int OPEN_SUCCESS = 1008;
    public static final long OPEN_TIME_MS = 300;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static List<MDVirtualKey> keyList = new ArrayList<>();
    private static MDActionListener sListener;
    private static Integer sNextError;

    private MiaodouKeyAgent() {
    }

    public static void setMDActionListener(MDActionListener listener) {
        sListener = listener;
    }

    /** The next openDoor fails with this SDK error code. */
    public static void failNextOpen(int code) {
        sNextError = code;
    }

    public static void openDoor(final MDVirtualKey key) {
        final Integer error = sNextError;
        sNextError = null;
        Log.i(TAG, "openDoor " + key.name + (error == null ? ": opened" : ": error " + error));
        sMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MDActionListener listener = sListener;
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onComplete(OPEN_SUCCESS, key);
                } else {
                    listener.onError(1, error);
                }
            }
        }, OPEN_TIME_MS);
    }
}
