/*
 * Stand-in for the HoriLxj door SDK's HoriLxjClient (com.hori.lxj.biz): no door server. A login
 * with a user id and phone number is accepted and remembered for the process; the answer comes
 * on the main thread.
 */
package com.hori.lxj.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hori.lxj.biz.http.listener.HttpRequstCallBack;

public final class HoriLxjClient {

    private static final String TAG = "HoriLxjClient";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static volatile String sLoginUid;

    private HoriLxjClient() {
    }

    /**
     * Logs the user in to the door service: onSuccess when uid and phone are given, otherwise
     * onFailure with the reason.
     */
    public static void startLogin(Context context, final String uid, String nickname, String phone,
            final HttpRequstCallBack callback) {
        final String error;
        if (TextUtils.isEmpty(uid)) {
            error = "uid is empty";
        } else if (TextUtils.isEmpty(phone)) {
            error = "phone is empty";
        } else {
            error = null;
            sLoginUid = uid;
        }
        Log.i(TAG, "startLogin " + uid + " (" + nickname + "): " + (error == null ? "ok" : error));
        if (callback == null) {
            return;
        }
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(error);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            answer.run();
        } else {
            sMainHandler.post(answer);
        }
    }

    /** The user id of the last successful login, or null. */
    public static String getLoginUid() {
        return sLoginUid;
    }
}
