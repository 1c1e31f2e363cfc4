/*
 * Robolectric tests for the app's start: the splash screen is driven through a granted and a
 * permanently denied permission request, and the guide screen through a guest start, a saved login
 * BackendStub accepts and one it refuses. Each test reads the next started intent from
 * Host.nextStarted and then checks what was left in AppPreferences or on RedSunApplication.
 */
package com.velvara.property;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.homepage.GuideActivity;
import com.velvara.property.activities.homepage.SplashActivity;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, guide and main screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        // Touches the shared BackendStub once as the class loads, before the first test runs.
        BackendStub.shared();
    }

    @Before
    public void freshPreferences() throws Exception {
        // Each test starts from a fresh app, so preferences, the signed-in user and the current
        // community do not carry over between tests.
        Host.freshApp();
    }

    @Test
    public void splashSavesIconsAndPendantsThenOpensGuide() {
        // Permissions are granted up front, so the splash screen moves on at once instead of
        // raising the request that the denial test answers.
        Host.grantUserPermissions();
        Host.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = Host.nextStarted(10000);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        // The getters read whichever preference set is open, so the global one is opened before
        // the five icons and two pendants the splash saved are counted.
        preferences.openGlobalPreference2();
        assertEquals(5, preferences.getIcons().size());
        assertEquals(2, preferences.getHolidayPendants().size());
    }

    @Test
    public void splashPermanentDenialShowsToastAndOpensSettings() {
        Activity splash = Host.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        ShadowActivity shadow = shadowOf(splash);
        // Without granted permissions, the splash screen's permission request shows up as an
        // activity started for result, and its intent carries the permission names asked for.
        ShadowActivity.IntentForResult request = shadow.peekNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // Every permission is answered as denied and fed back as the result of that request, which
        // the splash screen handles as a permanent denial.
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // The toast appears on a later main-thread step, so the test waits up to two seconds for
        // any toast before comparing its text.
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        assertEquals("被永久拒绝授权，请手动授予权限", ShadowToast.getTextOfLatestToast());
        Intent next = Host.nextStarted(2000);
        // After the toast, the app-details settings screen opens so the user can grant the
        // permissions by hand.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
    }

    @Test
    public void guestGetsDefaultCommunityAndMainScreen() throws Exception {
        Host.open(GuideActivity.class, new Intent());
        Intent next = Host.nextStarted(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(RedSunApplication.getInstance().isLogin());
        assertEquals("1", RedSunApplication.getInstance().getCurrentCommunity().getCommunityId());
        AppPreferences preferences = AppPreferences.getInstance(Host.app());
        // Guest data is kept in the user preference set keyed "-1", which has to be opened before
        // the community name is read.
        preferences.openUserPreference("-1");
        assertEquals("翠湖花园", preferences.getCurrentCommunity().getCommunityName());
        // The main-screen intent must also open without failing.
        assertNotNull(Host.open(next));
    }

    @Test
    public void savedLoginSignsInAgainOrFallsBackToLogin() {
        // The guide screen signs in again with a saved token on start; BackendStub accepts this
        // token for user 10001.
        Host.saveLogin("tk10001a7f3c2e9");
        Host.open(GuideActivity.class, new Intent());
        Intent next = Host.nextStarted(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(RedSunApplication.getInstance().isLogin());
        assertEquals("10001", RedSunApplication.getInstance().getCurrentUser().getUid());

        // BackendStub refuses this token, so the guide screen sends the user to the login screen
        // and passes the phone number in failure.phone.
        Host.saveLogin("refused-token");
        GuideActivity guide = Host.open(GuideActivity.class, new Intent());
        next = Host.nextStarted(10000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("failure.phone"));
        // the start screen closes behind the login screen, as after a sign-in
        assertTrue(guide.isFinishing());
    }
}
