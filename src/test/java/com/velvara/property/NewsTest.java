/*
 * Robolectric tests that drive the notice, news, encyclopedia and questionnaire screens against
 * the shared BackendStub. In these tests, current community "1" returns rows, "2" returns empty
 * first pages and "9" makes loads fail, as the assertions show. Each test picks a community with
 * useCommunity, opens screens with Host.open and polls with Host.await for the asynchronous loads.
 * It opens the intents a screen started, taken from Host.nextStarted, by hand. Reaching a detail
 * screen therefore takes two steps: a click, then opening the recorded intent. The helpers share
 * the same polling style: listOf waits for data rows, pull starts a refresh through the frame's
 * private handler, and scrollToEnd triggers load-more.
 */
package com.velvara.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.community.CommunityNoticeActivity;
import com.velvara.property.activities.community.CommunityNoticeDetailActivity;
import com.velvara.property.activities.communityNew.CommunityNewDetailActivity;
import com.velvara.property.activities.communityNew.CommunityNewFragment;
import com.velvara.property.activities.encyclopedia.EncyclopediaActivity;
import com.velvara.property.activities.encyclopedia.EncyclopediaDetailActivity;
import com.velvara.property.activities.questionnaire.QuestionnaireActivity;
import com.velvara.property.activities.questionnaire.QuestionnaireDetailActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.entities.CommunityNewEntity;
import com.velvara.property.entities.CommunityNoticeEntity;
import com.velvara.property.entities.EncyclopediaEntity;
import com.velvara.property.entities.request.CommunityNoticeListRequestEntity;
import com.velvara.property.storage.NoticeReadStore;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices, news, encyclopedia and questionnaires against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    static {
        // Calls BackendStub.shared() once when the class loads, ahead of every test's setup. The
        // tests later read its url() from the same shared instance.
        BackendStub.shared();
    }

    /**
     * Each test starts from Host.freshApp and community 1. useCommunity only swaps
     * RedSunApplication's current community, so tests that switch mid-way then trigger a reload (a
     * click, pull or scroll) for the next request to see it.
     */
    @Before
    public void freshPreferences() throws Exception {
        Host.freshApp();
        useCommunity("1");
    }

    @Test
    public void noticesListNewestAndOpenDetailStoringNoticeTime() throws Exception {
        // Loading the list alone, with no tap, must set three things: the first row's date in
        // NoticeReadStore for community "1", RESULT_OK, and a "time" extra carrying the same date.
        CommunityNoticeActivity activity = Host.open(CommunityNoticeActivity.class, new Intent());
        // The first page holds at least 20 notices, newest first; row 0 is notice 25 with rid
        // n025.
        ListView list = listOf(activity, R.id.community_notice_list, 20);
        CommunityNoticeEntity first = (CommunityNoticeEntity) list.getItemAtPosition(0);
        assertEquals("翠湖花园公告第25号", first.getNtitle());
        assertEquals(first.getNdate(), new NoticeReadStore(activity).getNoticeTime("1"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(first.getNdate(), shadowOf(activity).getResultIntent().getStringExtra("time"));

        clickRow(list, 0);
        // Robolectric records started activities rather than launching them, so the detail is
        // opened from the recorded intent.
        Intent detail = Host.nextStarted(2000);
        assertEquals(CommunityNoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("n025", detail.getStringExtra("rid"));
        Activity screen = Host.open(detail);
        WebView web = (WebView) screen.findViewById(R.id.content_web);
        // The detail fills its WebView through loadDataWithBaseURL after a backend reply, so the
        // test polls until some data has been loaded.
        assertTrue(Host.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("翠湖花园公告第25号：请各位业主留意"));
        assertTrue(Host.texts(screen).contains("翠湖花园公告第25号"));
    }

    @Test
    public void refreshReplacesRowsAndLoadAppendsUntilEmptyPage() throws Exception {
        CommunityNoticeActivity activity = Host.open(CommunityNoticeActivity.class, new Intent());
        ListView list = listOf(activity, R.id.community_notice_list, 20);
        // The pull runs the screen's refresh handler directly. The count staying at 20 shows the
        // first page replaced the rows instead of being appended to them.
        pull(activity, R.id.community_notice_ptr_frame);
        // An await whose condition is always false acts as a fixed wait of about 1500 ms; its
        // result is ignored.
        Host.await(() -> false, 1500);
        assertEquals(20, rows(list));

        scrollToEnd(list);
        // The second page adds 5 rows: 20 + 5 = 25. The last row is n001, so the pages run from
        // n025 down to n001.
        assertTrue(Host.await(() -> rows(list) == 25, 5000));
        assertEquals("n001", ((CommunityNoticeEntity) list.getItemAtPosition(24)).getRid());
        scrollToEnd(list);
        // With a footer present, the adapter's last position is the footer, whose text switches to
        // the no-more text once a load returns an empty page.
        TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
        assertTrue(Host.await(() -> "没有更多了".contentEquals(footer.getText()), 5000));
        assertEquals(25, rows(list));
        // Collecting every rid into a set and getting 25 proves that no notice repeats across
        // pages.
        Set<String> rids = new HashSet<>();
        for (int i = 0; i < rows(list); i++) {
            rids.add(((CommunityNoticeEntity) list.getItemAtPosition(i)).getRid());
        }
        assertEquals(25, rids.size());

        // The questionnaire list must also keep 20 rows after a pull, so its refresh replaces rows
        // as well.
        QuestionnaireActivity questionnaires = Host.open(QuestionnaireActivity.class, new Intent());
        ListView qList = listOf(questionnaires, R.id.list, 20);
        pull(questionnaires, R.id.list_ptr_frame);
        Host.await(() -> false, 1500);
        assertEquals(20, rows(qList));
    }

    @Test
    public void failedAndEmptyFirstPagesShowTheirViewsAndRetry() throws Exception {
        useCommunity("2");
        CommunityNoticeActivity empty = Host.open(CommunityNoticeActivity.class, new Intent());
        TextView state = (TextView) empty.findViewById(R.id.xt_state_view);
        assertTrue(Host.await(() -> "暂无数据".contentEquals(state.getText()), 5000));
        // a pull with no rows sends nothing: the last request stays the first page
        pull(empty, R.id.community_notice_ptr_frame);
        // The request is a private field named listRequest, read by reflection. Renaming that
        // field in CommunityNoticeActivity breaks this test.
        Field request = CommunityNoticeActivity.class.getDeclaredField("listRequest");
        request.setAccessible(true);
        Host.await(() -> false, 300);
        assertEquals("first", ((CommunityNoticeListRequestEntity) request.get(empty)).getPtarget());
        // and the header it showed closes again, here and on the empty questionnaires
        assertTrue(headerClosesAfterARefresh((PtrFrameLayout) empty.findViewById(R.id.community_notice_ptr_frame)));
        QuestionnaireActivity questionnaires = Host.open(QuestionnaireActivity.class, new Intent());
        Host.await(() -> false, 500);
        assertTrue(headerClosesAfterARefresh((PtrFrameLayout) questionnaires.findViewById(R.id.list_ptr_frame)));

        // Community 9 makes the encyclopedia's first load fail, which shows the retry text.
        useCommunity("9");
        EncyclopediaActivity failed = Host.open(EncyclopediaActivity.class, new Intent());
        TextView failedState = (TextView) failed.findViewById(R.id.xt_state_view);
        assertTrue(Host.await(() -> "加载失败，点击重试".contentEquals(failedState.getText()), 5000));
        // The community is switched back before the tap so that the retry request succeeds. The
        // state view must then be hidden.
        useCommunity("1");
        failedState.performClick();
        ListView list = (ListView) failed.findViewById(R.id.encyclopedia_list);
        assertTrue(Host.await(() -> rows(list) >= 8, 5000));
        assertEquals(View.GONE, failedState.getVisibility());
    }

    @Test
    public void newsTabListsNewsAndOpensDetail() throws Exception {
        // newsTab selects the news tab; at least 15 news rows arrive, newest first, and the first
        // is w020.
        MainActivity main = newsTab();
        ListView list = listOf(main, R.id.community_notice_list, 15);
        CommunityNewEntity first = (CommunityNewEntity) list.getItemAtPosition(0);
        assertEquals("w020", first.getRid());
        // a view made again for the same fragment gets the list too
        android.support.v4.app.Fragment news = main.getSupportFragmentManager().findFragmentByTag(CommunityNewFragment.class.getName());
        // Detach then attach destroys and recreates the fragment's view but keeps the fragment.
        // executePendingTransactions runs each commit at once, so listOf afterwards finds the new
        // list.
        main.getSupportFragmentManager().beginTransaction().detach(news).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().attach(news).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        list = listOf(main, R.id.community_notice_list, 15);
        clickRow(list, 0);
        Intent detail = Host.nextStarted(2000);
        assertEquals(CommunityNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("w020", detail.getStringExtra("rid"));
        Activity screen = Host.open(detail);
        WebView web = (WebView) screen.findViewById(R.id.content_web);
        assertTrue(Host.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        // The news detail's WebView must receive the body of item 20.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("物业动态第20期的内容"));
    }

    @Test
    public void newsTabShowsEmptyAndErrorImagesWhoseTapReloads() throws Exception {
        // With community 2 the news fragment shows type_text instead of rows. getCreatedFromResId
        // checks which drawable it uses: the empty image here.
        useCommunity("2");
        MainActivity main = newsTab();
        TextView type = (TextView) main.findViewById(R.id.type_text);
        assertTrue(Host.await(() -> type.getVisibility() == View.VISIBLE, 5000));
        assertEquals(R.drawable.empty_img, shadowOf(type.getBackground()).getCreatedFromResId());

        useCommunity("9");
        // Tapping the image reloads. Under community 9 the reload fails and the background becomes
        // the error image.
        type.performClick();
        assertTrue(Host.await(() -> type.getVisibility() == View.VISIBLE
                && shadowOf(type.getBackground()).getCreatedFromResId() == R.drawable.error_img, 5000));
        useCommunity("1");
        // After switching back to community 1, the tap loads rows and type_text is hidden.
        type.performClick();
        ListView list = listOf(main, R.id.community_notice_list, 15);
        assertEquals(View.GONE, type.getVisibility());

        // a failed load toasts the error's message
        useCommunity("9");
        // The first page is already loaded, so the scroll only requests the next page, and that
        // request fails under community 9.
        scrollToEnd(list);
        assertTrue(Host.await(() -> "小区不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void encyclopediaListsEntriesAndDetailShowsHtmlWithDialerLinks() throws Exception {
        EncyclopediaActivity activity = Host.open(EncyclopediaActivity.class, new Intent());
        // At least 5 entries load; entry 8 comes first. The screen also sets a "time" result extra
        // from the first entry's time.
        ListView list = listOf(activity, R.id.encyclopedia_list, 5);
        assertEquals("生活百科8：家居小常识", ((EncyclopediaEntity) list.getItemAtPosition(0)).getTitle());
        assertEquals(((EncyclopediaEntity) list.getItemAtPosition(0)).getTime(),
                shadowOf(activity).getResultIntent().getStringExtra("time"));
        clickRow(list, 0);
        Intent detail = Host.nextStarted(2000);
        assertEquals(EncyclopediaDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity screen = Host.open(detail);
        WebView web = (WebView) screen.findViewById(R.id.content_web);
        assertTrue(Host.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        // The detail passes the entry's HTML, heading included, to loadDataWithBaseURL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>生活百科8</h1>"));

        // Calling the WebViewClient directly with a tel: address must start ACTION_DIAL carrying
        // that same address as its data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0571-88860001");
        Intent dial = Host.nextStarted(2000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88860001", dial.getDataString());
    }

    @Test
    public void questionnairesListAndPageLoadsStoredAddressWithRetry() throws Exception {
        QuestionnaireActivity activity = Host.open(QuestionnaireActivity.class, new Intent());
        assertTrue(Host.texts(activity).contains("问卷调查"));
        ListView list = listOf(activity, R.id.list, 20);
        clickRow(list, 0);
        Intent detail = Host.nextStarted(2000);
        assertEquals(QuestionnaireDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row click passes the questionnaire rid, not a full address, in webview.url, together
        // with the title in webview.title.
        assertEquals("q025", detail.getStringExtra("webview.url"));
        assertEquals("业主满意度调查第25期", detail.getStringExtra("webview.title"));

        // Under community 9 the detail's first load fails and shows a state view that has a click
        // listener for retrying.
        useCommunity("9");
        Activity screen = Host.open(detail);
        TextView state = (TextView) screen.findViewById(R.id.xt_state_view);
        assertTrue(Host.await(() -> state.getVisibility() == View.VISIBLE && state.hasOnClickListeners(), 5000));
        useCommunity("1");
        state.performClick();
        WebView web = (WebView) screen.findViewById(R.id.content_web);
        // After the retry, the WebView loads the stub's base url with the questionnaire page path
        // and the rid as the query.
        String url = BackendStub.shared().url() + "/pages/questionnaire.html?rid=q025";
        assertTrue(Host.await(() -> url.equals(shadowOf(web).getLastLoadedUrl()), 5000));
        assertTrue(Host.texts(screen).contains("业主满意度调查第25期"));
    }

    @Test
    public void drillCodesOpenDetailScreensWithTheId() throws Exception {
        Activity from = Host.open(QuestionnaireActivity.class, new Intent());
        // Each row holds a drill code, the detail class it must open and the extra that must carry
        // the id. Questionnaires take the id in webview.url.
        Object[][] drills = {
                {"1001", CommunityNoticeDetailActivity.class, "rid"},
                {"1017", CommunityNewDetailActivity.class, "rid"},
                {"1018", EncyclopediaDetailActivity.class, "rid"},
                {"1008", QuestionnaireDetailActivity.class, "webview.url"}};
        for (Object[] drill : drills) {
            // Every drill passes id "x42", and each started intent must also carry isdrill "Y".
            DrillRouter.navigate(from, (String) drill[0], "1", "x42");
            Intent started = Host.nextStarted(2000);
            assertNotNull(started);
            assertEquals(((Class<?>) drill[1]).getName(), started.getComponent().getClassName());
            assertEquals("x42", started.getStringExtra((String) drill[2]));
            assertEquals("Y", started.getStringExtra("isdrill"));
        }
    }

    /** The main screen on its news tab, for a guest whose community GuideActivity stored. */
    private static MainActivity newsTab() {
        // Opens the global and guest ("-1") preferences and copies the application's current
        // community into them. MainActivity then reads the community that useCommunity set.
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        preferences.openGlobalPreference2();
        preferences.openUserPreference("-1");
        preferences.setCurrentCommunity(RedSunApplication.getInstance().getCurrentCommunity());
        MainActivity main = Host.open(MainActivity.class, new Intent());
        // Tab index 1 is the news tab. Running the pending transactions adds its fragment before
        // the caller looks for its views.
        main.performClick(1);
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    private static void useCommunity(String id) {
        // The other token fields are derived from the id. For "9" they become 小区9 and C9, with an
        // empty fourth field and "Y".
        RedSunApplication.getInstance().setCurrentCommunity(new CommunityToken(id, "小区" + id, "C" + id, "", "Y"));
    }

    private static ListView listOf(Activity activity, int id, int atLeast) {
        ListView list = (ListView) activity.findViewById(id);
        // Fails the test unless at least atLeast data rows appear within 5 s.
        assertTrue(Host.await(() -> rows(list) >= atLeast, 5000));
        return list;
    }

    /** Scrolls the list down to its last row, as a user's swipes do. */
    private static void scrollToEnd(ListView list) {
        // Scrolls one list height per row, which is more than enough to reach the end. The bound
        // rereads getCount, so rows that arrive mid-loop extend the scrolling. Each 20 ms idle
        // lets the scroll listeners and layout run.
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(list.getHeight());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static int rows(ListView list) {
        // Counts data rows only, leaving out headers and the load-more footer: for example, 26
        // items with one footer give 25. It returns 0 before the screen has set an adapter.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    private static void clickRow(ListView list, int position) {
        // Builds a fresh row view from the adapter and passes the position as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The frame shows its loading header and asks its handler, as after a pull; true once the header is closed. */
    private static boolean headerClosesAfterARefresh(PtrFrameLayout frame) {
        // without scroll animations, which the paused looper would run without end
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        // Starts a refresh with no delay. The two-second idle gives the screen's handler time to
        // finish and close the header.
        frame.autoRefresh(true, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // True only if the frame has left the refreshing state by the end of the idle.
        return !frame.isRefreshing();
    }

    private static void pull(Activity activity, int frameId) throws Exception {
        PtrFrameLayout frame = (PtrFrameLayout) activity.findViewById(frameId);
        // Reaches PtrFrameLayout's private mPtrHandler field and calls onRefreshBegin, which skips
        // the touch gesture and header animation. This depends on the library's field name.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
    }
}
