/*
 * Tests for the pay SDK's PayModeListActivity. The activity is opened with extras for the shop
 * name, total amount, wx and alipay row flags and wx app id. The tests change the OrderInfo and
 * PayRequest held by the PayDataProvider singleton before pressing next. Three paths are checked.
 * The bank row starts an ACTION_VIEW intent for a browser or, depending on the installed bank
 * app's version, for that app. The wx and alipay rows fetch a prepay id from the gateway and log
 * the SDK send call, which the tests match against the stub's payPrepays records. Failures surface
 * as toasts, checked by assertToast.
 */
package com.velvara.property;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.icbc.paysdk.AlipayHelper;
import com.icbc.paysdk.PayModeListActivity;
import com.icbc.paysdk.SdkResources;
import com.icbc.paysdk.a.PayConfig;
import com.icbc.paysdk.model.OrderInfo;
import com.icbc.paysdk.model.PayRequest;
import com.icbc.paysdk.payment.PayDataProvider;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank pay SDK: the pay-mode screen and its bank, WeChat Pay and Alipay paths against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    static {
        // Calls BackendStub.shared() once when the class loads, before any setup. Tests read its
        // url() and payPrepays records from that instance.
        BackendStub.shared();
    }

    @Before
    public void freshPreferences() throws Exception {
        Host.freshApp();
    }

    @Test
    public void screenShowsOrderAndKeepsOneRowChecked() {
        // Flag "1" shows the wx row and "0" hides the alipay row, while the bank row is visible.
        PayModeListActivity screen = open("1", "0");
        assertTrue(Host.texts(screen).containsAll(java.util.Arrays.asList("翠湖花园物业服务中心", "128.00")));
        assertEquals(View.VISIBLE, view(screen, SdkResources.ViewIds.rl_icbcpay).getVisibility());
        assertEquals(View.VISIBLE, view(screen, SdkResources.ViewIds.rl_wxpay).getVisibility());
        assertEquals(View.GONE, view(screen, SdkResources.ViewIds.rl_alipay).getVisibility());

        click(screen, SdkResources.ViewIds.rl_icbcpay);
        // Picking wx after the bank row leaves only wx checked. Picking wx again unchecks it, so
        // no row is chosen.
        click(screen, SdkResources.ViewIds.rl_wxpay);
        assertEquals(View.GONE, view(screen, SdkResources.ViewIds.iv_icbcpay_checked).getVisibility());
        assertEquals(View.VISIBLE, view(screen, SdkResources.ViewIds.iv_wxpay_checked).getVisibility());
        click(screen, SdkResources.ViewIds.rl_wxpay);
        assertEquals(View.VISIBLE, view(screen, SdkResources.ViewIds.iv_wxpay_unchecked).getVisibility());

        // Next with no chosen row toasts the invalid-mode text, and the back button finishes the
        // screen.
        click(screen, SdkResources.ViewIds.btn_next);
        assertToast("请选择有效的支付方式");
        click(screen, SdkResources.ViewIds.btn_back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bankPathChecksOrderThenPicksBrowserOrBankApp() {
        OrderInfo order = PayDataProvider.getInstance().getOrderInfo();
        order.setOrderId("PO2024050001");
        // The order is missing its amount, so the bank path starts nothing (null after 3 s) and
        // toasts the incomplete-order text.
        order.setAmount(null);
        assertNull(payByBank());
        assertToast("订单数据不完整");

        order.setAmount("128.00");
        Intent browser = payByBank();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull(browser.getPackage());
        // The browser intent has no package. It targets the stub's WAP servlet with the order id
        // and amount as query parameters.
        assertTrue(browser.getDataString().startsWith(BackendStub.shared().url() + "/ICBCWAPBank/servlet/ICBCWAPEBizServlet?"));
        assertEquals("PO2024050001", browser.getData().getQueryParameter("orderId"));
        assertEquals("128.00", browser.getData().getQueryParameter("amount"));

        // Version 300015 still goes to the browser and 300016 goes to the bank app package. The
        // switch therefore lies between these two versions.
        installBankApp(300015);
        assertNull(payByBank().getPackage());
        installBankApp(300016);
        Intent app = payByBank();
        assertEquals("com.icbc", app.getPackage());
        assertEquals("PO2024050001", app.getData().getQueryParameter("orderId"));
    }

    @Test
    public void weChatPathSendsGatewayPrepayOrToastsItsError() {
        // ShadowLog is cleared before the click, so the first WXAPIFactory entry comes from this
        // payment.
        request("PO2024050002", "36.50");
        ShadowLog.clear();
        PayModeListActivity screen = open("1", "1");
        click(screen, SdkResources.ViewIds.rl_wxpay);
        click(screen, SdkResources.ViewIds.btn_next);
        assertTrue(Host.await(() -> ShadowLog.getLogsForTag("WXAPIFactory").size() > 0, 10000));
        // The prepay id is read back from the stub's payPrepays record for the order. The log line
        // proves the gateway's id and the wxappid extra reached the send call.
        String prepayId = BackendStub.shared().record("payPrepays", "orderid", "PO2024050002").get("prepayid").getAsString();
        assertEquals("sendReq (stand-in, unpaid): app wx5f3c9a, prepay " + prepayId,
                ShadowLog.getLogsForTag("WXAPIFactory").get(0).msg);

        // The gateway rejects order PO404. The toast joins the error code and message with a
        // space.
        request("PO404", "36.50");
        click(screen, SdkResources.ViewIds.btn_next);
        assertToast("9001 订单不存在");
    }

    @Test
    public void alipayPathPaysGatewayPrepayAndEndsScreenWithResult() {
        request("PO2024050003", "260.00");
        ShadowLog.clear();
        // Flag "1" for alipay makes that row visible. The screen finishes on its own once the pay
        // call returns.
        PayModeListActivity screen = open("0", "1");
        click(screen, SdkResources.ViewIds.rl_alipay);
        click(screen, SdkResources.ViewIds.btn_next);
        assertTrue(Host.await(screen::isFinishing, 10000));
        String prepayId = BackendStub.shared().record("payPrepays", "orderid", "PO2024050003").get("prepayid").getAsString();
        assertEquals("payV2 (stand-in, unpaid): " + prepayId, ShadowLog.getLogsForTag("PayTask").get(0).msg);

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // A one-element array lets the lambda hand the delivered string back. Status 6001 in the
        // result is what the Alipay SDK reports as a cancelled or unpaid payment.
        String[] delivered = new String[1];
        AlipayHelper.getInstance().deliverResult(shadow.getResultIntent(), result -> delivered[0] = result);
        assertTrue(delivered[0].contains("resultStatus=6001"));
    }

    @Test
    public void decodeAndHandlingErrorsToast() {
        PayModeListActivity screen = open("1", "1");
        // wapBaseUrl is a static field shared by every test in the JVM. It is saved and restored
        // in finally so that later tests reach the gateway again.
        String gateway = PayConfig.wapBaseUrl;
        PayConfig.wapBaseUrl = "http://127.0.0.1:1";
        try {
            // With the gateway address unreachable, both the direct AlipayHelper.pay call and the
            // wx path toast the network-check text.
            request("PO2024050001", "128.00");
            AlipayHelper.getInstance().pay(screen, PayDataProvider.getInstance().getPayRequest());
            assertToast("请检查网络");
            ShadowToast.reset();
            click(screen, SdkResources.ViewIds.rl_wxpay);
            click(screen, SdkResources.ViewIds.btn_next);
            assertToast("请检查网络");
        } finally {
            PayConfig.wapBaseUrl = gateway;
        }

        ShadowToast.reset();
        // A JSON reply without the expected fields and a reply that is not JSON both toast the
        // bad-parameters text and leave the screen open.
        AlipayHelper.getInstance().handleResponse("{\"tranErrorCode\":\"0\"}");
        assertToast("支付参数错误");
        ShadowToast.reset();
        AlipayHelper.getInstance().handleResponse("<html>");
        assertToast("支付参数错误");
        assertFalse(screen.isFinishing());
    }

    private static PayModeListActivity open(String wxFlag, String alipayFlag) {
        // Passes the extras the screen reads: shop name, total amount, the wx and alipay flags
        // that show or hide their rows, and the wx app id.
        return Host.open(PayModeListActivity.class, new Intent()
                .putExtra("shopname", "翠湖花园物业服务中心").putExtra("totalamount", "128.00")
                .putExtra("wxpayflag", wxFlag).putExtra("alipayflag", alipayFlag).putExtra("wxappid", "wx5f3c9a"));
    }

    private static void request(String orderId, String amount) {
        // Mutates the shared PayRequest in place. Its order id and amount then stay set for later
        // pay clicks in the same test.
        PayRequest request = PayDataProvider.getInstance().getPayRequest();
        request.setOrderId(orderId);
        request.setAmount(amount);
    }

    /** Opens the screen, pays by the bank row and returns the next started intent (null if none). */
    private static Intent payByBank() {
        // Resets toasts so that a later assertToast sees only the toast from this run.
        ShadowToast.reset();
        PayModeListActivity screen = open("0", "0");
        click(screen, SdkResources.ViewIds.rl_icbcpay);
        click(screen, SdkResources.ViewIds.btn_next);
        return Host.nextStarted(3000);
    }

    private static void installBankApp(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.icbc";
        info.versionCode = versionCode;
        shadowOf(Host.app().getPackageManager()).installPackage(info);
    }

    private static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void click(Activity activity, int id) {
        view(activity, id).performClick();
    }

    private static void assertToast(String text) {
        // Waits up to 10 s, then asserts, so that a failure reports the latest actual toast.
        Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
