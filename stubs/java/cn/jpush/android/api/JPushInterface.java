/*
 * Stand-in for JPush (cn.jpush.android.api.JPushInterface): no push server. The stopped flag and
 * the alias are kept in this app's SharedPreferences, so stop/resume and setAlias behave
 * consistently across calls and restarts; setAlias answers on the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_STOPPED = "push_stopped";
    private static final String KEY_ALIAS = "alias";

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private JPushInterface() {
    }

    /** Connected unless push was stopped with stopPush. */
    public static boolean getConnectionState(Context context) {
        return !isPushStopped(context);
    }

    /**
     * Stores the alias (null clears it) and reports code 0 to the callback on the main thread.
     */
    public static void setAlias(Context context, String alias, final TagAliasCallback callback) {
        final String value = alias == null ? "" : alias;
        prefs(context).edit().putString(KEY_ALIAS, value).apply();
        Log.i(TAG, "setAlias: " + value);
        if (callback == null) {
            return;
        }
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, value, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            answer.run();
        } else {
            sMainHandler.post(answer);
        }
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
        Log.i(TAG, "stopPush");
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
        Log.i(TAG, "resumePush");
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
