/*
 * Robolectric tests that drive the account screens by typing into fields and clicking views, then
 * check toasts, field errors, started intents, stored preferences and the application's current
 * user. Each test starts from Host.freshApp. The shared BackendStub answers the screens' requests
 * and exposes the SMS and captcha codes it issued, which requestSmsCode and the captcha test read
 * back. Started activities are taken from Host.nextStarted in order, so each expectStarted or
 * assertMainStarted consumes one intent. Helpers such as signIn, resetPassword and toastOf build
 * longer journeys from these steps.
 */
package com.velvara.property;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.common.WebViewActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.activities.login.CompleteInfoActivity;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.activities.login.PwdFindFinishActivity;
import com.velvara.property.activities.login.PwdFindValidateActivity;
import com.velvara.property.activities.login.RegisterActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserSettings;
import com.velvara.property.config.AppConfig;
import com.velvara.property.stub.AccountMethods;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: password and SMS sign-in, registration, password reset and change. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * One backend instance shared by every test; its issued codes are read through AccountMethods.
     */
    private static final BackendStub STUB;

    static {
        STUB = BackendStub.shared();
    }

    /**
     * Checks mask intent flags with this value, so both flags must be present and any other flags
     * are ignored.
     */
    private static final int MAIN_FLAGS = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Before
    public void freshPreferences() throws Exception {
        // Runs before each test so that preferences and the session from one test do not carry
        // into the next.
        Host.freshApp();
    }

    // ---- jobs --------------------------------------------------------------------------------

    @Test
    public void passwordSignInFromGuideStoresSession() throws Exception {
        Activity guide = Host.open(GuideActivity.class, new Intent());
        // The guest community arrives first; the user then taps the login button.
        Host.await(() -> RedSunApplication.getInstance().getUserToken() != null, 10000);
        click(guide, R.id.to_login_btn);
        Intent intent = Host.nextStarted(2000);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = (LoginActivity) Host.open(intent);
        // Opened from the guide, the login screen hides its left view; the guest test expects it
        // visible.
        assertEquals(View.INVISIBLE, login.getXTActionBar().getLeftView().getVisibility());

        type(login, R.id.phone_edit, "13800000001");
        type(login, R.id.password_edit, "123456");
        click(login, R.id.action_sign_in);
        assertMainStarted();
        // The uid and token are the values the backend returns for this phone.
        assertEquals("10001", RedSunApplication.getInstance().getCurrentUser().getUid());
        assertEquals("tk10001a7f3c2e9", RedSunApplication.getInstance().getUserToken().getToken());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());

        // Last-login data lives in the global preference, and the token and community in a
        // per-user one, so each must be opened before it is read.
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        preferences.openGlobalPreference2();
        assertEquals("10001", preferences.getLastLoginUid());
        assertEquals("13800000001", preferences.getLastLoginName());
        // The stored password is not the typed text but the fixed uppercase hex value asserted
        // here.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", preferences.getLastLoginPwd());
        preferences.openUserPreference("10001");
        assertEquals("tk10001a7f3c2e9", preferences.getUserToken().getToken());
        assertEquals("翠湖花园", preferences.getCurrentCommunity().getCommunityName());
        assertEquals("1", RedSunApplication.getInstance().getCurrentCommunity().getCommunityId());
        // Password sign-in turns auto login on for that user.
        assertTrue(UserSettings.forUser(Host.app(), "10001").isAutoLogin());
    }

    @Test
    public void smsSignInWithTheSentCode() {
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        TextView mode = login.findViewById(R.id.action_message_login);
        // Each click flips the mode and its link text; after three clicks the screen is in SMS
        // mode.
        click(login, R.id.action_message_login);
        assertEquals("用荟生活密码登录", mode.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_message_login).getVisibility());
        click(login, R.id.action_message_login);
        assertEquals("用短信验证码登录", mode.getText().toString());
        click(login, R.id.action_message_login);

        type(login, R.id.telphone_edit, "13800000001");
        // The phone is typed before the code is requested, because the request needs a phone in
        // the field.
        type(login, R.id.sms_code_edit, requestSmsCode(login, "13800000001", "login"));
        click(login, R.id.action_sign_in);
        assertMainStarted();
        assertEquals("10001", RedSunApplication.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void registrationSignsInWithDefaultCommunityThenOpensProfileCompletionAndAgreementOpens() throws Exception {
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        click(login, R.id.action_regeist_tv);
        Activity register = Host.open(expectStarted(RegisterActivity.class));
        assertTrue(Host.texts(register).contains("注册"));

        click(register, R.id.protocol_text);
        Intent agreement = expectStarted(WebViewActivity.class);
        Activity web = Host.open(agreement);
        assertTrue(Host.texts(web).contains("服务协议"));
        WebView webView = web.findViewById(R.id.content_web);
        // The WebView is given the agreement URL. The URL itself is then fetched over the network
        // and must answer 200, so this test needs that page reachable.
        assertEquals(AppConfig.SERVICE_AGREEMENT_URL, shadowOf(webView).getLastLoadedUrl());
        HttpURLConnection page = (HttpURLConnection) new URL(AppConfig.SERVICE_AGREEMENT_URL).openConnection();
        assertEquals(200, page.getResponseCode());

        type(register, R.id.phone_edit, "13900000001");
        type(register, R.id.sms_code_edit, requestSmsCode(register, "13900000001", "register"));
        type(register, R.id.password_edit, "reg123");
        click(register, R.id.action_sign_up);
        // the last screen started, 资料完善, over the main screen; its own check asks for the nickname
        Activity complete = Host.open(expectStarted(CompleteInfoActivity.class));
        // Both the completion screen and the main screen are started; nextStarted hands them out
        // in that order.
        assertMainStarted();
        assertTrue(Host.texts(complete).contains("资料完善"));
        click(complete, R.id.action_request);
        // Submitting with no nickname is refused on the screen with a field error.
        assertEquals("请输入昵称", errorOf(complete, R.id.nickname_edit));
        assertEquals("13900000001", RedSunApplication.getInstance().getCurrentUser().getPhone());
        // A new user has no house: the default community, not bound, becomes current.
        CommunityToken community = RedSunApplication.getInstance().getCurrentCommunity();
        assertEquals("1", community.getCommunityId());
        // N marks the community as not bound to the user.
        assertEquals("N", community.getIsBounded());

        // The new account's password works on a fresh login screen.
        signIn("13900000001", "reg123");
    }

    @Test
    public void resetLandsOnLoginAndOnlyTheNewPasswordSignsIn() throws Exception {
        resetPassword("13800000003", "new456");
        // After a reset, the old password is refused.
        assertEquals("用户名或密码错误", toastOf(attemptSignIn("13800000003", "abc123")));
        signIn("13800000003", "new456");
    }

    @Test
    public void signedInUserChangesPassword() throws Exception {
        signIn("13800000005", "abc123");
        Intent intent = new Intent(Host.app(), PwdFindFinishActivity.class);
        // These extras open the screen in change mode: the signed-in user's phone, a code, and the
        // flag that shows the old-password row.
        intent.putExtra("phone", RedSunApplication.getInstance().getCurrentUser().getPhone());
        intent.putExtra("vcode", "rsun");
        intent.putExtra("isshowfindpwd", true);
        PwdFindFinishActivity change = Host.open(PwdFindFinishActivity.class, intent);
        assertEquals(View.VISIBLE, change.findViewById(R.id.password_old).getVisibility());
        click(change, R.id.action_find_pwd);
        // The find-password link opens the validation screen.
        expectStarted(PwdFindValidateActivity.class);

        type(change, R.id.password_edit_old, "wrong1");
        type(change, R.id.password_edit, "chg789");
        type(change, R.id.re_password_edit, "chg789");
        click(change, R.id.action_sign_up);
        // A wrong old password comes back as a field error, not a toast.
        assertEquals("旧密码有误", errorOf(change, R.id.password_edit_old));

        type(change, R.id.password_edit_old, "abc123");
        assertEquals("密码更改成功，请登录", toastOf(() -> click(change, R.id.action_sign_up)));
        // After the change, the login screen is started with the task-clearing flags.
        assertEquals(MAIN_FLAGS, expectStarted(LoginActivity.class).getFlags() & MAIN_FLAGS);
        signIn("13800000005", "chg789");
    }

    // ---- rules -------------------------------------------------------------------------------

    @Test
    public void formChecksSendNothing() {
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        // 12345 is refused as a username.
        type(login, R.id.phone_edit, "12345");
        type(login, R.id.password_edit, "abc123");
        click(login, R.id.action_sign_in);
        assertEquals(login.getString(R.string.error_invalid_username), errorOf(login, R.id.phone_edit));
        type(login, R.id.phone_edit, "13800000001");
        type(login, R.id.password_edit, "ab-12");
        click(login, R.id.action_sign_in);
        assertEquals(login.getString(R.string.error_invalid_password), errorOf(login, R.id.password_edit));
        click(login, R.id.action_message_login);
        // Asking for a code with an empty phone field flags that field.
        click(login, R.id.action_request_sms_code);
        assertEquals(login.getString(R.string.prompt_username), errorOf(login, R.id.telphone_edit));
        type(login, R.id.telphone_edit, "13800000001");
        // A three-digit code is refused here; register below gets past four digits, and the
        // validation screen refuses five.
        type(login, R.id.sms_code_edit, "123");
        click(login, R.id.action_sign_in);
        assertEquals(login.getString(R.string.error_invalid_sms_code), errorOf(login, R.id.sms_code_edit));

        RegisterActivity register = Host.open(RegisterActivity.class, new Intent());
        type(register, R.id.phone_edit, "13900000009");
        // With a four-digit code the form passes the code check and stops at the empty password.
        type(register, R.id.sms_code_edit, "1234");
        click(register, R.id.action_sign_up);
        assertEquals(register.getString(R.string.error_empty_password_register), errorOf(register, R.id.password_edit));
        // A phone starting with 2 is refused even with a valid password.
        type(register, R.id.phone_edit, "2390000000");
        type(register, R.id.password_edit, "abc123");
        click(register, R.id.action_sign_up);
        assertEquals(register.getString(R.string.error_invalid_username), errorOf(register, R.id.phone_edit));

        PwdFindValidateActivity validate = Host.open(PwdFindValidateActivity.class, new Intent());
        type(validate, R.id.phone_edit, "13800000001");
        type(validate, R.id.sms_code_edit, "12345");
        click(validate, R.id.action_sign_up);
        assertEquals(validate.getString(R.string.error_invalid_sms_code), errorOf(validate, R.id.sms_code_edit));

        PwdFindFinishActivity finish = Host.open(PwdFindFinishActivity.class,
                PwdFindFinishActivity.makeIntent(Host.app(), "13800000001", "1234"));
        type(finish, R.id.password_edit, "abc123");
        type(finish, R.id.re_password_edit, "abc124");
        click(finish, R.id.action_sign_up);
        // Mismatched new passwords flag the repeat field.
        assertEquals("两次密码输入不一致", errorOf(finish, R.id.re_password_edit));

        // Every request of these screens goes out behind the progress dialog: none was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void captchaAfterThreeFailedSmsSignInsAndRegistrations() {
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        click(login, R.id.action_message_login);
        type(login, R.id.telphone_edit, "13800000001");
        // otherThan guarantees a code that differs from the one the backend kept.
        type(login, R.id.sms_code_edit, otherThan(AccountMethods.smsCode(STUB, "13800000001", "login")));
        View row = login.findViewById(R.id.linearLayout_image_code);
        // The image-code row stays hidden through the first three failures and appears after the
        // third.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, row.getVisibility());
            assertEquals("验证码错误", toastOf(() -> click(login, R.id.action_sign_in)));
        }
        assertEquals(View.VISIBLE, row.getVisibility());
        awaitCaptcha(login);

        View sms = login.findViewById(R.id.action_request_sms_code);
        type(login, R.id.image_code_edit, "AB");
        // Two characters keep the get-code button disabled; four characters enable it.
        assertTrue(!sms.isEnabled());
        type(login, R.id.image_code_edit, "0000");
        assertTrue(sms.isEnabled());
        // A wrong image code is rejected by the backend with its own toast.
        assertEquals("图形验证码错误", toastOf(() -> click(login, R.id.action_request_sms_code)));
        // With the right image code, a new SMS code can be requested and used.
        type(login, R.id.image_code_edit, AccountMethods.captchaCode(STUB));
        type(login, R.id.sms_code_edit, requestSmsCode(login, "13800000001", "login"));
        click(login, R.id.action_sign_in);
        assertMainStarted();

        RegisterActivity register = Host.open(RegisterActivity.class, new Intent());
        type(register, R.id.phone_edit, "13900000002");
        // Register repeats the three-failure rule for sign-up.
        type(register, R.id.sms_code_edit, "1234");
        type(register, R.id.password_edit, "abc123");
        row = register.findViewById(R.id.linearLayout_image_code);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, row.getVisibility());
            assertEquals("验证码错误", toastOf(() -> click(register, R.id.action_sign_up)));
        }
        assertEquals(View.VISIBLE, row.getVisibility());
        awaitCaptcha(register);
    }

    @Test
    public void sixFailedPasswordSignInsLockThePhoneUntilReset() throws Exception {
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        type(login, R.id.phone_edit, "13800000004");
        type(login, R.id.password_edit, "wrong1");
        // Example: attempts 1 to 5 get the wrong-password toast, and the sixth gets the lock
        // message.
        for (int i = 0; i < 5; i++) {
            assertEquals("用户名或密码错误", toastOf(() -> click(login, R.id.action_sign_in)));
        }
        String lock = "密码连续错误6次，账号已锁定，请找回密码";
        assertEquals(lock, toastOf(() -> click(login, R.id.action_sign_in)));
        type(login, R.id.password_edit, "abc123");
        // Once the phone is locked, even the right password on the same screen gets the lock
        // message.
        assertEquals(lock, toastOf(() -> click(login, R.id.action_sign_in)));
        // A fresh login screen shows a different locked message.
        assertEquals("账号已锁定，请找回密码后再登录", toastOf(attemptSignIn("13800000004", "abc123")));
        // the lock keeps quiet only about passwords: a wrong message code is still told
        click(login, R.id.action_message_login);
        type(login, R.id.telphone_edit, "13800000004");
        type(login, R.id.sms_code_edit, otherThan(AccountMethods.smsCode(STUB, "13800000004", "login")));
        assertEquals("验证码错误", toastOf(() -> click(login, R.id.action_sign_in)));

        // Resetting the password lifts the lock.
        resetPassword("13800000004", "abc456");
        signIn("13800000004", "abc456");
    }

    @Test
    public void guestSignInBroadcastsAndFinishes() {
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        preferences.openGlobalPreference2();
        // The remembered phone should appear pre-filled on the guest login screen.
        preferences.setLastLoginName("13800000001");
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        };
        // The three local broadcasts the guest sign-in is expected to send.
        IntentFilter filter = new IntentFilter("action_home_updata");
        filter.addAction("action_mine_updata");
        filter.addAction("action_circle_updata");
        LocalBroadcastManager.getInstance(Host.app()).registerReceiver(receiver, filter);

        LoginActivity login = Host.open(LoginActivity.class, LoginActivity.guestLoginIntent(Host.app(), LoginActivity.GUEST));
        assertEquals(View.VISIBLE, login.getXTActionBar().getLeftView().getVisibility());
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.phone_edit)).getText().toString());
        type(login, R.id.password_edit, "123456");
        click(login, R.id.action_sign_in);
        // Broadcasts may arrive after the click returns, so the test waits up to 10 s for all
        // three.
        assertTrue(Host.await(() -> received.size() == 3, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        // Guest sign-in only finishes with a result; no further screen, including the main one, is
        // started within 500 ms.
        assertNull(Host.nextStarted(500));
        assertTrue(RedSunApplication.getInstance().isLogin());
    }

    @Test
    public void getCodeForUnknownPhoneToastsTheMessage() {
        PwdFindValidateActivity validate = Host.open(PwdFindValidateActivity.class, new Intent());
        type(validate, R.id.phone_edit, "13700000000");
        // The backend's message for an unknown phone is shown as a toast.
        assertEquals("该手机号未注册", toastOf(() -> click(validate, R.id.action_request_sms_code)));
    }

    // ---- steps -------------------------------------------------------------------------------

    /** Signs in with the password on a fresh login screen and expects the main screen. */
    private static void signIn(String phone, String password) {
        // Runs the click at once and expects the main screen.
        attemptSignIn(phone, password).run();
        assertMainStarted();
    }

    /**
     * Typing happens now; the click is returned as a Runnable so toastOf can wrap it and read the
     * resulting toast.
     */
    private static Runnable attemptSignIn(String phone, String password) {
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        type(login, R.id.phone_edit, phone);
        type(login, R.id.password_edit, password);
        return () -> click(login, R.id.action_sign_in);
    }

    /** From the login screen's link: code, verify, new password twice; lands on the login screen. */
    private static void resetPassword(String phone, String password) throws Exception {
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        click(login, R.id.forget_pwd_tv);
        Activity validate = Host.open(expectStarted(PwdFindValidateActivity.class));
        assertTrue(Host.texts(validate).contains("找回密码"));
        // The validation screen loads its image code at once but keeps the row hidden.
        awaitCaptcha(validate);
        assertEquals(View.GONE, validate.findViewById(R.id.linearLayout_image_code).getVisibility());
        type(validate, R.id.phone_edit, phone);
        // returnpwd is the code type for reset, as login and register are for those screens.
        type(validate, R.id.sms_code_edit, requestSmsCode(validate, phone, "returnpwd"));
        click(validate, R.id.action_sign_up);

        Activity finish = Host.open(expectStarted(PwdFindFinishActivity.class));
        assertTrue(Host.texts(finish).contains("新密码"));
        // In reset mode the old-password row and the find-password link are hidden, unlike in the
        // change flow.
        assertEquals(View.GONE, finish.findViewById(R.id.password_old).getVisibility());
        assertEquals(View.GONE, finish.findViewById(R.id.action_find_pwd).getVisibility());
        type(finish, R.id.password_edit, password);
        type(finish, R.id.re_password_edit, password);
        assertEquals("密码更改成功，请登录", toastOf(() -> click(finish, R.id.action_sign_up)));
        // A reset ends with the login screen started with the task-clearing flags and the reset
        // screen finishing.
        assertEquals(MAIN_FLAGS, expectStarted(LoginActivity.class).getFlags() & MAIN_FLAGS);
        assertTrue(finish.isFinishing());
    }

    /** Taps "get code", waits for the countdown and reads the code the stand-in kept. */
    private static String requestSmsCode(Activity activity, String phone, String type) {
        TextView button = activity.findViewById(R.id.action_request_sms_code);
        click(activity, R.id.action_request_sms_code);
        // Waiting for the countdown text means the request has been answered before the kept code
        // is read.
        assertTrue(Host.await(() -> button.getText().toString().endsWith("秒后再次获取"), 10000));
        String code = AccountMethods.smsCode(STUB, phone, type);
        // A null code would mean no code was issued for this phone and type.
        assertNotNull(code);
        return code;
    }

    private static void awaitCaptcha(Activity activity) {
        ImageView captcha = activity.findViewById(R.id.imageView_code);
        // The captcha counts as loaded once its ImageView has a drawable.
        assertTrue(Host.await(() -> captcha.getDrawable() != null, 10000));
    }

    private static void assertMainStarted() {
        Intent main = Host.nextStarted(10000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen must be started with both clearing flags.
        assertEquals(MAIN_FLAGS, main.getFlags() & MAIN_FLAGS);
    }

    private static Intent expectStarted(Class<? extends Activity> activityClass) {
        // Waits up to 10 s for the next started intent and checks its target class.
        Intent next = Host.nextStarted(10000);
        assertNotNull(next);
        assertEquals(activityClass.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the action and returns the text of the toast it leads to. */
    private static String toastOf(Runnable action) {
        // Counts toasts before the action and waits for a new one, so an earlier toast's text is
        // never returned; for example, a count of 4 means waiting for a fifth toast.
        int shown = ShadowToast.shownToastCount();
        action.run();
        assertTrue(Host.await(() -> ShadowToast.shownToastCount() > shown, 10000));
        return ShadowToast.getTextOfLatestToast();
    }

    private static String otherThan(String code) {
        // Returns 4321 only when the code is 1234 and 1234 otherwise, so the result never equals
        // the code; for example, 5678 gives 1234.
        return "1234".equals(code) ? "4321" : "1234";
    }

    /**
     * Sets the text directly rather than typing keys; text watchers still run, which the captcha
     * button check depends on.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the click listener at once, on the calling thread.
        activity.findViewById(id).performClick();
    }

    private static String errorOf(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }
}
