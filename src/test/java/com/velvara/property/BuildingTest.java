/*
 * Opens each of three building screens by class name under Robolectric against the backend stub,
 * then checks how many rows its list holds and a few of the texts shown. Before each test the app
 * is reset and the community with id 1 is made current, so every screen loads its list for that
 * community.
 */
package com.velvara.property;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.velvara.property.common.CommunityToken;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Building recommendations: the list, the floor plans and the history, each opened as a home module. */
@RunWith(RobolectricTestRunner.class)
public class BuildingTest {
    static {
        // Touches the shared backend stub when the class loads, so it exists before any test or
        // @Before method runs.
        BackendStub.shared();
    }

    @Before
    public void freshPreferences() throws Exception {
        // The app is reset before the community is set, so each test starts from the same current
        // community.
        Host.freshApp();
        RedSunApplication.getInstance().setCurrentCommunity(new CommunityToken("1", "翠湖花园", "CH0571",
                "0571-88860001", "0571-88860002", "08:30-17:30", "17:30-08:30", "Y"));
    }

    /** Opens the module's class by name, as HomeFragment does, and waits for its rows. */
    private static List<String> rowsOf(String classname, String title, int rows) throws Exception {
        // The class name is joined to the app's package name, so a leading dot is needed; a class
        // that is not there fails with ClassNotFoundException before any screen opens.
        Class<?> clazz = Class.forName(Host.app().getPackageName() + classname);
        // Every screen gets the same "code" extra with the value "building"; only the class and
        // the title differ between tests.
        Activity act = Host.open(new Intent(Host.app(), clazz).putExtra("title", title).putExtra("code", "building"));
        ListView list = (ListView) act.findViewById(R.id.building_list);
        // The adapter is set only once loading ends, so the wait must come before the row count is
        // read.
        assertTrue(Host.await(() -> list.getAdapter() != null, 10000));
        assertEquals(rows, list.getAdapter().getCount());
        List<String> texts = Host.texts(act);
        // The title passed in must appear on screen, which shows the extra reached the screen.
        assertTrue(texts.contains(title));
        return texts;
    }

    @Test
    public void listModuleShowsTheCommunitysBuildings() throws Exception {
        List<String> texts = rowsOf(".activities.building.BuildingRecommendListActivity", "楼盘推荐", 2);
        assertTrue(texts.contains("滨江壹号"));
        // This name must not be shown, so the list holds only the current community's buildings.
        assertFalse(texts.contains("金桂华府"));
    }

    @Test
    public void floorPlanModuleShowsTheFloorPlans() throws Exception {
        List<String> texts = rowsOf(".activities.building.BuildingRecommendHxActivity", "户型", 3);
        assertTrue(texts.contains("B户型 两室两厅 89㎡"));
    }

    @Test
    public void historyModuleShowsTheHistory() throws Exception {
        List<String> texts = rowsOf(".activities.building.BuildingRecommendHistoryActivity", "推荐记录", 1);
        assertTrue(texts.contains("推荐 李明 看房 翠湖天地二期"));
    }
}
