/*
 * Robolectric tests drive the house-inspection screens end to end against the shared BackendStub.
 * Each test signs in through saved preferences and GuideActivity, opens a list or submit screen,
 * and acts on its views. It then checks the visible texts, the intents started, or the report
 * array the stub holds. Reports are shared across tests and classes, so the class records how many
 * were seeded and trims the rest before every test. Dialogs kept in private fields are reached by
 * reflection, and gallery picks, camera captures and permission answers are delivered as activity
 * results through Robolectric's shadows.
 */
package com.velvara.property;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvara.property.activities.common.ViewPagerActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.activities.houseinspection.HouseInspectionDetailActivity;
import com.velvara.property.activities.houseinspection.HouseInspectionListActivity;
import com.velvara.property.activities.houseinspection.HouseInspectionSubmitActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserSettings;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.HouseInspectionListEntity;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;
import com.velvara.property.stub.InspectionMethods;
import com.velvara.property.widgets.gallery.GalleryActivity;
import com.orhanobut.dialogplus.DialogPlus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** House inspection: list, paging, detail, problem report with photos, customer-service call. */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {
    /**
     * Number of reports the stub holds when this class is loaded; anything past it was appended by
     * a submit test and is removed before the next test.
     */
    private static final int SEEDED;

    static {
        // Touching the shared stub first makes it exist and seed its data before the count is
        // taken.
        BackendStub.shared();
        SEEDED = reports().size();
    }

    @Before
    public void freshPreferences() throws Exception {
        Host.freshApp();
        // Removes at index SEEDED each time, trimming from the end so seeded reports keep their
        // positions; e.g. with 30 seeded and 2 submitted, two removals bring the size back to 30.
        while (reports().size() > SEEDED) {
            reports().remove(SEEDED);
        }
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    public void homeModuleListsSeededReportsOfItsType() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        HouseInspectionListActivity list = openModule(0).get();
        // Module 0 shows a first page of 20 rows, newest first: rid 22 at the top down to rid 3 at
        // position 19, which leaves rids 2 and 1 for the next page.
        ListView rows = awaitRows(list, 20);
        assertEquals("22", row(rows, 0).getRid());
        assertEquals("3", row(rows, 19).getRid());
        assertTrue(Host.texts(list).contains("房屋巡检"));
        assertTrue(Host.texts(list).contains("消防通道堵塞"));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void rowOpensDetailWhosePhotoOpensViewer() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        ListView rows = awaitRows(openModule(0).get(), 20);
        // Clicking position 0 opens the top report, so the started intent carries rid 22.
        rows.performItemClick(null, 0, 0);
        Intent next = Host.nextStarted(2000);
        assertEquals("22", next.getStringExtra("rid"));
        HouseInspectionDetailActivity detail = (HouseInspectionDetailActivity) Host.open(next);
        RecyclerView photos = detail.findViewById(R.id.photo_view);
        assertTrue(Host.await(() -> photos.getAdapter() != null, 30000));
        assertTrue(Host.await(() -> Host.texts(detail).containsAll(Arrays.asList("房屋巡检明细", "翠湖花园 3幢2单元501",
                "2024-03-22 09:31", "消防通道堵塞", "已提交", "处理中", "维修师傅已上门查看")), 5000));
        assertEquals(2, photos.getAdapter().getItemCount());
        // A RecyclerView creates its item views only on layout; measuring and laying it out here
        // is what makes getChildAt(1), the second photo, exist for the click.
        photos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 480, 200);
        ((ViewGroup) photos.getChildAt(1)).getChildAt(0).performClick();
        Intent viewer = Host.nextStarted(2000);
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("inspection/p22_1.png", "inspection/p22_2.png"),
                viewer.getStringArrayListExtra(ViewPagerActivity.EXTRA_PATH));
        // The tapped child was at position 1, so the viewer opens on the second of the two paths.
        assertEquals(1, viewer.getIntExtra(ViewPagerActivity.EXTRA_INDEX, -1));

        // a report without photos hides the photo row
        rows.performItemClick(null, 1, 1);
        // Position 1 is the second report of the same list, and its detail has no photos.
        HouseInspectionDetailActivity bare = (HouseInspectionDetailActivity) Host.open(Host.nextStarted(2000));
        assertTrue(Host.await(() -> Host.texts(bare).contains("电梯按钮失灵"), 30000));
        assertEquals(View.GONE, bare.findViewById(R.id.linearLayout_photo).getVisibility());
    }

    @Test
    public void reportWithGalleryPhotoReachesStandInAndListShowsIt() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        // Without granted permissions the photo buttons first start a permission request instead
        // of the picker, as refusedPermissionToasts shows.
        Host.grantUserPermissions();
        ActivityController<HouseInspectionListActivity> controller = openModule(0);
        HouseInspectionListActivity list = controller.get();
        ListView rows = awaitRows(list, 20);
        list.findViewById(R.id.button_add).performClick();
        Intent next = Host.nextStarted(2000);
        // The add button hands the list's module code on to the submit screen.
        assertEquals("estate", next.getStringExtra("code"));
        // Pausing and stopping the list now lets the restart().resume() further down run the
        // list's resume path, which loads the first page again and so shows the new report.
        controller.pause().stop();
        HouseInspectionSubmitActivity submit = (HouseInspectionSubmitActivity) Host.open(next);
        // other test classes may have renamed the seeded user: the header shows the signed-in user's nickname
        String nickname = RedSunApplication.getInstance().getCurrentUser().getNickname();
        assertTrue(Host.texts(submit).containsAll(Arrays.asList("新增问题信息", "业主：" + nickname, "电话：13800000001", "3幢2单元501")));

        pickFromDialog(submit, R.id.from_images);
        ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 0));
        // A small file in the cache directory, starting with the PNG signature bytes, gives the
        // gallery result a real path for the screen to upload.
        File photo = new File(Host.app().getCacheDir(), "crack.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Answers the pending gallery request as the picker would, with the one path under the
        // extra the picker was started with.
        shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "com.ns.mutiphotochoser.extra.PHOTO_PATHS", new ArrayList<>(Arrays.asList(photo.getPath()))));

        // Counted just before submitting, so the new report is expected at index before once it is
        // appended.
        int before = reports().size();
        ((android.widget.EditText) submit.findViewById(R.id.content_edit)).setText("客厅天花板渗水");
        submit.findViewById(R.id.button_submit).performClick();
        // The screen finishing is the sign that the submit went through the stub; the wait allows
        // up to 30 seconds.
        assertTrue(Host.await(submit::isFinishing, 30000));
        assertEquals(before + 1, reports().size());
        JsonObject report = reports().get(before).getAsJsonObject();
        assertEquals("客厅天花板渗水", report.get("content").getAsString());
        assertEquals("estate", report.get("type").getAsString());
        assertEquals("h1001", report.get("houseid").getAsString());
        JsonArray keys = report.getAsJsonArray("photos");
        assertEquals(1, keys.size());
        // The report stores one key per uploaded photo, and the stub must hold an object under
        // that key.
        assertNotNull(BackendStub.shared().object(keys.get(0).getAsString()));

        controller.restart().resume();
        String rid = report.get("rid").getAsString();
        // The list is newest first, so after the reload row 0 must carry the rid the stub gave the
        // new report.
        assertTrue(Host.await(() -> rows.getAdapter() != null && rid.equals(row(rows, 0).getRid()), 30000));
        assertTrue(Host.texts(list).contains("客厅天花板渗水"));
    }

    @Test
    public void phoneRowDialsTheNumberAndCancelCloses() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        // openSubmit starts the submit screen directly with a code, without going through a list.
        HouseInspectionSubmitActivity submit = openSubmit("estate_inspection");
        ((ViewGroup) submit.findViewById(R.id.xt_action_bar_right)).getChildAt(0).performClick();
        // The phone chooser is a DialogPlus kept in a private field; its holder view is the
        // ListView of numbers, with the cancel button inside it.
        DialogPlus dialog = (DialogPlus) field(submit, "phoneDialog");
        ListView phones = (ListView) dialog.getHolderView();
        assertEquals("客服电话:400xxxxxxx", phones.getAdapter().getItem(0));
        // Choosing the number starts ACTION_DIAL with a tel: URI, which opens the dialer rather
        // than placing a call.
        phones.performItemClick(null, 0, 0);
        Intent dial = Host.nextStarted(2000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400xxxxxxx", dial.getDataString());

        ((ViewGroup) submit.findViewById(R.id.xt_action_bar_right)).getChildAt(0).performClick();
        // Tapping the action-bar button again shows the same dialog instance that was fetched
        // above.
        assertTrue(dialog.isShowing());
        phones.findViewById(R.id.cancel_btn).performClick();
        // The wait's own result is ignored; the assertion after it reports the failure.
        Host.await(() -> !dialog.isShowing(), 2000);
        assertFalse(dialog.isShowing());
    }

    // ---- rules ----------------------------------------------------------------------------------

    @Test
    public void propertyCodeListsAndSubmitsThatTypeForTheChosenHouse() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        // Module 1 lists the property code; its first page has 2 rows with rid 24 on top.
        HouseInspectionListActivity list = openModule(1).get();
        ListView rows = awaitRows(list, 2);
        assertEquals("24", row(rows, 0).getRid());
        ((ViewGroup) list.findViewById(R.id.xt_action_bar_right)).getChildAt(0).performClick();
        // On this screen the action-bar button, not the add button, opens the submit screen with
        // the module's code.
        Intent next = Host.nextStarted(2000);
        assertEquals("property", next.getStringExtra("code"));
        HouseInspectionSubmitActivity submit = (HouseInspectionSubmitActivity) Host.open(next);

        // The community row opens an AlertDialog of houses; item 1 picks the second house, whose
        // label then shows on screen and whose id h2001 and full name go into the report.
        submit.findViewById(R.id.relativeLayout_community).performClick();
        AlertDialog houses = (AlertDialog) ShadowDialog.getLatestDialog();
        houses.getListView().performItemClick(null, 1, 1);
        assertTrue(Host.texts(submit).contains("8幢1单元1202"));
        int before = reports().size();
        ((android.widget.EditText) submit.findViewById(R.id.content_edit)).setText("门框变形");
        submit.findViewById(R.id.button_submit).performClick();
        assertTrue(Host.await(submit::isFinishing, 30000));
        JsonObject report = reports().get(before).getAsJsonObject();
        assertEquals("property", report.get("type").getAsString());
        assertEquals("h2001", report.get("houseid").getAsString());
        assertEquals("金桂苑 8幢1单元1202", report.get("estatename").getAsString());
        // No photo was added, so the report carries an empty photo array.
        assertEquals(0, report.getAsJsonArray("photos").size());
    }

    @Test
    public void loadMoreAppendsOlderRowsAndRefreshReplacesThem() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        HouseInspectionListActivity list = openModule(0).get();
        ListView rows = awaitRows(list, 20);
        Host.await(() -> false, 1000); // lets the second first-page load (onResume's) answer too
        // Selecting the last of the 20 rows and laying the list out brings its end into view,
        // which makes the screen ask for the next page; rids 2 and 1 are then appended at
        // positions 20 and 21.
        rows.setSelection(19);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertTrue(Host.await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 22, 30000));
        assertEquals("2", row(rows, 20).getRid());
        assertEquals("1", row(rows, 21).getRid());

        // the pull's animation never ends under a paused clock: the pull hands over to the screen's handler
        PtrFrameLayout frame = list.findViewById(R.id.list_ptr_frame);
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
        // After the handler's reload the extra rows are gone: the list is back to the first 20
        // with rid 22 on top.
        assertTrue(Host.await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 20, 30000));
        assertEquals("22", row(rows, 0).getRid());
    }

    @Test
    public void emptyFirstPageShowsTheEmptyView() throws Exception {
        // User 10002 has no inspection reports, so the first page comes back empty.
        signIn("10002", "tk10002b4d81f06", "13800000002");
        HouseInspectionListActivity list = openModule(0).get();
        assertTrue(Host.await(() -> Host.texts(list).contains("暂无数据"), 30000));
        ListView rows = list.findViewById(R.id.list);
        // The list may never have received an adapter, or may have one that holds only its footer.
        assertTrue(rows.getAdapter() == null || rows.getAdapter().getCount() == rows.getFooterViewsCount());
    }

    @Test
    public void emptyDescriptionToastsAndSendsNothing() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        HouseInspectionSubmitActivity submit = openSubmit("estate_inspection");
        int before = reports().size();
        submit.findViewById(R.id.button_submit).performClick();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        // Gives any request the click might have started time to reach the stub before the report
        // count is compared.
        Thread.sleep(300);
        assertEquals(before, reports().size());
        assertFalse(submit.isFinishing());
    }

    @Test
    public void cameraPhotoIsATempFileDeletedOnRemoveAndOnClose() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        Host.grantUserPermissions();
        HouseInspectionSubmitActivity submit = openSubmit("estate_inspection");
        // The grid ends with the add tile, so one photo makes a count of 2.
        GridView grid = submit.findViewById(R.id.show_photos_gridview);

        File first = takePhoto(submit);
        assertEquals(2, grid.getAdapter().getCount());
        // Builds row 0's view from the adapter and taps its delete button; the temp file behind
        // that photo must go with it.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_grid_delete).performClick();
        assertFalse(first.exists());
        assertEquals(1, grid.getAdapter().getCount());

        File second = takePhoto(submit);
        // Finishing the screen must remove the remaining capture file as well.
        submit.finish();
        assertFalse(second.exists());
    }

    @Test
    public void aCaptureThatOutlivesTheScreenLandsInTheRecreatedOne() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        Host.grantUserPermissions();
        // Built with a controller rather than Host.open so the activity can be recreated while the
        // capture is pending.
        ActivityController<HouseInspectionSubmitActivity> controller = Robolectric.buildActivity(HouseInspectionSubmitActivity.class,
                new Intent(Host.app(), HouseInspectionSubmitActivity.class).putExtra("code", "estate_inspection")).setup();
        pickFromDialog(controller.get(), R.id.from_camera);
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The capture was started by the old instance; its result, with the same request code, is
        // delivered to the new one, whose grid must then hold the photo.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, new Intent());
        GridView grid = controller.get().findViewById(R.id.show_photos_gridview);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void refusedPermissionToasts() throws Exception {
        signIn("10001", "tk10001a7f3c2e9", "13800000001");
        // No permissions are granted here, so the camera button starts the framework's permission
        // request, which Robolectric records as an activity started for result.
        HouseInspectionSubmitActivity submit = openSubmit("estate_inspection");
        pickFromDialog(submit, R.id.from_camera);
        ShadowActivity.IntentForResult request = shadowOf(submit).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Each asked permission is answered as denied, with the names mirrored from the request.
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        shadowOf(submit).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        assertEquals("对不起你没有同意该权限", ShadowToast.getTextOfLatestToast());
        // Drains every remaining started-for-result intent; none may be a camera capture.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(submit).getNextStartedActivityForResult()) != null; ) {
            assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()));
        }
        // an interrupted request answers with no results at all: a refusal too
        ShadowToast.reset();
        pickFromDialog(submit, R.id.from_camera);
        request = shadowOf(submit).getNextStartedActivityForResult();
        shadowOf(submit).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("对不起你没有同意该权限", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Signs the user in through the saved login, as StartTest does. */
    private static void signIn(String uid, String token, String phone) {
        // Writes the last uid, the user's token, a current community and auto-login, then opens
        // GuideActivity and waits up to 10 seconds for the screen it starts; the application must
        // then report a login.
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        preferences.openGlobalPreference2();
        preferences.setLastLoginUid(uid);
        preferences.openUserPreference(uid);
        preferences.saveUserToken(new UserToken(token, phone, uid));
        preferences.setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571", "0571-88860001", "Y"));
        UserSettings.forUser(Host.app(), uid).setAutoLogin(true);
        Host.open(GuideActivity.class, new Intent());
        Host.nextStarted(10000);
        assertTrue(RedSunApplication.getInstance().isLogin());
    }

    /** Opens the list the way the home grid's class-name route does for the seeded module. */
    @SuppressWarnings("unchecked")
    private static ActivityController<HouseInspectionListActivity> openModule(int index) throws Exception {
        JsonObject module = InspectionMethods.modules().get(index).getAsJsonObject();
        // The module's classname is appended to the package name, so it is relative to the
        // package.
        Class<?> clazz = Class.forName(Host.app().getPackageName() + module.get("classname").getAsString());
        Intent intent = new Intent(Host.app(), clazz);
        intent.putExtra("title", module.get("modulename").getAsString());
        intent.putExtra("code", module.get("modulecode").getAsString());
        // setup() runs create, start and resume, so the first page load is already under way when
        // this returns.
        return Robolectric.buildActivity((Class<HouseInspectionListActivity>) clazz, intent).setup();
    }

    private static HouseInspectionSubmitActivity openSubmit(String code) {
        return Host.open(HouseInspectionSubmitActivity.class,
                new Intent(Host.app(), HouseInspectionSubmitActivity.class).putExtra("code", code));
    }

    private static ListView awaitRows(Activity list, int count) {
        ListView rows = list.findViewById(R.id.list);
        Host.await(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() - rows.getFooterViewsCount() == count, 30000);
        // Repeats the check as an assertion so a timeout fails with the actual count, or -1 when
        // there is no adapter.
        assertEquals(count, rows.getAdapter() == null ? -1 : rows.getAdapter().getCount() - rows.getFooterViewsCount());
        return rows;
    }

    private static HouseInspectionListEntity row(ListView rows, int position) {
        return (HouseInspectionListEntity) rows.getItemAtPosition(position);
    }

    private static JsonArray reports() {
        return InspectionMethods.reports(BackendStub.shared());
    }

    /** Taps the grid's add tile, then the chooser's button. */
    private static void pickFromDialog(HouseInspectionSubmitActivity submit, int button) throws Exception {
        GridView grid = submit.findViewById(R.id.show_photos_gridview);
        // The add tile sits after the photos, at the last position.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        DialogPlus dialog = (DialogPlus) field(submit, "photoDialog");
        dialog.getHolderView().findViewById(button).performClick();
    }

    /** Takes a camera photo: the capture writes into the temp file the screen made. */
    private static File takePhoto(HouseInspectionSubmitActivity submit) throws Exception {
        pickFromDialog(submit, R.id.from_camera);
        ShadowActivity.IntentForResult capture = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The screen created the output file before starting the capture; after checking it
        // exists, RESULT_OK is delivered with an empty intent, since the photo is expected in
        // EXTRA_OUTPUT rather than in the result.
        android.net.Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        assertTrue(file.exists());
        shadowOf(submit).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        return file;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
