/*
 * Drives the app's launch path on Robolectric, building each screen from the intent the previous
 * one started. The launcher intent must open the splash. The splash's move on to the start screen
 * has to come 5000 ms after it is resumed, with time spent stopped not counted. The start screen's
 * button has to ignore taps for its first 1.5 s. The drawer it opens must show the main menu
 * fragment. All delays advance only through AppHost.passTime, so the test controls every timer.
 */
package ixmevio.videomediahd.videosvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

import ixmevio.videomediahd.videosvideoplayer.dashboardpanel.DrawerActivity;
import ixmevio.videomediahd.videosvideoplayer.dashboardpanel.SplashActivity;
import ixmevio.videomediahd.videosvideoplayer.dashboardpanel.StartActivity;
import ixmevio.videomediahd.videosvideoplayer.fragments.MainMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLeadsThroughSplashAndStartScreenToMainMenu() {
        // This must come before any activity is built, because the process lifecycle owner only
        // counts the activities it sees after it is set up.
        AppHost.startProcess();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The launcher intent comes from the manifest, so this checks that the splash is the
        // launcher entry.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> splashScreen = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = splashScreen.get();
        // The user leaves during the splash's 5 s and comes back later: the splash goes on then.
        splashScreen.pause().stop();
        // 6000 ms is longer than the splash's 5 s, yet nothing starts while the splash is stopped.
        AppHost.passTime(6000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        splashScreen.restart().resume();
        AppHost.passTime(4900);
        // 4900 ms after the resume, a toast starting with "error" has shown but the next screen
        // has not started; the last 100 ms below reach 5000.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppHost.passTime(100);
        Intent toStart = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), toStart.getComponent().getClassName());
        // The splash finishes itself when it starts the start screen.
        assertTrue(splash.isFinishing());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, toStart).setup().get();
        assertTrue(((ViewGroup) start.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        View startButton = start.findViewById(R.id.btnStartApp);
        // A tap before 1500 ms have passed starts nothing; the same tap after 1500 ms opens the
        // drawer.
        startButton.performClick();
        assertNull(shadowOf(start).getNextStartedActivity());
        AppHost.passTime(1500);
        startButton.performClick();
        Intent toMenu = shadowOf(start).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), toMenu.getComponent().getClassName());

        DrawerActivity menu = Robolectric.buildActivity(DrawerActivity.class, toMenu).setup().get();
        // The drawer puts the main menu fragment into fragcontainer during its first setup.
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.fragcontainer) instanceof MainMenuFragment);
    }
}
