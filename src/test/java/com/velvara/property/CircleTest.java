/*
 * Drives the neighbourhood circle screens under Robolectric against a backend stub, and checks
 * both what the screens show and what the stub stores. The stub's circle methods are registered
 * again before each test, so topics, comments and praise counts start the same each time. Most
 * tests enter through home() or signIn(); signIn() first writes a saved login so that the app
 * starts signed in. The helpers read rows by binding fresh view holders, pick tags through the
 * fragment's private popup field and tap the confirm button on dialogs. topic(), find() and last()
 * read the stub's topic and comment tables to show what a tap changed.
 */
package com.velvara.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.circle.CircleDetailActivityV2;
import com.velvara.property.activities.circle.CircleFragment;
import com.velvara.property.activities.circle.CircleSendActivity;
import com.velvara.property.activities.circle.CircleTagPopupWindow;
import com.velvara.property.activities.circle.CircleUserCenterActivity;
import com.velvara.property.activities.common.ViewPagerActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.activities.homepage.HomeFragment;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserSettings;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.HomeBannerEntity;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.CircleMethods;
import com.velvara.property.stub.Host;
import com.velvara.property.widgets.gallery.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The neighbourhood circle: the topic tab, praise, topic detail with comments, posting, a user's topics. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    /**
     * Topic texts that awaitContents compares with the rows' content texts. The tab lists all
     * three in the order clinic, stroller, ladder.
     */
    private static final String LADDER = "谁家有梯子可以借用一下？";
    private static final String STROLLER = "九成新婴儿车转让，价格面议";
    private static final String CLINIC = "周末小区门口有义诊活动";

    static {
        // Makes sure the shared stub exists when the class loads, before freshCircle registers the
        // circle methods on it.
        BackendStub.shared();
    }

    @Before
    public void freshCircle() throws Exception {
        Host.freshApp();
        // Registering again undoes what earlier tests did, such as deleted topics, raised praise
        // counts or a failing handler.
        CircleMethods.register(BackendStub.shared());
    }

    // ---- jobs --------------------------------------------------------------------------------

    @Test
    public void bannerAndFourthTabListTheTopicsAndATagFiltersThem() throws Exception {
        // A guest's start is enough here, because listing and filtering need no login.
        MainActivity main = home();
        SliderLayout slider = banner(main, 3, "b104");
        // The click goes through the fragment's slider callback with the slide at position 3 (rid
        // b104), and it should lead to the topic list.
        homeFragment(main).onSliderClick(slider.getCurrentSlider());
        RecyclerView rows = topicList(main);
        awaitContents(rows, CLINIC, STROLLER, LADDER);
        // Besides the tab's labels, the first row's author, its time and its zero praise count
        // must be on screen.
        assertTrue(Host.texts(main).containsAll(Arrays.asList("话题", "全部", "发布", "娜娜", "2024-06-03 18:00", "赞 0")));

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tabs);
        // Leaving for the first tab and coming back to the fourth must show the same list view
        // again, so the rows reference taken earlier still holds.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(3).performClick();
        assertTrue(rows.isShown());

        TextView filter = (TextView) main.findViewById(R.id.circle_filter_text);
        // Tag 0 leaves two of the three topics and tag 1 leaves one; the filter label takes the
        // tag's name.
        pickTag(main, 0);
        assertEquals("邻里互助", filter.getText().toString());
        awaitContents(rows, CLINIC, LADDER);
        pickTag(main, 1);
        assertEquals("闲置转让", filter.getText().toString());
        awaitContents(rows, STROLLER);
        // picking the selected tag again lists all
        pickTag(main, 1);
        assertEquals("全部", filter.getText().toString());
        awaitContents(rows, CLINIC, STROLLER, LADDER);
    }

    @Test
    public void praiseRaisesTheCountOnceAndARepeatShowsTheRefusal() throws Exception {
        RecyclerView rows = topicTab(signIn("10001", "tk10001a7f3c2e9", "13800000001"));
        awaitContents(rows, CLINIC, STROLLER, LADDER);
        // Row 1 is the second topic; the stub check at the end shows its rid is 3002.
        assertEquals("赞 0", text(row(rows, 1), R.id.circle_praise_text));
        row(rows, 1).findViewById(R.id.circle_praise_text).performClick();
        assertTrue(Host.await(() -> "赞 1".equals(text(row(rows, 1), R.id.circle_praise_text)), 10000));
        // A second tap by the same user leaves the count at 1 and brings up the refusal toast
        // instead.
        row(rows, 1).findViewById(R.id.circle_praise_text).performClick();
        assertTrue(Host.await(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The count is also read from the stub's table, so a screen that only changed its label
        // would fail this check.
        assertEquals("1", topic("3002").get("praisenum").getAsString());
    }

    @Test
    public void topicBannerOpensTheDetailWithItsPhotosAndComments() throws Exception {
        MainActivity main = home();
        // Unlike the slide at position 3, the slide at position 4 (rid b105) starts the topic's
        // detail screen directly.
        SliderLayout slider = banner(main, 4, "b105");
        homeFragment(main).onSliderClick(slider.getCurrentSlider());
        // The started intent is first checked for its target and extras, and only then opened.
        Intent drill = Host.nextStarted(2000);
        assertEquals(CircleDetailActivityV2.class.getName(), drill.getComponent().getClassName());
        assertEquals("3002", drill.getStringExtra("rid"));
        assertEquals("1010", drill.getStringExtra("drill_type"));

        Activity detail = Host.open(drill);
        ListView comments = (ListView) detail.findViewById(R.id.circle_comment_list);
        // The detail screen loads its comments one step after opening, so the count is awaited
        // before any texts are read.
        assertTrue(Host.await(() -> comments.getAdapter().getCount() == 2, 10000));
        assertTrue(Host.texts(detail).containsAll(Arrays.asList("话题详情", "娜娜", "2024-06-02 10:30", STROLLER)));
        assertEquals("还在吗？", comment(comments, 0));
        // The second comment is a reply, so its text is shown with a prefix naming the user it
        // answers.
        assertEquals("回复 阿伟: 在的，欢迎来看", comment(comments, 1));
        GridView photos = (GridView) detail.findViewById(R.id.circle_photos_grid);
        assertEquals(2, photos.getAdapter().getCount());
        // Taps the second photo (position 1). The viewer gets every photo path in order plus index
        // 1, so it opens on the tapped photo.
        photos.performItemClick(null, 1, 1);
        Intent viewer = Host.nextStarted(2000);
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("circle/t3002_1.png", "circle/t3002_2.png"),
                viewer.getStringArrayListExtra(ViewPagerActivity.EXTRA_PATH));
        assertEquals(1, viewer.getIntExtra(ViewPagerActivity.EXTRA_INDEX, -1));
    }

    @Test
    public void aReplyToACommentShowsWhomItAnswers() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        Activity detail = detail("3002");
        ListView comments = (ListView) detail.findViewById(R.id.circle_comment_list);
        assertTrue(Host.await(() -> comments.getAdapter().getCount() == 2, 10000));
        // The nickname is read from the stub's users table instead of written out, so the hint
        // check follows the fixture.
        String nana = BackendStub.shared().record("users", "uid", "10002").get("nickname").getAsString();
        // Tapping another user's comment makes that user the reply target, which the input's hint
        // shows.
        comments.performItemClick(null, 1, 1);
        EditText reply = (EditText) detail.findViewById(R.id.circle_reply_edit);
        assertEquals("回复 " + nana, reply.getHint().toString());
        reply.setText("明天下午来看");
        detail.findViewById(R.id.circle_reply_button).performClick();
        // After sending, a third comment shows the reply prefix and the input is cleared.
        assertTrue(Host.await(() -> comments.getAdapter().getCount() == 3, 10000));
        assertEquals("回复 " + nana + ": 明天下午来看", comment(comments, 2));
        assertEquals("", reply.getText().toString());
        JsonObject stored = last(CircleMethods.comments());
        // In the stored comment, ruserid is the user answered (10002) and suserid is the sender
        // (10001).
        assertEquals("10002", stored.get("ruserid").getAsString());
        assertEquals("10001", stored.get("suserid").getAsString());
    }

    @Test
    public void ownCommentAndTopicAreDeletedAndTheTabDropsTheTopic() throws Exception {
        MainActivity main = signIn("10001", "tk10001a7f3c2e9", "13800000001");
        RecyclerView rows = topicTab(main);
        awaitContents(rows, CLINIC, STROLLER, LADDER);
        // Row 2 is the third topic, rid 3001, which the signed-in user may delete, as the steps
        // below show.
        row(rows, 2).performClick();
        Intent open = Host.nextStarted(2000);
        assertEquals("3001", open.getStringExtra("rid"));
        Activity detail = Host.open(open);
        ListView comments = (ListView) detail.findViewById(R.id.circle_comment_list);
        assertTrue(Host.await(() -> comments.getAdapter().getCount() == 2, 10000));

        // Here tapping comment 1 brings up a confirm dialog to delete it instead of a reply
        // target; after confirming, comment 4004 is gone from the stub.
        comments.performItemClick(null, 1, 1);
        confirm();
        assertTrue(Host.await(() -> comments.getAdapter().getCount() == 1, 10000));
        assertEquals(null, find(CircleMethods.comments(), "4004"));

        // For this topic the action bar's first right item is the delete button.
        ViewGroup bar = (ViewGroup) detail.findViewById(R.id.xt_action_bar_right);
        assertEquals("删除", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        confirm();
        assertTrue(Host.await(detail::isFinishing, 10000));
        // The screen finishes with RESULT_OK; the topic and its remaining comment 4003 are removed
        // from the stub.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(null, topic("3001"));
        assertEquals(null, find(CircleMethods.comments(), "4003"));
        // Hands the result back to the main screen as if the detail screen had returned, and the
        // tab then lists only two topics.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        awaitContents(rows, CLINIC, STROLLER);
    }

    @Test
    public void aPostWithAPickedPhotoIsListedFirstWithItsKeyStored() throws Exception {
        // Picking a photo goes through the gallery, which needs the user permissions granted
        // first.
        Host.grantUserPermissions();
        MainActivity main = signIn("10001", "tk10001a7f3c2e9", "13800000001");
        RecyclerView rows = topicTab(main);
        awaitContents(rows, CLINIC, STROLLER, LADDER);
        // Tag 2 has no topics, so the empty-state text is shown.
        pickTag(main, 2);
        TextView state = (TextView) main.findViewById(R.id.circle_state_text);
        assertTrue(Host.await(() -> state.isShown() && "暂无数据".equals(state.getText().toString()), 10000));

        main.findViewById(R.id.circle_send_button).performClick();
        Intent open = Host.nextStarted(2000);
        // The send screen receives the selected tag's name as its "type" extra, and the stored
        // topic keeps it.
        assertEquals("宠物", open.getStringExtra("type"));
        CircleSendActivity send = (CircleSendActivity) Host.open(open);
        assertTrue(Host.texts(send).contains("发布话题"));
        // an empty text sends nothing
        int before = CircleMethods.topics().size();
        send.findViewById(R.id.circle_send_button).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this call only lets time pass for any send that might
        // still arrive; its result is ignored.
        Host.await(() -> false, 300);
        assertEquals(before, CircleMethods.topics().size());

        GridView grid = (GridView) send.findViewById(R.id.circle_photos_grid);
        // Item 0 of the photo grid starts the gallery for a result.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Writes a small file into the cache directory and hands its path back as the gallery's
        // result.
        File photo = new File(Host.app().getCacheDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                GalleryActivity.EXTRA_PHOTO_PATHS, new ArrayList<>(Arrays.asList(photo.getPath()))));
        // After one photo is picked, the grid holds two cells.
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) send.findViewById(R.id.circle_content_edit)).setText("谁家的橘猫走丢了？");
        send.findViewById(R.id.circle_send_button).performClick();
        // The wait is longer than elsewhere, because sending covers the photo as well as the
        // topic.
        assertTrue(Host.await(send::isFinishing, 30000));
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        JsonObject stored = last(CircleMethods.topics());
        assertEquals("宠物", stored.get("type").getAsString());
        assertEquals("1", stored.get("communityid").getAsString());
        // Only keys are stored with the topic; the stub must also hold an object under the one
        // key.
        JsonArray keys = stored.getAsJsonArray("photos");
        assertEquals(1, keys.size());
        assertNotNull(BackendStub.shared().object(keys.get(0).getAsString()));

        // After the result comes back, the tab filtered by tag 2 lists only the new post. Picking
        // tag 2 again clears the filter, and all four topics are listed with the new one first.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        awaitContents(rows, "谁家的橘猫走丢了？");
        pickTag(main, 2);
        awaitContents(rows, "谁家的橘猫走丢了？", CLINIC, STROLLER, LADDER);
    }

    @Test
    public void aCommentsHeadPhotoOpensTheUserCenterListingThatUsersTopics() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        Activity detail = detail("3002");
        ListView comments = (ListView) detail.findViewById(R.id.circle_comment_list);
        assertTrue(Host.await(() -> comments.getAdapter().getCount() == 2, 10000));
        // Builds comment 1's row through the adapter and taps its head photo, which starts that
        // commenter's user center with uid 10002.
        comments.getAdapter().getView(1, null, comments).findViewById(R.id.sheadphoto_img).performClick();
        Intent open = Host.nextStarted(2000);
        assertEquals(CircleUserCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("10002", open.getStringExtra(CircleUserCenterActivity.EXTRA_UID));

        Activity center = Host.open(open);
        RecyclerView rows = (RecyclerView) center.findViewById(R.id.user_circle_list);
        // That user's two topics are listed; row 0 opens the detail for rid 3003.
        awaitContents(rows, CLINIC, STROLLER);
        row(rows, 0).performClick();
        Intent topic = Host.nextStarted(2000);
        assertEquals(CircleDetailActivityV2.class.getName(), topic.getComponent().getClassName());
        assertEquals("3003", topic.getStringExtra("rid"));
    }

    @Test
    public void praiseInAUsersTopicsRaisesItsCountAndARepeatShowsTheRefusal() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        // Opens the user center directly from makeCallIntent with a uid and a nickname, without
        // going through a comment.
        Activity center = Host.open(CircleUserCenterActivity.class,
                CircleUserCenterActivity.makeCallIntent(Host.app(), "10002", "娜娜"));
        RecyclerView rows = (RecyclerView) center.findViewById(R.id.user_circle_list);
        awaitContents(rows, CLINIC, STROLLER);
        assertEquals("赞 0", text(row(rows, 0), R.id.circle_praise_text));
        row(rows, 0).findViewById(R.id.circle_praise_text).performClick();
        assertTrue(Host.await(() -> "赞 1".equals(text(row(rows, 0), R.id.circle_praise_text)), 10000));
        row(rows, 0).findViewById(R.id.circle_praise_text).performClick();
        assertTrue(Host.await(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The stored praise count of topic 3003 must be 1 after both taps.
        assertEquals("1", topic("3003").get("praisenum").getAsString());
    }

    // ---- rules -------------------------------------------------------------------------------

    @Test
    public void anotherCommunityShowsTheEmptyStateAndAFailedLoadRetriesOnATap() throws Exception {
        MainActivity main = signIn("10001", "tk10001a7f3c2e9", "13800000001");
        RecyclerView rows = topicTab(main);
        awaitContents(rows, CLINIC, STROLLER, LADDER);
        TextView state = (TextView) main.findViewById(R.id.circle_state_text);

        // Switching to community 2 and sending the circle update broadcast makes the tab load
        // again; community 2 has no topics, so the empty state shows with zero items.
        RedSunApplication.getInstance().setCurrentCommunity(new CommunityToken("2", "金桂苑", "JG0572", "", "", "", "", "N"));
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("action_circle_updata"));
        assertTrue(Host.await(() -> state.isShown() && "暂无数据".equals(state.getText().toString()), 10000));
        assertEquals(0, rows.getAdapter().getItemCount());

        // Every list request now fails with a 500, so a tap on the empty state retries and ends in
        // the failure text.
        BackendStub.shared().register("user.circleFragments", form -> {
            throw new BackendStub.Failure("500", "服务繁忙");
        });
        state.performClick();
        assertTrue(Host.await(() -> state.isShown() && "加载失败，点击重试".equals(state.getText().toString()), 10000));
        // Puts back the working methods and community 1; the next tap lists the three topics and
        // hides the state text.
        CircleMethods.register(BackendStub.shared());
        RedSunApplication.getInstance().setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571", "", "", "", "", "N"));
        state.performClick();
        awaitContents(rows, CLINIC, STROLLER, LADDER);
        assertTrue(!state.isShown());
    }

    @Test
    public void anEmptyReplySendsNothingAndAMissingTopicShowsTheRetry() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        Activity detail = detail("3002");
        ListView comments = (ListView) detail.findViewById(R.id.circle_comment_list);
        assertTrue(Host.await(() -> comments.getAdapter().getCount() == 2, 10000));
        int before = CircleMethods.comments().size();
        // With an empty input, sending shows a toast and stores no comment, which the count taken
        // just before proves.
        detail.findViewById(R.id.circle_reply_button).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        Host.await(() -> false, 300);
        assertEquals(before, CircleMethods.comments().size());

        // rid 3999 is not in the stub, so the detail screen shows its retry state instead of a
        // topic.
        Activity missing = detail("3999");
        TextView state = (TextView) missing.findViewById(R.id.xt_state_view);
        assertTrue(Host.await(() -> "加载失败，点击重试".equals(state.getText().toString()) && state.isShown(), 10000));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The main screen after the start: a guest's or, after a saved login, the user's. */
    private static MainActivity home() throws Exception {
        // The guide screen starts the main screen; that started intent is then opened, within
        // 10000.
        Host.open(GuideActivity.class, new Intent());
        return (MainActivity) Host.open(Host.nextStarted(10000));
    }

    /**
     * Writes a saved login for this uid, then starts the app as home() does.
     */
    private static MainActivity signIn(String uid, String token, String phone) throws Exception {
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        // The last login uid, token, community and auto-login flag are all written before home(),
        // so the start finds them.
        preferences.openGlobalPreference2();
        preferences.setLastLoginUid(uid);
        preferences.openUserPreference(uid);
        preferences.saveUserToken(new UserToken(token, phone, uid));
        preferences.setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571", "0571-88860001", "Y"));
        UserSettings.forUser(Host.app(), uid).setAutoLogin(true);
        MainActivity main = home();
        // Fails unless the start actually used the saved login.
        assertTrue(RedSunApplication.getInstance().isLogin());
        return main;
    }

    /** The home tab's banners shown at this position once they are in (frames drawn as on a device). */
    private static SliderLayout banner(MainActivity main, int position, String rid) {
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        assertTrue(Host.await(() -> {
            // Each poll moves the main looper forward one 16 ms frame. setCurrentPosition throws
            // IllegalStateException until the slides are in, and each throw counts as not ready
            // yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                slider.setCurrentPosition(position);
                return true;
            } catch (IllegalStateException notYet) {
                return false;
            }
        }, 30000));
        // Each slide carries its banner entity under "extra" in its bundle; the rid check shows
        // the expected banner is at this position.
        HomeBannerEntity.Banner banner = slider.getCurrentSlider().getBundle().getParcelable("extra");
        assertEquals(rid, banner.getRid());
        return slider;
    }

    private static HomeFragment homeFragment(MainActivity main) {
        // Fragments are looked up by a tag equal to their class name.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
    }

    /** Taps the fourth tab. */
    private static RecyclerView topicTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        return topicList(main);
    }

    private static RecyclerView topicList(MainActivity main) {
        // The list exists only once the circle fragment has built its view, so it is awaited
        // before use.
        assertTrue(Host.await(() -> main.findViewById(R.id.circle_list) != null, 2000));
        return (RecyclerView) main.findViewById(R.id.circle_list);
    }

    private static Activity detail(String rid) {
        // Opens the detail screen directly with only a rid, without the main screen.
        return Host.open(CircleDetailActivityV2.class, new Intent().putExtra("rid", rid));
    }

    /** Opens the tag popup and picks the tag at this position. */
    private static void pickTag(MainActivity main, int position) throws Exception {
        main.findViewById(R.id.circle_filter_text).performClick();
        CircleFragment fragment = (CircleFragment) main.getSupportFragmentManager().findFragmentByTag(CircleFragment.class.getName());
        // The popup is read from the private field "tagPopup"; if that field is renamed this
        // throws NoSuchFieldException.
        java.lang.reflect.Field field = CircleFragment.class.getDeclaredField("tagPopup");
        field.setAccessible(true);
        CircleTagPopupWindow popup = (CircleTagPopupWindow) field.get(fragment);
        ListView tags = (ListView) popup.getContentView().findViewById(R.id.list_view);
        // Exactly three tags are expected before picking, so a position beyond 2 would not be
        // valid.
        assertTrue(Host.await(() -> tags.getAdapter().getCount() == 3, 10000));
        tags.performItemClick(null, position, position);
    }

    /** Waits until the rows show these topic texts, in this order. */
    private static void awaitContents(RecyclerView rows, String... expected) {
        List<String> want = Arrays.asList(expected);
        // The wait's result is ignored; the assert that follows reports both lists if they still
        // differ.
        Host.await(() -> contents(rows).equals(want), 10000);
        assertEquals(want, contents(rows));
    }

    private static List<String> contents(RecyclerView rows) {
        List<String> texts = new ArrayList<>();
        // Every item is bound through row(), so all topics are read, not only the rows laid out on
        // screen.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            texts.add(text(row(rows, i), R.id.circle_content_text));
        }
        return texts;
    }

    /** The row at this position, as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rows, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
        // Every row is made with view type 0 in a fresh holder that is not attached, so a click on
        // it runs only the listeners set while binding.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The shown text of the comment at this position. */
    private static String comment(ListView comments, int position) {
        // A null convertView makes the adapter build a new row for this position.
        return text(comments.getAdapter().getView(position, null, comments), R.id.sconent_text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Waits up to 5000 for the latest dialog to be a showing SweetAlertDialog, then taps its
        // confirm button.
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static JsonObject topic(String rid) {
        return find(CircleMethods.topics(), rid);
    }

    /**
     * A linear search by "rid" that returns null when nothing matches, which the deletion checks
     * rely on; each row must have a "rid".
     */
    private static JsonObject find(JsonArray table, String rid) {
        for (int i = 0; i < table.size(); i++) {
            if (rid.equals(table.get(i).getAsJsonObject().get("rid").getAsString())) {
                return table.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject last(JsonArray table) {
        // On an empty table this throws, so it is only called after something has been stored.
        return table.get(table.size() - 1).getAsJsonObject();
    }
}
