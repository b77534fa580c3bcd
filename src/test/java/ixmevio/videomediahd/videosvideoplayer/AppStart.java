package ixmevio.videomediahd.videosvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on Robolectric, its host (outside the normal test run: README's start
 * command): the launcher intent, the splash's 5 s, the start screen's 1.5 s, a tap on Start, and
 * what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.startProcess();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity splash = open(launch);
        AppHost.passTime(5000);
        // Printed, not asserted: this run shows what the app does rather than checking it.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes the intent off Robolectric's list, so each one is read
        // once.
        Activity start = open(shadowOf(splash).getNextStartedActivity());
        // The start screen ignores Start for its first 1.5 s, so the time passes before the tap.
        AppHost.passTime(1500);
        start.findViewById(R.id.btnStartApp).performClick();
        open(shadowOf(start).getNextStartedActivity());
    }

    private static Activity open(Intent intent) throws Exception {
        // Builds whichever activity the intent names, so the walk needs no knowledge of each
        // step's class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets what setup posted run before the screen is read.
        AppHost.passTime(100);
        System.out.println(AppHost.screen(activity));
        return activity;
    }
}
