// Stand-in for the device's launcher: the README's start command. It starts the backend stand-in,
// launches the manifest's launcher activity with the user's permissions granted, then opens each
// screen the app starts and prints its class and texts, until the main screen is up.
package com.velvara.property.stub;

import android.app.Activity;
import android.content.Intent;

import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.homepage.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    static {
        BackendStub.shared();
    }

    @Test
    public void start() throws Exception {
        Host.grantUserPermissions();
        Activity screen = Host.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        print(screen);
        while (!(screen instanceof MainActivity)) {
            Intent next = Host.nextStarted(15000);
            if (next == null) {
                System.out.println("No further screen was started; last toast: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            screen = Host.open(next);
            print(screen);
        }
    }

    private static void print(Activity screen) {
        Host.await(() -> false, 300);
        System.out.println("== " + screen.getClass().getName());
        for (String text : Host.texts(screen)) {
            System.out.println("   " + text);
        }
    }
}
