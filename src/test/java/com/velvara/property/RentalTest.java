/*
 * Robolectric tests for the rental center: recommended listings with filters, the two-step release
 * form, the user's own listings with swipe-to-delete, and a listing's detail screen. Every test
 * works as user 10001 against the shared BackendStub, whose listings RentalMethods.reseed restores
 * before each test. The seed gives this user three listings, H3101 to H3103. Most tests call
 * signIn, which sets the user, token and community on RedSunApplication. They then open screens
 * with Host.open and poll with Host.await for asynchronous replies. Helpers fill form fields,
 * click rows in the NiceSpinner drop-downs, the picker dialogs and the popup windows, and call
 * stub APIs through api. Tests read the stub's stored listings back through myListings to check
 * what the app sent.
 */
package com.velvara.property;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.activities.rentalcenter.MyReleaseListActivity;
import com.velvara.property.activities.rentalcenter.ReleaseDetailActivity;
import com.velvara.property.activities.rentalcenter.ReleaseFinishActivity;
import com.velvara.property.activities.rentalcenter.ReleaseFirstActivity;
import com.velvara.property.activities.rentalcenter.RentalCenterActivity;
import com.velvara.property.adapters.RentalCenterRecommendAdapter;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserSettings;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.CommunityResponseEntity;
import com.velvara.property.entities.HouseRecommendListEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;
import com.velvara.property.stub.RentalMethods;
import com.velvara.property.views.nicespinner.NiceSpinner;
import com.velvara.property.widgets.gallery.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rental center: recommended listings, the two-step release form, my listings and a listing's detail. */
@RunWith(RobolectricTestRunner.class)
public class RentalTest {
    static {
        // Calls BackendStub.shared() once when the class loads, before any setup, so the tests and
        // RentalMethods work with one instance.
        BackendStub.shared();
    }

    /**
     * User 10001 and the token that api sends with every call. The tests restore this token after
     * trying an expired one.
     */
    private static final String UID = "10001";
    private static final String TOKEN = "tk10001a7f3c2e9";

    @Before
    public void fresh() throws Exception {
        Host.freshApp();
        // Reseeding undoes the listings the previous test added or deleted. Each test therefore
        // starts with the user's three seeded listings.
        RentalMethods.reseed(BackendStub.shared());
    }

    @Test
    public void rentalCenterFromHomeModuleShowsRecommendedListings() throws Exception {
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        preferences.openGlobalPreference2();
        // Stores a signed-in user with auto-login in the preferences, so that GuideActivity goes
        // straight on to MainActivity.
        preferences.setLastLoginUid(UID);
        preferences.openUserPreference(UID);
        preferences.saveUserToken(new UserToken(TOKEN, "13800000001", UID));
        preferences.setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571", "0571-88860001", "Y"));
        UserSettings.forUser(Host.app(), UID).setAutoLogin(true);
        Host.open(GuideActivity.class, new Intent());
        MainActivity main = (MainActivity) Host.open(Host.nextStarted(10000));
        GridView grid = (GridView) main.findViewById(R.id.category_gridView);
        // Each poll idles one 16 ms frame so the home screen's animations and loads advance. The
        // wait ends once the module grid has more than two cells.
        assertTrue(Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return grid.getAdapter() != null && grid.getAdapter().getCount() > 2;
        }, 30000));
        // Grid cell 2 is the rental center module.
        grid.performItemClick(null, 2, 2);
        Intent intent = Host.nextStarted(2000);
        assertEquals(RentalCenterActivity.class.getName(), intent.getComponent().getClassName());

        Activity center = Host.open(intent);
        ListView list = (ListView) center.findViewById(R.id.listView_rental_center_recommend);
        assertTrue(Host.await(() -> list.getAdapter().getCount() == 3, 5000));
        List<String> texts = new ArrayList<>();
        // Non-breaking spaces in the row texts are turned into plain spaces before matching.
        Host.texts(center).forEach(t -> texts.add(t.replace('\u00a0', ' ')));
        assertTrue(texts.toString(), texts.contains("[1] 翠湖花园 2室1厅1卫 62m² 2 "));
        assertTrue(texts.contains("3200.00元/月"));
        assertTrue(texts.contains("260.00万元"));
        assertTrue(texts.contains("3室2厅1卫   |   89m²   |   3"));

        // The release button opens step one of the form, and the my-release button opens the
        // user's listings.
        center.findViewById(R.id.button_release).performClick();
        assertEquals(ReleaseFirstActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
        center.findViewById(R.id.button_my_release).performClick();
        assertEquals(MyReleaseListActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void rentReleasedThroughBothStepsReachesStandInAndMyListings() throws Exception {
        signIn();
        // The rent form hides the property and selling-price sections.
        ReleaseFinishActivity form = releaseForm(1, "王芳", "13900000009");
        assertTrue(Host.texts(form).contains("发布出租房"));
        assertEquals(View.GONE, form.findViewById(R.id.linearLayout_property).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.linearLayout_selling_price).getVisibility());
        fill(form, R.id.editText_room_number, "1202");
        fill(form, R.id.editText_rent, "2500");
        fill(form, R.id.editText_area, "80");
        form.findViewById(R.id.button_apartment).performClick();
        // Choosing index 1 in each of the room, hall and bath lists gives the 2-1-1 layout, so the
        // room list starts at 1.
        pick(1, 1, 1);
        assertEquals("2室1厅1卫", ((Button) form.findViewById(R.id.button_apartment)).getText().toString());
        form.findViewById(R.id.button_payment).performClick();
        pick(0, 1);
        assertEquals("押一付三", ((Button) form.findViewById(R.id.button_payment)).getText().toString());

        GridView photos = (GridView) form.findViewById(R.id.show_photos_gridview);
        // Tapping cell 0 of the photo grid offers the sources, and from_images starts the gallery
        // with a limit of 3 photos.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        form.findViewById(R.id.from_images).performClick();
        Intent gallery = Host.nextStarted(2000);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(3, gallery.getIntExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", -1));
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS", new ArrayList<>(Arrays.asList(file("room.jpg")))));
        // One chosen photo makes the grid hold 2 cells.
        assertEquals(2, photos.getAdapter().getCount());

        form.findViewById(R.id.button_finish).performClick();
        Intent next = Host.nextStarted(10000);
        assertEquals(RentalCenterActivity.class.getName(), next.getComponent().getClassName());
        // Finishing returns to the rental center with FLAG_ACTIVITY_CLEAR_TOP as its only flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        JsonObject listing = myListings().get(0).getAsJsonObject();
        // The form's type 1 (rent) is stored as releasetype "0", the property fields stay empty
        // and the rent 2500 is sent as 2500.00.
        assertEquals("0", listing.get("releasetype").getAsString());
        assertEquals("1", listing.get("rentalmode").getAsString());
        assertEquals("", listing.get("propertytype").getAsString());
        assertEquals("", listing.get("propertyyear").getAsString());
        assertEquals("2500.00", listing.get("price").getAsString());
        assertEquals("杭州", listing.get("city").getAsString());
        // City and community come from step one's second community (id 2). sex is 女 because
        // releaseForm turns the switch on for rents.
        assertEquals("2", listing.get("communityid").getAsString());
        assertEquals("金桂苑", listing.get("communityname").getAsString());
        assertEquals("王芳", listing.get("ownername").getAsString());
        assertEquals("女", listing.get("sex").getAsString());
        assertEquals("13900000009", listing.get("tel").getAsString());
        assertEquals("2", listing.get("room").getAsString());
        assertEquals("押一付三", listing.get("paymentmode").getAsString());
        assertEquals(1, listing.getAsJsonArray("photos").size());
        // The photo is uploaded under a key that starts with house/10001/, and the stub holds an
        // object under that key.
        String key = listing.getAsJsonArray("photos").get(0).getAsString();
        assertTrue(key, key.startsWith("house/10001/"));
        assertNotNull(BackendStub.shared().object(key));

        Activity mine = Host.open(MyReleaseListActivity.class, new Intent());
        ListView list = (ListView) mine.findViewById(R.id.listView_rental_center_my_release_list);
        assertTrue(Host.await(() -> list.getAdapter() != null, 5000));
        // The list holds the three seeded listings plus the new one.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(Host.texts(mine).contains("[1] 金桂苑 2室1厅1卫 80m² 1 "));
        assertTrue(Host.texts(mine).contains("2500.00元/月"));
    }

    @Test
    public void saleSendsPropertyFieldsFormattedPriceFaceDecorationAndAmenities() throws Exception {
        signIn();
        ReleaseFinishActivity form = releaseForm(0, "张伟", "13800000001");
        assertTrue(Host.texts(form).contains("发布二手房"));
        // The sale form hides the rent section.
        assertEquals(View.GONE, form.findViewById(R.id.linearLayout_rent).getVisibility());
        fill(form, R.id.editText_room_number, "501");
        // A price of 0.5 is sent as .50, so the two-decimal formatting leaves no leading zero.
        fill(form, R.id.editText_selling_price, "0.5");
        fill(form, R.id.editText_building_year, "2010");
        choose((NiceSpinner) form.findViewById(R.id.spinner_face), 4);
        // Decoration index 2 is sent as "3" and property-type index 1 as "2", both one above the
        // chosen index.
        choose((NiceSpinner) form.findViewById(R.id.spinner_decoration), 2);
        choose((NiceSpinner) form.findViewById(R.id.spinner_property_type), 1);
        ((CheckBox) form.findViewById(R.id.checkBox_furniture)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.checkBox_tv)).setChecked(true);
        form.findViewById(R.id.button_finish).performClick();
        // The assertion message is the latest toast, so a failed release shows the app's reason.
        assertNotNull(ShadowToast.getTextOfLatestToast(), Host.nextStarted(10000));

        JsonObject listing = myListings().get(0).getAsJsonObject();
        assertEquals("1", listing.get("releasetype").getAsString());
        assertEquals("", listing.get("rentalmode").getAsString());
        assertEquals("2", listing.get("propertytype").getAsString());
        assertEquals("70年", listing.get("propertyyear").getAsString());
        assertEquals(".50", listing.get("price").getAsString());
        assertEquals("southeast", listing.get("face").getAsString());
        assertEquals("3", listing.get("decoration").getAsString());
        // Ticking the furniture and TV boxes gives a nine-character flag string with 1 at the
        // first and sixth places.
        assertEquals("100001000", listing.get("allocation").getAsString());
        assertEquals("2010", listing.get("buildingyear").getAsString());
        // sex is 男 because releaseForm leaves the switch off for sales.
        assertEquals("男", listing.get("sex").getAsString());
        assertEquals(0, listing.getAsJsonArray("photos").size());
    }

    @Test
    public void eachReleaseCheckShowsItsPromptAndSendsNothing() throws Exception {
        signIn();
        ReleaseFinishActivity rent = releaseForm(1, "王芳", "13900000009");
        // Each finish click shows the first failing check as text in the view tree. Filling one
        // field at a time walks the checks in order: room number, then a building year in the
        // future, then missing rent.
        assertPrompt(rent, R.string.lease_center_detail_room_no_prompt);
        fill(rent, R.id.editText_room_number, "1202");
        fill(rent, R.id.editText_building_year, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
        assertPrompt(rent, R.string.lease_center_item_year_prompt);
        // Clearing the year lets the year check pass, so the missing rent is reported next.
        fill(rent, R.id.editText_building_year, "");
        assertPrompt(rent, R.string.lease_center_item_selling_rent_prompt);
        ReleaseFinishActivity sale = releaseForm(0, "王芳", "13900000009");
        fill(sale, R.id.editText_room_number, "1202");
        // On the sale form, once a room number is filled, the missing selling price is reported.
        assertPrompt(sale, R.string.lease_center_item_selling_price_prompt);
        // Still the three seeded listings, so no check let a release through.
        assertEquals(3, myListings().size());
    }

    @Test
    public void myListingsRecordVisitOpenDetailAndTrashRemoves() throws Exception {
        signIn();
        Activity mine = Host.open(MyReleaseListActivity.class, new Intent());
        ListView list = (ListView) mine.findViewById(R.id.listView_rental_center_my_release_list);
        assertTrue(Host.await(() -> list.getAdapter() != null, 5000));
        // Opening the list must record a stub visit with api houserentallistdetailapi.
        assertTrue(Host.await(() -> BackendStub.shared().visits().stream()
                .anyMatch(v -> "houserentallistdetailapi".equals(v.get("api"))), 5000));
        assertEquals(3, list.getAdapter().getCount());
        // newest first: H3103 unchecked, H3102 refused, H3101 passed (no swipe)
        assertTrue(swipe(list, 0).isSwipeEnabled());
        assertTrue(swipe(list, 1).isSwipeEnabled());
        assertFalse(swipe(list, 2).isSwipeEnabled());

        // Tapping the surface of row 1, the refused H3102, opens its detail, which shows the
        // refusal reason among its texts.
        swipe(list, 1).getSurfaceView().performClick();
        Intent detail = Host.nextStarted(2000);
        assertEquals(ReleaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        List<String> texts = Host.texts(Host.open(detail));
        for (String text : new String[]{"出租房 · 整租", "金桂苑", "2100.00元/月", "2室1厅1卫", "75m²", "12 / 18", "西", "简装", "押一付三", "照片不清晰"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }

        // Trashing row 0 deletes H3103 on the stub and drops it from the list, leaving 2 rows.
        swipe(list, 0).findViewById(R.id.trash).performClick();
        assertTrue(Host.await(() -> list.getAdapter().getCount() == 2, 5000));
        assertEquals(null, RentalMethods.listing(BackendStub.shared(), "H3103"));
        assertEquals(2, myListings().size());
    }

    @Test
    public void refusedDeleteShowsSnackbarAndClosesDrawer() throws Exception {
        signIn();
        Activity mine = Host.open(MyReleaseListActivity.class, new Intent());
        ListView list = (ListView) mine.findViewById(R.id.listView_rental_center_my_release_list);
        assertTrue(Host.await(() -> list.getAdapter() != null, 5000));
        // The list is already loaded. Calling rental.rentalDetail for H3103 on the stub makes the
        // app's later delete of that row fail.
        api("rental.rentalDetail", "rid", "H3103");
        SwipeLayout row = swipe(list, 0);
        // Opens the drawer without animation so that the trash button can be clicked at once.
        row.open(false);
        row.findViewById(R.id.trash).performClick();
        assertTrue(Host.await(() -> Host.texts(mine).contains("删除失败，请重新再试！"), 5000));
        // the drawer slides shut frame by frame
        assertTrue(Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll is pumped by hand after each 16 ms frame so that the drawer's close
            // animation advances.
            row.computeScroll();
            return row.getOpenStatus() == SwipeLayout.Status.Close;
        }, 3000));
        // A refused delete keeps all 3 rows.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void emptyAndFailedListsReload() throws Exception {
        signIn();
        for (String rid : new String[]{"H3101", "H3102", "H3103"}) {
            // Calling rental.rentalDetail for all three listings leaves this user's list empty, so
            // the screen shows the empty text.
            api("rental.rentalDetail", "rid", rid);
        }
        Activity mine = Host.open(MyReleaseListActivity.class, new Intent());
        View state = mine.findViewById(R.id.xt_state_view);
        assertTrue(Host.await(() -> Host.texts(mine).contains(mine.getString(R.string.empty)), 5000));
        RentalMethods.reseed(BackendStub.shared());
        // After reseeding, tapping the state view reloads the list and shows the 3 listings again.
        state.performClick();
        ListView list = (ListView) mine.findViewById(R.id.listView_rental_center_my_release_list);
        assertTrue(Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000));

        // An expired token makes the load fail with the load-error text and a session-expired
        // toast.
        RedSunApplication.getInstance().setUserToken(new UserToken("expired", "13800000001", UID));
        Activity failed = Host.open(MyReleaseListActivity.class, new Intent());
        assertTrue(Host.await(() -> Host.texts(failed).contains(failed.getString(R.string.load_error)), 5000));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        RedSunApplication.getInstance().setUserToken(new UserToken(TOKEN, "13800000001", UID));
        // With the real token restored, the retry tap loads the 3 listings.
        failed.findViewById(R.id.xt_state_view).performClick();
        ListView again = (ListView) failed.findViewById(R.id.listView_rental_center_my_release_list);
        assertTrue(Host.await(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3, 5000));
    }

    @Test
    public void recommendedBadgeShowsAgainOnRecycledRow() throws Exception {
        signIn();
        Activity center = Host.open(RentalCenterActivity.class, new Intent());
        // The adapter is built directly, without a list, so that getView can be handed the
        // previous row to reuse.
        RentalCenterRecommendAdapter adapter = new RentalCenterRecommendAdapter(center);
        HouseRecommendListEntity houses = new Gson().fromJson(
                "{\"list\":[{\"checkstatus\":\"0\",\"releasetype\":\"1\"},{\"checkstatus\":\"1\",\"releasetype\":\"0\"}]}",
                HouseRecommendListEntity.class);
        adapter.addHouses(houses.getList());
        ViewGroup parent = (ViewGroup) center.findViewById(R.id.listView_rental_center_recommend);
        View row = adapter.getView(0, null, parent);
        assertEquals(View.GONE, row.findViewById(R.id.imageView_check_status).getVisibility());
        // a house with no decoration given shows the placeholder, never "null"
        String apartment = ((TextView) row.findViewById(R.id.textView_release_item_apartment)).getText().toString();
        assertTrue(apartment.endsWith(center.getString(R.string.lease_center_detail_null)));
        // Passing row 0's view back for house 1 proves getView sets the badge's visibility both
        // ways.
        assertEquals(View.VISIBLE, adapter.getView(1, row, parent).findViewById(R.id.imageView_check_status).getVisibility());
    }

    @Test
    public void releaseNeedsASignedInUserWithABoundHouse() throws Exception {
        RedSunApplication app = RedSunApplication.getInstance();
        // A guest token ("-1") makes step one start the guest login, with extra_guest_login set to
        // "guest", and finish.
        app.setUserToken(new UserToken("-1", "-1", "-1"));
        app.setUserInfo(new UserInfoEntity());
        ReleaseFirstActivity guest = Host.open(ReleaseFirstActivity.class, new Intent());
        assertEquals("guest", Host.nextStarted(2000).getStringExtra("extra_guest_login"));
        assertTrue(guest.isFinishing());

        // Every seeded user has a house; one registered now has none (the default community, not bound).
        JsonObject fresh = Host.registerUser("13900000062");
        app.setUserInfo(new Gson().fromJson(fresh, UserInfoEntity.class));
        app.setUserToken(new UserToken(fresh.get("token").getAsString(), "13900000062", fresh.get("uid").getAsString()));
        // A user with no bound house gets a toast and step one finishes.
        ReleaseFirstActivity unbound = Host.open(ReleaseFirstActivity.class, new Intent());
        assertEquals("您还未绑定房产", ShadowToast.getTextOfLatestToast());
        assertTrue(unbound.isFinishing());
    }

    @Test
    public void filtersNarrowTheRecommendedListAndARowOpensItsDetail() throws Exception {
        signIn();
        // The area filter's city and community lists come from the application's community list,
        // loaded here from the stub.
        RedSunApplication.getInstance().setCommunityList(new Gson().fromJson(api("homePage.communityEntities"), CommunityResponseEntity.class));
        Activity center = Host.open(RentalCenterActivity.class, new Intent());
        ListView list = (ListView) center.findViewById(R.id.listView_rental_center_recommend);
        assertTrue(Host.await(() -> list.getAdapter().getCount() == 3, 5000));
        center.findViewById(R.id.button_type).performClick();
        // Type index 1 leaves a single listing, and clicking it opens that rent's detail.
        popupList(R.id.list_view).performItemClick(null, 1, 1);
        assertTrue(Host.await(() -> list.getAdapter().getCount() == 1, 5000));
        list.performItemClick(null, 0, 0);
        Intent detail = Host.nextStarted(2000);
        assertEquals(ReleaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        List<String> texts = Host.texts(Host.open(detail));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("出租房 · 整租", "3200.00元/月", "11 / 18", "拎包入住")));

        // 湖州's 金桂苑 has no passed rent
        center.findViewById(R.id.button_area).performClick();
        // City index 1 with community index 1 matches no passed listing, so the screen shows the
        // empty text.
        popupList(R.id.list_view_left).performItemClick(null, 1, 1);
        popupList(R.id.list_view_right).performItemClick(null, 1, 1);
        assertTrue(Host.await(() -> Host.texts(center).contains(center.getString(R.string.empty)), 5000));
    }

    @Test
    public void aCitysAllListsThatCitysListingsAndTheFirstCitysAnyListsAll() throws Exception {
        signIn();
        RedSunApplication.getInstance().setCommunityList(new Gson().fromJson(api("homePage.communityEntities"), CommunityResponseEntity.class));
        Activity center = Host.open(RentalCenterActivity.class, new Intent());
        ListView list = (ListView) center.findViewById(R.id.listView_rental_center_recommend);
        assertTrue(Host.await(() -> list.getAdapter().getCount() == 3, 5000));
        RentalCenterRecommendAdapter rows = (RentalCenterRecommendAdapter) list.getAdapter();

        // 湖州 > 全部: 金桂苑's passed listing only
        center.findViewById(R.id.button_area).performClick();
        popupList(R.id.list_view_left).performItemClick(null, 1, 1);
        // Index 0 of a second city's community list is 全部, which lists only that city's passed
        // listings.
        assertEquals("全部", popupList(R.id.list_view_right).getAdapter().getItem(0));
        popupList(R.id.list_view_right).performItemClick(null, 0, 0);
        assertTrue(Host.await(() -> list.getAdapter().getCount() == 1, 5000));
        assertEquals("金桂苑", rows.getHouse(0).getCommunityname());

        // 杭州 > 不限: the passed listings of every community
        center.findViewById(R.id.button_area).performClick();
        popupList(R.id.list_view_left).performItemClick(null, 0, 0);
        // The first city's list starts with 不限 instead, which lists 4 listings, one more than the
        // 3 first shown.
        assertEquals("不限", popupList(R.id.list_view_right).getAdapter().getItem(0));
        popupList(R.id.list_view_right).performItemClick(null, 0, 0);
        assertTrue(Host.await(() -> list.getAdapter().getCount() == 4, 5000));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Step 1 filled in (type 0 sale / 1 rent, city 杭州, the user's second community, 女 for a rent), then step 2. */
    private static ReleaseFinishActivity releaseForm(int type, String owner, String tel) throws Exception {
        ReleaseFirstActivity first = Host.open(ReleaseFirstActivity.class, new Intent());
        // Type 0 is sale and 1 is rent, and community index 1 is the user's second community.
        choose((NiceSpinner) first.findViewById(R.id.spinner_type), type);
        choose((NiceSpinner) first.findViewById(R.id.spinner_community), 1);
        fill(first, R.id.editText_owner_name, owner);
        fill(first, R.id.editText_owner_tel, tel);
        ((Switch) first.findViewById(R.id.switch_sex)).setChecked(type == 1);
        // Next starts step two, which is opened from the recorded intent and returned.
        first.findViewById(R.id.button_next).performClick();
        return (ReleaseFinishActivity) Host.open(Host.nextStarted(2000));
    }

    /** A list of the popup window shown last. */
    private static ListView popupList(int id) {
        // Takes the list from the content view of the popup window shown last, the popup that the
        // filter button just opened.
        return (ListView) shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Chooses a row of the spinner's drop-down. */
    private static void choose(NiceSpinner spinner, int position) {
        // A NiceSpinner click shows its drop-down as an AlertDialog. The helper clicks the row,
        // waits 50 ms and checks the spinner took the index.
        spinner.performClick();
        AlertDialog dropDown = (AlertDialog) ShadowDialog.getLatestDialog();
        dropDown.getListView().performItemClick(null, position, position);
        Host.await(() -> false, 50);
        assertEquals(position, spinner.getSelectedIndex());
    }

    /** Chooses a row in each list of the shown picker and confirms. */
    private static void pick(int... positions) {
        // Collects every ListView in the latest dialog and expects exactly one per position. It
        // then clicks each list's row and confirms with the positive button.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<ListView> lists = new ArrayList<>();
        collectLists(picker.getWindow().getDecorView(), lists);
        assertEquals(positions.length, lists.size());
        for (int i = 0; i < positions.length; i++) {
            lists.get(i).performItemClick(null, positions[i], positions[i]);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> false, 50);
    }

    private static void collectLists(View view, List<ListView> lists) {
        // Depth-first in child order, so the lists come back left to right as laid out. The helper
        // does not look inside a ListView.
        if (view instanceof ListView) {
            lists.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    private static void assertPrompt(ReleaseFinishActivity form, int prompt) {
        // Clicks finish and waits up to 3 s for the prompt's text to appear anywhere in the form's
        // views.
        form.findViewById(R.id.button_finish).performClick();
        String text = form.getString(prompt);
        assertTrue(text, Host.await(() -> Host.texts(form).contains(text), 3000));
    }

    /** The shown row of the list at that position. */
    private static SwipeLayout swipe(ListView list, int position) {
        // Waits for the row to be laid out, then maps the adapter position to a child index by
        // subtracting the first visible position.
        Host.await(() -> list.getChildCount() > position, 2000);
        return (SwipeLayout) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A small file in the app's files directory. */
    private static String file(String name) throws IOException {
        java.io.File file = new java.io.File(Host.app().getFilesDir(), name);
        // Writes "content of " plus the name as UTF-8 and returns the absolute path, the form in
        // which the gallery result passes photos.
        java.nio.file.Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    private static com.google.gson.JsonArray myListings() throws IOException {
        // The user's listings as the stub stores them, newest first, read through
        // rental.rentalCenterInfo.
        return api("rental.rentalCenterInfo").getAsJsonObject().getAsJsonArray("list");
    }

    /** Signs user 10001 in as the app does after sms.autoLogin, in community 1. */
    private static void signIn() throws IOException {
        // sms.autoLogin returns the user info that the app keeps after sign-in. Community 1 and
        // the user permissions are then set as well.
        JsonElement info = api("sms.autoLogin", "phone", "13800000001");
        RedSunApplication app = RedSunApplication.getInstance();
        app.setUserInfo(new Gson().fromJson(info, UserInfoEntity.class));
        app.setUserToken(new UserToken(TOKEN, "13800000001", UID));
        app.setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571", "0571-88860001", "Y"));
        Host.grantUserPermissions();
    }

    /** Calls an API method of the stand-in as user 10001; the reply's data. */
    private static JsonElement api(String method, String... pairs) throws IOException {
        // Starts with uid and token, pads the array to full length and appends the pairs. For
        // example, ("rental.rentalDetail", "rid", "H3103") sends uid, 10001, token, the token,
        // rid, H3103. Only the reply's "data" member is returned.
        String[] form = Arrays.copyOf(new String[]{"uid", UID, "token", TOKEN}, 4 + pairs.length);
        System.arraycopy(pairs, 0, form, 4, pairs.length);
        return Host.post(method, form).get("data");
    }
}
