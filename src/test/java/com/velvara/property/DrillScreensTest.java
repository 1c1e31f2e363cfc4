/*
 * Robolectric tests for the screens that the home marquee's top news items open: the convenience
 * service list and detail, the second-hand goods search and detail, and the house inspector
 * report. Each test starts signed out through Host.freshApp, may sign in with a saved login that
 * the guide screen picks up, opens a screen and then polls with a running 16 ms frame clock until
 * lists or texts reach the expected contents. What the screens send (calls, messages, comments,
 * collectors) is read back from the shared backend's records, so the assertions compare the screen
 * with the data it wrote.
 */
package com.velvara.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.convenience.ConvenienceDetailActivity;
import com.velvara.property.activities.convenience.ConvenienceMainActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.activities.houseinspector.HouseInspectorDetailActivity;
import com.velvara.property.activities.secondhandmarket.SecondHandProdDetailActivity;
import com.velvara.property.activities.secondhandmarket.SecondHandSearchActivity;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;
import com.velvara.property.views.MarqueeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drill screens of the home top news: convenience services, the second-hand market, the inspector report. */
@RunWith(RobolectricTestRunner.class)
public class DrillScreensTest {
    static {
        // Prepares the shared backend once per class, before any screen opens.
        BackendStub.shared();
    }

    @Before
    public void freshApp() throws Exception {
        // Every test starts from cleared preferences, so it is a guest unless signIn runs.
        Host.freshApp();
    }

    @Test
    public void convenienceTopNewsListsTheServicesOfEachType() throws Exception {
        // False keeps the main screen in guest mode, so this drill must work without a login.
        Intent drill = topNews(false, "便民服务");
        assertEquals(ConvenienceMainActivity.class.getName(), drill.getComponent().getClassName());
        Activity list = Host.open(drill);
        ListView rows = (ListView) list.findViewById(R.id.convenience_list);
        // Type 0, the spinner's first entry, lists two services in the backend's order.
        assertTrue(await(() -> items(rows).equals(Arrays.asList("好帮手家政", "洁净保洁")), 10000));
        assertTrue(Host.texts(list).contains("便民服务"));

        Spinner types = (Spinner) list.findViewById(R.id.convenience_types);
        // Changing the selection reloads the rows; type 1 has a single service.
        types.setSelection(1);
        assertTrue(await(() -> items(rows).equals(Arrays.asList("快修家电维修")), 10000));
        types.setSelection(2);
        View empty = list.findViewById(R.id.convenience_empty);
        // Type 2 has no services: the rows must be empty and the empty view visible, not just an
        // empty list.
        assertTrue(await(() -> items(rows).isEmpty() && empty.getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void convenienceDetailCallsAndTakesMessagesAndReplies() throws Exception {
        signIn();
        Activity list = Host.open(ConvenienceMainActivity.class, new Intent());
        ListView rows = (ListView) list.findViewById(R.id.convenience_list);
        assertTrue(await(() -> items(rows).size() == 2, 10000));
        rows.performItemClick(null, 0, 0);
        Intent next = Host.nextStarted(2000);
        // The tapped row's rid is passed on to the detail screen; c1 is the first service.
        assertEquals("c1", next.getStringExtra("rid"));
        Activity detail = Host.open(next);
        ListView messages = (ListView) detail.findViewById(R.id.message_list);
        assertTrue(await(() -> Host.texts(detail).containsAll(Arrays.asList("好帮手家政", "0571-86001001", "翠湖花园南门商铺12号"))
                && items(messages).containsAll(Arrays.asList("娜娜：周末可以上门吗", "好帮手家政 回复 娜娜：周末也可以")), 10000));

        // Read before dialling so the backend count can be checked to rise by exactly one.
        int calls = callnum();
        detail.findViewById(R.id.convenience_call).performClick();
        Intent dial = Host.nextStarted(2000);
        // The call button starts a dial intent with the service's number and also reports the
        // call, raising callnum.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-86001001", dial.getDataString());
        assertTrue(await(() -> callnum() == calls + 1, 10000));

        EditText edit = (EditText) detail.findViewById(R.id.message_edit);
        detail.findViewById(R.id.message_send).performClick();
        // An empty message is refused on the screen with a toast; idle runs the posted toast
        // without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());

        String nickname = nickname();
        edit.setText("明天上午方便吗");
        detail.findViewById(R.id.message_send).performClick();
        // A sent message appears as nickname, full-width colon and text, and the edit box is
        // cleared after it succeeds.
        assertTrue(await(() -> items(messages).contains(nickname + "：明天上午方便吗") && edit.length() == 0, 10000));
        messages.performItemClick(null, 0, 0);
        // Tapping a message sets the reply hint to its author, so the next send shows as nickname,
        // " 回复 ", author, colon and text.
        assertEquals("回复 娜娜", edit.getHint().toString());
        edit.setText("我也想约周末");
        detail.findViewById(R.id.message_send).performClick();
        assertTrue(await(() -> items(messages).contains(nickname + " 回复 娜娜：我也想约周末"), 10000));
    }

    @Test
    public void convenienceScreensSurviveAMissingServiceAndATopicDrill() throws Exception {
        signIn();
        Activity list = Host.open(ConvenienceMainActivity.class, new Intent());
        // the topic list switches tabs only on the main screen; elsewhere it does nothing
        DrillRouter.navigate(list, "1010", "0", null);
        assertNull(Host.nextStarted(300));

        // c9 has no record in the backend, so the detail shows its not-found toast.
        Activity detail = Host.open(ConvenienceDetailActivity.class,
                new Intent(Host.app(), ConvenienceDetailActivity.class).putExtra("rid", "c9"));
        assertTrue(await(() -> "该服务不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // With no service loaded, the call button must start no dial.
        detail.findViewById(R.id.convenience_call).performClick();
        assertNull(Host.nextStarted(500));
    }

    @Test
    public void secondHandTopNewsListsAndNarrowsTheGoods() throws Exception {
        Intent drill = topNews(false, "二手市场");
        assertEquals(SecondHandSearchActivity.class.getName(), drill.getComponent().getClassName());
        Activity search = Host.open(drill);
        ListView goods = (ListView) search.findViewById(R.id.goods_list);
        // Three goods are listed, one priced by negotiation as "面议"; the count and that label must
        // both arrive before the texts are checked.
        assertTrue(await(() -> goods.getAdapter().getCount() == 3 && Host.texts(search).contains("面议"), 10000));
        assertTrue(Host.texts(search).containsAll(Arrays.asList("二手市场", "九成新儿童自行车", "杭州 | 翠湖花园", "¥120", "实木书桌")));
        // A record of the backend outside this list must not be shown.
        assertFalse(Host.texts(search).contains("电动自行车"));

        ((EditText) search.findViewById(R.id.search_edit)).setText("儿童");
        // Searching for "儿童" narrows the list to the two matching goods and drops the desk.
        search.findViewById(R.id.search_btn).performClick();
        assertTrue(await(() -> goods.getAdapter().getCount() == 2 && !Host.texts(search).contains("实木书桌"), 10000));
        ((EditText) search.findViewById(R.id.search_edit)).setText("钢琴");
        // A keyword that matches nothing gives no rows and shows the empty view.
        search.findViewById(R.id.search_btn).performClick();
        assertTrue(await(() -> goods.getAdapter().getCount() == 0
                && search.findViewById(R.id.goods_empty).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void secondHandDetailCollectsAndTakesCommentsAndReplies() throws Exception {
        signIn();
        Activity search = Host.open(SecondHandSearchActivity.class, new Intent());
        ListView goods = (ListView) search.findViewById(R.id.goods_list);
        assertTrue(await(() -> goods.getAdapter().getCount() == 3, 10000));
        goods.performItemClick(null, 0, 0);
        Intent next = Host.nextStarted(2000);
        // The first row is g1, passed on as the rid extra.
        assertEquals("g1", next.getStringExtra("rid"));
        Activity detail = Host.open(next);
        TextView collect = (TextView) detail.findViewById(R.id.goods_collect);
        ListView comments = (ListView) detail.findViewById(R.id.comment_list);
        assertTrue(await(() -> Host.texts(detail).containsAll(Arrays.asList("九成新儿童自行车", "¥120", "孩子长大了用不上，车况很好", "收藏"))
                && items(comments).contains("娜娜：还在吗"), 10000));

        // Collect toggles: the first tap adds uid 10001 to the record's collectors and relabels
        // the button, the second removes it.
        collect.performClick();
        assertTrue(await(() -> "已收藏".contentEquals(collect.getText()), 10000));
        // collectors is the JSON array's text, so the uid appears in quotes.
        assertTrue(collectors().contains("\"10001\""));
        collect.performClick();
        assertTrue(await(() -> "收藏".contentEquals(collect.getText()), 10000));
        assertFalse(collectors().contains("\"10001\""));

        EditText edit = (EditText) detail.findViewById(R.id.comment_edit);
        detail.findViewById(R.id.comment_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty comment is refused on the screen with this toast before any request.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        String nickname = nickname();
        edit.setText("能便宜点吗");
        detail.findViewById(R.id.comment_send).performClick();
        assertTrue(await(() -> items(comments).contains(nickname + "：能便宜点吗") && edit.length() == 0, 10000));
        // Tapping a comment sets the reply hint to its author, as on the convenience detail.
        comments.performItemClick(null, 0, 0);
        assertEquals("回复 娜娜", edit.getHint().toString());
        edit.setText("还在的");
        detail.findViewById(R.id.comment_send).performClick();
        assertTrue(await(() -> items(comments).contains(nickname + " 回复 娜娜：还在的"), 10000));
    }

    @Test
    public void inspectorTopNewsShowsTheReportOfTheUsersHouseOnly() throws Exception {
        // True signs in as 10001 first, so the report shown is the one for this user's house.
        Intent drill = topNews(true, "房屋巡检报告");
        assertEquals(HouseInspectorDetailActivity.class.getName(), drill.getComponent().getClassName());
        Activity report = Host.open(drill);
        assertTrue(await(() -> Host.texts(report).containsAll(Arrays.asList("房屋巡检", "王建国", "2024-06-10 10:00",
                "水电燃气管线正常，阳台栏杆已紧固")), 10000));

        // Asking directly for ir2 gives the not-found toast, so this record is not shown to this
        // user.
        Host.open(HouseInspectorDetailActivity.class, new Intent().putExtra("rid", "ir2"));
        assertTrue(await(() -> "巡检记录不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Opens the main screen (signed in as 10001 or as a guest), taps the top news of this title and gives the started drill. */
    private static Intent topNews(boolean signedIn, String title) throws Exception {
        // Must come before the guide screen so the guide finds the saved login.
        if (signedIn) {
            signIn();
        }
        Host.open(GuideActivity.class, new Intent());
        MainActivity main = (MainActivity) Host.open(Host.nextStarted(10000));
        MarqueeView marquee = (MarqueeView) main.findViewById(R.id.vertical_switch_textview1);
        // A one-element array lets the lambda store the found view, since a lambda can only
        // capture effectively final locals.
        View[] item = new View[1];
        assertTrue(await(() -> {
            // Scans every marquee child on each poll because the marquee rotates its items; the
            // last match wins.
            for (int i = 0; i < marquee.getChildCount(); i++) {
                if (title.contentEquals(((TextView) marquee.getChildAt(i)).getText())) {
                    item[0] = marquee.getChildAt(i);
                }
            }
            return item[0] != null;
        }, 30000));
        item[0].performClick();
        // The drill intent is returned unopened so the caller can check its target first.
        return Host.nextStarted(5000);
    }

    private static void signIn() {
        // Saves the login and runs the guide screen so the application loads it; isLogin confirms
        // it took.
        Host.saveLogin("tk10001a7f3c2e9");
        Host.open(GuideActivity.class, new Intent());
        // The main screen's intent is dropped; only the guide's effect on the login matters here.
        Host.nextStarted(10000);
        assertTrue(RedSunApplication.getInstance().isLogin());
    }

    /** The signed-in user's nickname as the stand-in keeps it (other test classes may rename the user). */
    private static String nickname() {
        // Read from the backend at call time, after any rename.
        return BackendStub.shared().record("users", "uid", "10001").get("nickname").getAsString();
    }

    private static int callnum() {
        return BackendStub.shared().record("conveniences", "rid", "c1").get("callnum").getAsInt();
    }

    private static String collectors() {
        // toString of the JSON element gives the array text with quoted strings.
        return BackendStub.shared().record("secondHandGoods", "rid", "g1").get("collectors").toString();
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // A missing adapter gives an empty list instead of a null pointer; each item becomes its
        // String.valueOf.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    /** Host.await with the clock running, so frames (layout, spinner selection, the marquee) come as on a device. */
    private static boolean await(BooleanSupplier condition, long timeoutMs) {
        // Each poll first advances one 16 ms frame, up to timeoutMs.
        return Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        }, timeoutMs);
    }
}
