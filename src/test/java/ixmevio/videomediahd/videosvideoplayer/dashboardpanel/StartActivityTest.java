/*
 * Checks the exit dialog that back opens on the start screen: its exit button finishes the
 * activity, and its rate button opens the app's store page or, when no activity can take that
 * intent, shows a toast instead.
 */
package ixmevio.videomediahd.videosvideoplayer.dashboardpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import ixmevio.videomediahd.videosvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Presses back and returns the dialog that appears, failing at once if it is not showing; each
     * call opens a fresh dialog, so one test can use it twice.
     */
    private Dialog backToExitDialog(StartActivity start) {
        start.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void exitClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        backToExitDialog(start).findViewById(R.id.btnexit).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void rateOpensTheStoreOrToastsWithoutOne() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        backToExitDialog(start).findViewById(R.id.tvRate).performClick();
        Intent rate = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=ixmevio.videomediahd.videosvideoplayer", rate.getDataString());

        // With checkActivities on, starting an activity that no installed app resolves throws, as
        // on a device with no store app; the second tap must then fall back to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        backToExitDialog(start).findViewById(R.id.tvRate).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }
}
