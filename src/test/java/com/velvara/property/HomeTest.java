package com.velvara.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserSettings;
import com.velvara.property.common.UserToken;
import com.velvara.property.config.AppConfig;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The home tab: banners, module grid, top news, phones, community switch and the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    static {
        BackendStub.shared();
    }

    @Before
    public void freshPreferences() throws Exception {
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void guestSeesHomeTab() throws Exception {
        MainActivity main = guestHome();
        assertEquals("翠湖花园", ((TextView) main.findViewById(R.id.tvHead)).getText().toString());
        GridView grid = (GridView) main.findViewById(R.id.category_gridView);
        assertEquals(8, grid.getAdapter().getCount());
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals("1/3", ((TextView) main.findViewById(R.id.total_quantity)).getText().toString());
        WebView web = (WebView) main.findViewById(R.id.home_webView);
        assertEquals(AppConfig.HOME_PAGE_URL + "?communityid=1&userid=-1", shadowOf(web).getLastLoadedUrl());
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        preferences.openGlobalPreference2();
        assertTrue(Host.await(() -> preferences.getImageName("1") != null, 5000));
        assertEquals("ad_1.png", preferences.getImageName("1"));
        assertEquals(BackendStub.shared().url() + "/pages/home.html", preferences.getImageUrl("1"));
    }

    /** Host.await with the clock running, so frames (layout, the slider, the marquee) come as on a device. */
    private static boolean await(BooleanSupplier condition, long timeoutMs) {
        return Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    private static MainActivity guestHome() throws Exception {
        Host.open(GuideActivity.class, new Intent());
        Intent next = Host.nextStarted(10000);
        MainActivity main = (MainActivity) Host.open(next);
        GridView grid = (GridView) main.findViewById(R.id.category_gridView);
        TextView total = (TextView) main.findViewById(R.id.total_quantity);
        assertTrue(await(() -> grid.getAdapter() != null && total.getText().length() > 0
                && main.findViewById(R.id.slider).getVisibility() == View.VISIBLE, 10000));
        return main;
    }
}
