/*
 * Robolectric tests for the tour and news screens, reached through the home tab's top news or
 * opened directly, run against BackendStub reseeded by MarketMethods before each test. Sign-in is
 * simulated without a login request: the signIn helper puts a user and a UserToken on
 * RedSunApplication. tapTopNews opens the guide screen and then the main screen it starts, and
 * keeps that main screen in the static home field so a later test step can tap it again.
 * Assertions read visible texts through Host.texts, toasts, started intents and, for orders, the
 * records BackendStub keeps.
 */
package com.velvara.property;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.common.WebViewActivity;
import com.velvara.property.activities.communityNew.CommunityNewMainActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.activities.mine.LotteryListActivity;
import com.velvara.property.activities.travel.TravelDetailLiveActivity;
import com.velvara.property.activities.travel.TravelDetailSignActivity;
import com.velvara.property.activities.travel.TravelJoinerListActivity;
import com.velvara.property.activities.travel.TravelOrderDetailActivity;
import com.velvara.property.activities.travel.TravelOrderListActivity;
import com.velvara.property.activities.travel.TravelPayForActivity;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;
import com.velvara.property.stub.MarketMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The screens reached from the home tab's top news and the tour screens: tour sign-up, live, order detail, news by type, lucky draws. */
@RunWith(RobolectricTestRunner.class)
public class TravelNewsTest {
    static {
        BackendStub.shared();
    }

    @Before
    public void fresh() throws Exception {
        Host.freshApp();
        // Reseeding after freshApp restores the tour orders, comments and news, so an order,
        // refund or comment written by one test is not seen by the next.
        MarketMethods.reseed(BackendStub.shared());
    }

    @Test
    public void tourItemSignsUpAndOpensPaymentOfTheNewOrder() throws Exception {
        Intent drill = tapTopNews("千岛湖两日游开始报名");
        assertEquals(TravelDetailSignActivity.class.getName(), drill.getComponent().getClassName());
        Activity sign = Host.open(drill);
        // The sign-up screen loads the tour asynchronously; the count of two people already signed
        // up shows that the load has finished.
        assertTrue(Host.await(() -> Host.texts(sign).contains("已报名 2 人"), 10000));
        ((EditText) sign.findViewById(R.id.adult_num)).setText("1");
        sign.findViewById(R.id.sign_btn).performClick();
        // Signing up as a guest makes the backend answer with the expired-login toast; the test
        // then signs in and keeps using the same screen.
        assertTrue(Host.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        signIn("10001", "tk10001a7f3c2e9");
        // The departure line and the adult and child prices are checked without a wait, because
        // they loaded before the first sign-up attempt.
        assertTrue(Host.texts(sign).containsAll(Arrays.asList("出发时间：2026-02-01", "成人 ¥249.00 / 儿童 ¥100.00")));
        sign.findViewById(R.id.joiner_num).performClick();
        // Tapping the joiner count starts the joiner list, which names the two people already
        // signed up.
        Activity joiners = Host.open(Host.nextStarted(2000));
        assertTrue(joiners instanceof TravelJoinerListActivity);
        assertTrue(Host.await(() -> Host.texts(joiners).containsAll(Arrays.asList("李明", "王芳")), 2000));
        ListView protocols = sign.findViewById(R.id.protocol_list);
        assertTrue(Host.await(() -> protocols.getAdapter() != null, 10000));
        // The first protocol row opens the shared web view screen, with the tour protocol page
        // address in webview.url.
        protocols.performItemClick(null, 0, 0);
        Intent page = Host.nextStarted(2000);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("webview.url").endsWith("/pages/tour_protocol.html"));

        ((EditText) sign.findViewById(R.id.adult_num)).setText("0");
        // An adult count of zero, with no children entered, is refused with a toast asking for the
        // number of travellers.
        sign.findViewById(R.id.sign_btn).performClick();
        assertTrue(Host.await(() -> "请填写出游人数".equals(ShadowToast.getTextOfLatestToast()), 2000));
        ((EditText) sign.findViewById(R.id.adult_num)).setText("2");
        ((EditText) sign.findViewById(R.id.child_num)).setText("1");
        // Two adults and one child at 249.00 and 100.00 give 2 × 249.00 + 100.00 = 598.00, the
        // price BackendStub stores for the new order, which has status 0.
        sign.findViewById(R.id.sign_btn).performClick();
        Intent payIntent = Host.nextStarted(10000);
        assertEquals(TravelPayForActivity.class.getName(), payIntent.getComponent().getClassName());
        // The sign-up screen finishes once it has handed the new order id to the payment screen.
        assertTrue(sign.isFinishing());
        // The order is looked up in BackendStub by the orderid extra that the payment intent
        // carries.
        JsonObject order = BackendStub.shared().record("tourOrders", "orderid", payIntent.getStringExtra("orderid"));
        assertEquals("0", order.get("orderstatus").getAsString());
        assertEquals("598.00", order.get("price").getAsString());
        Activity pay = Host.open(payIntent);
        assertTrue(Host.texts(pay).containsAll(Arrays.asList("千岛湖两日游", "出发时间：2026-02-01", "出游人数：2成人 1儿童",
                "支付金额：598.00元")));
    }

    @Test
    public void liveCommentAndReplyShowAfterSendingEmptyToasts() throws Exception {
        signIn("10001", "tk10001a7f3c2e9");
        // The live screen is opened directly with the tour id in rid, and the user is signed in
        // first, so comments are posted under this user.
        Activity live = Host.open(TravelDetailLiveActivity.class, new Intent().putExtra("rid", "T502"));
        ListView comments = live.findViewById(R.id.comment_list);
        // Waits for the comment adapter to hold exactly the two seeded comments.
        assertTrue(Host.await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2, 10000));
        assertTrue(Host.texts(live).containsAll(Arrays.asList("莫干山一日游", "86", "李明：竹林很美", "王芳 回复 李明：下次一起去",
                "2026-01-20 10:00")));
        // Sending with an empty box only shows a toast; nothing is posted.
        live.findViewById(R.id.send_btn).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        EditText edit = live.findViewById(R.id.comment_edit);
        edit.setText("真好");
        live.findViewById(R.id.send_btn).performClick();
        // A sent comment is added as the third row, in name-colon-text form, and the input box is
        // cleared.
        assertTrue(Host.await(() -> comments.getAdapter().getCount() == 3 && "阿伟：真好".equals(row(comments, 2)), 10000));
        assertEquals("", edit.getText().toString());
        // Tapping the first comment turns the next send into a reply to its author: the hint names
        // the author, and the new row names both the sender and the author.
        comments.performItemClick(null, 0, 0);
        assertEquals("回复 李明", edit.getHint().toString());
        edit.setText("同意");
        live.findViewById(R.id.send_btn).performClick();
        assertTrue(Host.await(() -> comments.getAdapter().getCount() == 4 && "阿伟 回复 李明：同意".equals(row(comments, 3)), 10000));
    }

    @Test
    public void paidOrderRefundsUnpaidHasNoRefundUnknownShowsError() throws Exception {
        signIn("10001", "tk10001a7f3c2e9");
        Activity orders = Host.open(TravelOrderListActivity.class, new Intent());
        ListView list = orders.findViewById(R.id.community_notice_list);
        // User 10001 has three tour orders; the one at position 2 is the paid order TO603.
        assertTrue(Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000));
        list.performItemClick(null, 2, 2);
        Activity paid = Host.open(Host.nextStarted(2000));
        View refund = paid.findViewById(R.id.refund_btn);
        assertTrue(Host.await(() -> Host.texts(paid).containsAll(Arrays.asList("乌镇东栅西栅", "￥360.00", "已付款")), 10000));
        refund.performClick();
        // A refund changes the status text to refunding, hides the refund button and stores
        // orderstatus 3 on the record.
        assertTrue(Host.await(() -> Host.texts(paid).contains("退款中"), 10000));
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, refund.getVisibility());
        assertEquals("3", BackendStub.shared().record("tourOrders", "orderid", "TO603").get("orderstatus").getAsString());

        // getCallingIntent opens a detail screen straight from an order id; TO601 is unpaid, so it
        // shows no refund button.
        Activity unpaid = Host.open(TravelOrderDetailActivity.getCallingIntent(Host.app(), "TO601"));
        assertTrue(Host.await(() -> Host.texts(unpaid).contains("待付款"), 10000));
        assertEquals(View.GONE, unpaid.findViewById(R.id.refund_btn).getVisibility());

        // For TO604 the backend answers that the order does not exist; the answer shows as a toast
        // and the screen shows its load-error text.
        Activity other = Host.open(TravelOrderDetailActivity.getCallingIntent(Host.app(), "TO604"));
        assertTrue(Host.await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(Host.texts(other).contains(other.getString(R.string.load_error)));
    }

    @Test
    public void newsItemShowsATabPerTypeAndTheSecondListsOnlyItsType() throws Exception {
        Intent drill = tapTopNews("社区新闻分类上线");
        Activity news = Host.open(drill);
        assertTrue(news instanceof CommunityNewMainActivity);
        ViewGroup strip = news.findViewById(R.id.type_strip);
        // Only the first type's items show after opening; the strip has one tab per news type, two
        // in this case.
        assertTrue(Host.await(() -> Host.texts(news).contains("社区活动第19期"), 10000));
        assertEquals(2, strip.getChildCount());
        assertEquals("物业动态", ((TextView) strip.getChildAt(1)).getText().toString());
        assertFalse(Host.texts(news).contains("物业动态第20期"));

        // Tapping the second tab selects it and reloads the list with only that type's items.
        strip.getChildAt(1).performClick();
        assertTrue(strip.getChildAt(1).isSelected());
        assertTrue(Host.await(() -> Host.texts(news).contains("物业动态第20期"), 10000));
        assertFalse(Host.texts(news).contains("社区活动第19期"));
    }

    @Test
    public void drawItemNeedsLoginThenListsTheUsersDraws() throws Exception {
        // As a guest, the draw item starts the login screen instead of the draw list.
        Intent login = tapTopNews("抽奖结果已公布");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn("10001", "tk10001a7f3c2e9");
        // After the sign-in, the main screen kept in home is tapped again, and this time it starts
        // the draw list.
        Host.tapTopNews(home, "抽奖结果已公布");
        Intent drill = Host.nextStarted(2000);
        Activity draws = Host.open(drill);
        assertTrue(draws instanceof LotteryListActivity);
        assertTrue(Host.await(() -> Host.texts(draws).containsAll(Arrays.asList("新春抽奖", "电饭煲一台", "中秋抽奖")), 10000));

        // Opening the same intent again as user 10002, who has no draws, shows the empty text.
        signIn("10002", "tk10002b4d81f06");
        Activity none = Host.open(drill);
        assertTrue(Host.await(() -> Host.texts(none).contains(none.getString(R.string.empty)), 10000));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static MainActivity home;

    /** Opens the home tab as a guest and taps the top news item with this title; the screen it starts. */
    private static Intent tapTopNews(String title) throws Exception {
        Host.open(GuideActivity.class, new Intent());
        // Kept in home so that a test can tap the same main screen again after signing in.
        home = (MainActivity) Host.open(Host.nextStarted(10000));
        Host.tapTopNews(home, title);
        return Host.nextStarted(2000);
    }

    private static String row(ListView list, int position) {
        // Builds a new row view from the adapter and reads its text1, so a row's text can be
        // checked without the list laying it out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText().toString();
    }

    private static void signIn(String uid, String token) {
        RedSunApplication app = RedSunApplication.getInstance();
        // Only the uid is set on the user; the other fields keep Gson's defaults.
        app.setUserInfo(new Gson().fromJson("{\"uid\":\"" + uid + "\"}", UserInfoEntity.class));
        // The token carries an empty phone, and it is the token used by any request that needs a
        // signed-in user.
        app.setUserToken(new UserToken(token, "", uid));
    }
}
