/*
 * Robolectric tests that drive the repair screens against a local backend shared through
 * BackendStub. Each test starts from a fresh app and freshly seeded repair data, usually signs
 * user 10001 in, then opens activities through Host and waits for their asynchronous loads. The
 * tests cover the ticket form, the video recorder, the photo picker, the photo viewer, both
 * history lists, the detail and rating screen, and the drill router. Outcomes are checked in two
 * places: on screen (views, dialogs, toasts, activity results) and in the backend, through the
 * same API calls the app makes. Helpers at the end build form posts, fake touches and attachments,
 * and find the dialog's confirm button.
 */
package com.velvara.property;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;
import com.velvara.property.activities.common.ViewPagerActivity;
import com.velvara.property.adapters.AlbumPhotoAdapter;
import com.velvara.property.adapters.ImageViewPagerAdapter;
import com.velvara.property.activities.repair.MovieRecorderActivity;
import com.velvara.property.activities.repair.RepairActivity;
import com.velvara.property.views.MultipleTouchViewPager;
import com.velvara.property.widgets.MovieRecorderWidget;
import com.velvara.property.widgets.gallery.GalleryActivity;
import com.velvara.property.widgets.photoview.PhotoView;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import com.velvara.property.activities.repair.RepairDetailActivity;
import com.velvara.property.activities.repair.RepairHistoryActivity;
import com.velvara.property.activities.repairthird.RepairDetailThirdActivity;
import com.velvara.property.activities.repairthird.RepairHistoryThirdActivity;
import com.velvara.property.activities.repairthird.RepairThirdActivity;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.entities.RepairEntity;
import android.widget.ListView;
import android.widget.RatingBar;
import org.robolectric.shadows.ShadowActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.UserToken;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;
import com.velvara.property.stub.RepairMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Repair: ticket forms, recorder, photo picker and viewer, histories, detail and rating, web pages. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {
    static {
        // Creates the shared backend once, when the class loads, so it exists before any test or
        // setup touches the app.
        BackendStub.shared();
    }

    private static final String UID = "10001";
    private static final String TOKEN = "tk10001a7f3c2e9";

    @Before
    public void fresh() throws Exception {
        // A new app state and reseeded repair data for every test, so tickets and ratings added by
        // one test never show up in another.
        Host.freshApp();
        RepairMethods.reseed(BackendStub.shared());
    }

    @Test
    public void textTicketReachesStandInAndHistoryOpens() throws Exception {
        signIn();
        // R1002 is seeded as a pending, unrated ticket that blocks the form (see the next test);
        // rating it first lets the form accept a new ticket.
        api("repair.submitRepairComment", "rid", "R1002", "score", "5", "content", "ok");
        RepairActivity form = Host.open(RepairActivity.class, new Intent());
        // The condition never holds, so this only lets the form's startup loading run for the full
        // 300 ms.
        Host.await(() -> false, 300);
        ((EditText) form.findViewById(R.id.content_edit)).setText("卫生间下水道堵了");
        form.findViewById(R.id.action_request).performClick();
        // After submitting, the form shows a dialog; confirmButton returns null until that dialog
        // is showing, so this polls for it.
        assertTrue(Host.await(() -> confirmButton() != null, 10000));
        confirmButton().performClick();
        Intent next = Host.nextStarted(2000);
        assertEquals(RepairHistoryActivity.class.getName(), next.getComponent().getClassName());
        // The list is newest first, so index 0 is the ticket just sent.
        JsonObject list = api("repair.repairList").getAsJsonObject();
        JsonObject newest = list.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("卫生间下水道堵了", newest.get("rcontent").getAsString());
        assertEquals("repair", newest.get("rtype").getAsString());
    }


    @Test
    public void pendingTicketBlocksEachFormUntilRatedInDetail() throws Exception {
        signIn();
        // Each form is blocked by its own pending ticket: R1002 for the first-party form, T2001
        // for the third-party one.
        assertRatedThroughDetail(Host.open(RepairActivity.class, new Intent()), RepairDetailActivity.class,
                "repair.repairList", "R1002");
        assertRatedThroughDetail(Host.open(RepairThirdActivity.class, new Intent()), RepairDetailThirdActivity.class,
                "repairThird.thirdRepairList", "T2001");
    }

    /**
     * Confirms the pending dialog, rates the ticket in the detail screen, hands the result back to
     * the form, and then checks the backend marks the ticket as rated.
     */
    private static void assertRatedThroughDetail(Activity form, Class<?> detailClass, String listMethod, String rid)
            throws Exception {
        assertTrue(Host.await(() -> confirmButton() != null, 10000));
        // Kept so the test can later check that this same dialog was dismissed once the rating
        // came back.
        Dialog pending = ShadowDialog.getLatestDialog();
        confirmButton().performClick();
        // Confirming does not finish the form; it starts the detail screen for a result with
        // request code 1003, which is then opened by hand.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(1003, started.requestCode);
        assertEquals(detailClass.getName(), started.intent.getComponent().getClassName());
        Activity detail = Host.open(started.intent);
        // The rating layout appears only after the detail has loaded the ticket, hence the wait.
        assertTrue(Host.await(() -> detail.findViewById(R.id.rating_layout).getVisibility() == View.VISIBLE, 10000));
        ((RatingBar) detail.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) detail.findViewById(R.id.comment_edit)).setText("师傅很专业");
        detail.findViewById(R.id.submit_comment).performClick();
        // A successful rating finishes the detail with RESULT_OK.
        assertTrue(Host.await(detail::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Robolectric does not deliver results on its own, so the detail's OK result is handed to
        // the form here; the form must then drop the pending dialog and stay open.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertFalse(pending.isShowing());
        Host.await(() -> false, 500);
        assertFalse(form.isFinishing());
        // Either no newer dialog was shown, or any newer one is already closed; so no second
        // pending prompt appeared after the rating.
        assertTrue(ShadowDialog.getLatestDialog() == pending || !ShadowDialog.getLatestDialog().isShowing());
        // The third-party list is looked up by the house that holds T2001; the first-party list is
        // asked with an empty houseid.
        String houseId = detailClass == RepairDetailThirdActivity.class ? "h2001" : "";
        for (JsonElement e : api(listMethod, "houseid", houseId).getAsJsonObject().getAsJsonArray("list")) {
            if (rid.equals(e.getAsJsonObject().get("rid").getAsString())) {
                // Only the rated ticket's row is checked; the other rows may be in any state.
                assertEquals("已评价", e.getAsJsonObject().get("state").getAsString());
            }
        }
    }

    @Test
    public void bothHistoriesListTheStandInsTickets() throws Exception {
        signIn();
        Activity history = Host.open(RepairHistoryActivity.class, new Intent());
        ListView list = history.findViewById(R.id.repair_history_list);
        assertTrue(Host.await(() -> list.getAdapter() != null, 10000));
        // Two first-party tickets are seeded for this user, and R1002 comes first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("R1002", ((RepairEntity) list.getAdapter().getItem(0)).getRid());
        // The third-party history reads its house from the house_id extra; house h1001 has exactly
        // one seeded ticket.
        Activity third = Host.open(RepairHistoryThirdActivity.class, new Intent().putExtra("house_id", "h1001"));
        ListView thirdList = third.findViewById(R.id.repair_history_list);
        assertTrue(Host.await(() -> thirdList.getAdapter() != null, 10000));
        assertEquals(1, thirdList.getAdapter().getCount());
        assertTrue(Host.texts(third).contains("建议增加快递柜"));
    }

    @Test
    public void historyShowsEmptyAndErrorViews() throws Exception {
        signIn();
        // No tickets are seeded for h9999, so the list falls back to the empty text.
        Activity empty = Host.open(RepairHistoryThirdActivity.class, new Intent().putExtra("house_id", "h9999"));
        assertTrue(Host.await(() -> Host.texts(empty).contains(empty.getString(R.string.empty)), 10000));
        // A token other than TOKEN makes the next history load fail, as the load_error text
        // asserted next shows.
        RedSunApplication.getInstance().setUserToken(new UserToken("expired", "13800000001", UID));
        Activity failed = Host.open(RepairHistoryActivity.class, new Intent());
        assertTrue(Host.await(() -> Host.texts(failed).contains(failed.getString(R.string.load_error)), 10000));
    }

    @Test
    public void drillKindOneOpensTheDetail() throws Exception {
        signIn();
        // The router runs from a screen, as the home tab's banners and pages call it.
        DrillRouter.navigate(Host.open(Activity.class, new Intent()), "1003", "1", "R1001");
        Intent next = Host.nextStarted(2000);
        assertEquals(RepairDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Host.open(next);
        assertTrue(Host.await(() -> Host.texts(detail).contains("厨房水管漏水"), 10000));
        // The rating layout stays hidden for R1001, unlike for the pending R1002 in the rating
        // test.
        assertEquals(View.GONE, detail.findViewById(R.id.rating_layout).getVisibility());
    }

    @Test
    public void recordingOverOneSecondReturnsItsPath() throws Exception {
        Host.grantUserPermissions();
        MovieRecorderActivity recorder = Host.open(MovieRecorderActivity.class, new Intent());
        MovieRecorderWidget widget = recorder.findViewById(R.id.movieRecorderView);
        View shoot = recorder.findViewById(R.id.shoot_button);
        // Pressing the shoot button starts recording and shows the hint.
        touch(shoot, MotionEvent.ACTION_DOWN, 10);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.recording_hint).getVisibility());
        String path = widget.getRecordFile().getAbsolutePath();
        // Metadata for the widget's output file is registered up front, so the activity can read a
        // 320x240, 3000 ms clip when recording stops.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The frame time is in microseconds, so 1500000 is the clip's midpoint at 1.5 s; with a
        // frame present the clip counts as intact.
        ShadowMediaMetadataRetriever.addFrame(path, 1500000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // Moving the main looper on 3 seconds takes the recording past the one-second minimum.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        touch(shoot, MotionEvent.ACTION_UP, 10);
        ShadowLooper.idleMainLooper();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The result carries the recorded file's absolute path under the "path" extra.
        assertEquals(path, shadowOf(recorder).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void recorderCancelsShortAndDamagedRecordings() throws Exception {
        Host.grantUserPermissions();
        MovieRecorderActivity recorder = Host.open(MovieRecorderActivity.class, new Intent());
        MovieRecorderWidget widget = recorder.findViewById(R.id.movieRecorderView);
        View shoot = recorder.findViewById(R.id.shoot_button);
        // released above the button: cancelled, file deleted
        touch(shoot, MotionEvent.ACTION_DOWN, 10);
        // y = -50 lies above the button's top edge, so the hint switches to the release-to-cancel
        // text.
        touch(shoot, MotionEvent.ACTION_MOVE, -50);
        assertEquals(recorder.getString(R.string.release_to_cancel),
                ((TextView) recorder.findViewById(R.id.recording_hint)).getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        touch(shoot, MotionEvent.ACTION_UP, -50);
        // Releasing outside the button deletes the file and keeps the recorder open.
        assertFalse(widget.getRecordFile().exists());
        assertFalse(recorder.isFinishing());
        // within a second: deleted, too short
        touch(shoot, MotionEvent.ACTION_DOWN, 10);
        // DOWN and UP with no looper time between them stay under one second, so the file is
        // deleted with the too-short toast.
        touch(shoot, MotionEvent.ACTION_UP, 10);
        assertFalse(widget.getRecordFile().exists());
        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
        // long enough but no frame: damaged
        touch(shoot, MotionEvent.ACTION_DOWN, 10);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        touch(shoot, MotionEvent.ACTION_UP, 10);
        ShadowLooper.idleMainLooper();
        assertEquals("视频受损，请重新录制！", ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());
    }

    @Test
    public void pickerReturnsChosenPathsAndRefusesPastItsLimit() throws Exception {
        String[] paths = {"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"};
        // Answers every MediaStore query with one DATA column holding the three paths, whatever
        // the URI, selection or sort, so the picker's grid lists exactly three images; the write
        // methods do nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (String path : paths) {
                    cursor.addRow(new Object[]{path});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        GalleryActivity picker = Host.open(GalleryActivity.class,
                new Intent().putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 2));
        GridView grid = picker.findViewById(R.id.gallery_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Positions 2 and 0 fill the limit; the click on 1 is the third selection and brings up
        // the limit toast.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null, 1000);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.gallery_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result keeps click order, so it is c.jpg then a.jpg, and b.jpg is absent.
        assertEquals(java.util.Arrays.asList(paths[2], paths[0]), shadowOf(picker).getResultIntent()
                .getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS"));
    }

    @Test
    public void viewerCountsPagesAndPrefixesRemotePaths() throws Exception {
        ArrayList<String> paths = new ArrayList<>(java.util.Arrays.asList("avatar_10001.png", "b.png", "c.png"));
        ViewPagerActivity viewer = Host.open(ViewPagerActivity.class,
                ViewPagerActivity.makeShowRemoteIntent(Host.app(), paths, 1));
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.count)).getText().toString());
        MultipleTouchViewPager pager = viewer.findViewById(R.id.pager);
        PhotoView shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            PhotoView photo = pager.getChildAt(i).findViewById(R.id.image);
            // Only the page that has started loading carries a tag; its "model" field is read by
            // reflection to see which address was requested.
            Object request = photo.getTag();
            if (request != null) {
                Field model = request.getClass().getDeclaredField("model");
                model.setAccessible(true);
                // Remote paths are prefixed with AppConfig.imageBaseUrl, so b.png at index 1
                // becomes the base URL followed by b.png.
                assertEquals(AppConfig.imageBaseUrl + "b.png", model.get(request));
                shown = photo;
            }
        }
        assertNotNull(shown);
        // Tapping the shown photo closes the viewer.
        shown.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void clipVideoAndTwoPhotosAreUploadedAndSent() throws Exception {
        RepairActivity form = openUnblockedForm();
        // Every clip reports 3000 ms, which the form shows as 3''.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        View record = form.findViewById(R.id.record_button);
        // A press and release on the record button with no time between still yields a clip here,
        // because the duration comes from the media player info above.
        touch(record, MotionEvent.ACTION_DOWN, 10);
        touch(record, MotionEvent.ACTION_UP, 10);
        assertEquals(View.VISIBLE, form.findViewById(R.id.control_ly).getVisibility());
        assertEquals("3''", ((TextView) form.findViewById(R.id.time_text)).getText().toString());
        // the device's recorder writes the clip; Robolectric's writes nothing
        for (java.io.File clip : new java.io.File(android.os.Environment.getExternalStorageDirectory(), "velvara/voice").listFiles()) {
            java.nio.file.Files.write(clip.toPath(), "amr".getBytes(StandardCharsets.UTF_8));
        }
        addVideo(form, file("clip.mp4"));
        addPhotos(form, file("one.jpg"), file("two.jpg"));
        form.findViewById(R.id.action_request).performClick();
        assertTrue(Host.await(() -> confirmButton() != null, 15000));
        JsonObject ticket = newestTicket();
        // Upload keys carry the user's id, for example blob_audio/10001/ followed by the object
        // name.
        assertTrue(ticket.get("radioname").getAsString().startsWith("blob_audio/10001/"));
        assertTrue(ticket.get("videoname").getAsString().startsWith("blob_video/10001/"));
        assertEquals(2, ticket.getAsJsonArray("photos").size());
        for (JsonElement key : ticket.getAsJsonArray("photos")) {
            // Each photo key in the ticket must name an object that the backend really stored.
            assertNotNull(BackendStub.shared().object(key.getAsString()));
        }
    }

    @Test
    public void failedUploadStillSendsTheTicket() throws Exception {
        RepairActivity form = openUnblockedForm();
        // The second path does not exist, so its upload fails; the ticket is still sent with only
        // the photo that uploaded.
        addPhotos(form, file("ok.jpg"), "/nowhere/missing.jpg");
        form.findViewById(R.id.action_request).performClick();
        assertTrue(Host.await(() -> confirmButton() != null, 15000));
        assertEquals(1, newestTicket().getAsJsonArray("photos").size());
    }

    @Test
    public void formChecksPhoneContentAndAttachmentLimits() throws Exception {
        RepairActivity form = openUnblockedForm();
        EditText phone = form.findViewById(R.id.phone_edit);
        EditText content = form.findViewById(R.id.content_edit);
        // The phone field is prefilled with the signed-in user's number.
        assertEquals("13800000001", phone.getText().toString());
        phone.setText("");
        form.findViewById(R.id.action_request).performClick();
        // An empty phone gives the prompt error, and a five-digit one gives the invalid-number
        // error; content is only checked once the phone passes.
        assertEquals(form.getString(R.string.prompt_username), String.valueOf(phone.getError()));
        phone.setText("12345");
        form.findViewById(R.id.action_request).performClick();
        assertEquals(form.getString(R.string.error_invalid_username), String.valueOf(phone.getError()));
        phone.setText("13800000001");
        form.findViewById(R.id.action_request).performClick();
        assertEquals("请输入报修/投诉的内容", String.valueOf(content.getError()));
        // a clip recorded and deleted again is no content
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        View record = form.findViewById(R.id.record_button);
        touch(record, MotionEvent.ACTION_DOWN, 10);
        touch(record, MotionEvent.ACTION_UP, 10);
        form.findViewById(R.id.delete_buttton).performClick();
        // The old error is cleared so that the next assertion can only pass if submitting sets it
        // again.
        content.setError(null);
        form.findViewById(R.id.action_request).performClick();
        // After the delete button removes the clip, the form again has no content and refuses to
        // submit.
        assertEquals("请输入报修/投诉的内容", String.valueOf(content.getError()));

        // Three photos reach the limit, so a fourth pick from images is refused with a toast and
        // nothing is started.
        addPhotos(form, file("p1.jpg"), file("p2.jpg"), file("p3.jpg"));
        openAddDialog(form);
        form.findViewById(R.id.from_images).performClick();
        Host.await(() -> false, 200);
        assertEquals("最多上传三张图片", ShadowToast.getTextOfLatestToast());
        // One video is the limit, so a second pick from video is refused in the same way.
        addVideo(form, file("v.mp4"));
        openAddDialog(form);
        form.findViewById(R.id.from_video).performClick();
        Host.await(() -> false, 200);
        assertEquals("最多上传一个视频", ShadowToast.getTextOfLatestToast());
        // The list still has only its two seeded tickets, so none of the refused submits reached
        // the backend.
        assertEquals(0, api("repair.repairList").getAsJsonObject().getAsJsonArray("list").size() - 2);
    }

    @Test
    public void formWithoutBoundHouseCloses() throws Exception {
        signIn();
        UserInfoEntity user = RedSunApplication.getInstance().getCurrentUser();
        // With no houses bound, the form shows a toast and finishes right away.
        user.setHouses(new ArrayList<>());
        RepairActivity form = Host.open(RepairActivity.class, new Intent());
        Host.await(() -> false, 200);
        assertEquals("您还未绑定房产", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    /**
     * Signs in, rates the blocking ticket R1002 and opens the first-party form, giving a form that
     * accepts new tickets.
     */
    private RepairActivity openUnblockedForm() throws Exception {
        signIn();
        api("repair.submitRepairComment", "rid", "R1002", "score", "5", "content", "ok");
        RepairActivity form = Host.open(RepairActivity.class, new Intent());
        Host.await(() -> false, 300);
        return form;
    }

    /**
     * The album grid's last cell opens the dialog with the from_images and from_video choices.
     */
    private static void openAddDialog(RepairActivity form) {
        GridView album = form.findViewById(R.id.album_gv);
        int last = album.getAdapter().getCount() - 1;
        album.performItemClick(null, last, last);
    }

    private static void addVideo(RepairActivity form, String path) {
        openAddDialog(form);
        form.findViewById(R.id.from_video).performClick();
        // Choosing video starts the recorder for a result; the test answers with the given path as
        // if a clip had been recorded.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MovieRecorderActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
    }

    private static void addPhotos(RepairActivity form, String... paths) {
        openAddDialog(form);
        form.findViewById(R.id.from_images).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // The picker is started with the room left: three minus the photos already attached, e.g.
        // 3 for an empty form or 1 after two photos.
        assertEquals(3 - ((AlbumPhotoAdapter) ((GridView) form.findViewById(R.id.album_gv)).getAdapter()).getPhotos().size(),
                started.intent.getIntExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", -1));
        // The chosen paths come back under the picker's PHOTO_PATHS extra, as GalleryActivity
        // returns them.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS", new ArrayList<>(java.util.Arrays.asList(paths))));
    }

    /** A small file in the app's files directory. */
    private static String file(String name) throws IOException {
        java.io.File file = new java.io.File(Host.app().getFilesDir(), name);
        // Each file holds "content of" plus its name, so every upload is non-empty and different
        // from the others.
        java.nio.file.Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    private static JsonObject newestTicket() throws IOException {
        String rid = api("repair.repairList").getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject()
                .get("rid").getAsString();
        // Reads the stored record of the newest ticket from the backend's repairs collection,
        // including its upload keys.
        return RepairMethods.ticket(BackendStub.shared(), "repairs", rid);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void touch(View view, int action, float y) {
        // Down and event times are 0 and x is fixed at 10; only y varies, with negative values
        // lying above the view.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static View confirmButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while no dialog exists or the latest is closed, so polling loops wait until
        // one is on screen.
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
    }

    /** Signs user 10001 in as the app does after sms.autoLogin. */
    private static void signIn() throws IOException {
        JsonElement info = api("sms.autoLogin", "phone", "13800000001");
        RedSunApplication app = RedSunApplication.getInstance();
        // The autoLogin reply is mapped to UserInfoEntity, so the user's phone and houses come
        // from the seeded backend data.
        app.setUserInfo(new Gson().fromJson(info, UserInfoEntity.class));
        app.setUserToken(new UserToken(TOKEN, "13800000001", UID));
        // Permissions are granted here as well, so the forms can record and read files.
        Host.grantUserPermissions();
    }

    /** Calls an API method of the stand-in as user 10001; the reply's data. */
    private static JsonElement api(String method, String... pairs) throws IOException {
        // The four credential strings come first and the pairs follow: two pairs such as rid,
        // R1002 give a six-element form.
        String[] form = Arrays.copyOf(new String[]{"uid", UID, "token", TOKEN}, 4 + pairs.length);
        System.arraycopy(pairs, 0, form, 4, pairs.length);
        // Only the reply's "data" member is returned; callers read lists and objects from it.
        return Host.post(method, form).get("data");
    }
}
