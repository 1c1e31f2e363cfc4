/*
 * Robolectric tests for the 我的 tab of the main screen, reached through the start screen's
 * auto-login with a saved token. They tap the tab's rows and check which screen each one starts
 * and with which extras. The tests also check that a nickname changed on the profile screen, or a
 * logout in Settings, shows on the tab after the main screen is paused and resumed. The helpers
 * find the tab by its title, wait until its fragment is resumed and clear earlier started intents
 * before each tap, so each check sees only the screen that its own tap started.
 */
package com.velvara.property;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.activities.login.PeoActivity;
import com.velvara.property.activities.mine.AboutUsActivity;
import com.velvara.property.activities.mine.AttentionActivity;
import com.velvara.property.activities.mine.EditInfoActivity;
import com.velvara.property.activities.mine.MineFragment;
import com.velvara.property.activities.mine.MyFamilyActivity;
import com.velvara.property.activities.mine.ScoreWebViewActivity;
import com.velvara.property.activities.mine.SettingsActivity;
import com.velvara.property.activities.mine.SkinPreviewActivity;
import com.velvara.property.config.AppConfig;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab of the main screen: the user's header and the rows that open the user's own screens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    static {
        // Calls BackendStub.shared() once when the class loads, before any test runs.
        BackendStub.shared();
    }

    /**
     * Time limit for every await and nextStarted in this class.
     */
    private static final long WAIT = 10000;

    @Before
    public void freshPreferences() throws Exception {
        Host.freshApp();
    }

    @Test
    public void mineTabOpensTheUsersScreensAndShowsTheGuestAfterLogout() throws Exception {
        ActivityController<MainActivity> main = signedInMain();
        View tab = mineView(main.get());
        // The header shows the signed-in user's nickname and 320 points.
        assertEquals("阿伟", text(tab, R.id.mine_name));
        assertEquals("320", text(tab, R.id.mine_points_num));

        // The header tap passes phone, nickname and id-card number as extras to the profile
        // editor.
        Intent edit = tap(tab, R.id.mine_header);
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("13800000001", edit.getStringExtra("argPhone"));
        assertEquals("阿伟", edit.getStringExtra("argNickName"));
        assertEquals("330106198805120011", edit.getStringExtra("argIdCard"));
        // a nickname saved on the profile screen shows when the tab is shown again
        Activity profile = Host.open(edit);
        profile.findViewById(R.id.edit_nick_name_layout).performClick();
        ShadowActivity shadow = shadowOf(profile);
        // Answers the nickname editor the profile screen started with RESULT_OK and "小伟" as
        // argCommon.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("argCommon", "小伟"));
        // Pause and resume make the tab read the user again, so the new nickname appears.
        main.pause().resume();
        assertEquals("小伟", text(tab, R.id.mine_name));

        Intent points = tap(tab, R.id.mine_points);
        assertEquals(ScoreWebViewActivity.class.getName(), points.getComponent().getClassName());
        // The points row opens the score web page with AppConfig.SCORE_PAGE_URL as its webview.url
        // extra.
        assertEquals(AppConfig.SCORE_PAGE_URL, points.getStringExtra("webview.url"));
        assertEquals(MyFamilyActivity.class.getName(), tap(tab, R.id.mine_houses).getComponent().getClassName());
        assertEquals(AttentionActivity.class.getName(), tap(tab, R.id.mine_attention).getComponent().getClassName());
        assertEquals(SkinPreviewActivity.class.getName(), tap(tab, R.id.mine_skin).getComponent().getClassName());
        Intent settings = tap(tab, R.id.mine_settings);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // 退出登录 in Settings leaves the tab in the guest state, whose rows ask for a login
        Host.open(settings).findViewById(R.id.logout_btn).performClick();
        // Logout asks for confirmation in a SweetAlertDialog, and its confirm button is pressed
        // next.
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog, WAIT);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        main.pause().resume();
        // After resume the tab is in the guest state, and the name shows 登录.
        assertEquals("登录", text(tab, R.id.mine_name));
        Intent login = tap(tab, R.id.mine_attention);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // In the guest state, rows that need a user start login with EXTRA_GUEST_LOGIN set to
        // "guest". About Us still opens directly.
        assertEquals("guest", login.getStringExtra(LoginActivity.EXTRA_GUEST_LOGIN));
        assertEquals(LoginActivity.class.getName(), tap(tab, R.id.mine_header).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), tap(tab, R.id.mine_about).getComponent().getClassName());
    }

    @Test
    public void shopRowsOpenTheirPages() throws Exception {
        View tab = mineView(signedInMain().get());
        // Each shop row opens PeoActivity with its own extra_user_tag: 10, 15, 16, 17 and 18.
        int[][] rows = {{R.id.mine_orders, 10}, {R.id.mine_collection, 15}, {R.id.mine_address, 16},
                {R.id.mine_seckill, 17}, {R.id.mine_store_apply, 18}};
        for (int[] row : rows) {
            Intent page = tap(tab, row[0]);
            assertEquals(PeoActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(row[1], page.getIntExtra("extra_user_tag", 0));
        }
        Activity orders = Host.open(tap(tab, R.id.mine_orders));
        // The orders page is a WebView placed as the first child of the content view and loads the
        // bundled order-list route.
        WebView web = (WebView) ((ViewGroup) orders.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/www/index.html#/orderList/0", shadowOf(web).getLastLoadedUrl());
    }

    /** The main screen, signed in as 10001 through the start screen's auto-login. */
    private static ActivityController<MainActivity> signedInMain() {
        // Saves a login token so the start screen signs in on its own. MainActivity is then built
        // from the intent the start screen starts.
        Host.saveLogin("tk10001a7f3c2e9");
        Host.open(GuideActivity.class, new Intent());
        return Robolectric.buildActivity(MainActivity.class, Host.nextStarted(WAIT)).setup();
    }

    /** Taps the tab titled 我的 and returns its fragment's view once shown. */
    private static View mineView(MainActivity main) {
        // Clicks every tab whose label reads 我的. Other tabs are left alone.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(text(tabs.getChildAt(i), R.id.tab_text))) {
                tabs.getChildAt(i).performClick();
            }
        }
        MineFragment[] mine = new MineFragment[1];
        // The fragment is looked up by its class-name tag and must be resumed before its view is
        // used.
        assertTrue(Host.await(() -> (mine[0] = (MineFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MineFragment.class.getName())) != null && mine[0].isResumed(), WAIT));
        return mine[0].getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view and returns the screen that it starts, not one started before. */
    private static Intent tap(View root, int id) {
        // Clears earlier started screens so nextStarted returns the one this tap starts.
        shadowOf(Host.app()).clearNextStartedActivities();
        root.findViewById(id).performClick();
        return Host.nextStarted(WAIT);
    }
}
