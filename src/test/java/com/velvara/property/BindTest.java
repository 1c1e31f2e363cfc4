/*
 * Robolectric tests drive house binding (choosing a way, binding by house code, uploading
 * certificate photos, non-owner binding) and profile completion from end to end against the shared
 * BackendStub. They check started intents, result codes, toasts, field errors and the records that
 * BindMethods reads back from the backend. Each test starts from Host.freshApp(), most then sign
 * in a seeded user with signIn, open activities through Host, click views and hand child results
 * back with ShadowActivity.receiveResult. Asynchronous work is awaited with Host.await, which
 * polls a condition under a millisecond limit. Helpers at the end write PNG photos, tap
 * RecyclerView rows with touch events, confirm SweetAlert dialogs and compare uploaded bytes with
 * local files.
 */
package com.velvara.property;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.common.CropImageActivity;
import com.velvara.property.activities.community.BindCommunityActivity;
import com.velvara.property.activities.login.CompleteInfoActivity;
import com.velvara.property.activities.mine.BindTypeActivity;
import com.velvara.property.activities.mine.FillInInfoActivity;
import com.velvara.property.activities.mine.MyFamilyActivity;
import com.velvara.property.activities.mine.UnOwnerBindActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.BindMethods;
import com.velvara.property.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** House binding (code, certificate photos, non-owner) and profile completion against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
    static {
        // Runs when the class loads, before any @Before method or test; every test and helper
        // reaches the backend through this same BackendStub.shared() call.
        BackendStub.shared();
    }

    /**
     * The request code the chooser is expected to use for all three binding ways; each
     * IntentForResult's requestCode is compared with it.
     */
    private static final int BIND_REQUEST = 0x1111;

    @Before
    public void freshPreferences() throws Exception {
        // Runs before each test, so signIn and permission grants inside a test come after this
        // reset and not before it.
        Host.freshApp();
    }

    // ---- jobs --------------------------------------------------------------------------------

    @Test
    public void bindTypeOpensEachWayAndClosesOnChildResult() {
        // The shadow records each startActivityForResult in order, and each
        // getNextStartedActivityForResult below takes the one started by the click just made.
        BindTypeActivity type = Host.open(BindTypeActivity.class, new Intent());
        assertTrue(Host.texts(type).contains("选择认证方式"));
        ShadowActivity shadow = shadowOf(type);

        type.findViewById(R.id.fhyzm_iv).performClick();
        ShadowActivity.IntentForResult code = shadow.getNextStartedActivityForResult();
        assertEquals(BindCommunityActivity.class.getName(), code.intent.getComponent().getClassName());
        // The extra_from value picks the panel: "0" for the code panel and "1" for the certificate
        // panel, as extraFromChoosesPanelAndTitle checks.
        assertEquals("0", code.intent.getStringExtra("extra_from"));
        assertEquals(BIND_REQUEST, code.requestCode);

        type.findViewById(R.id.fczm_iv).performClick();
        ShadowActivity.IntentForResult cert = shadow.getNextStartedActivityForResult();
        assertEquals("1", cert.intent.getStringExtra("extra_from"));
        assertEquals(BIND_REQUEST, cert.requestCode);

        type.findViewById(R.id.qtyz_iv).performClick();
        ShadowActivity.IntentForResult other = shadow.getNextStartedActivityForResult();
        assertEquals(UnOwnerBindActivity.class.getName(), other.intent.getComponent().getClassName());
        assertEquals(BIND_REQUEST, other.requestCode);

        // A cancelled child result leaves the chooser open, while RESULT_OK from a child finishes
        // it and passes RESULT_OK on to its own caller.
        shadow.receiveResult(cert.intent, Activity.RESULT_CANCELED, null);
        assertFalse(type.isFinishing());
        shadow.receiveResult(other.intent, Activity.RESULT_OK, null);
        assertTrue(type.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void scannedHouseCodeBindsItsCommunity() throws Exception {
        // signIn leaves the user on community 1 and not yet bound, so the code scanned below must
        // switch the current community to 2.
        signIn("10002");
        // refusedCameraPermissionOpensNoCamera shows that without a grant a tap starts a
        // permission request intent, so the grant comes first and the next started activity is the
        // screen under test.
        Host.grantUserPermissions();
        // Registered before the bind, so broadcasts sent while the binding finishes are collected
        // in the returned list.
        List<String> broadcasts = listenForUpdates();
        BindTypeActivity type = Host.open(BindTypeActivity.class, new Intent());
        type.findViewById(R.id.fhyzm_iv).performClick();
        ShadowActivity.IntentForResult open = shadowOf(type).getNextStartedActivityForResult();
        // Host.open takes the chooser's own intent, so extra_from and the component arrive as the
        // chooser set them.
        Activity bind = Host.open(open.intent);

        bind.findViewById(R.id.scan_image_view).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.CaptureActivity", scan.intent.getComponent().getClassName());
        // The scanner's answer carries the scanned text under "zxing_result_value", and the
        // activity copies it into the code field.
        shadowOf(bind).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("zxing_result_value", "JG20021201"));
        assertEquals("JG20021201", text(bind, R.id.verification_code_edit));

        bind.findViewById(R.id.action_bind_community).performClick();
        // The bind request is asynchronous; Host.await polls isFinishing for up to 10000 ms.
        assertTrue(Host.await(bind::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Checks the current community both in memory and in the user's saved preferences.
        assertCurrentCommunity("10002", "2", "金桂苑");
        assertTrue(broadcasts.containsAll(Arrays.asList("action_home_updata", "action_mine_updata", "action_circle_updata")));

        // The bind screen's RESULT_OK is handed to the chooser by hand with receiveResult, and
        // only then does the chooser finish.
        shadowOf(type).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(type.isFinishing());
    }

    @Test
    public void codeBindingShowsTheHouseInMyHouses() throws Exception {
        signIn("30006");
        // Opened directly with extra_from "0", skipping the chooser, for the code panel.
        Activity bind = Host.open(BindCommunityActivity.class, new Intent().putExtra("extra_from", "0"));
        ((EditText) bind.findViewById(R.id.verification_code_edit)).setText("CH10030301");
        bind.findViewById(R.id.action_bind_community).performClick();
        assertTrue(Host.await(bind::isFinishing, 10000));

        MyFamilyActivity family = Host.open(MyFamilyActivity.class, new Intent().putExtra("title", "我的房屋"));
        // The houses list loads asynchronously, so the test waits until both the bound house's
        // label and its holder's name are on screen.
        assertTrue(Host.await(() -> Host.texts(family).containsAll(Arrays.asList("5幢1单元301", "赵强")), 10000));
        // The bound flag is read from the saved preferences, not from the in-memory community.
        assertEquals("Y", AppPreferences.getInstance(family).getCurrentCommunity().getIsBounded());
    }

    @Test
    public void certificatePhotosAreUploadedAndKeptForReview() throws Exception {
        signIn("10002");
        // MainActivity is opened here to load the community list that fills the certificate
        // spinner; selectCommunity fails while that list is empty.
        Host.open(MainActivity.class, new Intent());
        assertTrue(Host.await(() -> RedSunApplication.getInstance().getCommunityList() != null, 10000));
        // The count is taken first, so the new application shows up as growth in size and can be
        // read as the last entry.
        int kept = BindMethods.applications(BackendStub.shared()).size();

        Activity bind = Host.open(BindCommunityActivity.class, new Intent().putExtra("extra_from", "1"));
        selectCommunity(bind, "金桂苑");
        // Two estate photos and one ID card photo are added; the first estate photo is removed
        // below, so the upload must hold only the second.
        File removed = addCameraPhoto(bind, R.id.estate_album_gv);
        File certificate = addCameraPhoto(bind, R.id.estate_album_gv);
        File idCard = addCameraPhoto(bind, R.id.idcard_album_gv);

        // Tapping a photo asks before removing it.
        ((GridView) bind.findViewById(R.id.estate_album_gv)).performItemClick(null, 0, 0);
        // The grid was tapped at position 0, the first photo added, so confirming the dialog drops
        // `removed` from the estate grid.
        confirmSweetDialog("确认移除已添加图片吗？");

        bind.findViewById(R.id.action_bind_community).performClick();
        // Waits until the backend holds more applications than before the submit.
        assertTrue(Host.await(() -> BindMethods.applications(BackendStub.shared()).size() > kept, 10000));
        JsonObject application = last(BindMethods.applications(BackendStub.shared()));
        assertEquals("10002", application.get("uid").getAsString());
        assertEquals("2", application.get("communityid").getAsString());
        // Each photo list must hold exactly one key under house/10002/ whose stored bytes equal
        // the local file.
        assertStoredUpload(application.getAsJsonArray("housecerphotos"), "house/10002/", certificate);
        assertStoredUpload(application.getAsJsonArray("idcardphotos"), "house/10002/", idCard);
        // The removed photo's file name must not appear anywhere in the submitted application
        // JSON.
        assertFalse(application.toString().contains(removed.getName()));

        assertTrue(Host.await(() -> "提交成功，请等待物业审核".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Idling the main looper for 200 ms lets queued main-thread work after the toast run, and
        // the screen is finishing by then. It returns RESULT_CANCELED because a certificate only
        // goes for review and binds nothing yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bind).getResultCode());
    }

    @Test
    public void nonOwnerPicksRoomAndBindsWithOwnersCode() throws Exception {
        signIn("10002");
        BindTypeActivity type = Host.open(BindTypeActivity.class, new Intent());
        type.findViewById(R.id.qtyz_iv).performClick();
        ShadowActivity.IntentForResult open = shadowOf(type).getNextStartedActivityForResult();
        // The non-owner screen starts with the phase list; one RecyclerView shows phases and then
        // buildings, and a second one shows rooms.
        Activity unowner = Host.open(open.intent);
        assertTrue(Host.texts(unowner).contains("非业主绑定"));
        RecyclerView list = (RecyclerView) unowner.findViewById(R.id.area_and_build_recycleview);
        RecyclerView rooms = (RecyclerView) unowner.findViewById(R.id.room_recycleview);

        // The first tab reads 选择分期 once the phase list has loaded, and the first row is then
        // tapped.
        assertTrue(Host.await(() -> "选择分期".equals(text(unowner, R.id.rb_1)), 10000));
        tapRow(list, 0);                                          // 一期
        // After a phase is picked, the second tab reads 选择楼栋 and the same list now shows
        // buildings.
        assertTrue(Host.await(() -> "选择楼栋".equals(text(unowner, R.id.rb_2)), 10000));
        tapRow(list, 0);                                          // 3幢
        // The room list becomes visible only after a building is chosen.
        assertTrue(Host.await(() -> rooms.getVisibility() == View.VISIBLE, 10000));
        tapRow(rooms, 0);                                         // 3幢2单元501
        // Tapping a room starts FillInInfoActivity with a plain start, not for a result;
        // Host.nextStarted waits up to 2000 ms for it, and the room's house id is h1001.
        Intent fill = Host.nextStarted(2000);
        assertEquals("h1001", fill.getStringExtra("extra_house_id"));

        Activity info = Host.open(fill);
        // The owner's name and phone for house h1001 load asynchronously into these two labels.
        assertTrue(Host.await(() -> "房主：张伟".equals(text(info, R.id.owner_name_tv)), 10000));
        assertEquals("手机号：13800000001", text(info, R.id.owner_phone_tv));
        // Picks the third relation button; the saved relation for this house is checked below as
        // "airen".
        info.findViewById(R.id.rb_3).performClick();
        ((EditText) info.findViewById(R.id.telphone_edit)).setText("13800000001");
        info.findViewById(R.id.action_request_sms_code).performClick();
        // BindMethods.smsCode returns the code that the backend issued for this phone and the
        // "checkowner" purpose, and null until one has been sent.
        assertTrue(Host.await(() -> BindMethods.smsCode(BackendStub.shared(), "13800000001", "checkowner") != null, 10000));
        // Once the code is sent, the button shows a countdown ending in 秒后再次获取.
        assertTrue(Host.await(() -> text(info, R.id.action_request_sms_code).endsWith("秒后再次获取"), 5000));
        ((EditText) info.findViewById(R.id.sms_code_edit))
                .setText(BindMethods.smsCode(BackendStub.shared(), "13800000001", "checkowner"));
        info.findViewById(R.id.action_sign_in).performClick();

        // Finishing the info screen also finishes the non-owner screen, and that screen returns
        // RESULT_OK.
        assertTrue(Host.await(info::isFinishing, 10000));
        assertTrue(unowner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unowner).getResultCode());
        // Binding to house h1001 makes community 1, 翠湖花园, current and bound.
        assertCurrentCommunity("10002", "1", "翠湖花园");
        JsonObject house = BindMethods.user(BackendStub.shared(), "10002").getAsJsonArray("houses").get(0).getAsJsonObject();
        assertEquals("h1001", house.get("houseid").getAsString());
        assertEquals("airen", house.get("relation").getAsString());

        shadowOf(type).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(type.isFinishing());
    }

    /**
     * NATIVE graphics mode gives real bitmap pixels, so the alpha of the round avatar can be read
     * below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileWithCroppedAvatarAndHouseCode() throws Exception {
        signIn("10002");
        Host.grantUserPermissions();
        CompleteInfoActivity complete = Host.open(CompleteInfoActivity.class, new Intent());
        assertTrue(Host.texts(complete).contains("资料完善"));
        // getBoolean defaults to true, so this passes only when "need_complete_info" is stored as
        // false in the uid-named settings file.
        assertFalse(Host.app().getSharedPreferences("10002_user_settings", Context.MODE_PRIVATE)
                .getBoolean("need_complete_info", true));

        // Avatar: gallery, then the crop screen.
        complete.findViewById(R.id.ly_photo).performClick();
        // ly_photo opens the source choice, and from_images starts an ACTION_PICK intent.
        complete.findViewById(R.id.from_images).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(complete).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 64×48 PNG in the cache directory is handed back as the gallery pick.
        File picture = writeImage(new File(Host.app().getCacheDir(), "gallery.png"));
        shadowOf(complete).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked Uri leads straight to CropImageActivity, started for a result.
        ShadowActivity.IntentForResult crop = shadowOf(complete).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropper = Host.open(crop.intent);
        cropper.findViewById(R.id.confirm).performClick();
        assertTrue(Host.await(cropper::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        // The crop screen returns the cropped file as a path string under "crop_image_path".
        File croppedFile = new File(cropped.getStringExtra("crop_image_path"));
        assertTrue(croppedFile.exists());
        shadowOf(complete).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        ImageView avatarView = (ImageView) complete.findViewById(R.id.user_avatar_iv);
        // The avatar is loaded asynchronously; once loaded, the view holds a TransitionDrawable
        // whose layer 1 is the new image.
        assertTrue(Host.await(() -> avatarView.getDrawable() instanceof TransitionDrawable, 10000));
        Bitmap round = ((GlideBitmapDrawable) ((TransitionDrawable) avatarView.getDrawable()).getDrawable(1).getCurrent()).getBitmap();
        // Cropped square by the 10:10 frame, shown round.
        assertEquals(round.getWidth(), round.getHeight());
        // A 64×48 source cropped square and masked round has a transparent corner pixel and an
        // opaque centre pixel.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(255, Color.alpha(round.getPixel(round.getWidth() / 2, round.getHeight() / 2)));

        ((EditText) complete.findViewById(R.id.nickname_edit)).setText("小李");
        complete.findViewById(R.id.female_sex_rb).performClick();
        ((EditText) complete.findViewById(R.id.verification_code_edit)).setText("JG20011202");
        complete.findViewById(R.id.action_request).performClick();

        assertTrue(Host.await(complete::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        JsonObject user = BindMethods.user(BackendStub.shared(), "10002");
        assertEquals("小李", user.get("nickname").getAsString());
        assertEquals("女", user.get("sex").getAsString());
        String avatar = user.get("headphoto").getAsString();
        // The avatar key sits under avatar/10002/, and the backend stores an object for it.
        assertTrue(avatar, avatar.startsWith("avatar/10002/"));
        assertNotNull(BackendStub.shared().object(avatar));
        assertCurrentCommunity("10002", "2", "金桂苑");
        // The cropped file is gone after the profile is submitted.
        assertFalse(croppedFile.exists());
    }

    @Test
    public void profileWithCertificateKeepsApplicationWithCommunitiesThatArriveLater() throws Exception {
        signIn("10002");
        // Clearing the community list leaves the certificate spinner empty at first.
        RedSunApplication.getInstance().setCommunityList(null);
        CompleteInfoActivity complete = Host.open(CompleteInfoActivity.class, new Intent());
        complete.findViewById(R.id.btn_prove_estate).performClick();
        Spinner spinner = (Spinner) complete.findViewById(R.id.prove_community_spinner);
        assertEquals(0, spinner.getCount());

        // MainActivity loads the communities and posts CommunityRefreshEvent.
        Host.open(MainActivity.class, new Intent());
        // Once MainActivity loads the list, the open profile screen's spinner refills to two
        // communities without being reopened.
        assertTrue(Host.await(() -> spinner.getCount() == 2, 10000));
        int kept = BindMethods.applications(BackendStub.shared()).size();

        selectCommunity(complete, "翠湖花园");
        File certificate = addCameraPhoto(complete, R.id.estate_album_gv);
        File idCard = addCameraPhoto(complete, R.id.idcard_album_gv);
        ((EditText) complete.findViewById(R.id.nickname_edit)).setText("李娜娜");
        complete.findViewById(R.id.action_request).performClick();

        assertTrue(Host.await(complete::isFinishing, 10000));
        // With a certificate, the profile screen returns RESULT_CANCELED, yet it still adds
        // exactly one application and saves the nickname.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(complete).getResultCode());
        JsonArray applications = BindMethods.applications(BackendStub.shared());
        assertEquals(kept + 1, applications.size());
        JsonObject application = last(applications);
        assertEquals("1", application.get("communityid").getAsString());
        assertStoredUpload(application.getAsJsonArray("housecerphotos"), "house/10002/", certificate);
        assertStoredUpload(application.getAsJsonArray("idcardphotos"), "house/10002/", idCard);
        assertEquals("李娜娜", BindMethods.user(BackendStub.shared(), "10002").get("nickname").getAsString());
        assertEquals("Y", RedSunApplication.getInstance().getCurrentCommunity().getIsBounded());
    }

    // ---- rules and branches ------------------------------------------------------------------

    @Test
    public void extraFromChoosesPanelAndTitle() {
        // The title and visible panel follow extra_from alone; no signIn is needed for this.
        Activity code = Host.open(BindCommunityActivity.class, new Intent().putExtra("extra_from", "0"));
        assertEquals(View.VISIBLE, code.findViewById(R.id.ly_bind_estate).getVisibility());
        assertEquals(View.GONE, code.findViewById(R.id.ly_prove_estate).getVisibility());
        assertEquals("绑定小区", text(code, R.id.xt_action_bar_title));

        Activity cert = Host.open(BindCommunityActivity.class, new Intent().putExtra("extra_from", "1"));
        assertEquals(View.GONE, cert.findViewById(R.id.ly_bind_estate).getVisibility());
        assertEquals(View.VISIBLE, cert.findViewById(R.id.ly_prove_estate).getVisibility());
        assertEquals("证明小区", text(cert, R.id.xt_action_bar_title));
    }

    @Test
    public void widgetChecksSendNothing() throws Exception {
        signIn("10002");
        RedSunApplication.getInstance().setCommunityList(null);
        Activity code = Host.open(BindCommunityActivity.class, new Intent().putExtra("extra_from", "0"));
        EditText codeEdit = (EditText) code.findViewById(R.id.verification_code_edit);
        code.findViewById(R.id.action_bind_community).performClick();
        // An empty code is caught in the field before any request is made.
        assertEquals("房产验证码不能为空", String.valueOf(codeEdit.getError()));
        // Nine characters, one fewer than the ten-character codes used elsewhere (JG20021201), so
        // the format check fails.
        codeEdit.setText("JG2001120");
        code.findViewById(R.id.action_bind_community).performClick();
        assertEquals("房产验证码格式不正确", String.valueOf(codeEdit.getError()));
        // No progress dialog is showing, which means no request was started.
        assertNoProgress();

        Activity cert = Host.open(BindCommunityActivity.class, new Intent().putExtra("extra_from", "1"));
        // With the community list cleared, no community can be picked, so the first certificate
        // check fails.
        cert.findViewById(R.id.action_bind_community).performClick();
        assertEquals("请选择社区", ShadowToast.getTextOfLatestToast());

        Host.open(MainActivity.class, new Intent());
        assertTrue(Host.await(() -> RedSunApplication.getInstance().getCommunityList() != null, 10000));
        cert = Host.open(BindCommunityActivity.class, new Intent().putExtra("extra_from", "1"));
        selectCommunity(cert, "翠湖花园");
        cert.findViewById(R.id.action_bind_community).performClick();
        // The checks run in order: community, then estate photo, then ID card photo, and each one
        // stops the submit with its own toast.
        assertEquals("请上传房产证图片", ShadowToast.getTextOfLatestToast());
        addCameraPhoto(cert, R.id.estate_album_gv);
        cert.findViewById(R.id.action_bind_community).performClick();
        assertEquals("请上传身份证图片", ShadowToast.getTextOfLatestToast());
        assertNoProgress();
        assertFalse(cert.isFinishing());
    }

    @Test
    public void profileNicknameAndReferrerChecks() {
        signIn("10002");
        CompleteInfoActivity complete = Host.open(CompleteInfoActivity.class, new Intent());
        EditText nickname = (EditText) complete.findViewById(R.id.nickname_edit);
        EditText referrer = (EditText) complete.findViewById(R.id.phone_edit);
        ((EditText) complete.findViewById(R.id.verification_code_edit)).setText("JG20011202");

        complete.findViewById(R.id.action_request).performClick();
        assertEquals("请输入昵称", String.valueOf(nickname.getError()));
        // One and nine characters, on either side of the allowed 2 to 8.
        for (String bad : new String[]{"李", "一二三四五六七八九"}) {
            nickname.setText(bad);
            complete.findViewById(R.id.action_request).performClick();
            assertEquals("亲、昵称只能位2-8之间哦", String.valueOf(nickname.getError()));
        }
        nickname.setText("小李");
        // Five digits fail the phone check for the optional referrer field.
        referrer.setText("12345");
        complete.findViewById(R.id.action_request).performClick();
        // A valid nickname clears its own error, so only the referrer error remains.
        assertNull(nickname.getError());
        assertEquals("请输入正确的手机号", String.valueOf(referrer.getError()));
        assertNoProgress();
        assertFalse(complete.isFinishing());
    }

    @Test
    public void refusedCameraPermissionOpensNoCamera() {
        signIn("10002");
        CompleteInfoActivity complete = Host.open(CompleteInfoActivity.class, new Intent());
        complete.findViewById(R.id.ly_photo).performClick();
        complete.findViewById(R.id.from_camera).performClick();
        ShadowActivity shadow = shadowOf(complete);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The permission request shows up as a started intent that lists the permissions asked
        // for, here camera and external storage.
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(names));
        // The request is answered with both permissions denied, which gives the toast and starts
        // no camera intent.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        assertEquals("对不起你没有同意该权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void smsToPhoneThatIsNotTheOwnersShowsErrorWithoutCountdown() {
        signIn("10002");
        Activity info = Host.open(FillInInfoActivity.class, new Intent().putExtra("extra_house_id", "h1001"));
        ((EditText) info.findViewById(R.id.telphone_edit)).setText("13800000002");
        info.findViewById(R.id.action_request_sms_code).performClick();
        assertTrue(Host.await(() -> "该手机号不是房主预留手机号".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The button keeps its plain label, with no countdown, and the backend holds no code for
        // this phone.
        assertEquals("获取验证码", text(info, R.id.action_request_sms_code));
        assertNull(BindMethods.smsCode(BackendStub.shared(), "13800000002", "checkowner"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** A signed-in session of a seeded user, its current community 翠湖花园 not yet bound. */
    private static void signIn(String uid) {
        // The user entity is built from the backend's stored user record by Gson, so its token and
        // phone match that record.
        JsonObject record = BindMethods.user(BackendStub.shared(), uid);
        UserInfoEntity user = new Gson().fromJson(record, UserInfoEntity.class);
        RedSunApplication app = RedSunApplication.getInstance();
        app.setUserInfo(user);
        app.setUserToken(new UserToken(user.getToken(), user.getPhone(), uid));
        // The current community starts as 1, 翠湖花园, with bound flag "N"; binding tests expect that
        // flag to turn "Y".
        app.setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571", "0571-88860001", "N"));
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        // Order matters: the global preferences record the last uid, and the user's own
        // preferences must be open before the current community is saved into them.
        preferences.openGlobalPreference2();
        preferences.setLastLoginUid(uid);
        preferences.openUserPreference(uid);
        preferences.setCurrentCommunity(app.getCurrentCommunity());
    }

    /**
     * Checks the in-memory community first and then the copy saved in the given user's
     * preferences, both by id and bound flag.
     */
    private static void assertCurrentCommunity(String uid, String id, String name) {
        CommunityToken current = RedSunApplication.getInstance().getCurrentCommunity();
        assertEquals(id, current.getCommunityId());
        assertEquals(name, current.getCommunityName());
        assertEquals("Y", current.getIsBounded());
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        preferences.openUserPreference(uid);
        assertEquals(id, preferences.getCurrentCommunity().getCommunityId());
        assertEquals("Y", preferences.getCurrentCommunity().getIsBounded());
    }

    private static List<String> listenForUpdates() {
        // Each action received is added to this list in arrival order; the list keeps filling
        // after the method returns.
        List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter("action_home_updata");
        filter.addAction("action_mine_updata");
        filter.addAction("action_circle_updata");
        // Registered with LocalBroadcastManager, so only local broadcasts of the three actions are
        // collected.
        LocalBroadcastManager.getInstance(Host.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        return actions;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Finds the spinner row whose item equals the name; the spinner must already be filled from
     * the community list.
     */
    private static void selectCommunity(Activity activity, String name) {
        Spinner spinner = (Spinner) activity.findViewById(R.id.prove_community_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                // After setSelection and an idle main looper, the listener is also called by hand
                // with the same position, so the activity's selection handler runs in the test.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        }
        // Reached when the name is not in the spinner, for example before the community list has
        // loaded.
        throw new AssertionError("no community " + name);
    }

    /** Taps the grid's add tile, chooses the camera and answers it with a picture written to its output. */
    private static File addCameraPhoto(Activity activity, int gridId) throws IOException {
        GridView grid = (GridView) activity.findViewById(gridId);
        // The add tile is the last adapter position; a grid holding one photo has count 2 and is
        // tapped at position 1.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        activity.findViewById(R.id.from_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names its output file in EXTRA_OUTPUT, and the photo is written there
        // before the result is given.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = writeImage(new File(output.getPath()));
        // RESULT_OK with no data, as a camera that wrote to EXTRA_OUTPUT would answer.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return photo;
    }

    private static File writeImage(File file) throws IOException {
        // Creates missing parent folders, since output paths may point into folders that do not
        // exist yet.
        file.getParentFile().mkdirs();
        // A 64×48 RGB image with one red pixel gives a small but real PNG whose bytes later
        // uploads can be compared with.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xFF0000);
        ImageIO.write(image, "png", file);
        return file;
    }

    private static void tapRow(RecyclerView list, int position) {
        assertTrue(Host.await(() -> {
            // The list is measured at exactly 480×800 and laid out on each poll, so rows get
            // bounds and children even when the window has not laid it out.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.getChildCount() > position;
        }, 5000));
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the row's centre make the list treat it as a tap on
        // that row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void confirmSweetDialog(String title) {
        // Checks the latest dialog's title text, presses its confirm button and idles the main
        // looper so work queued by the confirm runs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertNoProgress() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Also passes when no dialog has been shown, because a null dialog is not a
        // ProgressDialog.
        assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
    }

    private static JsonObject last(JsonArray list) {
        // Expects a non-empty array; the entry at size minus one is the newest application.
        return list.get(list.size() - 1).getAsJsonObject();
    }

    /** One object key under the prefix, stored by the OSS stand-in with the local file's bytes. */
    private static void assertStoredUpload(JsonArray keys, String prefix, File local) throws IOException {
        assertEquals(1, keys.size());
        String key = keys.get(0).getAsString();
        // The key must start with the prefix and end with the local file's name; its stored bytes
        // must equal the file's bytes.
        assertTrue(key, key.startsWith(prefix) && key.endsWith(local.getName()));
        assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(local.toPath()), BackendStub.shared().object(key)));
    }
}
