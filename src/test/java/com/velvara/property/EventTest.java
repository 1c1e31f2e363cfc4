/*
 * Robolectric tests for the community events screens (list, detail, sign-ups, comments), the
 * butler list, one staff member's comments and the circle user center. Before each test
 * preferences are cleared and community 1 is made current; after each, the event methods are
 * registered again on the shared backend, since several tests replace one with a handler that
 * throws BackendStub.Failure. Requests reach the backend as string forms whose "method" names the
 * call; EventMethods.requests records them, and last finds the newest form of a method to check
 * the paging fields ptarget, pidt and pnum. Lists carry a footer row, so rows counts data rows
 * only.
 */
package com.velvara.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvara.property.activities.activity.ActApplyListActivity;
import com.velvara.property.activities.activity.ActCommentListActivity;
import com.velvara.property.activities.activity.ActListActivity;
import com.velvara.property.activities.butler.ButlerActivity;
import com.velvara.property.activities.circle.ActivitiesDetailActivity;
import com.velvara.property.activities.circle.CircleUserCenterActivity;
import com.velvara.property.activities.consultant.EstateCommentsListActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.common.UserToken;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.EventMethods;
import com.velvara.property.stub.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntSupplier;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events and circle: events list and detail, sign-ups, comments, butlers, staff comments and the circle user center. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {
    static {
        // Prepares the shared backend once per class, before any screen opens.
        BackendStub.shared();
    }

    @Before
    public void freshPreferences() throws Exception {
        Host.freshApp();
        // Community 1 is current, so the lists show its events and butlers; a test that needs
        // another community sets it again.
        RedSunApplication.getInstance().setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571",
                "0571-88860001", "0571-88860002", "08:30-17:30", "17:30-08:30", "Y"));
    }

    @After
    public void freshEvents() {
        // Registers the event methods anew, replacing any failing handler a test installed, so
        // later tests see normal answers.
        EventMethods.register(BackendStub.shared());
    }

    // ---- jobs --------------------------------------------------------------------------------

    @Test
    public void eventsModuleListsTheCommunitysEvents() throws Exception {
        // as HomeFragment opens a module's class by name
        Class<?> clazz = Class.forName(Host.app().getPackageName() + ".activities.activity.ActListActivity");
        // Passes title and code as a home module would; the title becomes the screen's header.
        Activity act = Host.open(new Intent(Host.app(), clazz).putExtra("title", "社区活动").putExtra("code", "activity"));
        ListView list = (ListView) act.findViewById(R.id.act_list);
        assertTrue(Host.await(() -> list.getAdapter() != null, 10000));
        // Three events of community 1; an event of another community must not appear.
        assertEquals(3, list.getAdapter().getCount());
        List<String> texts = Host.texts(act);
        assertTrue(texts.contains("社区活动"));
        assertTrue(texts.contains("翠湖花园中秋游园会"));
        assertFalse(texts.contains("金桂苑重阳敬老宴"));
    }

    @Test
    public void signUpsShowHeadCountAndTheEndAppendsTheNextPage() {
        // a101 has more than 20 sign-ups, so the first page is full.
        Activity act = Host.open(ActApplyListActivity.class, new Intent().putExtra("rid", "a101"));
        ListView list = (ListView) act.findViewById(R.id.act_list);
        assertTrue(Host.await(() -> rows(list) == 20, 10000));
        List<String> texts = Host.texts(act);
        assertTrue(texts.contains("报名人数"));
        assertTrue(texts.contains("王芳"));
        assertTrue(texts.contains("1 人"));
        // Opening the sign-ups sets RESULT_OK as the result.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        // Bringing the last row into view triggers the load of the next page, which adds five rows
        // here.
        scrollToEnd(list);
        assertTrue(Host.await(() -> rows(list) == 25, 10000));
        Map<String, String> load = last("activity2.applyList");
        assertEquals("load", load.get("ptarget"));
        // The load request carries ptarget load and pidt p1020 after the first 20 rows.
        assertEquals("p1020", load.get("pidt"));
    }

    @Test
    public void eventCommentsShowAndALoadAppendsOlderOnes() {
        Activity act = Host.open(ActCommentListActivity.class, new Intent().putExtra("rid", "a101"));
        ListView list = (ListView) act.findViewById(R.id.act_list);
        assertTrue(Host.await(() -> rows(list) == 20, 10000));
        assertTrue(Host.texts(act).contains("评论列表"));
        // Newest first: of the 25 comments c1001 to c1025, the first page holds c1025 down to
        // c1006.
        assertEquals("c1025", rid(list, 0));

        scrollToEnd(list);
        assertTrue(Host.await(() -> rows(list) == 25, 10000));
        // The load's pidt is the rid of the last row shown, c1006, and the older comments end with
        // c1001 at position 24.
        assertEquals("c1006", last("activity2.commentList").get("pidt"));
        assertEquals("c1001", rid(list, 24));
    }

    @Test
    public void staffCommentsShowOnlyThatStaffMembersComments() {
        Activity act = Host.open(EstateCommentsListActivity.class, new Intent().putExtra("staffid", "s1"));
        RecyclerView recycler = (RecyclerView) act.findViewById(R.id.recyclerview);
        // s1 has three comments.
        assertTrue(Host.await(() -> recycler.getAdapter().getItemCount() == 3, 10000));
        // A condition that never holds simply lets 300 ms of frames pass so the rows bind before
        // texts are read.
        Host.await(() -> false, 300);
        List<String> texts = Host.texts(act);
        assertTrue(texts.contains("服务很耐心，问题当天就解决了"));
        // A comment for another staff member must not appear.
        assertFalse(texts.contains("管家很负责"));
        assertEquals(View.GONE, act.findViewById(R.id.imageView_empty).getVisibility());
    }

    @Test
    public void familyHeadPhotoOpensTheUserCenterWithTheProfile() {
        // the intent MyFamilyActivity builds for a member's head photo; CircleCommentView's makeCallIntent is the same
        Intent intent = new Intent(Host.app(), CircleUserCenterActivity.class)
                .putExtra("extra.uid", "10001").putExtra("extra.nickname", "伟哥");
        // Compares the extras' string forms so the factory is checked to build exactly these
        // extras.
        assertEquals(intent.getExtras().toString(),
                CircleUserCenterActivity.makeCallIntent(Host.app(), "10001", "伟哥").getExtras().toString());
        Activity act = Host.open(CircleUserCenterActivity.class, intent);
        TextView nickname = (TextView) act.findViewById(R.id.user_nickname_text);
        // The nickname view is filled from the user.userInfo answer, while the passed nickname
        // still shows elsewhere on screen.
        assertTrue(Host.await(() -> "阿伟".equals(nickname.getText().toString()), 10000));
        assertTrue(Host.texts(act).contains("伟哥"));
        assertEquals("10001", last("user.userInfo").get("userid"));
        ImageView head = (ImageView) act.findViewById(R.id.user_head_image);
        // The head image changes once the profile picture loads, so it no longer comes from the
        // default avatar.
        assertTrue(Host.await(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.default_avatar, 10000));
    }

    @Test
    public void eventsDrillListsEventsWhoseRowOpensTheDetail() throws Exception {
        // Code 1014 with "0" drills to the events list; the empty activity serves only as the
        // context.
        DrillRouter.navigate(Host.open(Activity.class, new Intent()), "1014", "0", null);
        Intent next = Host.nextStarted(2000);
        assertEquals(ActListActivity.class.getName(), next.getComponent().getClassName());
        Activity act = Host.open(next);
        ListView list = (ListView) act.findViewById(R.id.act_list);
        assertTrue(Host.await(() -> list.getAdapter() != null, 10000));
        assertTrue(Host.texts(act).contains("社区活动"));
        // Row 1 is event a102, passed on as the rid extra.
        list.performItemClick(null, 1, 1);
        Intent detail = Host.nextStarted(2000);
        assertEquals(ActivitiesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a102", detail.getStringExtra("rid"));
    }

    @Test
    public void eventDetailShowsTheEventAndOpensItsSignUpsAndComments() throws Exception {
        // "1" with a rid opens that event's detail directly.
        DrillRouter.navigate(Host.open(Activity.class, new Intent()), "1014", "1", "a101");
        Activity act = Host.open(Host.nextStarted(2000));
        assertTrue(Host.await(() -> Host.texts(act).contains("翠湖花园中秋游园会"), 10000));
        assertTrue(Host.texts(act).contains("中秋当晚在中心花园举办游园会，有猜灯谜、做月饼和文艺表演，欢迎业主携家人参加。"));
        act.findViewById(R.id.apply_list_button).performClick();
        Intent applies = Host.nextStarted(2000);
        assertEquals(ActApplyListActivity.class.getName(), applies.getComponent().getClassName());
        assertEquals("a101", applies.getStringExtra("rid"));
        act.findViewById(R.id.comment_list_button).performClick();
        Intent comments = Host.nextStarted(2000);
        assertEquals(ActCommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("a101", comments.getStringExtra("rid"));
    }

    @Test
    public void signUpNeedsANumberAndThenJoinsTheSignUps() {
        signIn();
        Activity act = openDetail("a102");
        // Pressing sign-up with no number gives a toast and sends nothing.
        act.findViewById(R.id.sign_button).performClick();
        Host.await(() -> false, 300);
        assertEquals("请输入报名人数", ShadowToast.getTextOfLatestToast());
        // last returns an empty map when no form of the method was sent, so this proves no sign-up
        // reached the backend.
        assertTrue(last("activity2.applySign").isEmpty());

        ((EditText) act.findViewById(R.id.sign_number)).setText("2");
        act.findViewById(R.id.sign_button).performClick();
        assertTrue(Host.await(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Activity applies = Host.open(ActApplyListActivity.class, new Intent().putExtra("rid", "a102"));
        ListView list = (ListView) applies.findViewById(R.id.act_list);
        // a102 ends up with exactly one sign-up row, the one just made.
        assertTrue(Host.await(() -> rows(list) == 1, 10000));
        // Shows user 10001's nickname with the head count entered.
        assertTrue(Host.texts(applies).containsAll(List.of("阿伟", "2 人")));
    }

    @Test
    public void commentNeedsTextAndThenComesFirst() {
        signIn();
        Activity act = openDetail("a101");
        act.findViewById(R.id.comment_button).performClick();
        Host.await(() -> false, 300);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(last("activity.activityComment").isEmpty());

        EditText edit = (EditText) act.findViewById(R.id.comment_edit);
        edit.setText("灯谜很有意思");
        act.findViewById(R.id.comment_button).performClick();
        assertTrue(Host.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The comment box is cleared after success.
        assertEquals("", edit.getText().toString());
        Activity comments = Host.open(ActCommentListActivity.class, new Intent().putExtra("rid", "a101"));
        ListView list = (ListView) comments.findViewById(R.id.act_list);
        assertTrue(Host.await(() -> rows(list) > 0, 10000));
        // The new comment is at position 0 because the list shows newest first.
        assertEquals("灯谜很有意思", ((com.velvara.property.entities.ActCommentEntity) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void butlersDrillListsTheCommunitysButlersWhoseRowOpensTheirComments() throws Exception {
        // Code 1002 with "0" drills to the butler list.
        DrillRouter.navigate(Host.open(Activity.class, new Intent()), "1002", "0", null);
        Intent next = Host.nextStarted(2000);
        assertEquals(ButlerActivity.class.getName(), next.getComponent().getClassName());
        Activity act = Host.open(next);
        ListView list = (ListView) act.findViewById(R.id.act_list);
        assertTrue(Host.await(() -> list.getAdapter() != null, 10000));
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(Host.texts(act).containsAll(List.of("管家服务", "李管家", "王管家")));
        list.performItemClick(null, 1, 1);
        Intent comments = Host.nextStarted(2000);
        assertEquals(EstateCommentsListActivity.class.getName(), comments.getComponent().getClassName());
        // Row 1 is the second butler, whose staffid s2 is passed on.
        assertEquals("s2", comments.getStringExtra("staffid"));
        Activity staff = Host.open(comments);
        RecyclerView recycler = (RecyclerView) staff.findViewById(R.id.recyclerview);
        assertTrue(Host.await(() -> recycler.getAdapter().getItemCount() == 2, 10000));
        Host.await(() -> false, 300);
        assertTrue(Host.texts(staff).contains("管家很负责"));
        // A comment of another staff member must not appear.
        assertFalse(Host.texts(staff).contains("每次都很热情"));
    }

    // ---- detail, sign-up, comment and butler failures ----------------------------------------

    @Test
    public void failedDetailShowsTheErrorViewWhoseRetryLoadsAgain() {
        // Every detail request now fails with code 500, so the state view shows the error text.
        BackendStub.shared().register("activity2.detail", form -> {
            throw new BackendStub.Failure("500", "服务繁忙");
        });
        Activity act = openDetail("a101");
        TextView state = (TextView) act.findViewById(R.id.xt_state_view);
        assertTrue(Host.await(() -> "加载失败，点击重试".equals(state.getText().toString()), 10000));
        // The normal handler is restored before retry, so the retry loads the event and hides the
        // state view.
        EventMethods.register(BackendStub.shared());
        state.performClick();
        assertTrue(Host.await(() -> Host.texts(act).contains("翠湖花园中秋游园会"), 10000));
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void guestSignUpAndCommentAreRefused() {
        // Without signIn there is no user token, and both sign-up and comment end in the
        // expired-login toast.
        Activity act = openDetail("a101");
        assertTrue(Host.await(() -> Host.texts(act).contains("翠湖花园中秋游园会"), 10000));
        ((EditText) act.findViewById(R.id.sign_number)).setText("1");
        act.findViewById(R.id.sign_button).performClick();
        assertTrue(Host.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Cleared so the second wait cannot be satisfied by the first toast.
        ShadowToast.reset();
        ((EditText) act.findViewById(R.id.comment_edit)).setText("好");
        act.findViewById(R.id.comment_button).performClick();
        assertTrue(Host.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void noButlersShowTheEmptyViewAndAFailureTheErrorViewBothRetrying() {
        // Community 2 has no butlers, which gives the empty view.
        RedSunApplication.getInstance().setCurrentCommunity(new CommunityToken("2", "金桂苑", "JG0572",
                "", "", "", "", "N"));
        Activity empty = Host.open(ButlerActivity.class, new Intent());
        // Counts the butler.list forms sent so far; the retry must raise the count.
        assertRetries(empty, "暂无数据", () -> (int) EventMethods.requests().stream()
                .filter(form -> "butler.list".equals(form.get("method"))).count());

        AtomicInteger calls = new AtomicInteger();
        // The failing handler counts its own calls, and the retry check below uses that count.
        BackendStub.shared().register("butler.list", form -> {
            calls.incrementAndGet();
            throw new BackendStub.Failure("500", "服务繁忙");
        });
        Activity failed = Host.open(ButlerActivity.class, new Intent());
        assertRetries(failed, "加载失败，点击重试", calls::get);
    }


    @Test
    public void applyRefreshStartsAgainFromTheTopAndReplacesTheRows() {
        Activity act = Host.open(ActApplyListActivity.class, new Intent().putExtra("rid", "a101"));
        ListView list = (ListView) act.findViewById(R.id.act_list);
        assertTrue(Host.await(() -> rows(list) == 20, 10000));
        scrollToEnd(list);
        assertTrue(Host.await(() -> rows(list) == 25, 10000));

        // Returns to the top first, where a pull down starts.
        list.setSelection(0);
        pullDown(act);
        // A refresh sends ptarget refresh with pidt -1, starting again from the top, so the 25
        // rows drop back to 20.
        assertTrue(Host.await(() -> "refresh".equals(last("activity2.applyList").get("ptarget")), 10000));
        assertEquals("-1", last("activity2.applyList").get("pidt"));
        assertTrue(Host.await(() -> rows(list) == 20, 10000));
    }

    @Test
    public void commentRefreshSendsTheNewestRidAndPutsNewerCommentsFirst() {
        Activity act = Host.open(ActCommentListActivity.class, new Intent().putExtra("rid", "a101"));
        ListView list = (ListView) act.findViewById(R.id.act_list);
        assertTrue(Host.await(() -> rows(list) == 20, 10000));
        // Adds a comment to a101 in the backend after the first page was shown.
        EventMethods.addComment("a101", "", "新邻居", "2026-12-18 12:00", "报名了，期待");

        pullDown(act);
        // The refresh sends the newest shown rid, c1025, and prepends only newer comments: 20 + 1
        // = 21 rows.
        assertTrue(Host.await(() -> rows(list) == 21, 10000));
        Map<String, String> refresh = last("activity2.commentList");
        assertEquals("refresh", refresh.get("ptarget"));
        assertEquals("c1025", refresh.get("pidt"));
        assertEquals("报名了，期待", ((com.velvara.property.entities.ActCommentEntity) list.getAdapter().getItem(0)).getContent());

        // A second refresh with nothing newer sends the new top row's rid and must leave 21 rows.
        int sent = EventMethods.requests().size();
        pullDown(act);
        assertTrue(Host.await(() -> EventMethods.requests().size() > sent, 10000));
        assertEquals(rid(list, 0), last("activity2.commentList").get("pidt"));
        // Lets 300 ms pass so any answer is applied before the rows are counted.
        Host.await(() -> false, 300);
        assertEquals(21, rows(list));
    }

    @Test
    public void emptyFirstPageShowsTheEmptyViewWhoseRetryAsksForFifteen() {
        // a102 gives an empty first page here, so the state view shows the empty text.
        Activity act = Host.open(ActApplyListActivity.class, new Intent().putExtra("rid", "a102"));
        TextView state = (TextView) act.findViewById(R.id.xt_state_view);
        assertTrue(Host.await(() -> "暂无数据".equals(state.getText().toString()), 10000));
        int sent = EventMethods.requests().size();
        state.performClick();
        assertTrue(Host.await(() -> EventMethods.requests().size() > sent, 10000));
        assertEquals("first", last("activity2.applyList").get("ptarget"));
        // The retry from the empty view is a first load asking for 15 rows.
        assertEquals("15", last("activity2.applyList").get("pnum"));
    }

    @Test
    public void failedFirstLoadShowsTheErrorViewAndFailedRefreshOrLoadKeepsTheRows() {
        for (Class<? extends Activity> screen : List.of(ActApplyListActivity.class, ActCommentListActivity.class)) {
            // rid a999 makes the first load fail on both screens, which then show the error view.
            Activity failed = Host.open(screen, new Intent().putExtra("rid", "a999"));
            TextView state = (TextView) failed.findViewById(R.id.xt_state_view);
            assertTrue(Host.await(() -> "加载失败，点击重试".equals(state.getText().toString())
                    && state.getVisibility() == View.VISIBLE, 10000));
        }

        Activity act = Host.open(ActApplyListActivity.class, new Intent().putExtra("rid", "a101"));
        ListView list = (ListView) act.findViewById(R.id.act_list);
        assertTrue(Host.await(() -> rows(list) == 20, 10000));
        // After 20 rows are shown, every sign-up request fails with code 500.
        BackendStub.shared().register("activity2.applyList", form -> {
            throw new BackendStub.Failure("500", "服务繁忙");
        });
        pullDown(act);
        // A failed refresh shows the backend's message as a toast and keeps the 20 rows.
        assertTrue(Host.await(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(20, rows(list));
        ShadowToast.reset();
        // Back to the top, then to the end, so a load runs and fails the same way.
        list.setSelection(0);
        scrollToEnd(list);
        assertTrue(Host.await(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(20, rows(list));
    }

    @Test
    public void staffCommentsEmptyLoadKeepsTheRows() {
        Activity act = Host.open(EstateCommentsListActivity.class, new Intent().putExtra("staffid", "s1"));
        RecyclerView recycler = (RecyclerView) act.findViewById(R.id.recyclerview);
        assertTrue(Host.await(() -> recycler.getAdapter().getItemCount() == 3, 10000));
        // Scrolling far down makes the recycler ask for the next page.
        recycler.scrollBy(0, 10000);
        assertTrue(Host.await(() -> "load".equals(last("activity2.commentList").get("ptarget")), 10000));
        // Lets 500 ms pass so an empty load answer is applied; the three rows must stay and the
        // empty picture stay hidden.
        Host.await(() -> false, 500);
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, act.findViewById(R.id.imageView_empty).getVisibility());
    }

    @Test
    public void staffCommentsEmptyOrFailedFirstPageShowsTheEmptyPicture() {
        // s9 has no comments, so the empty picture shows.
        Activity empty = Host.open(EstateCommentsListActivity.class, new Intent().putExtra("staffid", "s9"));
        assertTrue(Host.await(() -> empty.findViewById(R.id.imageView_empty).getVisibility() == View.VISIBLE, 10000));

        BackendStub.shared().register("activity2.commentList", form -> {
            throw new BackendStub.Failure("500", "服务繁忙");
        });
        Activity failed = Host.open(EstateCommentsListActivity.class, new Intent().putExtra("staffid", "s1"));
        assertTrue(Host.await(() -> failed.findViewById(R.id.imageView_empty).getVisibility() == View.VISIBLE, 10000));
        // A failed first page also shows the empty picture, plus the backend's message as a toast.
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static void signIn() {
        // Sets the user token directly instead of going through the guide screen; the uid is
        // 10001.
        RedSunApplication.getInstance().setUserToken(new UserToken("tk10001a7f3c2e9", "13800000001", "10001"));
    }

    private static Activity openDetail(String rid) {
        return Host.open(ActivitiesDetailActivity.class, new Intent().putExtra("rid", rid));
    }

    /** The state view shows this text, and tapping it asks for the butlers again (calls counts the asks). */
    private static void assertRetries(Activity act, String text, IntSupplier calls) {
        // Waits for the text, notes the count of asks, taps the state view and waits until the
        // count rises.
        TextView state = (TextView) act.findViewById(R.id.xt_state_view);
        assertTrue(Host.await(() -> text.equals(state.getText().toString()), 10000));
        int sent = calls.getAsInt();
        state.performClick();
        assertTrue(Host.await(() -> calls.getAsInt() > sent, 10000));
    }

    private static int rows(ListView list) {
        // Subtracts footer rows so only data rows count; no adapter yet gives 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String rid(ListView list, int position) {
        // The cast holds only for comment lists, whose adapter returns comment entities.
        return ((com.velvara.property.entities.ActCommentEntity) list.getAdapter().getItem(position)).getRid();
    }

    /** Scrolls to the last row and lets a frame draw it. */
    private static void scrollToEnd(ListView list) {
        // Selects the last data row, then a measure and layout at the current size apply the
        // selection at once, without waiting for a frame.
        list.setSelection(rows(list) - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** What a pull down to the refresh line does: the frame asks its handler to refresh. */
    private static void pullDown(Activity act) {
        PtrFrameLayout frame = (PtrFrameLayout) act.findViewById(R.id.act_list_ptr_frame);
        try {
            // The handler field is private, so it is read through reflection; calling
            // onRefreshBegin directly skips the touch gesture.
            Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
            handler.setAccessible(true);
            ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access becomes a test failure.
            throw new AssertionError(e);
        }
    }

    private static Map<String, String> last(String method) {
        List<Map<String, String>> forms = EventMethods.requests();
        // Scans from the newest form backwards so the latest request of the method is returned;
        // with none, the result is an empty immutable map.
        for (int i = forms.size() - 1; i >= 0; i--) {
            if (method.equals(forms.get(i).get("method"))) {
                return forms.get(i);
            }
        }
        return Map.of();
    }
}
