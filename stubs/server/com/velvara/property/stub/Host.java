// Stand-in for the device that hosts the app: under Robolectric, which records a started activity
// and opens nothing by itself, it grants what a user grants and opens each screen the app starts.
package com.velvara.property.stub;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvara.property.R;
import com.velvara.property.base.XTBaseActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserSettings;
import com.velvara.property.common.UserToken;
import com.velvara.property.config.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public final class Host {
    /** The permissions the app asks for at start. */
    public static final String[] USER_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Readies the app's process state for a new test, whose application is new: AppPreferences
     * forgets the context it kept, and requests still on their way for an earlier test are dropped.
     */
    public static void freshApp() throws Exception {
        Field preferences = AppPreferences.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Field queue = XTBaseActivity.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).cancelAll(request -> true);
        }
    }

    public static void grantUserPermissions() {
        shadowOf(app()).grantPermissions(USER_PERMISSIONS);
    }

    /** Creates, starts and resumes the activity of this intent, as the system would. */
    public static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Runs the main looper, with real time for the app's threads and network, until the condition holds. */
    public static boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The next activity the app starts, waiting for it up to the timeout; null if none. */
    public static Intent nextStarted(long timeoutMs) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** Opens the screen of an intent the app started. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return open(activityClass, intent);
    }

    /** Waits for the home tab's top news item with this title and taps it. */
    public static void tapTopNews(Activity main, String title) {
        ViewGroup marquee = main.findViewById(R.id.vertical_switch_textview1);
        View[] item = new View[1];
        if (!await(() -> {
            for (int i = 0; i < marquee.getChildCount(); i++) {
                if (title.equals(((TextView) marquee.getChildAt(i)).getText().toString())) {
                    item[0] = marquee.getChildAt(i);
                }
            }
            return item[0] != null;
        }, 30000)) {
            throw new AssertionError("no top news " + title);
        }
        item[0].performClick();
    }

    /** Saves 10001 (13800000001) with this token as the last login, in 翠湖花园 with auto-login on, as the start screen reads it. */
    public static void saveLogin(String token) {
        AppPreferences preferences = AppPreferences.getInstance(app());
        preferences.openGlobalPreference2();
        preferences.setLastLoginUid("10001");
        preferences.openUserPreference("10001");
        preferences.saveUserToken(new UserToken(token, "13800000001", "10001"));
        preferences.setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571", "0571-88860001", "Y"));
        UserSettings.forUser(app(), "10001").setAutoLogin(true);
    }

    /** Posts the form (name, value, ...) to the stand-in's API method; the reply, which must succeed. */
    public static JsonObject post(String method, String... pairs) throws IOException {
        StringBuilder body = new StringBuilder("method=").append(method);
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.API + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(reply.toString(), "0", reply.get("code").getAsString());
        return reply;
    }

    /** Registers this phone now through the stand-in, with the issued code; the new user's data (uid, token, ...). */
    public static JsonObject registerUser(String phone) throws IOException {
        post("sms.smsValidator", "phone", phone, "type", "register");
        return post("sms.registerFinish", "phone", phone, "pwd", "E10ADC3949BA59ABBE56E057F20F883E",
                "vcode", AccountMethods.smsCode(BackendStub.shared(), phone, "register")).getAsJsonObject("data");
    }

    /** The texts of the activity's shown text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
