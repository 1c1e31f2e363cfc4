/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): events are only written to
 * the device log; nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static volatile boolean sDebugMode;

    private MobclickAgent() {
    }

    /** In debug mode every event is logged at info level, otherwise at debug level. */
    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void onEvent(Context context, String eventId) {
        if (eventId == null || eventId.length() == 0) {
            Log.w(TAG, "onEvent: empty event id ignored");
            return;
        }
        String message = "onEvent: " + eventId
                + (context != null ? " (" + context.getClass().getSimpleName() + ")" : "");
        if (sDebugMode) {
            Log.i(TAG, message);
        } else {
            Log.d(TAG, message);
        }
    }
}
