/*
 * Robolectric tests of the home tab: the title, module grid, banner slider, top-news marquee,
 * phone dialog, community switch and embedded home page. Most tests open GuideActivity, wait for
 * the MainActivity it starts, and poll with the local await, which advances the main looper in 16
 * ms frames. A tap's route is read from the next started Intent that Host.nextStarted returns, or
 * from a toast or a dialog text. A change of community goes through switchTo, which stores the
 * community and sends ACTION_HOME_UPDATE. Results from child screens are passed back into
 * MainActivity with receiveResult.
 */
package com.velvara.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.velvara.property.activities.butler.ButlerActivity;
import com.velvara.property.activities.circle.ActivitiesDetailActivity;
import com.velvara.property.activities.common.BrowserWebViewActivity2;
import com.velvara.property.activities.common.BrowserWebViewActivity3;
import com.velvara.property.activities.common.WebViewActivity;
import com.velvara.property.activities.homepage.AllModelActivity;
import com.velvara.property.activities.homepage.CommunityListActivity;
import com.velvara.property.activities.homepage.HomeFragment;
import com.velvara.property.activities.homepage.MyShopActivity;
import com.velvara.property.activities.mine.BindTypeActivity;
import com.velvara.property.activities.rentalcenter.RentalCenterActivity;
import com.velvara.property.entities.CategoryEntity;
import com.velvara.property.entities.HolidayPendantResponse;
import com.velvara.property.entities.HomeBannerEntity;
import com.velvara.property.storage.NoticeReadStore;
import com.velvara.property.views.MarqueeView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import com.daimajia.slider.library.SliderLayout;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.config.AppConfig;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The home tab: banners, module grid, top news, phones, community switch and the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    static {
        // Forces the shared backend into existence when the class loads, before any setup or test
        // method.
        BackendStub.shared();
    }

    @Before
    public void freshPreferences() throws Exception {
        // Each test begins from a fresh app state, so preferences saved by one test don't decide
        // another's grid or banners.
        Host.freshApp();
    }

    @Test
    public void guestSeesHomeTab() throws Exception {
        MainActivity main = guestHome();
        // A guest starts in community 1. Its grid has 8 cells and total_quantity reads "1/14";
        // after the switch to community 2 in a later test, it reads "1/1".
        assertEquals("翠湖花园", ((TextView) main.findViewById(R.id.tvHead)).getText().toString());
        GridView grid = (GridView) main.findViewById(R.id.category_gridView);
        assertEquals(8, grid.getAdapter().getCount());
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals("1/14", ((TextView) main.findViewById(R.id.total_quantity)).getText().toString());
        WebView web = (WebView) main.findViewById(R.id.home_webView);
        // The home page URL carries the community id, with userid -1 while no one is signed in.
        assertEquals(AppConfig.HOME_PAGE_URL + "?communityid=1&userid=-1", shadowOf(web).getLastLoadedUrl());
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        // openGlobalPreference2 is called before the image name and URL for community 1 are read
        // from these preferences.
        preferences.openGlobalPreference2();
        // Polls because the image name may be stored only after the home screen has appeared.
        assertTrue(Host.await(() -> preferences.getImageName("1") != null, 5000));
        assertEquals("ad_1.png", preferences.getImageName("1"));
        assertEquals(BackendStub.shared().url() + "/pages/home.html", preferences.getImageUrl("1"));
    }

    @Test
    public void moduleRoutesForGuest() throws Exception {
        MainActivity main = guestHome();
        GridView grid = (GridView) main.findViewById(R.id.category_gridView);
        // performItemClick(null, position, id) drives the grid's listener with position and id
        // equal. For a guest, cells 2, 4, 5 and 7 start their own screens, cell 6 starts a login
        // with extra_guest_login "guest", and cell 1 opens a dialog in the main window.
        grid.performItemClick(null, 2, 2);
        assertEquals(RentalCenterActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
        grid.performItemClick(null, 4, 4);
        Intent parking = Host.nextStarted(2000);
        assertEquals(BrowserWebViewActivity2.class.getName(), parking.getComponent().getClassName());
        assertEquals("智慧停车", parking.getStringExtra("webview.title"));
        assertTrue(parking.getStringExtra("webview.url").endsWith("/visitor/to_intelligentParing.html"));
        grid.performItemClick(null, 5, 5);
        assertEquals(BrowserWebViewActivity3.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
        grid.performItemClick(null, 6, 6);
        assertEquals("guest", Host.nextStarted(2000).getStringExtra("extra_guest_login"));
        grid.performItemClick(null, 7, 7);
        assertEquals(AllModelActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
        grid.performItemClick(null, 1, 1);
        // Cell 1 starts no activity, so its result is read as the dialog text "联系客户" in the main
        // window.
        await(() -> Host.texts(main).contains("联系客户"), 2000);
        assertTrue(Host.texts(main).contains("联系客户"));

        switchTo(main, new CommunityToken("2", "金桂苑", "JG0572", "", "", "", "", "N"));
        // Community 2 has a 5-cell grid. In it, cell 1 leads to binding and cell 2 shows only the
        // not-yet-open toast.
        assertTrue(await(() -> grid.getAdapter().getCount() == 5, 5000));
        grid.performItemClick(null, 1, 1);
        assertEquals(BindTypeActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
        grid.performItemClick(null, 2, 2);
        assertEquals("暂未开通,敬请期待.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allModulesRouteAsTheHomeGrid() throws Exception {
        MainActivity main = guestHome();
        // Positions in the 20-module list must route the way the home grid does: 1 opens the
        // contact dialog, 10 goes to the guest login and 9 shows the not-yet-open toast.
        pickInAllModules(main, 1);
        assertTrue(await(() -> Host.texts(main).contains("联系客户"), 2000));
        pickInAllModules(main, 10);
        assertEquals("guest", Host.nextStarted(2000).getStringExtra("extra_guest_login"));
        pickInAllModules(main, 9);
        assertEquals("暂未开通,敬请期待.", ShadowToast.getTextOfLatestToast());
    }

    /** 全部 from the home grid's last cell, a tap on its module at this position, and back home. */
    static void pickInAllModules(MainActivity main, int position) throws Exception {
        ((GridView) main.findViewById(R.id.category_gridView)).performItemClick(null, 7, 7);
        // The Intent from cell 7 is kept so the result can be paired with it when passed back
        // below.
        Intent open = Host.nextStarted(2000);
        AllModelActivity all = Host.open(AllModelActivity.class, open);
        GridView grid = (GridView) all.findViewById(R.id.all_model_grid);
        assertTrue(Host.await(() -> grid.getAdapter() != null, 30000));
        assertEquals(20, grid.getAdapter().getCount());
        grid.performItemClick(null, position, position);
        // A tap in the list finishes AllModelActivity at once and starts nothing itself; the
        // routing happens in main.
        assertTrue(all.isFinishing());
        // Robolectric doesn't deliver the finished activity's result by itself, so its code and
        // Intent are handed to main here.
        shadowOf(main).receiveResult(open, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
    }

    @Test
    public void signedInUserOpensMyShopSwitchesCommunityAndSeesUnreadBadge() throws Exception {
        MainActivity main = userHome();
        TextView badge = (TextView) main.findViewById(R.id.tab_badge);
        // With the saved login, the tab badge polls to the unread count of 5.
        assertTrue(await(() -> "5".equals(badge.getText().toString()), 5000));

        GridView grid = (GridView) main.findViewById(R.id.category_gridView);
        // For a signed-in user, cell 6 opens MyShopActivity titled "我的商铺" instead of the guest
        // login.
        grid.performItemClick(null, 6, 6);
        Intent shop = Host.nextStarted(2000);
        assertEquals(MyShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("我的商铺", shop.getStringExtra("title"));
        Activity shopScreen = Host.open(shop);
        // Waits until the loading string is gone, so the texts checked next are the loaded shop
        // screen.
        assertTrue(await(() -> !Host.texts(shopScreen).contains(shopScreen.getString(R.string.loading)), 5000));
        assertTrue(Host.texts(shopScreen).contains("我的商铺"));

        // Tapping the title opens the community picker, which lists the user's two communities in
        // order.
        main.findViewById(R.id.tvHead).performClick();
        Intent pick = Host.nextStarted(2000);
        assertEquals(CommunityListActivity.class.getName(), pick.getComponent().getClassName());
        CommunityListActivity list = Host.open(CommunityListActivity.class, pick);
        ListView rows = (ListView) list.findViewById(R.id.community_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(Arrays.asList("翠湖花园", "金桂苑"), Arrays.asList(rows.getAdapter().getItem(0), rows.getAdapter().getItem(1)));
        // Picking row 1 sets community 2 as current and finishes with RESULT_OK; main sees the
        // result only when receiveResult is called.
        rows.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("2", RedSunApplication.getInstance().getCurrentCommunity().getCommunityId());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        TextView total = (TextView) main.findViewById(R.id.total_quantity);
        // After the switch, the banner counter becomes "1/1" and the grid shrinks to 5 cells; both
        // are polled because they reload separately.
        assertTrue(await(() -> "1/1".equals(total.getText().toString()) && grid.getAdapter().getCount() == 5, 5000));
        assertEquals("金桂苑", ((TextView) main.findViewById(R.id.tvHead)).getText().toString());
        WebView web = (WebView) main.findViewById(R.id.home_webView);
        // The home page reloads with community 2 and the signed-in userid 10001.
        assertEquals(AppConfig.HOME_PAGE_URL + "?communityid=2&userid=10001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bannerAndTopNewsDrillThroughTheGate() throws Exception {
        MainActivity main = guestHome();
        HomeFragment home = homeFragment(main);
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        // Slides are selected by position, and the current slider is passed to the fragment's
        // click handler. Slide 0 drills into WebViewActivity with isdrill "Y" and drill_type
        // "1013", slide 1 opens binding, and slide 2 starts nothing within 300 ms.
        slider.setCurrentPosition(0);
        home.onSliderClick(slider.getCurrentSlider());
        Intent drill = Host.nextStarted(2000);
        assertEquals(WebViewActivity.class.getName(), drill.getComponent().getClassName());
        assertEquals("Y", drill.getStringExtra("isdrill"));
        assertEquals("1013", drill.getStringExtra("drill_type"));
        slider.setCurrentPosition(1);
        home.onSliderClick(slider.getCurrentSlider());
        assertEquals(BindTypeActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
        slider.setCurrentPosition(2);
        home.onSliderClick(slider.getCurrentSlider());
        assertNull(Host.nextStarted(300));

        MarqueeView marquee = (MarqueeView) main.findViewById(R.id.vertical_switch_textview1);
        // The marquee's first three children follow the same pattern: drill, nothing started, then
        // the guest login.
        marquee.getChildAt(0).performClick();
        drill = Host.nextStarted(2000);
        assertEquals(WebViewActivity.class.getName(), drill.getComponent().getClassName());
        assertEquals("1013", drill.getStringExtra("drill_type"));
        marquee.getChildAt(1).performClick();
        assertNull(Host.nextStarted(300));
        marquee.getChildAt(2).performClick();
        assertEquals("guest", Host.nextStarted(2000).getStringExtra("extra_guest_login"));
    }

    @Test
    public void homePageBridgeRoutes() throws Exception {
        MainActivity main = guestHome();
        WebView web = (WebView) main.findViewById(R.id.home_webView);
        // Gets the object registered on the WebView as "WebViewJavascriptBridge" and calls its
        // callHandler(String, String, String) through reflection, as page script would.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge");
        Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        // The same method "1013" drills when isLoginValidate is "0". When it is "1", a guest is
        // sent to the login screen instead.
        call.invoke(bridge, "jsToMobileCallBack", "{\"method\":\"1013\",\"kind\":\"1\",\"id\":\"x\",\"isLoginValidate\":\"0\",\"isBoundValidate\":\"0\"}", "");
        Intent drill = Host.nextStarted(2000);
        assertEquals(WebViewActivity.class.getName(), drill.getComponent().getClassName());
        call.invoke(bridge, "jsToMobileCallBack", "{\"method\":\"1013\",\"kind\":\"1\",\"id\":\"x\",\"isLoginValidate\":\"1\",\"isBoundValidate\":\"0\"}", "");
        assertEquals("guest", Host.nextStarted(2000).getStringExtra("extra_guest_login"));
    }

    @Test
    public void phonesFollowWorkHoursAndDial() throws Exception {
        MainActivity main = guestHome();
        Calendar now = Calendar.getInstance();
        // The hour ranges are built from the current time. around spans now − 60 to now + 60
        // minutes and so contains now; elsewhere spans now + 120 to now + 180 and does not. For
        // example, at 14:30 these give "13:30-15:30" and "16:30-17:30".
        String around = range(now, -60, 60);
        String elsewhere = range(now, 120, 180);
        // When the day hours contain now, the dialog lists the comma-separated day phones. When
        // only the night hours contain now, it lists the night phone. When neither does, it shows
        // the single off-hours row.
        assertEquals(Arrays.asList("111", "222"), phoneRows(main, "111,222", around, "333", elsewhere));
        assertEquals(Arrays.asList("333"), phoneRows(main, "111,222", elsewhere, "333", around));
        assertEquals(Arrays.asList("非工作时间！"), phoneRows(main, "111,222", elsewhere, "333", elsewhere));

        // Reopens the day-hours dialog so row 1 holds "222", and tapping that row starts a dial
        // Intent for tel:222.
        phoneRows(main, "111,222", around, "333", elsewhere);
        ListView rows = findList(main.getWindow().getDecorView());
        rows.performItemClick(null, 1, 1);
        Intent dial = Host.nextStarted(2000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:222", dial.getDataString());

        // Here now falls in the day hours but the day phone list is empty, so the head icon shows
        // the no-phone toast instead of a dialog.
        switchTo(main, new CommunityToken("1", "翠湖花园", "CH0571", "", "333", around, elsewhere, "N"));
        main.findViewById(R.id.head_rightIv).performClick();
        assertEquals(main.getString(R.string.prompt_has_no_tel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeTimeIsStoredAndSentAndPendantsPadTheGrid() throws Exception {
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        preferences.openGlobalPreference2();
        // A holiday pendant is saved for position 0 before the home screen opens, so the grid's
        // first cell polls to isShow "Y".
        preferences.saveHolidayPendants(new Gson().fromJson("[{\"position\":\"0\",\"filename\":\"pendant_lantern.png\"}]",
                new TypeToken<List<HolidayPendantResponse.PendantIcon>>() { }.getType()));
        MainActivity main = guestHome();
        GridView grid = (GridView) main.findViewById(R.id.category_gridView);
        assertTrue(await(() -> "Y".equals(module(grid, 0).getIsShow()), 5000));

        // A RESULT_OK carrying a "time" extra is stored as the notice-read time of the current
        // community "1".
        homeFragment(main).onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("time", "2026-12-15 18:30:00"));
        assertEquals("2026-12-15 18:30:00", new NoticeReadStore(Host.app()).getNoticeTime("1"));
        switchTo(main, new CommunityToken("2", "金桂苑", "JG0572", "", "", "", "", "N"));
        // community 2's short grid is padded with "NULL" cells up to 8
        assertTrue(await(() -> grid.getAdapter().getCount() == 8 && "Y".equals(module(grid, 0).getIsShow())
                && "NULL".equals(module(grid, 7).getFilename()), 30000));
        // Back in community 1 the grid has 8 cells, with cell 1 "客服热线" and cell 0 not showing the
        // pendant.
        switchTo(main, new CommunityToken("1", "翠湖花园", "CH0571", "", "", "", "", "N"));
        assertTrue(await(() -> grid.getAdapter().getCount() == 8 && module(grid, 1).getModulename().equals("客服热线")
                && "N".equals(module(grid, 0).getIsShow()), 5000));
    }

    @Test
    public void eventAndButlerBannersDrill() throws Exception {
        MainActivity main = guestHome();
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        // Banners are found by rid, not position. b107 opens activity detail with rid "a101", and
        // b108 opens ButlerActivity.
        homeFragment(main).onSliderClick(slide(slider, "b107"));
        Intent detail = Host.nextStarted(2000);
        assertEquals(ActivitiesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a101", detail.getStringExtra("rid"));
        homeFragment(main).onSliderClick(slide(slider, "b108"));
        assertEquals(ButlerActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
    }

    /** The slide of the banner with this rid. */
    private static BaseSliderView slide(SliderLayout slider, String rid) {
        // Walks positions from 0 and reads the Banner stored under "extra" in each slide's bundle.
        // The loop has no upper bound and returns only when a slide's rid matches.
        for (int i = 0; ; i++) {
            slider.setCurrentPosition(i);
            HomeBannerEntity.Banner banner = slider.getCurrentSlider().getBundle().getParcelable("extra");
            if (rid.equals(banner.getRid())) {
                return slider.getCurrentSlider();
            }
        }
    }

    private static CategoryEntity.ModuleEntity module(GridView grid, int position) {
        // Grid items are ModuleEntity objects, so the pendant, filename and module name checks
        // read them straight from the adapter.
        return (CategoryEntity.ModuleEntity) grid.getItemAtPosition(position);
    }

    private static String range(Calendar now, int fromMinutes, int toMinutes) {
        // Gives "HH:mm-HH:mm", with both ends measured from the same now.
        return hm(now, fromMinutes) + "-" + hm(now, toMinutes);
    }

    private static String hm(Calendar now, int offsetMinutes) {
        // Works on a clone, so the caller's now stays fixed across the two ends of a range.
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.MINUTE, offsetMinutes);
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** The rows of the phone dialog for a community with these phones and hours. */
    private static List<String> phoneRows(MainActivity main, String tel, String day, String night, String nightArea) {
        // The token's phone fields follow the order tel, night phone, day hours, night hours. The
        // community is switched first, and the dialog is opened afterwards from the head icon.
        switchTo(main, new CommunityToken("1", "翠湖花园", "CH0571", tel, night, day, nightArea, "N"));
        main.findViewById(R.id.head_rightIv).performClick();
        // Lets the dialog show and lay out before its list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = findList(main.getWindow().getDecorView());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Null items are skipped, so the list holds only rows that carry a value.
            if (rows.getAdapter().getItem(i) != null) {
                texts.add(String.valueOf(rows.getAdapter().getItem(i)));
            }
        }
        return texts;
    }

    /** The action_home_updata broadcast for this community, as BindCommunityActivity sends it. */
    private static void switchTo(MainActivity main, CommunityToken community) {
        RedSunApplication.getInstance().setCurrentCommunity(community);
        // HomeFragment listens for this broadcast and reloads for the community just stored; the
        // idle below lets it handle the broadcast before the caller checks anything.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(HomeFragment.ACTION_HOME_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        // Only a list that is visible and shown counts. A hidden list from an earlier dialog must
        // not be returned.
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, so a later-added view, such as the newest
            // dialog's list, is found before older ones.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static HomeFragment homeFragment(MainActivity main) {
        // The fragment is looked up by the tag equal to its class name, so the tests can call its
        // slider and result handlers directly.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
    }

    private static MainActivity userHome() throws Exception {
        // Saving the token before the guide runs makes the same startup path end signed in.
        Host.saveLogin("tk10001a7f3c2e9");
        return guestHome();
    }

    /** Host.await with the clock running, so frames (layout, the slider, the marquee) come as on a device. */
    private static boolean await(BooleanSupplier condition, long timeoutMs) {
        // The timeout is passed on to Host.await. The 16 ms idle runs before each check of the
        // condition.
        return Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    private static MainActivity guestHome() throws Exception {
        Host.open(GuideActivity.class, new Intent());
        // The guide starts the next screen on its own; up to 10 s is allowed for its Intent.
        Intent next = Host.nextStarted(10000);
        MainActivity main = (MainActivity) Host.open(next);
        GridView grid = (GridView) main.findViewById(R.id.category_gridView);
        TextView total = (TextView) main.findViewById(R.id.total_quantity);
        // The home tab counts as ready only once the grid adapter is set, the banner counter has
        // text and the slider is visible, each of which can arrive separately.
        assertTrue(await(() -> grid.getAdapter() != null && total.getText().length() > 0
                && main.findViewById(R.id.slider).getVisibility() == View.VISIBLE, 30000));
        return main;
    }
}
