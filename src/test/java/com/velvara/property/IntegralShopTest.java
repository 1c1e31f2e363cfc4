/*
 * Robolectric tests of the points shop against the shared BackendStub. The shop list loads product
 * types, then the first type's first page, and further pages as the list is scrolled to its end.
 * The detail screen loads a product and its comments in separate requests and can exchange the
 * product for points. Tests replace single stub methods with failing or held-back ones to check
 * the empty, error and retry states and late answers, and the @After re-registers the shop's
 * methods so these changes do not leak into the next test. Scrolling is driven by hand, idling the
 * main looper in small steps.
 */
package com.velvara.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvara.property.activities.integralshop.IntegralShopActivity;
import com.velvara.property.activities.integralshop.IntegralShopDetailActivity;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.IntegralShopEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;
import com.velvara.property.stub.IntegralShopMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points shop: products by type, a product with its comments, and exchanging it for points. */
@RunWith(RobolectricTestRunner.class)
public class IntegralShopTest {
    /**
     * Builds UserInfoEntity values from JSON strings.
     */
    private static final Gson GSON = new Gson();

    static {
        BackendStub.shared();
    }

    @Before
    public void freshApp() throws Exception {
        Host.freshApp();
        RedSunApplication app = RedSunApplication.getInstance();
        // A current community is set before each test; its phone is empty.
        app.setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571", "", "Y"));
        // By default the app holds a user with uid -1 and 0 points; the exchange tests replace it
        // through signIn.
        app.setUserInfo(GSON.fromJson("{\"uid\":\"-1\",\"integralnum\":\"0\"}", UserInfoEntity.class));
        // Toasts from an earlier test would otherwise satisfy the toast waits.
        ShadowToast.reset();
    }

    /** Puts the stand-in's shop back as seeded (points spent are given back) with its own methods. */
    @After
    public void reseedShop() {
        IntegralShopMethods.register(BackendStub.shared());
    }

    @Test
    public void drillOpensTheShopWhoseTypesPageThroughTheirProducts() throws Exception {
        // A plain Activity serves as the origin for the drill navigation; with no rid the router
        // starts the shop list.
        DrillRouter.navigate(Host.open(Activity.class, new Intent()), "1007", "0", null);
        Intent started = Host.nextStarted(2000);
        assertEquals(IntegralShopActivity.class.getName(), started.getComponent().getClassName());
        Activity shop = Host.open(started);
        assertTrue(Host.texts(shop).contains("积分商城"));
        ListView list = (ListView) shop.findViewById(R.id.integral_list);
        // The first type's first page holds 10 products.
        assertTrue(Host.await(() -> rows(list) == 10, 10000));
        RadioGroup types = (RadioGroup) shop.findViewById(R.id.type_group);
        assertEquals(2, types.getChildCount());
        assertTrue(((RadioButton) types.getChildAt(0)).isChecked());
        assertEquals("生活用品", ((RadioButton) types.getChildAt(0)).getText().toString());
        // Each row renders the title and the points in one text.
        assertEquals("保温杯  300积分", rowText(list, 0));

        // Reaching the end asks for the next page, which brings the first type to 12 products.
        scrollToEnd(list);
        assertTrue(Host.await(() -> rows(list) == 12, 10000));
        assertEquals("电饭煲", product(list, 11).getTitle());
        scrollToEnd(list);
        // Through the adapter the last position is the footer view itself, so its text can be
        // watched while the last scroll finds no more pages.
        TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
        assertTrue(Host.await(() -> "没有更多了".contentEquals(footer.getText()), 10000));
        assertEquals(12, rows(list));

        // Switching type replaces the rows with that type's 2 products.
        types.getChildAt(1).performClick();
        assertTrue(Host.await(() -> rows(list) == 2, 10000));
        assertEquals("充电宝", product(list, 0).getTitle());
        assertEquals("数据线  30积分", rowText(list, 1));
    }

    @Test
    public void rowOrDrillOpensTheProductWithItsCommentsNewestFirst() throws Exception {
        Activity shop = Host.open(IntegralShopActivity.class, new Intent());
        ListView list = (ListView) shop.findViewById(R.id.integral_list);
        assertTrue(Host.await(() -> rows(list) == 10, 10000));
        // Clicking row 0 opens the detail of the first product, p101.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = Host.nextStarted(2000);
        assertEquals(IntegralShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p101", detail.getStringExtra("rid"));
        Activity screen = Host.open(detail);
        // the product and its comments come in two requests
        List<String> shown = List.of("李先生", "保温杯", "300积分", "10人购买", "5个好评", "杯子保温效果不错", "领取很方便，物业态度好");
        assertTrue(Host.await(() -> Host.texts(screen).containsAll(shown), 10000));
        List<String> texts = Host.texts(screen);
        // Comments are listed newest first, so the first author must come before the second in the
        // screen's texts.
        assertTrue(texts.indexOf("李先生") < texts.indexOf("张阿姨"));

        // With a rid the same drill opens the detail directly.
        DrillRouter.navigate(shop, "1007", "1", "p201");
        Intent drill = Host.nextStarted(2000);
        assertEquals(IntegralShopDetailActivity.class.getName(), drill.getComponent().getClassName());
        assertEquals("p201", drill.getStringExtra("rid"));
    }

    @Test
    public void exchangeSpendsThePointsAndShowsTheNewBuyer() throws Exception {
        // The app is told the user has 320 points; p101 costs 300, so the exchange leaves 320 -
        // 300 = 20 in the stub's user record.
        signIn("320");
        Activity screen = Host.open(IntegralShopDetailActivity.class, new Intent().putExtra("rid", "p101"));
        Button exchange = (Button) screen.findViewById(R.id.exchange_button);
        assertTrue(Host.await(() -> Host.texts(screen).contains("10人购买") && exchange.isEnabled(), 10000));
        exchange.performClick();
        assertTrue(Host.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("20", BackendStub.shared().record("users", "uid", "10001").get("integralnum").getAsString());
        // After the detail reloads, the buyer count rises from 10 to 11, and with 20 points left
        // the button changes its label and is disabled.
        assertTrue(Host.await(() -> Host.texts(screen).contains("11人购买"), 10000));
        assertEquals("积分不足", exchange.getText().toString());
        assertFalse(exchange.isEnabled());
    }

    @Test
    public void refusedExchangeToastsAndSpendsNothing() throws Exception {
        signIn("1000"); // the app's points are stale: the stand-in's user has 320
        Activity screen = Host.open(IntegralShopDetailActivity.class, new Intent().putExtra("rid", "p112"));
        Button exchange = (Button) screen.findViewById(R.id.exchange_button);
        assertTrue(Host.await(() -> Host.texts(screen).contains("21人购买") && exchange.isEnabled(), 10000));
        exchange.performClick();
        assertTrue(Host.await(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("320", BackendStub.shared().record("users", "uid", "10001").get("integralnum").getAsString());
        // The refusal changes neither the stub's record nor the app's own stale count.
        assertEquals("1000", RedSunApplication.getInstance().getCurrentUser().getIntegralnum());
        assertTrue(Host.texts(screen).contains("21人购买"));
    }

    @Test
    public void emptyOrFailedTypesAndFailedFirstPageRetryFromTheTypes() throws Exception {
        BackendStub stub = BackendStub.shared();
        // An empty type list puts the shop into its empty state.
        stub.register("integralShop.integralShopTypes", form -> {
            JsonObject data = new JsonObject();
            data.add("list", new JsonArray());
            return data;
        });
        Activity shop = Host.open(IntegralShopActivity.class, new Intent());
        TextView state = (TextView) shop.findViewById(R.id.xt_state_view);
        assertTrue(Host.await(() -> shop.getString(R.string.empty).contentEquals(state.getText()), 10000));

        // Tapping the state view retries; with the types request failing it shows the load error.
        stub.register("integralShop.integralShopTypes", form -> {
            throw new BackendStub.Failure("500", "服务繁忙");
        });
        state.performClick();
        assertTrue(Host.await(() -> shop.getString(R.string.load_error).contentEquals(state.getText()), 10000));

        // Types now load, but the first page comes from integralShopList, which fails: the 2 types
        // appear while the state view keeps the error.
        IntegralShopMethods.register(stub);
        stub.register("integralShop.integralShopList", form -> {
            throw new BackendStub.Failure("500", "服务繁忙");
        });
        state.performClick();
        RadioGroup types = (RadioGroup) shop.findViewById(R.id.type_group);
        assertTrue(Host.await(() -> types.getChildCount() == 2
                && shop.getString(R.string.load_error).contentEquals(state.getText()), 10000));

        // With every method restored, one more tap loads the 10 rows and hides the state view.
        IntegralShopMethods.register(stub);
        state.performClick();
        ListView list = (ListView) shop.findViewById(R.id.integral_list);
        assertTrue(Host.await(() -> rows(list) == 10, 10000));
        assertEquals(View.GONE, state.getVisibility());
        assertEquals(2, types.getChildCount());
    }

    @Test
    public void failedPageKeepsTheRowsAndFailedDetailRetries() throws Exception {
        BackendStub stub = BackendStub.shared();
        Activity shop = Host.open(IntegralShopActivity.class, new Intent());
        ListView list = (ListView) shop.findViewById(R.id.integral_list);
        assertTrue(Host.await(() -> rows(list) == 10, 10000));
        // Later pages come from integralShopPage; its failure toasts the failure's message and
        // leaves the 10 loaded rows in place.
        stub.register("integralShop.integralShopPage", form -> {
            throw new BackendStub.Failure("500", "服务繁忙");
        });
        scrollToEnd(list);
        assertTrue(Host.await(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(10, rows(list));

        stub.register("integralShop.integralShopDetail", form -> {
            throw new BackendStub.Failure("500", "服务繁忙");
        });
        Activity screen = Host.open(IntegralShopDetailActivity.class, new Intent().putExtra("rid", "p101"));
        TextView state = (TextView) screen.findViewById(R.id.xt_state_view);
        assertTrue(Host.await(() -> screen.getString(R.string.load_error).contentEquals(state.getText()), 10000));
        // Restoring the methods and tapping the state view loads the detail again.
        IntegralShopMethods.register(stub);
        state.performClick();
        assertTrue(Host.await(() -> Host.texts(screen).contains("10人购买"), 10000));
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void aLatePageOfTheLastTypeIsNotAddedToTheTypeShown() throws Exception {
        BackendStub stub = BackendStub.shared();
        Activity shop = Host.open(IntegralShopActivity.class, new Intent());
        ListView list = (ListView) shop.findViewById(R.id.integral_list);
        assertTrue(Host.await(() -> rows(list) == 10, 10000));
        // asked signals that the held page request arrived, release lets it answer, and answered
        // confirms the late reply was built.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // The page after 生活用品's tenth row comes only when released. The stand-in answers under the
        // lock of its db; waiting on it lets the other requests through meanwhile.
        Field lock = BackendStub.class.getDeclaredField("db");
        lock.setAccessible(true);
        Object db = lock.get(stub);
        stub.register("integralShop.integralShopPage", form -> {
            JsonArray page = new JsonArray();
            // Only the request for the page after p110, the first page's last product, is held; it
            // answers p111 and p112, while other page requests get an empty list.
            if ("p110".equals(form.get("pidt"))) {
                asked.countDown();
                long end = System.currentTimeMillis() + 10000;
                try {
                    while (release.getCount() > 0 && System.currentTimeMillis() < end) {
                        // wait needs the db monitor, which the stub holds while answering; waiting
                        // releases it so the type switch can be answered meanwhile, and the loop
                        // gives up after 10 seconds so the test cannot hang.
                        db.wait(20);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                page.add(stub.record("integralProducts", "rid", "p111"));
                page.add(stub.record("integralProducts", "rid", "p112"));
                answered.set(true);
            }
            JsonObject data = new JsonObject();
            data.add("list", page);
            return data;
        });
        scrollToEnd(list);
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        ((RadioGroup) shop.findViewById(R.id.type_group)).getChildAt(1).performClick();
        // While the page is held, switching to the second type shows its 2 rows.
        assertTrue(Host.await(() -> rows(list) == 2, 10000));
        release.countDown();
        assertTrue(Host.await(answered::get, 10000));
        // Gives the late answer time to reach the screen before checking that it was not added.
        Host.await(() -> false, 500);
        assertEquals(2, rows(list));
        assertEquals("数据线", product(list, 1).getTitle());
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static void signIn(String points) {
        RedSunApplication app = RedSunApplication.getInstance();
        app.setUserInfo(GSON.fromJson("{\"uid\":\"10001\",\"integralnum\":\"" + points + "\"}", UserInfoEntity.class));
        app.setUserToken(new UserToken("tk10001a7f3c2e9", "13800000001", "10001"));
    }

    private static int rows(ListView list) {
        // Header and footer views are not products; no adapter counts as no rows.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    private static IntegralShopEntity product(ListView list, int position) {
        return (IntegralShopEntity) list.getItemAtPosition(position);
    }

    private static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** Scrolls the list down to its last row, as a user's swipes do. */
    private static void scrollToEnd(ListView list) {
        // One list-height scroll per item is enough to reach the end; idling the main looper 20 ms
        // after each lets scroll callbacks and posted page loads run.
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(list.getHeight());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
