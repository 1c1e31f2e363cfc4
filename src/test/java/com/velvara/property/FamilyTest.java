/*
 * Robolectric tests for the family list, member revocation, profile editing and single-field
 * editing, all run against the one shared BackendStub. Each test starts from Host.freshApp and
 * signs in by setting the user info, token and community straight on the RedSunApplication
 * singleton. It then opens an activity through Host, clicks views, and asserts on toasts, started
 * intents, activity results and the data the stub holds afterwards. Flows that need an activity
 * result work in two steps: the test takes the started intent-for-result from the shadow, then
 * feeds a result back with receiveResult.
 */
package com.velvara.property;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.circle.CircleUserCenterActivity;
import com.velvara.property.activities.common.CropImageActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.activities.mine.BindRoomActivity;
import com.velvara.property.activities.mine.BindTypeActivity;
import com.velvara.property.activities.mine.EditInfoActivity;
import com.velvara.property.activities.mine.EditSettingActivity;
import com.velvara.property.activities.mine.MyFamilyActivity;
import com.velvara.property.activities.mine.UndoActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserSettings;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.MyFamilyEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.stub.AccountMethods;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family and profile: my houses, member revocation, profile fields and the phone change. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every house and member row of the list is laid out.
@Config(qualifiers = "h1600dp")
public class FamilyTest {
    static {
        // Calls BackendStub.shared() once, when the class loads and before any @Before method or
        // test runs. Every later BackendStub.shared() call in these tests reads that same
        // instance.
        BackendStub.shared();
    }

    /**
     * Each row is {uid, phone, token}, the order both signIn overloads read. Row 0 owns houses in
     * community "1". Row 1's uid matches the member passed to the self-undo case, and row 1 is
     * also the user whose phone gets changed.
     */
    private static final String[][] USERS = {
            {"10001", "13800000001", "tk10001a7f3c2e9"},
            {"30003", "13700000003", "tk30003c91e2a44"}};

    /**
     * Runs before every test, so each test signs in again itself and never depends on a sign-in
     * from an earlier test.
     */
    @Before
    public void freshPreferences() throws Exception {
        Host.freshApp();
    }

    /** Signs in one of USERS (by index) in the community of this id. */
    private static void signIn(int user, String communityId) {
        // For example, signIn(1, "1") passes {"30003", "13700000003", token} together with
        // community id "1".
        signIn(USERS[user], communityId);
    }

    /** Signs in the user {uid, phone, token} in the community of this id. */
    private static void signIn(String[] user, String communityId) {
        // Only the uid and phone are set on the info, so the profile tests rely on
        // EditInfoActivity.makeIntent, not this object, for nickname, sex and id card.
        UserInfoEntity info = new UserInfoEntity();
        info.setUid(user[0]);
        info.setPhone(user[1]);
        RedSunApplication app = RedSunApplication.getInstance();
        app.setUserInfo(info);
        // UserToken takes (token, phone, uid), the reverse of the array order, hence indexes 2, 1,
        // 0.
        app.setUserToken(new UserToken(user[2], user[1], user[0]));
        // The community starts with its last argument "Y". The no-house tests later assert that
        // the saved community's getIsBounded() reads "N" once the list has loaded.
        app.setCurrentCommunity(new CommunityToken(communityId, "翠湖花园", "CH0571", "0571-88860001", "Y"));
    }

    private static MyFamilyActivity openFamily() {
        // Passes the title and code extras that the family screen is opened with.
        MyFamilyActivity activity = Host.open(MyFamilyActivity.class, new Intent()
                .putExtra("title", "我的房屋").putExtra("code", "myhouse"));
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.family_list);
        // Waits up to 10 s until either the adapter is set (the load succeeded) or the state view
        // shows something other than the loading text (an empty or error result). The method
        // returns in both cases, so callers assert which one happened.
        Host.await(() -> list.getExpandableListAdapter() != null || stateShown(activity), 10000);
        return activity;
    }

    private static boolean stateShown(Activity activity) {
        TextView state = (TextView) activity.findViewById(R.id.xt_state_view);
        // A visible state view that still reads the loading string does not count as shown, so
        // openFamily keeps waiting through the load.
        return state.getVisibility() == View.VISIBLE && !activity.getString(R.string.loading).equals(state.getText().toString());
    }

    /** The member row (SwipeLayout) showing this name. */
    private static View memberRow(Activity activity, String name) {
        // Searches the whole decor view for a family_name TextView with exactly this text, then
        // climbs two parents to reach the row. This relies on the name sitting two levels below
        // the row root. It returns null when no row shows the name, which the revocation test uses
        // to prove a member is gone.
        View nameView = find(activity.getWindow().getDecorView(), R.id.family_name, name);
        return nameView == null ? null : (View) nameView.getParent().getParent();
    }

    private static View find(View view, int id, String text) {
        // Depth-first search that checks the view itself before its children and returns the first
        // match in child order. The cast to TextView happens only after the id matches, so the id
        // must belong to a TextView.
        if (view.getId() == id && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A user registered now through the stand-in, {uid, phone, token}: in no house of the family data
     * (every seeded user has one, and BindTest, sharing this stand-in, binds 10002 to one).
     */
    private static String[] newUser(String phone) throws IOException {
        // Host.registerUser returns JSON carrying the new uid and token. The phone passed in
        // becomes the second element, which keeps the {uid, phone, token} layout that signIn
        // expects.
        JsonObject user = Host.registerUser(phone);
        return new String[]{user.get("uid").getAsString(), phone, user.get("token").getAsString()};
    }

    private static String latestToast(String expected) {
        // Waits up to 10 s for the latest toast to equal the expected text, then returns whatever
        // the latest toast is. On a timeout the caller's assertEquals therefore reports the actual
        // text.
        Host.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- my houses -------------------------------------------------------------------------

    @Test
    public void housesAndMembersShowWithOwnRowWithoutUserCentre() {
        // User 0 in community "1" sees house groups and member rows. The list texts are checked
        // for house names, a room, a member name and the phone and registration-time labels.
        signIn(0, "1");
        MyFamilyActivity activity = openFamily();
        List<String> texts = Host.texts(activity);
        assertTrue(texts.toString(), texts.contains("翠湖花园"));
        assertTrue(texts.contains("金桂苑"));
        assertTrue(texts.contains("8幢2单元301"));
        assertTrue(texts.contains("王芳"));
        assertTrue(texts.contains("手机号码:13700000005"));
        assertTrue(texts.contains("注册时间:2022-11-02"));

        View own = memberRow(activity, "张伟");
        // The signed-in user's own row has no click listener on its head image. Clicking another
        // member's head image starts CircleUserCenterActivity with that member's uid and nickname
        // extras.
        assertFalse(own.findViewById(R.id.family_head_image).hasOnClickListeners());
        memberRow(activity, "王芳").findViewById(R.id.family_head_image).performClick();
        // Host.nextStarted waits up to 2 s for the next started intent.
        Intent next = Host.nextStarted(2000);
        assertEquals(CircleUserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30005", next.getStringExtra("extra.uid"));
        assertEquals("王芳", next.getStringExtra("extra.nickname"));
        // Opens the captured intent directly, because Robolectric does not start it, and checks
        // that the user centre renders the nickname.
        assertTrue(Host.texts(Host.open(CircleUserCenterActivity.class, next)).contains("王芳"));

        // A house the user does not own: its members cannot be deleted.
        View ownInForeignHouse = find(activity.getWindow().getDecorView(), R.id.family_time, "注册时间:2024-01-15");
        ((View) ownInForeignHouse.getParent().getParent()).findViewById(R.id.view_paint).performClick();
        // The row above is found by its registration-time text, which belongs to the user's own
        // entry in a house they do not own. Clicking its view_paint delete control gives the
        // not-owner toast and starts no activity.
        assertEquals("您不是业主无法删除！", latestToast("您不是业主无法删除！"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noHouseInCurrentCommunitySavesUnboundAndBindResultReloads() {
        // User 0 has no house in community "9". Opening the list then saves the current community
        // with isBounded "N", as the next assertion reads back from preferences.
        signIn(0, "9");
        MyFamilyActivity activity = openFamily();
        assertEquals("N", AppPreferences.getInstance(activity).getCurrentCommunity().getIsBounded());
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.family_list);
        // Keeps the first adapter so that a different instance afterwards proves the list was
        // rebuilt, not just redrawn.
        ExpandableListAdapter first = list.getExpandableListAdapter();

        ViewGroup right = (ViewGroup) activity.findViewById(R.id.xt_action_bar_right);
        // The first child of the right action bar is the add button. It starts BindTypeActivity
        // for result with REQUEST_BIND.
        right.getChildAt(0).performClick();
        ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BindTypeActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(MyFamilyActivity.REQUEST_BIND, bind.requestCode);
        // Returning RESULT_OK for REQUEST_BIND makes the family screen load again, and the await
        // passes once a new adapter replaces the first.
        shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_OK, new Intent());
        assertTrue(Host.await(() -> list.getExpandableListAdapter() != first, 10000));
    }

    @Test
    public void noHouseShowsEmptyViewThatOpensBinding() throws IOException {
        // A freshly registered user is in no house, so the state view shows the add-family prompt
        // instead of a list. Clicking that prompt starts binding for result.
        signIn(newUser("13900000061"), "1");
        MyFamilyActivity activity = openFamily();
        assertEquals("N", AppPreferences.getInstance(activity).getCurrentCommunity().getIsBounded());
        TextView state = (TextView) activity.findViewById(R.id.xt_state_view);
        assertEquals("点此添加家人", state.getText().toString());
        state.performClick();
        ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BindTypeActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(MyFamilyActivity.REQUEST_BIND, bind.requestCode);
    }

    @Test
    public void loadErrorShowsMessageAndRetryReloads() {
        signIn(0, "1");
        // A "stale" token makes the backend refuse the load. The test expects the expired-login
        // toast, and the state view switches to load_error.
        RedSunApplication.getInstance().setUserToken(new UserToken("stale", USERS[0][1], USERS[0][0]));
        MyFamilyActivity activity = openFamily();
        assertEquals("登录已失效，请重新登录", latestToast("登录已失效，请重新登录"));
        TextView state = (TextView) activity.findViewById(R.id.xt_state_view);
        assertEquals(activity.getString(R.string.load_error), state.getText().toString());
        // Restores the real token before clicking the state view, so the retry it triggers can
        // load and set an adapter.
        RedSunApplication.getInstance().setUserToken(new UserToken(USERS[0][2], USERS[0][1], USERS[0][0]));
        state.performClick();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.family_list);
        assertTrue(Host.await(() -> list.getExpandableListAdapter() != null, 10000));
    }

    // ---- revoking a member -----------------------------------------------------------------

    @Test
    public void ownerRevokesMemberAndReloadedListLacksThem() throws Exception {
        signIn(0, "1");
        MyFamilyActivity family = openFamily();
        // Clicking delete on a member of a house user 0 owns starts UndoActivity for result. It
        // uses request code 0x1112 (4370) and the house id as the houseid extra.
        memberRow(family, "赵强").findViewById(R.id.view_paint).performClick();
        ShadowActivity.IntentForResult undo = shadowOf(family).getNextStartedActivityForResult();
        assertEquals(UndoActivity.class.getName(), undo.intent.getComponent().getClassName());
        assertEquals(0x1112, undo.requestCode);
        assertEquals("h2001", undo.intent.getStringExtra("houseid"));

        // Opens UndoActivity from the captured intent. The member's phone label there shows that
        // the member data travelled in the extras.
        UndoActivity activity = Host.open(UndoActivity.class, undo.intent);
        assertTrue(Host.texts(activity).contains("手机号码:13700000006"));
        TextView reason = (TextView) activity.findViewById(R.id.undo_edit);
        reason.setText("已搬走");
        // The counter shows reason length over 200: the reason has 3 characters, so "3/200".
        assertEquals("3/200", ((TextView) activity.findViewById(R.id.undo_text_size)).getText().toString());
        activity.findViewById(R.id.undo_action_sign_up).performClick();
        assertEquals("提交成功!", latestToast("提交成功!"));
        // A successful submit sets RESULT_OK and finishes the activity, which is what the family
        // screen waits for.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        ExpandableListView list = (ExpandableListView) family.findViewById(R.id.family_list);
        ExpandableListAdapter before = list.getExpandableListAdapter();
        // Feeding the result back triggers a reload, detected by a new adapter instance.
        shadowOf(family).receiveResult(undo.intent, Activity.RESULT_OK, new Intent());
        assertTrue(Host.await(() -> list.getExpandableListAdapter() != before, 10000));
        // Waits for the signed-in user's own row as a sign that rows are laid out again. It
        // asserts nothing itself, so the next null check only proves absence once the rows exist.
        Host.await(() -> memberRow(family, "张伟") != null, 2000);
        assertNull(memberRow(family, "赵强"));
    }

    private static MyFamilyEntity.HousesEntity.UsersEntity member(String uid, String name, String phone) {
        // Builds the member through Gson from a JSON literal with an empty photo. The arguments
        // are concatenated unescaped, so they must not contain quotes or backslashes.
        return new Gson().fromJson("{\"userid\":\"" + uid + "\",\"username\":\"" + name + "\",\"userphone\":\"" + phone
                + "\",\"userphoto\":\"\",\"userregisterdate\":\"2023-05-20 18:40:02\"}", MyFamilyEntity.HousesEntity.UsersEntity.class);
    }

    @Test
    public void undoOfOneselfNeedsNoReasonAndOfAnotherNeedsOne() {
        signIn(0, "1");
        // setBunde packs the house id and the member into extras. The same intent opens both
        // UndoActivity instances below.
        Intent intent = new Intent().putExtras(UndoActivity.setBunde("h1001", member("30003", "张小明", "13700000003")));
        // Signed in as uid 10001, which is not the member's uid, so submitting with an empty
        // reason is refused with a toast and the activity stays open.
        UndoActivity other = Host.open(UndoActivity.class, intent);
        other.findViewById(R.id.undo_action_sign_up).performClick();
        assertEquals("请输入撤销原因", latestToast("请输入撤销原因"));
        assertFalse(other.isFinishing());

        // Signed in as uid 30003, the member's own uid, so this is a self-revocation and the empty
        // reason is accepted.
        signIn(1, "1");
        UndoActivity self = Host.open(UndoActivity.class, intent);
        self.findViewById(R.id.undo_action_sign_up).performClick();
        // The stand-in refuses type "1" from a member who is not the owner, so success means type "0".
        assertEquals("提交成功!", latestToast("提交成功!"));
        assertEquals(Activity.RESULT_OK, shadowOf(self).getResultCode());
    }

    @Test
    public void bindRoomShowsItsTitle() {
        signIn(0, "1");
        // Only checks that the bind-room screen renders its title text.
        assertTrue(Host.texts(Host.open(BindRoomActivity.class, new Intent())).contains("房屋绑定"));
    }

    // ---- profile ---------------------------------------------------------------------------

    private static EditInfoActivity openEditInfo() {
        // makeIntent takes phone, sex, nickname, photo key and id card in that order. The nickname
        // is what the first profile test looks for on screen.
        return Host.open(EditInfoActivity.class, EditInfoActivity.makeIntent(Host.app(), "13800000001", "男", "阿伟",
                "avatar_10001.png", "330106198805120011"));
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndBecomesHeadPhoto() throws Exception {
        signIn(0, "1");
        // Grants the permissions first, so the photo flow is not stopped by a permission request.
        Host.grantUserPermissions();
        EditInfoActivity activity = openEditInfo();
        assertTrue(Host.texts(activity).contains("阿伟"));
        activity.findViewById(R.id.edit_head_photo_layout).performClick();
        // Opening the head-photo layout shows the source choice, and from_images starts an
        // ACTION_PICK for result.
        activity.findViewById(R.id.from_images).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a content URI from the picker makes the screen start CropImageActivity for
        // result.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        File cropped = File.createTempFile("crop", ".jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // Writes a real 20x20 JPEG at quality 90, so the upload after cropping has actual
            // image bytes.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries both the URI and the file path extras that the screen reads.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()
                .putExtra("crop_image_uri", Uri.fromFile(cropped)).putExtra("crop_image_path", cropped.getAbsolutePath()));
        assertEquals("更新成功", latestToast("更新成功"));
        // The new head-photo key on the current user starts with "avatar/10001/". The stub holding
        // an object under that key shows the upload reached it.
        String key = RedSunApplication.getInstance().getCurrentUser().getHeadphoto();
        assertTrue(key, key.startsWith("avatar/10001/"));
        assertNotNull(BackendStub.shared().object(key));
        // Besides RESULT_OK, the member list reloaded from the backend must report the same photo
        // key for uid 10001.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stand-in's user now has it: the member row of the user shows that photo key.
        assertEquals(key, familyPhotoOf("10001"));
    }

    /** The photo key the stand-in's myFamily reply gives this member. */
    private static String familyPhotoOf(String uid) {
        // Opens a fresh family screen and walks every group and child of its adapter, casting each
        // child to UsersEntity. It returns the photo of the first child with the uid, or null when
        // none matches.
        MyFamilyActivity activity = openFamily();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.family_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                MyFamilyEntity.HousesEntity.UsersEntity user = (MyFamilyEntity.HousesEntity.UsersEntity) adapter.getChild(g, c);
                if (uid.equals(user.getUserid())) {
                    return user.getUserphoto();
                }
            }
        }
        return null;
    }

    @Test
    public void refusedPermissionShowsMessage() {
        signIn(0, "1");
        // No permissions are granted here. Choosing the camera leads to a permission request that
        // the test answers directly with request code 1.
        EditInfoActivity activity = openEditInfo();
        activity.findViewById(R.id.edit_head_photo_layout).performClick();
        activity.findViewById(R.id.from_camera).performClick();
        // Camera is denied and storage granted, and that denial alone is enough for the refusal
        // toast.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("对不起你没有同意该权限", latestToast("对不起你没有同意该权限"));
    }

    @Test
    public void cameraWritesIntoATempFileOfTheProvider() {
        signIn(0, "1");
        // With permissions granted, the camera choice starts ACTION_IMAGE_CAPTURE for result. Its
        // EXTRA_OUTPUT URI comes from the app's FileProvider authority.
        Host.grantUserPermissions();
        EditInfoActivity activity = openEditInfo();
        activity.findViewById(R.id.edit_head_photo_layout).performClick();
        activity.findViewById(R.id.from_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.velvara.property.provider", output.getAuthority());
    }

    @Test
    public void eachSettingResultUpdatesItsLabelAndTheUser() {
        signIn(0, "1");
        EditInfoActivity activity = openEditInfo();
        // The five arrays run in parallel: index i pairs a row, its label, request code, returned
        // value and the JSON field name on the user. Each row starts EditSettingActivity for
        // result, with argType equal to the request code, 275 to 278.
        int[] rows = {R.id.edit_nick_name_layout, R.id.edit_sex_layout, R.id.edit_id_card_layout, R.id.edit_phone_layout};
        int[] labels = {R.id.edit_nick_name, R.id.edit_sex, R.id.edit_id_card, R.id.edit_phone};
        int[] codes = {275, 276, 277, 278};
        String[] values = {"新昵称", "女", "11010519491231002X", "13900000001"};
        String[] fields = {"nickname", "sex", "idcard", "phone"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(EditSettingActivity.class.getName(), edit.intent.getComponent().getClassName());
            assertEquals(codes[i], edit.requestCode);
            assertEquals(codes[i], edit.intent.getIntExtra("argType", 0));
            // Returning argCommon must update the matching label and the current user. The user is
            // checked by serialising it with Gson and reading the field by name.
            shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("argCommon", values[i]));
            assertEquals(values[i], ((TextView) activity.findViewById(labels[i])).getText().toString());
            JsonObject user = new Gson().toJsonTree(RedSunApplication.getInstance().getCurrentUser()).getAsJsonObject();
            assertEquals(values[i], user.get(fields[i]).getAsString());
        }
        // After the edits the profile screen has set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    // ---- one field -------------------------------------------------------------------------

    private static EditSettingActivity openSetting(String text, int code) {
        // setParams takes the current text and the field code that picks which editor the screen
        // shows.
        return Host.open(EditSettingActivity.class, new Intent().putExtras(EditSettingActivity.setParams(text, code)));
    }

    /**
     * Saving is the first child of the right action bar, the same place the family screen keeps
     * its add button.
     */
    private static void save(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.xt_action_bar_right)).getChildAt(0).performClick();
    }

    @Test
    public void savedNicknameReachesBackendAndReturns() {
        signIn(0, "1");
        // A valid nickname is sent to the backend. The activity finishes with RESULT_OK and
        // returns the new text as argCommon.
        EditSettingActivity activity = openSetting("阿伟", EditSettingActivity.NICK_NAME_CODE);
        ((TextView) activity.findViewById(R.id.update_other_text)).setText("老张");
        save(activity);
        assertTrue(Host.await(activity::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("老张", shadowOf(activity).getResultIntent().getStringExtra("argCommon"));
    }

    @Test
    public void fieldChecksSendNothing() {
        signIn(0, "1");
        // An empty nickname gets the empty-text error. Nine characters exceed the 1 to 8 limit and
        // get the length error.
        EditSettingActivity nickname = openSetting("", EditSettingActivity.NICK_NAME_CODE);
        TextView box = (TextView) nickname.findViewById(R.id.update_other_text);
        save(nickname);
        assertEquals(nickname.getString(R.string.edit_text_be_empty), box.getError().toString());
        box.setText("一二三四五六七八九");
        save(nickname);
        assertEquals("昵称长度是1-8位哦", box.getError().toString());

        EditSettingActivity idCard = openSetting("", EditSettingActivity.ID_CARD_CODE);
        box = (TextView) idCard.findViewById(R.id.update_other_text);
        // Three id card cases. Ten digits fail the 15-or-18 length check. Eighteen digits with 13
        // in the month place fail the format check. Eighteen digits with a valid date part fail
        // only on the check digit.
        String[][] cases = {{"1101051949", "身份证号码应为15位或18位"}, {"110105194913310021", "身份证格式不正确"},
                {"110105194912310021", "身份证校验码错误"}};
        for (String[] c : cases) {
            box.setText(c[0]);
            save(idCard);
            assertEquals(c[1], box.getError().toString());
        }
        // Waits 300 ms on a condition that never holds, giving any request time to finish before
        // checking that neither screen finished.
        Host.await(() -> false, 300);
        assertFalse(nickname.isFinishing());
        assertFalse(idCard.isFinishing());
    }

    @Test
    public void tappedSexGetsMarkAndIsSaved() {
        signIn(0, "1");
        EditSettingActivity activity = openSetting("男", EditSettingActivity.SEX_CODE);
        TextView boy = (TextView) activity.findViewById(R.id.update_boy_text);
        TextView girl = (TextView) activity.findViewById(R.id.update_gril_text);
        // The mark is the right-hand compound drawable, index 2. Clicking the other option moves
        // it there, and saving returns that option's text.
        assertNotNull(boy.getCompoundDrawables()[2]);
        girl.performClick();
        assertNull(boy.getCompoundDrawables()[2]);
        assertNotNull(girl.getCompoundDrawables()[2]);
        save(activity);
        assertTrue(Host.await(activity::isFinishing, 10000));
        assertEquals("女", shadowOf(activity).getResultIntent().getStringExtra("argCommon"));
    }

    // ---- phone -----------------------------------------------------------------------------

    @Test
    public void phoneChangesWithTheIssuedCodeAndTheNextStartSignsIn() throws Exception {
        // User 1 changes phone. The test enters the new number, requests a code, and waits for the
        // countdown text that shows the request succeeded.
        signIn(1, "1");
        EditSettingActivity activity = openSetting("13700000003", EditSettingActivity.PHONE_CODE);
        ((TextView) activity.findViewById(R.id.update_phone_edit)).setText("13900000033");
        activity.findViewById(R.id.update_action_request_sms_code).performClick();
        TextView smsButton = (TextView) activity.findViewById(R.id.update_action_request_sms_code);
        assertTrue(Host.await(() -> smsButton.getText().toString().endsWith("秒后再次获取"), 10000));
        // Reads the code the stub issued for this phone under the "modifyphone" purpose, so the
        // test can type the real code.
        String code = AccountMethods.smsCode(BackendStub.shared(), "13900000033", "modifyphone");
        ((TextView) activity.findViewById(R.id.update_sms_code_edit)).setText(code);
        activity.findViewById(R.id.update_action_sign_up).performClick();
        assertEquals("号码修改成功!", latestToast("号码修改成功!"));
        assertTrue(activity.isFinishing());
        assertEquals("13900000033", shadowOf(activity).getResultIntent().getStringExtra("argCommon"));
        // After a successful change the stub no longer holds that code for the phone.
        assertNull(AccountMethods.smsCode(BackendStub.shared(), "13900000033", "modifyphone"));

        // The stand-in's user has the new phone: a code for it is now refused as taken.
        activity = openSetting("13900000033", EditSettingActivity.PHONE_CODE);
        ((TextView) activity.findViewById(R.id.update_phone_edit)).setText("13900000033");
        // The stub's user already has the new phone, so requesting a code for it is refused as
        // already registered.
        activity.findViewById(R.id.update_action_request_sms_code).performClick();
        assertEquals("该手机号码已被注册", latestToast("该手机号码已被注册"));

        // The login saved at sign-in still holds the old phone.
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        // Rebuilds the saved login as it was at sign-in, still with the old phone. This covers the
        // global and user preferences, last uid, token, community and auto-login.
        preferences.openGlobalPreference2();
        preferences.setLastLoginUid(USERS[1][0]);
        preferences.openUserPreference(USERS[1][0]);
        preferences.saveUserToken(new UserToken(USERS[1][2], USERS[1][1], USERS[1][0]));
        preferences.setCurrentCommunity(RedSunApplication.getInstance().getCurrentCommunity());
        UserSettings.forUser(Host.app(), USERS[1][0]).setAutoLogin(true);
        // GuideActivity auto-logs in and starts MainActivity. The current user then carries the
        // new phone, which only the backend can have supplied.
        Host.open(GuideActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(), Host.nextStarted(10000).getComponent().getClassName());
        assertEquals("13900000033", RedSunApplication.getInstance().getCurrentUser().getPhone());
    }

    @Test
    public void takenPhoneIsRefusedWithToast() {
        signIn(0, "1");
        EditSettingActivity activity = openSetting("13800000001", EditSettingActivity.PHONE_CODE);
        ((TextView) activity.findViewById(R.id.update_phone_edit)).setText("13800000002");
        // 13800000002 is already registered, so the request gives the taken toast. The button
        // keeps its request text instead of starting a countdown.
        activity.findViewById(R.id.update_action_request_sms_code).performClick();
        assertEquals("该手机号码已被注册", latestToast("该手机号码已被注册"));
        assertEquals(activity.getString(R.string.action_request_sms_code),
                ((TextView) activity.findViewById(R.id.update_action_request_sms_code)).getText().toString());
    }

    @Test
    public void phoneChecksAndThreeRefusalsShowImageCode() {
        signIn(0, "1");
        EditSettingActivity activity = openSetting("13800000001", EditSettingActivity.PHONE_CODE);
        TextView phone = (TextView) activity.findViewById(R.id.update_phone_edit);
        TextView sms = (TextView) activity.findViewById(R.id.update_sms_code_edit);
        View submit = activity.findViewById(R.id.update_action_sign_up);
        // Local checks run first and stop at the first error: no phone, a malformed phone, then a
        // code shorter than required.
        submit.performClick();
        assertEquals("请输入手机号码", phone.getError().toString());
        phone.setText("12345");
        submit.performClick();
        assertEquals("请输入正确的手机号码", phone.getError().toString());
        phone.setText("13900000099");
        sms.setText("123");
        submit.performClick();
        assertEquals(activity.getString(R.string.error_invalid_sms_code), sms.getError().toString());

        View imageRow = activity.findViewById(R.id.linearLayout_image_code);
        // Three wrong codes are each refused by the backend. The image-code row stays GONE until
        // after the third refusal, then becomes VISIBLE.
        sms.setText("0000");
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, imageRow.getVisibility());
            // Clears toasts so that latestToast waits for this attempt's toast and does not match
            // the previous identical one.
            ShadowToast.reset();
            submit.performClick();
            assertEquals("验证码错误", latestToast("验证码错误"));
        }
        assertEquals(View.VISIBLE, imageRow.getVisibility());
        // Once the image-code row shows, requesting an SMS code needs an image code first, so an
        // empty one gives the prompt error.
        activity.findViewById(R.id.update_action_request_sms_code).performClick();
        assertEquals(activity.getString(R.string.prompt_image_code),
                ((TextView) activity.findViewById(R.id.image_code_edit)).getError().toString());
        // The captcha loaded at the start; a wrong image code is refused.
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView_code)).getDrawable());
        ((TextView) activity.findViewById(R.id.image_code_edit)).setText("0000");
        // The captcha drawable is already loaded, and a wrong image code is refused by the backend
        // with its own toast.
        activity.findViewById(R.id.update_action_request_sms_code).performClick();
        assertEquals("图形验证码错误", latestToast("图形验证码错误"));
    }
}
