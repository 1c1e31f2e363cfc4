/*
 * Robolectric tests drive the market payment and after-sale screens, the tour list, summary, order
 * and payment screens, the joiner list and the points-exchange product view against the shared
 * BackendStub. Each test starts from a reset app with the market methods re-registered, a market
 * user set and the static WeChat request list emptied. @After puts the pay-task result and the
 * WeChat-installed flag back, because several tests change these static fields. Results are
 * checked on screen and by reading the records the stub stored back through helpers such as
 * tourOrderStatus and sentToWeChat.
 */
package com.velvara.property;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.dialogplus.DialogPlus;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvara.property.activities.integralshop.view.ProductView;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.activities.market.MarketAfterSaleApplyActivity;
import com.velvara.property.activities.market.MarketMyOrderActivity;
import com.velvara.property.activities.market.MarketPayForActivity;
import com.velvara.property.activities.market.MarketPayForResultsActivity;
import com.velvara.property.activities.travel.TravelDetailLiveActivity;
import com.velvara.property.activities.travel.TravelDetailOverActivity;
import com.velvara.property.activities.travel.TravelDetailSignActivity;
import com.velvara.property.activities.travel.TravelJoinerListActivity;
import com.velvara.property.activities.travel.TravelLiveActivity;
import com.velvara.property.activities.travel.TravelOrderListActivity;
import com.velvara.property.activities.travel.TravelPayForActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.IntegralShopEntity;
import com.velvara.property.entities.MarketOrderDetailResponse;
import com.velvara.property.entities.TravelDetailJoinResponse;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.market.MarketUserInfoResponse;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;
import com.velvara.property.stub.MarketMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Market and travel: market payment and after-sale, tours, tour summary, tour orders and payment. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    static {
        // Calls BackendStub.shared() once when the class loads, before any @Before method runs.
        BackendStub.shared();
    }

    private static final Gson GSON = new Gson();
    /**
     * Goods fixture for order MO3001: one goods line, 10.00 shipment and 128.00 total. The
     * after-sale screen is expected to show these as "128.00元" and as a cap that includes ¥10.00
     * postage.
     */
    private static final String GOODS = "{\"gcs\":[{\"goods\":{\"goods_name\":\"五常大米\"},\"goodsUrl\":\"rice.png\","
            + "\"spec_info\":\"5kg\"}],\"actual_Shipment\":\"10.00\",\"totalPrice\":\"128.00\"}";

    @Before
    public void fresh() throws Exception {
        // The app is reset first, and the handlers and market user below are then set on the fresh
        // state.
        Host.freshApp();
        // Re-registering here drops any handler a test put in place of a market method on the
        // shared stub, such as the failing submitAfterSale in the retry test.
        MarketMethods.register(BackendStub.shared());
        RedSunApplication.getInstance().setMarketUserInfo(GSON.fromJson("{\"id\":\"m10001\"}", MarketUserInfoResponse.class));
        // The sent list is static and lives across tests, and the WeChat tests assert exact counts
        // of 1, so it is emptied here.
        sentToWeChat().clear();
    }

    @After
    public void unpaid() {
        // Puts back "6001", which these tests treat as the unpaid result that ends in the 已取消支付
        // toast, after tests that switch it to "9000".
        ReflectionHelpers.setStaticField(PayTask.class, "resultStatus", "6001");
        // Undoes the test that marks WeChat as not installed.
        ReflectionHelpers.setStaticField(WXAPIFactory.class, "installed", true);
    }

    // ---- market ------------------------------------------------------------------------------

    @Test
    public void marketAlipayUnpaidToastsThenPaidResultClosesPayAndOrderScreens() throws Exception {
        // The order list is opened first so the test can check that a paid result also finishes
        // it.
        MarketMyOrderActivity orders = Host.open(MarketMyOrderActivity.class, new Intent());
        MarketPayForActivity pay = openMarketPay();
        // The header amount comes from the EXTRA_TOTAL_MONEY extra and is shown as "¥ 128.00".
        assertTrue(Host.texts(pay).contains("¥ 128.00"));
        pay.findViewById(R.id.pay_for_btn).performClick();
        // The pay screen posts its result with a delay, so awaitPaid moves the looper clock. An
        // unpaid result only toasts and leaves the screen open.
        assertTrue(awaitPaid(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pay.isFinishing());

        // With "9000" set, the next click takes the paid path.
        ReflectionHelpers.setStaticField(PayTask.class, "resultStatus", "9000");
        pay.findViewById(R.id.pay_for_btn).performClick();
        // A one-element array lets the lambda below hand the started intent back out.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The paid path starts the results screen for a result, with request code 2 and the order
        // id as extra.
        assertTrue(awaitPaid(() -> (started[0] = shadowOf(pay).getNextStartedActivityForResult()) != null));
        assertEquals(2, started[0].requestCode);
        assertEquals("MO3001", started[0].intent.getStringExtra("orderid"));
        assertFalse(pay.isFinishing());
        Activity results = Host.open(started[0].intent);
        results.findViewById(R.id.go_back_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(results).getResultCode());
        // Feeding the results screen's RESULT_OK back to the pay screen is expected to finish both
        // the pay screen and the earlier order list.
        shadowOf(pay).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(results).getResultIntent());
        assertTrue(pay.isFinishing());
        assertTrue(orders.isFinishing());
    }

    @Test
    public void marketWechatSendsTheBackendsPrepayIdAndNeedsWechat() throws Exception {
        MarketPayForActivity pay = openMarketPay();
        // Selects the WeChat row before paying.
        pay.findViewById(R.id.wechat_layout).performClick();
        pay.findViewById(R.id.pay_for_btn).performClick();
        assertTrue(Host.await(() -> sentToWeChat().size() == 1, 10000));
        PayReq req = sentToWeChat().get(0);
        // The request's prepayId must equal the prepayid the stub stored on the MO3001 market
        // order.
        assertEquals(BackendStub.shared().record("marketOrders", "order_id", "MO3001").get("prepayid").getAsString(), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);

        // With WeChat marked not installed, the click shows a SweetAlertDialog with the install
        // prompt and sends nothing, so the count stays at 1.
        ReflectionHelpers.setStaticField(WXAPIFactory.class, "installed", false);
        pay.findViewById(R.id.pay_for_btn).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof SweetAlertDialog && alert.isShowing());
        assertEquals("请先安装微信App后，再尝试支付！", ((SweetAlertDialog) alert).getContentText());
        assertEquals(1, sentToWeChat().size());
    }

    @Test
    public void payResultViewOrderOpensOrdersAndBackReturnsRefresh() throws Exception {
        // The same intent opens two separate results screens: one for the view-order button and
        // one for the back key.
        Intent intent = new Intent(Host.app(), MarketPayForResultsActivity.class).putExtra("orderid", "MO3001");
        Activity viewOrder = Host.open(MarketPayForResultsActivity.class, intent);
        viewOrder.findViewById(R.id.view_order_tv).performClick();
        // The view-order button starts the order list and finishes the results screen.
        assertEquals(MarketMyOrderActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
        assertTrue(viewOrder.isFinishing());

        Activity back = Host.open(MarketPayForResultsActivity.class, intent);
        // The back key goes straight to onKeyDown, and the screen finishes with RESULT_OK and a
        // "refresh" extra.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
        assertEquals("refresh", shadowOf(back).getResultIntent().getStringExtra("refresh"));
    }

    @Test
    public void afterSaleNeedsAReasonThenStoresTheApplicationWithItsPhoto() throws Exception {
        MarketAfterSaleApplyActivity apply = openAfterSale();
        assertTrue(Host.texts(apply).containsAll(java.util.Arrays.asList("五常大米", "5kg", "128.00元", "最多¥128.00，含发货邮费¥10.00")));
        // Saving with no reason chosen only toasts 请选择退款原因.
        apply.findViewById(R.id.action_save).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

        // Item 1 of the reason picker's first column is 商品与描述不符.
        pickReason(apply, 1);
        assertEquals("商品与描述不符", ((TextView) apply.findViewById(R.id.reason_tv)).getText().toString());
        ((TextView) apply.findViewById(R.id.content_et)).setText("包装破损");
        apply.findViewById(R.id.action_save).performClick();
        // The submit runs asynchronously, so the test waits for the screen to finish.
        assertTrue(Host.await(apply::isFinishing, 10000));
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // The stub files the application under afterSales, keyed by of_id. Its imgs array holds
        // one entry, matching the single photo file that openAfterSale passes.
        JsonObject stored = BackendStub.shared().record("afterSales", "of_id", "MO3001");
        assertEquals("商品与描述不符", stored.get("reason").getAsString());
        assertEquals("包装破损", stored.get("content").getAsString());
        assertEquals(1, stored.getAsJsonArray("imgs").size());
    }

    @Test
    public void afterSaleCaptureThatOutlivesTheScreenLandsInTheRecreatedOne() throws Exception {
        Host.grantUserPermissions();
        // Built through a controller instead of Host.open so that recreate() can run while the
        // camera intent is pending.
        ActivityController<MarketAfterSaleApplyActivity> controller = Robolectric.buildActivity(MarketAfterSaleApplyActivity.class,
                new Intent().putExtra(MarketAfterSaleApplyActivity.EXTRA_ORDER_ID, "MO3001")
                        .putExtra(MarketAfterSaleApplyActivity.EXTRA_GOODS_ITEM, GSON.fromJson(GOODS, MarketOrderDetailResponse.DataBean.class))).setup();
        GridView grid = controller.get().findViewById(R.id.show_photos_gridview);
        // Tapping the first grid cell opens the private photoDialog, which is read here by
        // reflection.
        grid.performItemClick(null, 0, 0);
        DialogPlus dialog = ReflectionHelpers.getField(controller.get(), "photoDialog");
        dialog.getHolderView().findViewById(R.id.from_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The screen that started the capture is destroyed. The result is then delivered to the
        // new instance with the old request code.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, new Intent());
        grid = controller.get().findViewById(R.id.show_photos_gridview);
        // The recreated screen's grid must count 2 items after taking the camera result.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void afterSaleRetryAfterAFailedSubmitSendsOnlyTheNewKeys() throws Exception {
        BackendStub stub = BackendStub.shared();
        // Replaces submitAfterSale with an HTTP 503 reply carrying status false, so the first save
        // fails.
        stub.register("market.submitAfterSale", form -> new BackendStub.Raw(503, JsonParser.parseString("{\"status\":false}")));
        MarketAfterSaleApplyActivity apply = openAfterSale();
        pickReason(apply, 0);
        // The toast record is cleared so that the wait below only succeeds on a toast from this
        // failed submit.
        ShadowToast.reset();
        apply.findViewById(R.id.action_save).performClick();
        assertTrue(Host.await(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertFalse(apply.isFinishing());

        // Restores the normal handler before the retry.
        MarketMethods.register(stub);
        Thread.sleep(5);
        apply.findViewById(R.id.action_save).performClick();
        assertTrue(Host.await(apply::isFinishing, 10000));
        // After one failed try and one retry, the stored application holds exactly one image, so
        // the photo is not listed twice.
        JsonArray imgs = stub.record("afterSales", "of_id", "MO3001").getAsJsonArray("imgs");
        assertEquals(1, imgs.size());
    }

    // ---- travel ------------------------------------------------------------------------------

    @Test
    public void tourListRoutesEachStatusAndSendsGuestsToLogin() throws Exception {
        // Routes drill code "1016" from the order screen. The started intent carries isdrill "Y"
        // and is then opened as the tour list.
        DrillRouter.navigate(Host.open(MarketMyOrderActivity.class, new Intent()), "1016", "0", null);
        Intent drill = Host.nextStarted(2000);
        assertEquals("Y", drill.getStringExtra("isdrill"));
        Activity tours = Host.open(drill);
        ListView list = tours.findViewById(R.id.list_view);
        // The tour list loads four tours from the stub asynchronously.
        assertTrue(Host.await(() -> list.getAdapter().getCount() == 4, 10000));
        assertTrue(Host.texts(tours).contains("乌镇古镇游"));
        // Expected target per row: row 1 sign-up, row 2 live, row 3 summary, row 4 sign-up. Each
        // target gets rid "T50" + (i + 1), for example i = 2 gives TravelDetailOverActivity with
        // T503.
        Class<?>[] routes = {TravelDetailSignActivity.class, TravelDetailLiveActivity.class,
                TravelDetailOverActivity.class, TravelDetailSignActivity.class};
        for (int i = 0; i < routes.length; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            Intent next = Host.nextStarted(2000);
            assertEquals(routes[i].getName(), next.getComponent().getClassName());
            assertEquals("T50" + (i + 1), next.getStringExtra("rid"));
        }
        // The first child of the right action bar is the orders button. As a guest it opens login,
        // and after signIn the same tap opens the tour order list.
        ViewGroup right = tours.findViewById(R.id.xt_action_bar_right);
        right.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());

        signIn();
        right.getChildAt(0).performClick();
        assertEquals(TravelOrderListActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void tourSummaryIsFilledAndAnUnknownTourShowsTheErrorLayout() throws Exception {
        Activity over = Host.open(TravelDetailOverActivity.class, new Intent().putExtra("rid", "T503"));
        assertTrue(Host.await(() -> Host.texts(over).contains("乌镇古镇游"), 10000));
        assertTrue(Host.texts(over).containsAll(java.util.Arrays.asList("乌镇东栅西栅", "256", "48", "64")));
        // The tour description reaches the web view through loadDataWithBaseURL, so its data is
        // checked for the text.
        assertTrue(shadowOf((android.webkit.WebView) over.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data
                .contains("一次难忘的古镇之旅"));
        // The live button forwards the same rid, T503.
        over.findViewById(R.id.jump_to_live).performClick();
        Intent live = Host.nextStarted(2000);
        assertEquals(TravelDetailLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("T503", live.getStringExtra("rid"));

        // Rid T999 is unknown to the stub, so the screen shows its error layout and toasts
        // 该旅游线路不存在.
        Activity unknown = Host.open(TravelDetailOverActivity.class, new Intent().putExtra("rid", "T999"));
        View error = unknown.findViewById(R.id.error_layout);
        assertTrue(Host.await(() -> error.getVisibility() == View.VISIBLE, 10000));
        assertEquals("该旅游线路不存在", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts lets the final wait detect the toast from the retry.
        ShadowToast.reset();
        // Tapping the error layout hides it and loads again. Because the tour is still unknown,
        // the layout comes back with a new toast.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(Host.await(() -> error.getVisibility() == View.VISIBLE && ShadowToast.getTextOfLatestToast() != null, 10000));
    }

    @Test
    public void tourOrdersShowStatusLabelsWithThePayBarForUnpaidOnly() throws Exception {
        signIn();
        ListView list = openTourOrders();
        // The stub holds three tour orders, the first two unpaid. Only the unpaid rows (i < 2)
        // show the action bar with cancel and pay.
        String[] labels = {"待付款", "待付款", "已付款"};
        for (int i = 0; i < labels.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.type_text)).getText().toString());
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.action_bar).getVisibility());
        }
        // Row 0 shows 2 adults and 1 child in a single text.
        assertEquals("预订人数：2成人1儿童",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.people_num)).getText().toString());
    }

    @Test
    public void tourOrderCancelsAndPays() throws Exception {
        signIn();
        ListView list = openTourOrders();
        // Cancels row 1, order TO602, through the confirm prompt. The stub then holds orderstatus
        // "2" for it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cancel_btn).performClick();
        confirmPrompt();
        assertTrue(Host.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("2", tourOrderStatus("TO602"));

        // Paying row 0, order TO601, with the unpaid result leaves its status at "0".
        list.getAdapter().getView(0, null, list).findViewById(R.id.pay_for_btn).performClick();
        confirmPrompt();
        assertTrue(Host.await(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("0", tourOrderStatus("TO601"));

        ReflectionHelpers.setStaticField(PayTask.class, "resultStatus", "9000");
        // Rows come fresh from getView each time, so the label check below sees the refreshed
        // data.
        list.getAdapter().getView(0, null, list).findViewById(R.id.pay_for_btn).performClick();
        confirmPrompt();
        assertTrue(Host.await(() -> "1".equals(tourOrderStatus("TO601")), 10000));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.await(() -> "已付款".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.type_text)).getText().toString()), 10000));
    }

    @Test
    public void tourPaymentPaidReturnsOkAndResetsCountsWechatRowSelectable() throws Exception {
        signIn();
        // The pay screen reads these static counts into "出游人数：2成人 1儿童". A successful payment sets
        // them back to "0".
        TravelDetailSignActivity.ADULTS = "2";
        TravelDetailSignActivity.CHILDREN = "1";
        TravelPayForActivity pay = Host.open(TravelPayForActivity.class, tourPayIntent("TO601", "T202601100601", "598.00"));
        assertTrue(Host.texts(pay).containsAll(java.util.Arrays.asList("千岛湖两日游", "出发时间：2026-02-01",
                "出游人数：2成人 1儿童", "支付金额：598.00元")));
        pay.findViewById(R.id.pay_for_btn).performClick();
        assertTrue(Host.await(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()), 10000));

        ReflectionHelpers.setStaticField(PayTask.class, "resultStatus", "9000");
        pay.findViewById(R.id.pay_for_btn).performClick();
        // A successful payment shows a support-library AlertDialog. Its positive button finishes
        // the screen with RESULT_OK.
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10000));
        android.support.v7.app.AlertDialog success = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.await(pay::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("0", TravelDetailSignActivity.ADULTS);
        assertEquals("0", TravelDetailSignActivity.CHILDREN);
        assertEquals("1", tourOrderStatus("TO601"));

        // A second screen pays order TO602 through WeChat. The prepayId must match the one stored
        // on that tour order.
        TravelPayForActivity wechat = Host.open(TravelPayForActivity.class, tourPayIntent("TO602", "T202601120602", "120.00"));
        wechat.findViewById(R.id.wechat_layout).performClick();
        wechat.findViewById(R.id.pay_for_btn).performClick();
        assertTrue(Host.await(() -> sentToWeChat().size() == 1, 10000));
        assertEquals(BackendStub.shared().record("tourOrders", "orderid", "TO602").get("prepayid").getAsString(),
                sentToWeChat().get(0).prepayId);
    }

    @Test
    public void joinerListShowsThePassedJoiners() throws Exception {
        ArrayList<TravelDetailJoinResponse.JoinerList> joiners = new ArrayList<>();
        joiners.add(GSON.fromJson("{\"name\":\"李明\"}", TravelDetailJoinResponse.JoinerList.class));
        joiners.add(GSON.fromJson("{\"name\":\"王芳\"}", TravelDetailJoinResponse.JoinerList.class));
        // Joiners reach the screen as a parcelable list extra, not from the backend.
        Activity list = Host.open(TravelJoinerListActivity.class, new Intent().putParcelableArrayListExtra("joiners", joiners));
        // The condition is never true, so this call serves only as a 200 ms pause while the screen
        // binds the list.
        Host.await(() -> false, 200);
        assertEquals(View.VISIBLE, list.findViewById(R.id.head_view).getVisibility());
        assertTrue(Host.texts(list).containsAll(java.util.Arrays.asList("李明", "王芳")));
    }

    @Test
    public void productExchangeIsEnabledOnlyWhenPointsSuffice() throws Exception {
        // Signs in with 320 points, the threshold checked below.
        signIn();
        Activity host = Host.open(MarketMyOrderActivity.class, new Intent());
        ProductView view = new ProductView(host);
        // Product template in which %s is filled with the points price.
        String product = "{\"rid\":\"P1\",\"title\":\"保温杯\",\"photos\":[\"a.png\",\"b.png\"],\"usenum\":\"8\",\"goodnum\":\"5\","
                + "\"content\":\"<p>杯</p>\",\"integralvalue\":\"%s\"}";
        // A price of 320 equals the user's 320 points, so exchange is enabled. A price of 321
        // exceeds them by one, which disables it and shows 积分不足.
        view.bindProduct(GSON.fromJson(String.format(product, "320"), IntegralShopEntity.class));
        TextView exchange = view.findViewById(R.id.exchange_button);
        assertTrue(exchange.isEnabled());
        assertEquals("立即兑换", exchange.getText().toString());
        // Rebinding the same view must update the same button.
        view.bindProduct(GSON.fromJson(String.format(product, "321"), IntegralShopEntity.class));
        assertFalse(exchange.isEnabled());
        assertEquals("积分不足", exchange.getText().toString());
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static MarketPayForActivity openMarketPay() {
        return Host.open(MarketPayForActivity.class, new Intent()
                .putExtra(MarketPayForActivity.EXTRA_ORDER_ID, "MO3001")
                .putExtra(MarketPayForActivity.EXTRA_TOTAL_MONEY, "128.00"));
    }

    /**
     * Writes a small temporary file and passes its path as the "photo" extra, along with the order
     * id and the goods fixture.
     */
    private static MarketAfterSaleApplyActivity openAfterSale() throws Exception {
        File photo = File.createTempFile("aftersale", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a few bytes so the photo file is not empty.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return Host.open(MarketAfterSaleApplyActivity.class, new Intent()
                .putExtra(MarketAfterSaleApplyActivity.EXTRA_ORDER_ID, "MO3001")
                .putExtra(MarketAfterSaleApplyActivity.EXTRA_GOODS_ITEM, GSON.fromJson(GOODS, MarketOrderDetailResponse.DataBean.class))
                .putExtra("photo", photo.getAbsolutePath()));
    }

    /**
     * Opens the reason picker by tapping the reason field, taps the item at index in the dialog's
     * first ListView column and confirms. It then idles the main looper so the chosen reason is on
     * screen before the caller asserts.
     */
    private static void pickReason(Activity apply, int index) {
        apply.findViewById(R.id.reason_tv).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView column = (ListView) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        column.performItemClick(null, index, index);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like Host.await, with the main looper's clock moving on (the pay screens post the result delayed). */
    private static boolean awaitPaid(BooleanSupplier condition) {
        // Host.await checks the lambda until it holds or 10000 passes. Each check first moves the
        // main looper 200 ms forward, so delayed posts get a chance to run.
        return Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        }, 10000);
    }

    private static ListView openTourOrders() {
        Activity orders = Host.open(TravelOrderListActivity.class, new Intent());
        ListView list = orders.findViewById(R.id.community_notice_list);
        // The tour order list must reach three rows before a test touches them.
        assertTrue(Host.await(() -> list.getAdapter().getCount() == 3, 10000));
        return list;
    }

    /**
     * Presses the confirm button of the latest dialog, which the tour order actions show before
     * cancelling or paying.
     */
    private static void confirmPrompt() {
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /**
     * Reads orderstatus from the stub's tourOrders record for the given orderid, which shows what
     * the screens sent.
     */
    private static String tourOrderStatus(String orderid) {
        return BackendStub.shared().record("tourOrders", "orderid", orderid).get("orderstatus").getAsString();
    }

    /**
     * Extras the tour pay screen shows. The title and departure date are fixed, and the order id,
     * number and amount vary per test.
     */
    private static Intent tourPayIntent(String orderid, String orderno, String money) {
        return new Intent().putExtra("orderid", orderid).putExtra("ordernum", orderno).putExtra("allmoney", money)
                .putExtra("travelTitle", "千岛湖两日游").putExtra("travelTime", "2026-02-01");
    }

    /**
     * Signs in as uid 10001 with 320 points by setting both the user info and a user token on the
     * application.
     */
    private static void signIn() throws Exception {
        RedSunApplication app = RedSunApplication.getInstance();
        app.setUserInfo(GSON.fromJson("{\"uid\":\"10001\",\"integralnum\":\"320\"}", UserInfoEntity.class));
        app.setUserToken(new UserToken("tk10001a7f3c2e9", "13800000001", "10001"));
    }

    /**
     * Reads the static "sent" list of WXAPIFactory by reflection. Each PayReq handed to WeChat is
     * expected to appear there.
     */
    private static List<PayReq> sentToWeChat() {
        return ReflectionHelpers.getStaticField(WXAPIFactory.class, "sent");
    }
}
