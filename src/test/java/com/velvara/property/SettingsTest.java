/*
 * Robolectric tests that drive the settings, about, account-security, help, followed-people,
 * skin-picker and points screens against an in-process backend stub. They check the intents each
 * screen starts, the dialogs and toasts it shows, and what it leaves in the stub's records and in
 * local preferences. Every test first signs in a stub user, or a guest with uid "-1", by setting
 * the application singleton and, for real users, AppPreferences. It then opens screens through
 * Host and polls asynchronous results with Host.await, bounded by WAIT. The helpers at the end
 * wrap view lookup, dialog capture and the password-change round trip.
 */
package com.velvara.property;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvara.property.activities.common.WebViewActivity;
import com.velvara.property.activities.easemob.ChatActivity;
import com.velvara.property.activities.homepage.AdvertisementActivity;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.activities.login.PwdFindFinishActivity;
import com.velvara.property.activities.market.MarketEvaluteActivity;
import com.velvara.property.activities.mine.AboutActivity;
import com.velvara.property.activities.mine.AboutUsActivity;
import com.velvara.property.activities.mine.AttentionActivity;
import com.velvara.property.activities.mine.EditSettingActivity;
import com.velvara.property.activities.mine.FeedbackActivity;
import com.velvara.property.activities.mine.SaveCenterActivity;
import com.velvara.property.activities.mine.ScoreWebViewActivity;
import com.velvara.property.activities.mine.SettingsActivity;
import com.velvara.property.activities.mine.SkinPreviewActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserSettings;
import com.velvara.property.common.UserToken;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.image.HashUtil;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;
import com.velvara.property.stub.SettingsMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and help: settings screens, about, account security, help chat, followed people, skins, points page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static {
        // Runs once when the class loads, before any @Before method, so the stub exists before the
        // first test opens a screen; tests later read its url, records and visits through the same
        // shared() call.
        BackendStub.shared();
    }

    /**
     * Upper bound handed to Host.await and Host.nextStarted for asynchronous results; the smaller
     * values 100, 300 and 500 are used where a test waits out a short period or expects nothing to
     * start.
     */
    private static final long WAIT = 10000;

    /**
     * Runs before every test; the assertions rely on the state Host.freshApp sets up, for example
     * the push checkbox starting checked for user 10001.
     */
    @Before
    public void freshPreferences() throws Exception {
        Host.freshApp();
    }

    // ---- jobs --------------------------------------------------------------------------------

    @Test
    public void settingsShowsCacheAndVersionAndOpensItsRows() throws Exception {
        signIn("10001");
        // setLength grows the file to 3 * 1024 * 1024 = 3,145,728 bytes without writing data, and
        // the assertion below expects that to read as "3 MB", so the screen counts 1024-based
        // megabytes.
        try (RandomAccessFile f = new RandomAccessFile(new File(Host.app().getCacheDir(), "img.cache"), "rw")) {
            f.setLength(3 * 1024 * 1024);
        }
        SettingsActivity settings = Host.open(SettingsActivity.class, new Intent());
        // Awaited rather than read at once because the size label is filled in some time after the
        // screen opens.
        assertTrue(Host.await(() -> "3 MB".equals(text(settings, R.id.cache_size_tv)), WAIT));
        assertEquals(" V1.0.0", text(settings, R.id.version_code));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_btn).getVisibility());

        // clickAndNext consumes the next started intent, so these rows are clicked one at a time
        // and each assertion sees only its own launch.
        assertEquals(AboutActivity.class.getName(), clickAndNext(settings, R.id.about_btn).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), clickAndNext(settings, R.id.feedback_btn).getComponent().getClassName());
        assertEquals(SaveCenterActivity.class.getName(),
                clickAndNext(settings, R.id.relativeLayout_savecenter).getComponent().getClassName());
        Intent share = clickAndNext(settings, R.id.share_btn);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share text sits in the inner intent wrapped by the chooser, not on the chooser
        // intent itself.
        assertEquals("荟生活客户端", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        Intent ad = clickAndNext(settings, R.id.play_btn);
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        // The advertisement intent is actually launched here to check that the screen sets a
        // drawable on its image.
        Activity advertisement = Host.open(ad);
        assertTrue(((android.widget.ImageView) advertisement.findViewById(R.id.advertisement_image)).getDrawable() != null);
    }

    @Test
    public void clearCacheEmptiesOnConfirmOnly() throws Exception {
        signIn("10001");
        File cached = new File(Host.app().getCacheDir(), "img.cache");
        try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
            f.setLength(2 * 1024 * 1024);
        }
        SettingsActivity settings = Host.open(SettingsActivity.class, new Intent());
        assertTrue(Host.await(() -> "2 MB".equals(text(settings, R.id.cache_size_tv)), WAIT));

        // Cancel path first: the dialog is dismissed, then a fixed 300 wait (the condition is
        // always false) gives any deletion time to happen before checking that the file and label
        // are unchanged.
        settings.findViewById(R.id.clear_cache_btn).performClick();
        sweetButton(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        Host.await(() -> false, 300);
        assertTrue(cached.exists());
        assertEquals("2 MB", text(settings, R.id.cache_size_tv));

        // Confirm path: the file is removed, the label is recomputed to "0 MB" and a toast is
        // shown.
        settings.findViewById(R.id.clear_cache_btn).performClick();
        sweetButton(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(Host.await(() -> "0 MB".equals(text(settings, R.id.cache_size_tv)), WAIT));
        assertFalse(cached.exists());
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckToastsOrOffersTheUpdateOnBothScreens() throws Exception {
        signIn("10001");
        BackendStub stub = BackendStub.shared();
        SettingsActivity settings = Host.open(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.check_version_btn).performClick();
        // With no version published in the stub, the check ends in the "already latest" toast.
        assertTrue(Host.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), WAIT));

        // Publishes version "11" with flag "N"; the assertions below expect an optional dialog,
        // with the close button visible and the dialog cancelable.
        SettingsMethods.publishVersion(stub, "android", "11", "N", "1. 新增积分页", "/velvara/app/velvara-1.1.apk");
        Dialog optional = versionDialog(settings);
        View box = optional.getWindow().getDecorView();
        assertEquals("1. 新增积分页", ((TextView) box.findViewById(R.id.content_text)).getText().toString());
        assertEquals(View.VISIBLE, box.findViewById(R.id.close_btn).getVisibility());
        assertTrue(shadowOf(optional).isCancelable());
        box.findViewById(R.id.up_load).performClick();
        Intent open = Host.nextStarted(WAIT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The download URL is the stub's base url plus the published relative path, opened as an
        // ACTION_VIEW intent.
        assertEquals(stub.url() + "/velvara/app/velvara-1.1.apk", open.getDataString());

        // The about-us screen shows a sweet alert dialog for the same optional update, with its
        // cancel button visible.
        AboutUsActivity aboutUs = Host.open(AboutUsActivity.class, new Intent());
        aboutUs.findViewById(R.id.check_version_btn).performClick();
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        assertEquals(View.VISIBLE, sweetButton(cn.pedant.SweetAlert.R.id.cancel_button).getVisibility());

        // Flag "y" is lowercase, yet both screens must treat this version as forced: no close
        // button, no cancel button, not cancelable.
        SettingsMethods.publishVersion(stub, "android", "12", "y", "1. 安全更新", "/velvara/app/velvara-1.2.apk");
        Dialog forced = versionDialog(settings);
        assertEquals(View.GONE, forced.getWindow().getDecorView().findViewById(R.id.close_btn).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        aboutUs.findViewById(R.id.check_version_btn).performClick();
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        SweetAlertDialog sweet = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sweet.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).getVisibility());
        assertFalse(shadowOf(sweet).isCancelable());
        // Confirming the forced dialog still starts the download URL for the newer path.
        sweet.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(stub.url() + "/velvara/app/velvara-1.2.apk", Host.nextStarted(WAIT).getDataString());
    }

    @Test
    public void pushSwitchReachesTheServerFromBothScreens() throws Exception {
        signIn("10001");
        SettingsActivity settings = Host.open(SettingsActivity.class, new Intent());
        // The checkbox starts checked; one click must write "N" to the stub's ispush field and
        // turn push off in the per-user UserSettings.
        assertTrue(((android.widget.CheckBox) settings.findViewById(R.id.push_setting_checkbox)).isChecked());
        settings.findViewById(R.id.push_setting_checkbox).performClick();
        assertTrue(Host.await(() -> "N".equals(ispush("10001")), WAIT));
        assertFalse(UserSettings.forUser(Host.app(), "10001").isPushEnabled());

        // A second screen's switch flips the same stored value back to "Y", so both screens act on
        // one setting.
        AboutUsActivity aboutUs = Host.open(AboutUsActivity.class, new Intent());
        aboutUs.findViewById(R.id.push_setting_checkbox).performClick();
        assertTrue(Host.await(() -> "Y".equals(ispush("10001")), WAIT));
        assertTrue(UserSettings.forUser(Host.app(), "10001").isPushEnabled());
    }

    @Test
    public void logoutLeavesTheGuestOrOpensTheLoginScreen() throws Exception {
        signIn("10001");
        List<String> received = new ArrayList<>();
        // Collects the actions of local broadcasts for the three registered actions; logout is
        // expected to send all three.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("action_home_updata");
        filter.addAction("action_mine_updata");
        filter.addAction("action_circle_updata");
        LocalBroadcastManager.getInstance(Host.app()).registerReceiver(receiver, filter);

        SettingsActivity settings = Host.open(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.logout_btn).performClick();
        sweetButton(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The await result is ignored and checked by the assertEquals that follows, which reports
        // the actual count on failure.
        Host.await(() -> received.size() == 3, WAIT);
        assertEquals(3, received.size());
        assertTrue(settings.isFinishing());
        // After logout from settings the app holds a guest (uid "-1") and a community other than
        // the one signIn sets.
        RedSunApplication app = RedSunApplication.getInstance();
        assertFalse(app.isLogin());
        assertEquals("-1", app.getCurrentUser().getUid());
        assertEquals("示例社区", app.getCurrentCommunity().getCommunityName());
        // The global preference file is opened before reading, in the same order signIn uses
        // before setLastLoginUid.
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        preferences.openGlobalPreference2();
        assertEquals("-1", preferences.getLastLoginUid());

        // Second half: logout from the about-us screen instead opens the login screen with the
        // signed-in phone in EXTRA_FAILURE_PHONE.
        signIn("10001");
        AboutUsActivity aboutUs = Host.open(AboutUsActivity.class, new Intent());
        aboutUs.findViewById(R.id.logout_btn).performClick();
        sweetButton(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent login = Host.nextStarted(WAIT);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000001", login.getStringExtra(LoginActivity.EXTRA_FAILURE_PHONE));
    }

    @Test
    public void aboutOpensTheAgreementAndTheMarketPage() throws Exception {
        signIn("10001");
        AboutActivity about = Host.open(AboutActivity.class, new Intent());
        assertEquals(" v1.0.0", text(about, R.id.version_code));
        Intent agreement = clickAndNext(about, R.id.service_agreement_tv);
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement page is passed to the web view screen through the "webview.url" extra.
        assertEquals(AppConfig.SERVICE_AGREEMENT_URL, agreement.getStringExtra("webview.url"));

        Intent evaluate = clickAndNext(about, R.id.version_code);
        assertEquals(MarketEvaluteActivity.class.getName(), evaluate.getComponent().getClassName());
        Activity market = Host.open(evaluate);
        assertEquals("market://details?id=com.velvara.property", Host.nextStarted(WAIT).getDataString());
        assertTrue(market.isFinishing());
        // with no app market on the device the page closes all the same
        shadowOf(Host.app()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw on startActivity when no activity resolves
        // the intent; the rating screen must still finish in that case.
        assertTrue(Host.open(evaluate).isFinishing());
    }

    @Test
    public void accountSecurityChangesPhoneAndPassword() throws Exception {
        signIn("10001");
        SaveCenterActivity saveCenter = Host.open(SaveCenterActivity.class, new Intent());
        assertEquals("13800000001", text(saveCenter, R.id.edit_phone));
        saveCenter.findViewById(R.id.edit_phone_layout).performClick();
        ShadowActivity shadow = shadowOf(saveCenter);
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(EditSettingActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The edit screen is started for result with 278 as both the request code and the argType
        // extra.
        assertEquals(278, edit.requestCode);
        assertEquals(278, edit.intent.getIntExtra("argType", 0));
        // Simulates the edit screen returning the new phone in argCommon; the security screen must
        // show it, store it on the current user and set RESULT_OK on itself.
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("argCommon", "13900000009"));
        assertEquals("13900000009", text(saveCenter, R.id.edit_phone));
        assertEquals("13900000009", RedSunApplication.getInstance().getCurrentUser().getPhone());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // Puts the in-memory phone back to the signed-in value before opening the password screen.
        RedSunApplication.getInstance().getCurrentUser().setPhone("13800000001");
        saveCenter.findViewById(R.id.edit_psw_layout).performClick();
        Intent pwd = Host.nextStarted(WAIT);
        assertEquals(PwdFindFinishActivity.class.getName(), pwd.getComponent().getClassName());
        // The security screen passes the fixed "rsun" vcode and isshowfindpwd true to the password
        // screen.
        assertEquals("rsun", pwd.getStringExtra("vcode"));
        assertTrue(pwd.getBooleanExtra("isshowfindpwd", false));
        // The finally block changes the stub password back to 123456 even if the assertion fails,
        // because later tests sign in user 10001 and expect that password.
        try {
            changePassword(pwd, "123456", "abc12345");
            // The stub stores the password as the uppercase form of HashUtil.hash of the plain
            // text.
            assertEquals(HashUtil.hash("abc12345").toUpperCase(), userRecord("10001").get("pwd").getAsString());
        } finally {
            changePassword(pwd, "abc12345", "123456");
        }
    }

    @Test
    public void wrongOldPasswordIsRefusedBeforeAnyRequest() throws Exception {
        signIn("10001");
        Intent pwd = new Intent(Host.app(), PwdFindFinishActivity.class).putExtra("phone", "13800000001")
                .putExtra("vcode", "rsun").putExtra("isshowfindpwd", true);
        // The stored last-login hash is set before the screen opens; "654321" is typed as the old
        // password against the hash of "123456", so the old-password field must show an error.
        lastLoginPassword("123456");
        Activity screen = Host.open(pwd);
        fill(screen, "654321", "abc12345");
        assertEquals("旧密码有误", ((EditText) screen.findViewById(R.id.password_edit_old)).getError().toString());
        // Null after 500 means nothing was started, and the next line shows that the stub password
        // did not change either.
        assertNull(Host.nextStarted(500));
        assertEquals(HashUtil.hash("123456").toUpperCase(), userRecord("10001").get("pwd").getAsString());
    }

    @Test
    public void helpLoadsItsPageAndChatsWithTheHelpContact() throws Exception {
        signIn("10001");
        FeedbackActivity help = Host.open(FeedbackActivity.class, new Intent());
        WebView web = (WebView) help.findViewById(R.id.content_web);
        assertEquals(AppConfig.FEEDBACK_URL, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());

        Intent chat = clickAndNext(help, R.id.feedback_chat_btn);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        Activity chatScreen = Host.open(chat);
        // Host.texts collects the screen's visible strings, which must include the help contact's
        // display name.
        assertTrue(Host.texts(chatScreen).contains("悦邻客服"));
        ((EditText) chatScreen.findViewById(R.id.chat_edit)).setText("门禁卡丢了怎么办？");
        chatScreen.findViewById(R.id.chat_send_btn).performClick();
        // A fixed 100 wait lets the send finish before the list is read.
        Host.await(() -> false, 100);
        ListView list = (ListView) chatScreen.findViewById(R.id.chat_list);
        // The last list row and the message at the same index in conversation "kf8001" must both
        // hold the sent text, so the list and the stored conversation line up one to one.
        assertEquals("门禁卡丢了怎么办？", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
        assertEquals("门禁卡丢了怎么办？", EMChatManager.getInstance().getConversation("kf8001").getAllMessages()
                .get(list.getAdapter().getCount() - 1).getText());
    }

    @Test
    public void followedPeopleListAndNarrowBySearch() throws Exception {
        signIn("10001");
        AttentionActivity attention = Host.open(AttentionActivity.class, new Intent());
        ListView list = (ListView) attention.findViewById(R.id.attention_listView);
        // User 10001 follows four people in the stub; typing one character must narrow the list to
        // the single matching entry.
        assertTrue(Host.await(() -> list.getAdapter().getCount() == 4, WAIT));
        ((EditText) attention.findViewById(R.id.attention_search_edit)).setText("王");
        assertTrue(Host.await(() -> list.getAdapter().getCount() == 1, WAIT));
        assertEquals("王老师", list.getAdapter().getItem(0).toString());
        // The stub logs each request with its "api" name, which proves the list came from the
        // followed-people request.
        assertTrue(BackendStub.shared().visits().stream().anyMatch(v -> "mineattentionlistapi".equals(v.get("api"))));
    }

    @Test
    public void followedPeopleEmptyAndErrorViewsWithRetry() throws Exception {
        signIn("10002");
        AttentionActivity empty = Host.open(AttentionActivity.class, new Intent());
        // User 10002 follows nobody, so the list's empty view shows the empty string.
        assertTrue(Host.await(() -> Host.texts(empty).contains(empty.getString(R.string.empty)), WAIT));
        assertEquals(View.VISIBLE, ((ListView) empty.findViewById(R.id.attention_listView)).getEmptyView().getVisibility());

        // The guest token is refused by the stub: the screen shows the load-error state and the
        // expired-login toast.
        signInGuest();
        AttentionActivity failed = Host.open(AttentionActivity.class, new Intent());
        assertTrue(Host.await(() -> Host.texts(failed).contains(failed.getString(R.string.load_error)), WAIT));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        signIn("10001");
        // After a real sign-in, clicking the error state view retries and loads the same four
        // entries.
        failed.findViewById(R.id.xt_state_view).performClick();
        ListView list = (ListView) failed.findViewById(R.id.attention_listView);
        assertTrue(Host.await(() -> list.getAdapter().getCount() == 4, WAIT));
    }

    @Test
    public void pickedSkinIsSavedAndReturned() throws Exception {
        signIn("10001");
        SkinPreviewActivity skins = Host.open(SkinPreviewActivity.class, new Intent());
        android.widget.GridView grid = (android.widget.GridView) skins.findViewById(R.id.skin_gridView);
        assertEquals(4, grid.getAdapter().getCount());
        // Clicks position 1, the second of four skins; the view argument may be null because only
        // the position and id are passed to the listener.
        grid.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(skins).getResultCode());
        assertEquals("清新绿", shadowOf(skins).getResultIntent().getStringExtra("result_skin_resource"));
        // The chosen name is also saved under skin_name in the per-user preference file
        // "10001_user_settings".
        assertEquals("清新绿", Host.app().getSharedPreferences("10001_user_settings", Context.MODE_PRIVATE)
                .getString("skin_name", null));
        assertTrue(skins.isFinishing());
    }

    @Test
    public void pointsPageLoadsItsUrlAndCloses() throws Exception {
        signIn("10001");
        String url = AppConfig.SERVER_URL + "/pages/feedback.html";
        // makeIntent puts the page url into the launch intent, and the web view must load exactly
        // that url.
        ScoreWebViewActivity points = Host.open(ScoreWebViewActivity.class, ScoreWebViewActivity.makeIntent(Host.app(), url));
        WebView web = (WebView) points.findViewById(R.id.content_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        points.findViewById(R.id.close_btn).performClick();
        assertTrue(points.isFinishing());
    }

    // ---- rules -------------------------------------------------------------------------------

    @Test
    public void guestSettingsHideLogoutAndAskForLoginUntilItSucceeds() throws Exception {
        signInGuest();
        SettingsActivity settings = Host.open(SettingsActivity.class, new Intent());
        assertEquals(View.GONE, settings.findViewById(R.id.logout_btn).getVisibility());
        assertFalse(settings.findViewById(R.id.push_setting_checkbox).isEnabled());
        // For a guest, the security row starts login for result (request code 100, guest extra)
        // instead of opening the security screen.
        settings.findViewById(R.id.relativeLayout_savecenter).performClick();
        ShadowActivity shadow = shadowOf(settings);
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("guest", login.intent.getStringExtra(LoginActivity.EXTRA_GUEST_LOGIN));
        assertEquals(100, login.requestCode);

        signIn("10001");
        // The sign-in happens before the result is delivered, so the settings screen finds a
        // logged-in user when it handles the result and re-enables the logout button and push
        // switch.
        shadow.receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_btn).getVisibility());
        assertTrue(settings.findViewById(R.id.push_setting_checkbox).isEnabled());
        // the switch now belongs to the user who signed in
        settings.findViewById(R.id.push_setting_checkbox).performClick();
        assertTrue(Host.await(() -> "N".equals(ispush("10001")), WAIT));
        assertFalse(UserSettings.forUser(Host.app(), "10001").isPushEnabled());
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static void signIn(String uid) {
        // Builds the signed-in state from the stub's user record: Gson maps the record to
        // UserInfoEntity, and the token and phone come from the same record.
        JsonObject record = userRecord(uid);
        RedSunApplication app = RedSunApplication.getInstance();
        app.setUserInfo(new Gson().fromJson(record, UserInfoEntity.class));
        app.setUserToken(new UserToken(record.get("token").getAsString(), record.get("phone").getAsString(), uid));
        app.setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571", "0571-88860001", "Y"));
        // Writes the last uid to the global preference file, then opens the per-user file for this
        // uid before saving the token and community into it.
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        preferences.openGlobalPreference2();
        preferences.setLastLoginUid(uid);
        preferences.openUserPreference(uid);
        preferences.saveUserToken(app.getUserToken());
        preferences.setCurrentCommunity(app.getCurrentCommunity());
    }

    /**
     * Sets only the in-memory app state, with uid, phone and token all "-1"; preferences keep
     * whatever the previous sign-in wrote.
     */
    private static void signInGuest() {
        RedSunApplication app = RedSunApplication.getInstance();
        UserInfoEntity guest = new UserInfoEntity();
        guest.setUid("-1");
        guest.setPhone("-1");
        app.setUserInfo(guest);
        app.setUserToken(new UserToken("-1", "-1", "-1"));
        app.setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571", "0571-88860001", "N"));
    }

    private static JsonObject userRecord(String uid) {
        // Looks up the row in the stub's "users" table whose uid field equals uid.
        return BackendStub.shared().record("users", "uid", uid);
    }

    private static String ispush(String uid) {
        JsonObject record = userRecord(uid);
        return record.has("ispush") ? record.get("ispush").getAsString() : null;
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so the id must name a TextView or subclass.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return Host.nextStarted(WAIT);
    }

    private static View sweetButton(int id) {
        // Waits for the latest dialog to be a sweet alert; the await result is not checked before
        // the button lookup.
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog, WAIT);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Checks the version from the settings screen and returns the update dialog it opens. */
    private static Dialog versionDialog(SettingsActivity settings) {
        // A new dialog counts only if it differs from this one, is showing and contains the update
        // button, which rules out the earlier version dialog and any sweet alert.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.check_version_btn).performClick();
        Host.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d != null && d.isShowing() && d.getWindow().getDecorView().findViewById(R.id.up_load) != null;
        }, WAIT);
        return ShadowDialog.getLatestDialog();
    }

    private static void lastLoginPassword(String plain) {
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        preferences.openGlobalPreference2();
        // Stored as the uppercase hash, the same form as the stub's pwd field.
        preferences.setLastLoginPwd(HashUtil.hash(plain).toUpperCase());
    }

    private static void fill(Activity screen, String oldPassword, String newPassword) {
        ((EditText) screen.findViewById(R.id.password_edit_old)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.password_edit)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.re_password_edit)).setText(newPassword);
        // The new password is typed into both the new and confirm fields before submitting.
        screen.findViewById(R.id.action_sign_up).performClick();
    }

    /** Changes the signed-in user's password through the password screen and waits for the login screen. */
    private static void changePassword(Intent pwdIntent, String oldPassword, String newPassword) throws Exception {
        lastLoginPassword(oldPassword);
        Activity screen = Host.open(pwdIntent);
        fill(screen, oldPassword, newPassword);
        // screens started earlier in the test may still be on the record before the login screen
        Intent login = Host.nextStarted(WAIT);
        // Skips intents until the login screen shows up or nothing more is started within WAIT.
        while (login != null && !LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = Host.nextStarted(WAIT);
        }
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login must be started with FLAG_ACTIVITY_CLEAR_TASK set, tested as a bit in the intent's
        // flags.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("密码更改成功，请登录", ShadowToast.getTextOfLatestToast());
    }
}
