/*
 * Robolectric tests for the web screens: the address each one loads with its user and community
 * parameters, how its JavaScript bridge answers the messages a page sends, and how it handles
 * links, SSL errors, file requests and payments. Payments go through the Alipay and WeChat SDK
 * classes, whose static fields the tests set and read by reflection. signIn posts sms.autoLogin to
 * BackendStub and puts the returned user, a token and community 1 on RedSunApplication. bridge
 * calls the page-side handler by reflection, and engine finds the real WebView inside a screen.
 */
package com.velvara.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hzblzx.miaodou.sdk.common.util.Md5Util;
import com.velvara.property.activities.common.BannerWebViewActivity;
import com.velvara.property.activities.common.BrowserWebViewActivity;
import com.velvara.property.activities.common.BrowserWebViewActivity2;
import com.velvara.property.activities.common.BrowserWebViewActivity3;
import com.velvara.property.activities.common.PicketWebViewActivity;
import com.velvara.property.activities.common.Repair2WebViewActivity;
import com.velvara.property.activities.common.RepairWebViewActivity;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.homepage.OwnerCommitteeWebActivity;
import com.velvara.property.activities.jingdong.JingdongWebViewActivity;
import com.velvara.property.activities.login.PeoActivity;
import com.velvara.property.activities.mine.BindTypeActivity;
import com.velvara.property.activities.repairthird.RepairHistoryThirdActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.common.UserToken;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;
import com.velvara.property.stub.WebMethods;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The web screens: what each loads, its bridge's answers to a page's messages, the navigation and payments. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    static {
        BackendStub.shared();
    }

    private static final String UID = "10001";
    private static final String TOKEN = "tk10001a7f3c2e9";
    private static final String PHONE = "13800000001";

    @Before
    public void freshPreferences() throws Exception {
        Host.freshApp();
    }

    @After
    public void unpaidDevice() {
        // Resets the payment classes after each test: 6001 is the code the ticket test pairs with
        // the payment-failure prompt, and WeChat counts as installed again after the test that
        // marks it as not installed.
        ReflectionHelpers.setStaticField(PayTask.class, "resultStatus", "6001");
        ReflectionHelpers.setStaticField(WXAPIFactory.class, "installed", true);
    }

    @Test
    public void bannerDrillLoadsWithIdsSharesBindsAndDrills() throws Exception {
        // Bound flag Y: while the current community carries this flag, message 8898 starts
        // nothing.
        signIn("Y");
        String page = AppConfig.SERVER_URL + "/pages/service.html";
        Activity module = Host.open(BrowserWebViewActivity3.class, new Intent().putExtra("webview.url", page));
        // Message 1012 from a module page drills into a banner screen for the address given in id.
        bridge(engine(module), "{\"method\":\"1012\",\"kind\":\"1\",\"id\":\"" + page + "\"}");
        Intent drill = Host.nextStarted(2000);
        assertEquals(BannerWebViewActivity.class.getName(), drill.getComponent().getClassName());
        Activity banner = Host.open(drill);
        WebView web = engine(banner);
        // The banner screen adds communityid and userid to the address, taken from the current
        // community and the signed-in user.
        assertEquals(page + "?communityid=1&userid=" + UID, shadowOf(web).getLastLoadedUrl());

        // The bar shows the title once the page finishes loading.
        finishPage(web, "社区服务");
        assertEquals("社区服务", barTitle(banner));
        // The first right-hand bar view shares the page: the chooser wraps an intent whose text
        // ends with the page address.
        rightViews(banner).getChildAt(0).performClick();
        Intent share = Host.nextStarted(2000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));

        // Message 8899 shares the subtitle and url, joined by a newline; the title is not part of
        // the text.
        bridge(web, "{\"method\":\"8899\",\"title\":\"邀请\",\"subtitle\":\"来注册\",\"url\":\"http://share.example/a\"}");
        share = Host.nextStarted(2000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("来注册\nhttp://share.example/a", share.getStringExtra(Intent.EXTRA_TEXT));
        bridge(web, "{\"method\":\"8898\",\"isBoundValidate\":\"1\"}");
        assertNull(Host.nextStarted(300));
        RedSunApplication.getInstance().setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571", "0571-88860001", "N"));
        // With the community switched to bound flag N, the same 8898 message now starts the
        // binding screen.
        bridge(web, "{\"method\":\"8898\",\"isBoundValidate\":\"1\"}");
        assertEquals(BindTypeActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
        // A message with no method starts nothing.
        bridge(web, "{\"kind\":\"1\",\"id\":\"x\"}");
        assertNull(Host.nextStarted(300));
        // Message 1023 drills into the ticket web screen instead of a banner.
        bridge(web, "{\"method\":\"1023\",\"kind\":\"1\",\"id\":\"" + page + "\"}");
        assertEquals(PicketWebViewActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());

        // The client consumes a tel: link and turns it into a dial intent, so nothing is called
        // directly.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0571-88860001"));
        Intent dial = Host.nextStarted(2000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88860001", dial.getDataString());

        // When the address already has a query, the ids are added after it with & instead of ?.
        Activity invite = Host.open(BannerWebViewActivity.class, drill.putExtra("webview.url", page + "?from=app"));
        WebView inviteWeb = engine(invite);
        assertEquals(page + "?from=app&communityid=1&userid=" + UID, shadowOf(inviteWeb).getLastLoadedUrl());
        // When the finished page's title equals BannerWebViewActivity.TITLE, the bar shows it but
        // no share button is added.
        finishPage(inviteWeb, BannerWebViewActivity.TITLE);
        assertEquals(BannerWebViewActivity.TITLE, barTitle(invite));
        assertEquals(0, rightViews(invite).getChildCount());
    }

    @Test
    public void bannerWithNoUserSharesAndIgnoresADialLinkNoAppOpens() throws Exception {
        // No one is signed in here, yet sharing, the 8899 message and tel: links still work on a
        // banner screen.
        String page = AppConfig.SERVER_URL + "/pages/service.html";
        Activity banner = Host.open(BannerWebViewActivity.class, new Intent().putExtra("webview.url", page));
        WebView web = engine(banner);
        finishPage(web, "社区服务");
        rightViews(banner).getChildAt(0).performClick();
        Intent share = Host.nextStarted(2000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));
        bridge(web, "{\"method\":\"8899\",\"title\":\"邀请\",\"subtitle\":\"来注册\",\"url\":\"http://share.example/a\"}");
        share = Host.nextStarted(2000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("来注册\nhttp://share.example/a", share.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, starting an intent that no app resolves fails as it would on a
        // device; the dial link must still be taken, and the banner must stay open.
        shadowOf(Host.app()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0571-88860001"));
        assertFalse(banner.isFinishing());
    }

    @Test
    public void plainBrowserLoadsLinksInPlaceAndSendsSchemesOut() throws Exception {
        Activity browser = Host.open(BrowserWebViewActivity.class, new Intent()
                .putExtra("webview.title", "服务").putExtra("webview.url", "http://web.example/a.html"));
        WebView web = (WebView) browser.findViewById(R.id.content_web);
        assertEquals("http://web.example/a.html", shadowOf(web).getLastLoadedUrl());
        // The plain browser takes its bar title from the chrome client's title callback, replacing
        // the webview.title extra.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面A");
        assertEquals("页面A", barTitle(browser));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An http link is loaded in the same view, and the client returns true after loading it
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://web.example/b.html"));
        assertEquals("http://web.example/b.html", shadowOf(web).getLastLoadedUrl());
        // mailto, geo and tel links each leave the app as ACTION_VIEW with the link as data; here
        // tel does not become a dial intent.
        for (String link : new String[]{"mailto:a@b.example", "geo:30.2,120.1", "tel:110"}) {
            client.shouldOverrideUrlLoading(web, link);
            Intent out = Host.nextStarted(2000);
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(link, out.getDataString());
        }
        // An SSL error, even with a null error object, replaces the page with the bundled error
        // page.
        client.onReceivedSslError(web, Shadow.newInstanceOf(SslErrorHandler.class), null);
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        assertButtons(browser, web);
    }

    @Test
    public void parkingPageSignsItsAddressAndAlipayOrderIsStoredUnpaid() throws Exception {
        signIn("Y");
        String page = AppConfig.SERVER_URL + "/pages/visitor/to_intelligentParing.html";
        Activity parking = Host.open(BrowserWebViewActivity2.class, new Intent()
                .putExtra("webview.title", "智慧停车").putExtra("webview.url", page));
        WebView web = (WebView) parking.findViewById(R.id.content_web);
        // The sign is the lowercased MD5 of user_id, phone and community_id plus the key. The
        // loaded address carries the same values in a different order (user_id, community_id,
        // phone), with the sign last.
        String sign = Md5Util.md5_encrypt("user_id=" + UID + "&phone=" + PHONE + "&community_id=1&key=SIGN_KEY").toLowerCase();
        assertEquals(page + "?user_id=" + UID + "&community_id=1&phone=" + PHONE + "&sign=" + sign, shadowOf(web).getLastLoadedUrl());

        // Orders are counted first, because freshApp does not clear the parking orders stored by
        // other tests.
        int before = WebMethods.parkingOrders(BackendStub.shared()).size();
        // Message 8888 with paytype alipay stores an order in BackendStub and then runs the Alipay
        // task, whose result here leads to the payment-failure prompt.
        bridge(web, "{\"method\":\"8888\",\"paytype\":\"alipay\",\"orderdesc\":\"停车费\",\"orderno\":\"P20240001\",\"totalmoney\":\"12.50\"}");
        assertTrue(Host.await(() -> parking.getString(R.string.prompt_pay_for_failure).equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonArray orders = WebMethods.parkingOrders(BackendStub.shared());
        assertEquals(before + 1, orders.size());
        // The newest stored order holds the order number, the amount and the signed-in uid.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("P20240001", order.get("orderno").getAsString());
        assertEquals("12.50", order.get("totalmoney").getAsString());
        assertEquals(UID, order.get("uid").getAsString());
        // a page of another site, reached by a link, cannot ask for a payment
        web.loadUrl("http://web.example/pay.html");
        bridge(web, "{\"method\":\"8888\",\"paytype\":\"alipay\",\"orderdesc\":\"停车费\",\"orderno\":\"P20240003\",\"totalmoney\":\"1\"}");
        // After another site's page is loaded, the same payment message stores no new order within
        // two seconds.
        assertFalse(Host.await(() -> WebMethods.parkingOrders(BackendStub.shared()).size() > before + 1, 2000));
        // Loads the parking page again so the messages that follow come from its own host.
        web.loadUrl(page);

        // A paytype other than alipay or wechat is refused with the unsupported-payment toast.
        bridge(web, "{\"method\":\"8888\",\"paytype\":\"cash\",\"orderdesc\":\"停车费\",\"orderno\":\"P20240002\",\"totalmoney\":\"5\"}");
        assertTrue(Host.await(() -> "不支持的支付方式".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Message 8889 shares with the title as the subject.
        bridge(web, "{\"method\":\"8889\",\"title\":\"停车缴费\"}");
        Intent share = Host.nextStarted(2000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("停车缴费", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:110"));
        assertEquals(Intent.ACTION_VIEW, Host.nextStarted(2000).getAction());
        assertButtons(parking, web);
    }

    @Test
    public void ticketPagePaysThroughAlipayCodes() throws Exception {
        signIn("Y");
        String page = AppConfig.SERVER_URL + "/pages/service.html";
        // makeDrillIntent builds the extras, and setClass points the intent at the ticket screen
        // so it can be opened again later in the test.
        Intent drill = new PicketWebViewActivity().makeDrillIntent(page).setClass(Host.app(), PicketWebViewActivity.class);
        Activity ticket = Host.open(PicketWebViewActivity.class, drill);
        WebView web = (WebView) ticket.findViewById(R.id.content_web);
        // The ticket screen adds only userid to the address.
        assertEquals(page + "?userid=" + UID, shadowOf(web).getLastLoadedUrl());
        String pay = "{\"method\":\"8888\",\"paytype\":\"alipay\",\"orderdesc\":\"停车票\",\"orderno\":\"T1\",\"totalmoney\":\"8\",\"payUrl\":{\"prepayid\":\"wx1\"}}";
        // Each Alipay result code is set on PayTask in turn and must show the toast paired with
        // it; ShadowToast.reset clears the earlier toast so an old match cannot pass.
        String[][] answers = {{"4000", ticket.getString(R.string.prompt_pay_for_worry)},
                {"6002", ticket.getString(R.string.prompt_pay_for_cannot)}, {"5000", "支付宝未知异常,请稍后再试!"},
                {"6001", ticket.getString(R.string.prompt_pay_for_failure)}};
        for (String[] answer : answers) {
            ShadowToast.reset();
            ReflectionHelpers.setStaticField(PayTask.class, "resultStatus", answer[0]);
            bridge(web, pay);
            assertTrue(answer[0], Host.await(() -> answer[1].equals(ShadowToast.getTextOfLatestToast()), 5000));
        }
        // Codes 8000 and 9000 both end in the success dialog on a newly opened ticket screen,
        // showing the order number and amount; its positive button finishes the screen.
        for (String paid : new String[]{"8000", "9000"}) {
            ReflectionHelpers.setStaticField(PayTask.class, "resultStatus", paid);
            Activity again = Host.open(PicketWebViewActivity.class, drill);
            bridge((WebView) again.findViewById(R.id.content_web), pay);
            assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("订单号：T1\n支付金额：8"));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.await(again::isFinishing, 2000));
        }
    }

    @Test
    public void modulePageWechatOrderSendsPayRequestAndDrills() throws Exception {
        signIn("Y");
        String page = AppConfig.SERVER_URL + "/pages/service.html";
        Activity module = Host.open(BrowserWebViewActivity3.class, new Intent()
                .putExtra("webview.title", "社区服务").putExtra("webview.url", page));
        WebView web = engine(module);
        assertEquals(page + "?community_id=1&user_id=" + UID, shadowOf(web).getLastLoadedUrl());
        // WXAPIFactory keeps each PayReq sent in its static sent list; the size before the message
        // marks where the new request will be.
        List<PayReq> sent = ReflectionHelpers.getStaticField(WXAPIFactory.class, "sent");
        int before = sent.size();
        bridge(web, "{\"method\":\"8888\",\"paytype\":\"wechat\",\"orderdesc\":\"停车费\",\"orderno\":\"W1\",\"totalmoney\":\"3\"}");
        assertTrue(Host.await(() -> sent.size() == before + 1, 5000));
        JsonArray orders = WebMethods.parkingOrders(BackendStub.shared());
        String orderid = orders.get(orders.size() - 1).getAsJsonObject().get("orderid").getAsString();
        // prepayId is "wx", then the stored order id, then the order number: a stored id 7 with
        // order number W1 gives wx7W1. packageValue is the fixed Sign=WXPay.
        assertEquals("wx" + orderid + "W1", sent.get(before).prepayId);
        assertEquals("Sign=WXPay", sent.get(before).packageValue);
        // OrderInfo's static fields hold the stored order id, the order number and the simple name
        // of the paying screen.
        assertEquals(orderid, ReflectionHelpers.getStaticField(OrderInfo.class, "orderId"));
        assertEquals("W1", ReflectionHelpers.getStaticField(OrderInfo.class, "orderNo"));
        assertEquals("BrowserWebViewActivity3", ReflectionHelpers.getStaticField(OrderInfo.class, "paySource"));
        // a page of another site, reached by a link, cannot ask for a payment
        web.loadUrl("http://web.example/pay.html");
        bridge(web, "{\"method\":\"8888\",\"paytype\":\"wechat\",\"orderdesc\":\"停车费\",\"orderno\":\"W2\",\"totalmoney\":\"3\"}");
        // A wechat payment message from another site's page sends no request within two seconds.
        assertFalse(Host.await(() -> sent.size() > before + 1, 2000));
        web.loadUrl(page);

        bridge(web, "{\"method\":\"1012\",\"kind\":\"1\",\"id\":\"" + page + "\"}");
        assertEquals(BannerWebViewActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
        // On this screen a tel: link becomes a dial intent, unlike the plain and parking browsers.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:110"));
        assertEquals(Intent.ACTION_DIAL, Host.nextStarted(2000).getAction());
        assertButtons(module, web);
    }

    @Test
    public void ownersCommitteeLoadsWithIdsWithoutCacheAndRecordsVisit() throws Exception {
        signIn("Y");
        // Position 10 on the all-modules screen opens the owners' committee.
        Activity committee = Host.open(fromAllModules(10, OwnerCommitteeWebActivity.class));
        WebView web = (WebView) committee.findViewById(R.id.content_web);
        // The committee address gets userId and then communityId; it is loaded without cache, and
        // the bottom button bar is hidden.
        assertEquals(AppConfig.ownerCommitteeUrl + "?userId=" + UID + "&communityId=1", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        assertEquals(View.GONE, committee.findViewById(R.id.bottom_view).getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "业委会");
        assertEquals("业委会", barTitle(committee));
        // Opening the screen records a visit under api ownerscommittee for this uid; the visit
        // arrives asynchronously, hence the wait.
        assertTrue(Host.await(() -> BackendStub.shared().visits().stream()
                .anyMatch(v -> "ownerscommittee".equals(v.get("api")) && UID.equals(v.get("uid"))), 5000));
        shadowOf(web).getWebViewClient().onReceivedSslError(web, Shadow.newInstanceOf(SslErrorHandler.class), null);
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Keeps what a screen posts (the engine under Robolectric posts nothing). */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        /**
         * The address and body of the last postUrl call, read by the shop test.
         */
        String postedUrl;
        byte[] postedData;

        /**
         * Replaces postUrl, so the test can read the address and form body the shop screen posts
         * at start.
         */
        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = data;
        }
    }

    @Test
    @Config(shadows = ShadowPostingWebView.class)
    public void jingdongPostsSignedLoginAndPaysOnlyOnItsHost() throws Exception {
        signIn("Y");
        // Position 11 on the all-modules screen opens the shop screen.
        JingdongWebViewActivity shop = (JingdongWebViewActivity) Host.open(fromAllModules(11, JingdongWebViewActivity.class));
        assertEquals("京东精选", barTitle(shop));
        WebView web = engine(shop);
        // The login form sends id, name and phone (the phone number also serves as the name), plus
        // the lowercased MD5 sign over them and the token key.
        String sign = Md5Util.md5_encrypt("id=" + UID + "&name=" + PHONE + "&phone=" + PHONE + "&token=YOUR_SIGN_TOKEN").toLowerCase();
        ShadowPostingWebView posting = Shadow.extract(web);
        assertEquals("http://shop.example/mobile/index.php?act=login&op=login", posting.postedUrl);
        assertEquals("id=" + UID + "&name=" + PHONE + "&phone=" + PHONE + "&sign=" + sign, new String(posting.postedData, StandardCharsets.UTF_8));

        // The screen registers a JavaScript interface named RedSun; its wechatPay method is
        // invoked by reflection, the way a page would call it.
        Object redSun = shadowOf(web).getJavascriptInterface("RedSun");
        Method wechatPay = redSun.getClass().getMethod("wechatPay", String.class, String.class, String.class);
        String paystr = "{\"partnerid\":\"p\",\"prepayid\":\"jd-prepay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}";
        List<PayReq> sent = ReflectionHelpers.getStaticField(WXAPIFactory.class, "sent");
        int before = sent.size();
        // While the current page has started on another host, wechatPay sends nothing; once a page
        // starts on the shop's host, it sends the prepay id and fills OrderInfo.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/pay", null);
        wechatPay.invoke(redSun, paystr, "jd1", "buy");
        assertEquals(before, sent.size());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://shop.example/wap/pay.html", null);
        wechatPay.invoke(redSun, paystr, "jd1", "buy");
        assertEquals("jd-prepay", sent.get(before).prepayId);
        assertEquals("jd1", ReflectionHelpers.getStaticField(OrderInfo.class, "orderId"));
        assertEquals("buy", ReflectionHelpers.getStaticField(OrderInfo.class, "orderAct"));
        assertEquals("JingdongWebViewActivity", ReflectionHelpers.getStaticField(OrderInfo.class, "paySource"));
        // With WeChat marked as not installed, the call shows a dialog asking the user to install
        // it, instead of sending a request.
        ReflectionHelpers.setStaticField(WXAPIFactory.class, "installed", false);
        wechatPay.invoke(redSun, paystr, "jd2", "buy");
        // Awaiting a condition that is never true simply lets the main thread run for 100 ms.
        Host.await(() -> false, 100);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先安装微信App后，再尝试支付！", dialog.getContentText());

        // A load error with code -2 shows the toast asking the user to check the network settings.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://shop.example/");
        Host.await(() -> false, 100);
        assertEquals("请检查您的网络设置", ShadowToast.getTextOfLatestToast());
        // onNewIntent with a URL extra loads that address in the same screen.
        ReflectionHelpers.callInstanceMethod(shop, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putExtra("URL", "http://shop.example/wap/cart.html")));
        assertEquals("http://shop.example/wap/cart.html", shadowOf(web).getLastLoadedUrl());
        // The bar's left button loads the shop's logout page and then finishes the screen.
        shop.findViewById(R.id.xt_action_bar_left).performClick();
        assertTrue(shop.isFinishing());
        assertEquals("http://shop.example/wap/tmpl/logout.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void cordovaPageFollowsTheTag() throws Exception {
        signIn("Y");
        // Each row holds the tag, the route after #/ in the bundled index page, and the visit api
        // the screen records, or null where no visit is checked.
        String[][] tags = {{"10", "orderList/0", "minemyorder"}, {"14", "orderList/4", null}, {"16", "addressList/", "mineaddress"},
                {"19", "busValidate/", null}};
        for (String[] tag : tags) {
            Activity peo = Host.open(PeoActivity.class, new Intent().putExtra("extra_user_tag", Integer.parseInt(tag[0])));
            WebView web = (WebView) ((ViewGroup) peo.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("file:///android_asset/www/index.html#/" + tag[1], shadowOf(web).getLastLoadedUrl());
            if (tag[2] != null) {
                assertTrue(Host.await(() -> BackendStub.shared().visits().stream().anyMatch(v -> tag[2].equals(v.get("api"))), 5000));
            }
        }
        // With no tag, or with tag 30, the screen loads nothing.
        for (Intent none : new Intent[]{new Intent(), new Intent().putExtra("extra_user_tag", 30)}) {
            Activity peo = Host.open(PeoActivity.class, none);
            WebView web = (WebView) ((ViewGroup) peo.findViewById(android.R.id.content)).getChildAt(0);
            assertNull(shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void repairPageLoadsTokenAndRevidsAndOpensHistory() throws Exception {
        signIn("Y");
        UserInfoEntity user = RedSunApplication.getInstance().getCurrentUser();
        String page = AppConfig.SERVER_URL + "/pages/repair.html";
        Activity repair = Host.open(Repair2WebViewActivity.class, new Intent().putExtra("title", "在线报修").putExtra("code", page));
        WebView web = (WebView) repair.findViewById(R.id.webview);
        // Expected revid value: the user's non-blank house revids joined by commas, so houses with
        // A, a blank and B give A,B.
        StringBuilder revids = new StringBuilder();
        for (UserInfoEntity.Houses house : user.getHouses()) {
            if (house.getRevid() != null && !house.getRevid().trim().isEmpty()) {
                revids.append(revids.length() == 0 ? "" : ",").append(house.getRevid());
            }
        }
        // The user that BackendStub returns must have at least one revid, otherwise the address
        // check below would not test the join.
        assertTrue(revids.length() > 0);
        assertEquals(page + "?token=" + user.getToken() + "&revid=" + revids, shadowOf(web).getLastLoadedUrl());
        rightViews(repair).getChildAt(0).performClick();
        Intent history = Host.nextStarted(2000);
        assertEquals(RepairHistoryThirdActivity.class.getName(), history.getComponent().getClassName());
        // The history button passes the id of the first house.
        assertEquals(user.getHouses().get(0).getHouseid(), history.getStringExtra("house_id"));
        // a user with no house sees the history of no house in particular
        user.setHouses(new ArrayList<>());
        rightViews(repair).getChildAt(0).performClick();
        history = Host.nextStarted(2000);
        assertEquals(RepairHistoryThirdActivity.class.getName(), history.getComponent().getClassName());
        assertNull(history.getStringExtra("house_id"));
        assertButtons(repair, web);
        // A one-element array lets the callback lambda hand the chosen uris back to the test.
        Uri[][] handed = {null};
        // A file request from the page starts a chooser for result; the returned data uri is
        // handed to the page's callback.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> handed[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(repair).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(repair).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), handed[0][0]);

        // Without a code extra, the screen loads the bundled error page.
        Activity empty = Host.open(Repair2WebViewActivity.class, new Intent().putExtra("title", "在线报修"));
        assertEquals("file:///android_asset/error.html", shadowOf((WebView) empty.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void x5RepairPageLoadsItsUrlAndChecksBinding() throws Exception {
        // Bound flag N, so the 8898 check on this screen starts the binding screen.
        signIn("N");
        String page = AppConfig.SERVER_URL + "/pages/repair.html";
        Activity repair = Host.open(RepairWebViewActivity.class, RepairWebViewActivity.makeIntent(Host.app(), "报修", page));
        // The engine's WebView sits inside the X5 view, so engine searches for it.
        WebView web = engine(repair.findViewById(R.id.x5webview));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        bridge(web, "{\"method\":\"8898\",\"isBoundValidate\":\"1\"}");
        assertEquals(BindTypeActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
        finishPage(web, "报修单");
        assertEquals("报修单", barTitle(repair));
        // Once the page finishes, exactly one right-hand view is in the bar.
        assertEquals(1, rightViews(repair).getChildCount());
        Uri[][] handed = {null};
        // Here a file request shows the screen's own picker, with the video choice hidden.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> handed[0] = uris, null);
        assertEquals(View.GONE, repair.findViewById(R.id.from_video).getVisibility());
        // Permissions are granted, so tapping images goes straight to the gallery pick with
        // IMAGE_REQUEST.
        Host.grantUserPermissions();
        repair.findViewById(R.id.from_images).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(repair).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(RepairWebViewActivity.IMAGE_REQUEST, gallery.requestCode);
        shadowOf(repair).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/2")));
        assertEquals(Uri.parse("content://media/2"), handed[0][0]);
        // Refresh reloads the page and leaves the loaded address unchanged.
        int reloads = shadowOf(web).getReloadInvocations();
        click(repair, R.id.button_refresh);
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Back and forward at the ends show the snackbars; refresh reloads; home loads the start address. */
    private static void assertButtons(Activity screen, WebView web) {
        // Back is pressed until the history is empty, then once more, which shows the first-page
        // snackbar.
        while (web.canGoBack()) {
            click(screen, R.id.button_back);
        }
        click(screen, R.id.button_back);
        assertTrue(Host.texts(screen).contains("已经是第一页"));
        // Forward works the same way at the other end and shows the last-page snackbar.
        while (web.canGoForward()) {
            click(screen, R.id.button_forward);
        }
        click(screen, R.id.button_forward);
        assertTrue(Host.texts(screen).contains("已经是最后一页"));
        int reloads = shadowOf(web).getReloadInvocations();
        click(screen, R.id.button_refresh);
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        // Another address is loaded first, to show that home returns to the start address and not
        // to the last one loaded.
        web.loadUrl("http://web.example/elsewhere.html");
        click(screen, R.id.button_home);
        assertFalse(shadowOf(web).getLastLoadedUrl().endsWith("elsewhere.html"));
    }

    /** A tap, then the main looper runs (ButterKnife's click guard opens again after it). */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that tapping the module at this position of the all-modules screen starts. */
    private static Intent fromAllModules(int position, Class<?> expected) throws Exception {
        // Opens the user's preference set and stores the current community in it, so the main
        // screen starts in the signed-in user's community.
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        preferences.openUserPreference(UID);
        preferences.setCurrentCommunity(RedSunApplication.getInstance().getCurrentCommunity());
        MainActivity main = Host.open(MainActivity.class, new Intent());
        GridView home = (GridView) main.findViewById(R.id.category_gridView);
        // The module grid fills asynchronously, so the wait is up to 30 seconds.
        assertTrue(Host.await(() -> home.getAdapter() != null, 30000));
        HomeTest.pickInAllModules(main, position);
        Intent started = Host.nextStarted(2000);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The engine's own web view: the view itself, or the one the X5 view (or a container) holds. */
    private static WebView engine(Activity screen) {
        // Searches from the screen's web container.
        return engine(screen.findViewById(R.id.web_container));
    }

    /**
     * Depth-first search in child order: the first WebView found is returned, and null if there is
     * none.
     */
    private static WebView engine(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = engine(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A page calls WebViewJavascriptBridge.callHandler("jsToMobileCallBack", data). */
    private static void bridge(WebView web, String data) throws Exception {
        // The bridge object is registered as WebViewJavascriptBridge; setAccessible lets
        // callHandler be invoked whatever its class's access.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge");
        Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "jsToMobileCallBack", data, "");
        // A short wait lets the main thread handle whatever the message posted.
        Host.await(() -> false, 50);
    }

    /** The engine finishes a page with this title. */
    private static void finishPage(WebView web, String title) {
        String url = shadowOf(web).getLastLoadedUrl();
        // onPageFinished receives the real address, while originalUrl briefly holds the title the
        // screen reads.
        ReflectionHelpers.setField(shadowOf(web), "originalUrl", title);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // the shadow keeps the title and the address in one field: the address goes back
        ReflectionHelpers.setField(shadowOf(web), "originalUrl", url);
    }

    private static String barTitle(Activity screen) {
        return ((TextView) screen.findViewById(R.id.xt_action_bar_title)).getText().toString();
    }

    private static LinearLayout rightViews(Activity screen) {
        return (LinearLayout) screen.findViewById(R.id.xt_action_bar_right);
    }

    /** Signs user 10001 in as the app does after sms.autoLogin, in community 1 with this bound flag. */
    private static void signIn(String bound) throws Exception {
        // sms.autoLogin returns the full user under data, including the houses and revids the
        // repair test uses.
        JsonElement reply = Host.post("sms.autoLogin", "phone", PHONE, "token", TOKEN);
        RedSunApplication app = RedSunApplication.getInstance();
        app.setUserInfo(new Gson().fromJson(reply.getAsJsonObject().get("data"), UserInfoEntity.class));
        app.setUserToken(new UserToken(TOKEN, PHONE, UID));
        // Community 1 with its phone and the given bound flag; the flag decides whether an 8898
        // message starts the binding screen.
        app.setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571", "0571-88860001", bound));
    }
}
