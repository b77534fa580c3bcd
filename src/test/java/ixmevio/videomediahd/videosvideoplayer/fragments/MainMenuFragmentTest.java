/*
 * Checks the main menu's buttons on a freshly set-up drawer activity. About swaps in a fragment
 * that shows the version. Share starts a plain-text send intent carrying the store link. Without
 * the storage permission, each list button requests it and leaves the menu fragment in place.
 */
package ixmevio.videomediahd.videosvideoplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import ixmevio.videomediahd.videosvideoplayer.R;
import ixmevio.videomediahd.videosvideoplayer.dashboardpanel.DrawerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentTest {
    private DrawerActivity drawer;

    @Before
    public void openMenu() {
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
    }

    /**
     * Idling first lets a fragment transaction committed by a click take effect before the
     * container is read.
     */
    private Object shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.fragcontainer);
    }

    @Test
    public void aboutShowsTheVersion() {
        drawer.findViewById(R.id.btn_about).performClick();
        AboutFragment about = (AboutFragment) shown();
        assertEquals("Version v1.2", ((TextView) about.getView().findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void shareSendsTheStoreLink() {
        drawer.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=ixmevio.videomediahd.videosvideoplayer",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void listsWithoutStoragePermissionAskForItAndStay() {
        // The drawer is rebuilt for each button, so the folders check does not start from the
        // state the all-videos tap left behind.
        for (int button : new int[]{R.id.btn_allvideos, R.id.btn_folders}) {
            openMenu();
            drawer.findViewById(button).performClick();
            assertTrue(shown() instanceof MainMenuFragment);
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                    shadowOf(drawer).getLastRequestedPermission().requestedPermissions[0]);
        }
    }
}
