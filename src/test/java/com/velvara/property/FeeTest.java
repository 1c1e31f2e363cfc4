/*
 * Robolectric tests of the property-fee screen, run against the shared BackendStub. Each test
 * starts from Host.freshApp() and an emptied record of PayReq objects kept in a static field of
 * WXAPIFactory. Screens are reached through the top-news drill of a signed-in home tab, or by
 * opening MaintenanceFeeActivity after signIn picks a community. Results are read from screen
 * texts, toasts and dialogs, the orders FeeMethods.orders returns, and the recorded WeChat
 * requests. After each test, the WXAPIFactory "installed" flag is set back to true.
 */
package com.velvara.property;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.activities.maintenance_fee.MaintenanceFeeActivity;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.FeeMethods;
import com.velvara.property.stub.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Property fees: the current house's unpaid fees and payments, paid by an order and Alipay or WeChat Pay. */
@RunWith(RobolectricTestRunner.class)
public class FeeTest {
    static {
        // Touching the shared backend when the class loads makes it exist before any @Before or
        // test method runs.
        BackendStub.shared();
    }

    @Before
    public void fresh() throws Exception {
        Host.freshApp();
        // The list of sent PayReq objects is static, so without this a request from an earlier
        // test would break the size-1 check in the WeChat test.
        sentToWeChat().clear();
    }

    @After
    public void weChatBack() {
        // The WeChat test switches "installed" to false partway through; restoring it here keeps
        // that from reaching the next test.
        ReflectionHelpers.setStaticField(WXAPIFactory.class, "installed", true);
    }

    @Test
    public void topNewsOpensTheHousesFeesAndPayments() throws Exception {
        // Saving the token before the guide runs makes it lead into a signed-in main screen, which
        // the isLogin assertion below relies on.
        Host.saveLogin("tk10001a7f3c2e9");
        Host.open(GuideActivity.class, new Intent());
        MainActivity main = (MainActivity) Host.open(Host.nextStarted(10000));
        GridView grid = (GridView) main.findViewById(R.id.category_gridView);
        assertTrue(Host.await(() -> {
            // Each poll advances the main looper clock by one 16 ms frame, so posted work and
            // layout can set the grid adapter.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return grid.getAdapter() != null;
        }, 30000));
        assertTrue(RedSunApplication.getInstance().isLogin());

        Host.tapTopNews(main, "物业费缴纳提醒");
        Intent drill = Host.nextStarted(2000);
        assertEquals(MaintenanceFeeActivity.class.getName(), drill.getComponent().getClassName());
        // The top-news item with this title must drill into the fee screen with drill_type "1004",
        // not into a web page.
        assertEquals("1004", drill.getStringExtra("drill_type"));
        MaintenanceFeeActivity fees = (MaintenanceFeeActivity) Host.open(drill);
        ListView history = (ListView) fees.findViewById(R.id.fee_history);
        // Polls for both the history list and the owed line, so the text snapshot below is taken
        // only once both are on screen.
        assertTrue(Host.await(() -> history.getAdapter() != null && Host.texts(fees).contains("应缴：655.50"), 10000));
        List<String> texts = Host.texts(fees);
        // The expected order is title, house, owed total, the two unpaid months, then the paid
        // history rows, newest first. The owed total is the sum of the unpaid months: 320.50 +
        // 335.00 = 655.50.
        assertEquals(Arrays.asList("物业费充值", "3幢2单元501", "应缴：655.50", "2026-11 320.50", "2026-12 335.00",
                "2026-10-08 19:40 2026-10 320.50", "2026-09-05 10:12 2026-09 320.50"), texts.subList(0, 7));
    }

    @Test
    public void alipayOrdersTheOwedSumAndNothingOwedIsRefused() throws Exception {
        signIn("1");
        // Orders build up in the shared backend across tests, so the test measures growth from
        // this count, not a fixed size.
        int before = FeeMethods.orders(BackendStub.shared()).size();
        MaintenanceFeeActivity fees = Host.open(MaintenanceFeeActivity.class, new Intent());
        fees.findViewById(R.id.fee_alipay).performClick();
        // The click ends with this toast, so the order that the click places has been recorded by
        // the time the toast shows.
        assertTrue(Host.await(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonArray orders = FeeMethods.orders(BackendStub.shared());
        // Exactly one new order was appended at index before. It is for house h1001 of community 1
        // and user 10001, its amount equals the owed 655.50, and its orderstatus is "0".
        assertEquals(before + 1, orders.size());
        JsonObject order = orders.get(before).getAsJsonObject();
        assertEquals("h1001", order.get("houseid").getAsString());
        assertEquals("10001", order.get("uid").getAsString());
        assertEquals("655.50", order.get("amount").getAsString());
        assertEquals("0", order.get("orderstatus").getAsString());

        // In community 2 the same user's house is h2001, which owes nothing.
        signIn("2");
        MaintenanceFeeActivity none = Host.open(MaintenanceFeeActivity.class, new Intent());
        assertTrue(Host.await(() -> Host.texts(none).contains("应缴：0.00"), 10000));
        none.findViewById(R.id.fee_alipay).performClick();
        assertTrue(Host.await(() -> "暂无待缴费用".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The order count is unchanged: when 0.00 is owed, the click shows a toast and places no
        // order.
        assertEquals(before + 1, FeeMethods.orders(BackendStub.shared()).size());
    }

    @Test
    public void weChatGetsTheOrdersPrepayOnlyWhenInstalled() throws Exception {
        signIn("1");
        MaintenanceFeeActivity fees = Host.open(MaintenanceFeeActivity.class, new Intent());
        int before = FeeMethods.orders(BackendStub.shared()).size();
        fees.findViewById(R.id.fee_wechat).performClick();
        // Exactly one PayReq reaches WeChat for the one click.
        assertTrue(Host.await(() -> sentToWeChat().size() == 1, 10000));
        JsonObject order = FeeMethods.orders(BackendStub.shared()).get(before).getAsJsonObject();
        // The request carries the prepayid stored on the new order, together with the fixed
        // package value.
        assertEquals(order.get("prepayid").getAsString(), sentToWeChat().get(0).prepayId);
        assertEquals("Sign=WXPay", sentToWeChat().get(0).packageValue);

        // Marks WeChat as not installed, so the second screen has to stop before placing an order.
        ReflectionHelpers.setStaticField(WXAPIFactory.class, "installed", false);
        MaintenanceFeeActivity noWeChat = Host.open(MaintenanceFeeActivity.class, new Intent());
        noWeChat.findViewById(R.id.fee_wechat).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        // The refusal is a SweetAlertDialog that is showing, and the content text below is checked
        // on it.
        assertTrue(alert instanceof SweetAlertDialog && alert.isShowing());
        assertEquals("请先安装微信App后，再尝试支付！", ((SweetAlertDialog) alert).getContentText());
        // Lets 300 ms pass with a condition that is never true, so any late order or request would
        // show up in the counts below.
        Host.await(() -> false, 300);
        assertEquals(before + 1, FeeMethods.orders(BackendStub.shared()).size());
        // The count still holds only the request from the first click.
        assertEquals(1, sentToWeChat().size());
    }

    /** Signs in user 10001 (houses h1001 in community 1 and h2001 in community 2) in the given community. */
    private static void signIn(String communityid) {
        RedSunApplication app = RedSunApplication.getInstance();
        // The user info comes from the backend's users record for uid 10001, so the fee screen
        // sees the same user the backend holds.
        app.setUserInfo(new Gson().fromJson(BackendStub.shared().record("users", "uid", "10001"), UserInfoEntity.class));
        app.setUserToken(new UserToken("tk10001a7f3c2e9", "13800000001", "10001"));
        // Only the community id is filled in; the other fields are empty apart from the last flag,
        // "Y".
        app.setCurrentCommunity(new CommunityToken(communityid, "", "", "", "Y"));
    }

    private static List<PayReq> sentToWeChat() {
        // Reads the static "sent" list of WXAPIFactory, to which each PayReq sent to WeChat is
        // added.
        return ReflectionHelpers.getStaticField(WXAPIFactory.class, "sent");
    }
}
