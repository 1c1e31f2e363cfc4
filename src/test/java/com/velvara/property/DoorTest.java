/*
 * Robolectric tests that drive the main screen's door tab and the home grid's door module through
 * the real activities, with a shared backend and a key agent whose answers arrive after a fixed
 * delay on the paused main looper. Each door test opens the main screen through the guide screen,
 * switches to tab 2 and waits until three door rows are laid out. It then taps progress buttons
 * and advances the looper clock to watch each button go to 50, then to 100 or -1, then back to 0.
 * The helpers read main and list, so openDoorTab must run before tap, button or fragment.
 */
package com.velvara.property;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.dd.CircularProgressButton;
import com.hori.lxj.ui.DoorActivity;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.activities.opendoor.DoorListAdapter;
import com.velvara.property.activities.opendoor.OpenDoorFragment;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Door opening: the main screen's door tab (Miaodou bluetooth keys) and the HoriLxj home module. */
@RunWith(RobolectricTestRunner.class)
public class DoorTest {
    static {
        // Touching the shared backend in the static initializer sets it up once, before any test
        // opens a screen.
        BackendStub.shared();
    }

    /**
     * Set by openMain or openDoorTab in each test; fragment() and the row helpers read it.
     */
    private MainActivity main;
    /**
     * The door fragment's root view, which is the RecyclerView; only openDoorTab sets it, so
     * button and tap need that call first.
     */
    private RecyclerView list;

    @Before
    public void freshPreferences() throws Exception {
        // Resets preferences so each test starts signed out, as a guest, unless it saves a login.
        Host.freshApp();
    }

    @Test
    public void doorTabListsDoorsAndOpensOne() throws Exception {
        openDoorTab();
        assertTrue(Host.texts(main).containsAll(java.util.Arrays.asList("翠湖花园东门", "翠湖花园西门", "3幢单元门")));
        tap(0);
        // 50 marks an open in progress, before the key agent has answered.
        assertEquals(50, button(0).getProgress());
        answer();
        assertEquals(100, button(0).getProgress());
        assertTrue(Host.texts(main).contains("翠湖花园东门 已开门"));
        // A success holds for two seconds before the button returns to 0; a failure resets after
        // one second, as the error test shows.
        idle(2000);
        assertEquals(0, button(0).getProgress());

        // Back from another tab, the same fragment shows again with the doors fetched anew.
        OpenDoorFragment door = fragment();
        // Tab 0 hides the door fragment instead of removing it, which is why the same instance is
        // expected back.
        main.performClick(0);
        idle(0);
        assertTrue(door.isHidden());
        main.performClick(2);
        // The count must reach 3 again because showing the fragment fetches its doors anew.
        assertTrue(await(() -> !door.isHidden() && list.getAdapter().getItemCount() == 3));
        assertSame(door, fragment());
    }

    @Test
    public void secondRowOpensTheSecondDoor() throws Exception {
        openDoorTab();
        tap(1);
        answer();
        assertEquals(100, button(1).getProgress());
        assertTrue(Host.texts(main).contains("翠湖花园西门 已开门"));
    }

    @Test
    public void secondTapWhileOpeningIsRefused() throws Exception {
        openDoorTab();
        tap(0);
        tap(1);
        // The button's progress animation keeps the looper busy until the key agent answers:
        // run it a task at a time to see the snackbar while the door is still opening.
        for (int i = 0; i < 20 && !Host.texts(main).contains("正在开门，请稍候"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(Host.texts(main).contains("正在开门，请稍候"));
        assertEquals(50, button(0).getProgress());
        // The refused tap leaves row 1 at 0 while row 0 stays at 50.
        assertEquals(0, button(1).getProgress());
        answer();
        assertEquals(100, button(0).getProgress());
    }

    @Test
    public void errorCodesChooseTheMessageAndResetAfterASecond() throws Exception {
        openDoorTab();
        // Only the next open fails, with this code; each code picks its own message, as the two
        // halves of this test show.
        MiaodouKeyAgent.failNextOpen(-2009);
        tap(1);
        answer();
        // -1 is the progress button's error state.
        assertEquals(-1, button(1).getProgress());
        assertTrue(Host.texts(main).contains("钥匙无效，请联系物业"));
        idle(1000);
        assertEquals(0, button(1).getProgress());

        MiaodouKeyAgent.failNextOpen(-2006);
        tap(2);
        answer();
        assertEquals(-1, button(2).getProgress());
        assertTrue(Host.texts(main).contains("开门失败，请靠近门禁重试"));
        idle(1000);
        assertEquals(0, button(2).getProgress());
    }

    @Test
    public void errorAfterSuccessIsIgnoredUntilTheReset() throws Exception {
        openDoorTab();
        tap(0);
        answer();
        // Delivered while row 0 is still in its two-second success hold; the button must stay at
        // 100 and no failure message may appear.
        fragment().onError(1, -2006);
        answer();
        assertEquals(100, button(0).getProgress());
        assertFalse(Host.texts(main).contains("开门失败，请靠近门禁重试"));
    }

    @Test
    public void successForAKeyOfNoListedDoorLeavesTheRowsUsable() throws Exception {
        openDoorTab();
        // A success for a key whose name matches no row; after the two-second window, row 1 must
        // still open, so an unknown key must not leave the list stuck.
        fragment().onComplete(1008, new MDVirtualKey("无此门"));
        idle(2000);
        tap(1);
        answer();
        assertEquals(100, button(1).getProgress());
    }

    @Test
    public void homeModuleOpensHoriLxjDoorScreenForUsersAndLoginForGuests() throws Exception {
        main = openMain();
        GridView grid = (GridView) main.findViewById(R.id.category_gridView);
        assertTrue(await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 3));
        // Position 3 of the home grid is the door module; for a guest it starts the login screen
        // carrying the guest extra.
        grid.performItemClick(null, 3, 3);
        assertEquals("guest", Host.nextStarted(2000).getStringExtra("extra_guest_login"));

        // The saved login is picked up by the next pass through the guide screen, so the same grid
        // item now opens the door screen.
        Host.saveLogin("tk10001a7f3c2e9");
        main = openMain();
        GridView userGrid = (GridView) main.findViewById(R.id.category_gridView);
        assertTrue(await(() -> userGrid.getAdapter() != null && userGrid.getAdapter().getCount() > 3));
        userGrid.performItemClick(null, 3, 3);
        Intent next = Host.nextStarted(2000);
        assertEquals(DoorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Host.texts(Host.open(next)).contains("门禁用户 10001"));
    }

    private static MainActivity openMain() throws Exception {
        // The guide screen starts the main screen itself; its intent is captured and opened after
        // up to ten seconds.
        Host.open(GuideActivity.class, new Intent());
        return (MainActivity) Host.open(Host.nextStarted(10000));
    }

    /** The main screen of a guest in community 1, on the door tab with its rows laid out. */
    private void openDoorTab() throws Exception {
        main = openMain();
        main.performClick(2);
        // A first wait of ten seconds; if the rows have not shown, leaving and returning to the
        // tab asks for the doors again before the longer wait.
        if (!Host.await(this::doorRowsShown, 10000)) {
            // as a user would: leave the tab and come back, which asks for the doors again
            main.performClick(0);
            main.performClick(2);
        }
        assertTrue(await(this::doorRowsShown));
        list = (RecyclerView) fragment().getView();
    }

    private boolean doorRowsShown() {
        // Advances one 16 ms frame per poll so layout runs; with the looper paused, the rows would
        // otherwise never get children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return fragment() != null && fragment().getView() != null
                && ((RecyclerView) fragment().getView()).getChildCount() == 3;
    }

    private OpenDoorFragment fragment() {
        return (OpenDoorFragment) main.getFragmentManager().findFragmentByTag(OpenDoorFragment.class.getName());
    }

    private CircularProgressButton button(int row) {
        // Looks the row up by adapter position, so it must already be laid out; a row without a
        // view holder makes the cast's result null and getProgressButton throws.
        return ((DoorListAdapter.DoorViewHolder) list.findViewHolderForAdapterPosition(row)).getProgressButton();
    }

    private void tap(int row) {
        button(row).performClick();
    }

    /** Lets the key agent answer the last open. */
    private static void answer() {
        // Advances the looper by the agent's fixed answer delay so the pending open callback runs.
        idle(MiaodouKeyAgent.OPEN_TIME_MS);
    }

    private static void idle(long ms) {
        // Runs every task due within ms of simulated time, including the delayed button resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Host.await with the clock running, so layout passes come as on a device. */
    private static boolean await(BooleanSupplier condition) {
        // Polls for up to 30 seconds, each poll first advancing one 16 ms frame.
        return Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        }, 30000);
    }
}
