/*
 * Builds the main screen and, when the launching intent carries the resume action, starts
 * FullscreenActivity on top of it with the video path and position read from the intent's bundle.
 * onCreate does both, the menu first and the player launch second.
 */
package ixmevio.videomediahd.videosvideoplayer.dashboardpanel;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ixmevio.videomediahd.videosvideoplayer.R;
import ixmevio.videomediahd.videosvideoplayer.fragments.MainMenuFragment;
import ixmevio.videomediahd.videosvideoplayer.mediaplayer.Constants;
import ixmevio.videomediahd.videosvideoplayer.mediaplayer.FullscreenActivity;

/**
 * Main screen: holds the fragment container with the main menu. Opened from PlayBackService's
 * notification with the resume action, it reopens the player at the service's position.
 */
public class DrawerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        // Only on a fresh start: after a recreation the fragment manager restores the menu
        // fragment itself, and replacing it here would swap in a new instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragcontainer, new MainMenuFragment())
                    .commit();
        }
        // Runs whether or not saved state was restored.
        resumePlayer(getIntent());
    }

    private void resumePlayer(Intent intent) {
        Bundle videoInfo = intent.getBundleExtra("videoinfobundle");
        // Both the action and the bundle must be present; a bundle without a stored position gives
        // 0, the start of the video.
        if (Constants.ACTION.RESUME_ACTION.equals(intent.getAction()) && videoInfo != null) {
            Intent player = new Intent(this, FullscreenActivity.class);
            player.putExtra(Constants.VIDEO_PATH, videoInfo.getString(Constants.VIDEO_PATH));
            player.putExtra(Constants.VIDEO_CUR_POS, videoInfo.getInt(Constants.VIDEO_CUR_POS, 0));
            // Tells FullscreenActivity that this launch continues earlier playback.
            player.putExtra(Constants.IS_RESUME, true);
            startActivity(player);
        }
    }
}
