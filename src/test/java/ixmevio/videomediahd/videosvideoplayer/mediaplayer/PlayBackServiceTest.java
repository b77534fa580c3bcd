/*
 * Tests the background playback service. Each test registers 10-second clips with
 * ShadowMediaPlayer and starts the service with an "ixmevio.MainAction" intent that carries a
 * path, a start position and a playlist. The foreground notification is read by inflating its
 * RemoteViews. Its buttons are tapped on the inflated view, and the service intent each tap sends
 * is fed back through startCommand with a new start id. Checks cover the hand-over from and back
 * to the full-screen player, pause and play, close, moving on at a clip's end, releasing the
 * previous player, and stopping after the last clip.
 */
package ixmevio.videomediahd.videosvideoplayer.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ixmevio.videomediahd.videosvideoplayer.AppHost;
import ixmevio.videomediahd.videosvideoplayer.R;
import ixmevio.videomediahd.videosvideoplayer.dashboardpanel.DrawerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayBackServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PlayBackService> controller;
    /**
     * Raised for each later command, so every delivered intent gets its own start id, as Android
     * gives each start.
     */
    private int startId = 1;

    private String video(String name) throws IOException {
        String path = tmp.newFile(name).getAbsolutePath();
        // Each clip lasts 10 000 ms and prepares at once, so playFor(11) outlasts a single clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(10_000, 0));
        return path;
    }

    private Intent mainAction(String path, String... list) {
        return new Intent(app, PlayBackService.class).setAction("ixmevio.MainAction")
                .putExtra(Constants.VIDEO_PATH, path)
                .putExtra(Constants.VIDEO_CUR_POS, 0)
                .putExtra("list", new ArrayList<>(Arrays.asList(list)));
    }

    private PlayBackService start(String path, String... list) {
        controller = Robolectric.buildService(PlayBackService.class, mainAction(path, list)).create()
                .startCommand(0, startId);
        return controller.get();
    }

    /** The notification's view as the status bar inflates it. */
    private View notificationView() {
        // Inflating the RemoteViews gives real views whose buttons fire the notification's pending
        // intents; inflating anew on each call reflects the latest notification.
        return shadowOf(controller.get()).getLastForegroundNotification().contentView
                .apply(app, null);
    }

    /** Taps a button of the notification and hands its intent to the service, as Android does. */
    private void tap(int id) {
        // The click fires the pending intent, which only records a started service; deliver then
        // runs it through the service.
        notificationView().findViewById(id).performClick();
        deliver();
    }

    private String title() {
        return ((TextView) notificationView().findViewById(R.id.status_bar_track_name))
                .getText().toString();
    }

    private int playButtonImage() {
        ImageView play = notificationView().findViewById(R.id.status_bar_play);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    private void playFor(int seconds) {
        AppHost.passTime(seconds * 1000L);
    }

    /** Delivers the intent the app last sent to the service, as Android does. */
    private void deliver() {
        // Takes the next recorded service intent and runs it as a new start command.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++startId);
    }

    @Test
    public void backgroundPlayResumesFullScreenAtTheServicePosition() throws Exception {
        String clip = video("clip.mp4");
        Intent open = new Intent(app, FullscreenActivity.class).putExtra("path", clip)
                .putExtra("list", new ArrayList<>(Arrays.asList(clip, video("next.mp4"))));
        FullscreenActivity player = Robolectric.buildActivity(FullscreenActivity.class, open)
                .setup().get();
        // Drops the services the player started while opening, so the next recorded service intent
        // is the one the background button sends.
        shadowOf(app).clearStartedServices();
        playFor(3);
        int handedAt = ((VideobuddyPlayer) player.findViewById(R.id.bvp)).getCurrentPosition();
        // 3 s have passed; at least 2000 ms leaves slack for start-up.
        assertTrue(handedAt >= 2_000);

        // ivplaybg hands playback to the service and closes the player.
        player.findViewById(R.id.ivplaybg).performClick();
        assertTrue(player.isFinishing());
        controller = Robolectric.buildService(PlayBackService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, startId);
        PlayBackService service = controller.get();
        // The service continues at exactly the position the player had reached.
        assertEquals(handedAt, service.mediaPlayer.getCurrentPosition());
        assertEquals("clip.mp4", title());

        playFor(2);
        int resumeAt = service.mediaPlayer.getCurrentPosition();
        // The notification's content intent goes to the service, which then starts the drawer; the
        // drawer's setup in turn starts the player with the resume intent.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        deliver();
        Robolectric.buildActivity(DrawerActivity.class, shadowOf(app).getNextStartedActivity())
                .setup();
        Intent resume = shadowOf(app).getNextStartedActivity();
        player = Robolectric.buildActivity(FullscreenActivity.class, resume).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        VideobuddyPlayer view = player.findViewById(R.id.bvp);
        assertEquals("clip.mp4", view.getToolbar().getTitle().toString());
        // The reopened player resumes at the service's position from before the notification tap.
        assertEquals(resumeAt, view.getCurrentPosition());
        // The reopened player has sent an intent to the service; once delivered, the service stops
        // itself.
        deliver();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pauseAndPlayToggleThePlayerAndTheButton() throws IOException {
        String clip = video("clip.mp4");
        PlayBackService service = start(clip, clip);
        // The notification channel must exist with at least IMPORTANCE_LOW.
        assertTrue(service.getSystemService(NotificationManager.class)
                .getNotificationChannel("ixmevio.cplayer.hdplayer").getImportance()
                >= NotificationManager.IMPORTANCE_LOW);
        // While playing, the button shows the pause icon; each tap toggles both the player and the
        // icon.
        assertEquals(R.drawable.ic_action_pause, playButtonImage());

        tap(R.id.status_bar_play);
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_action_play, playButtonImage());

        tap(R.id.status_bar_play);
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_action_pause, playButtonImage());
    }

    @Test
    public void closeStopsTheServiceAndRemovesTheNotification() throws IOException {
        String clip = video("clip.mp4");
        PlayBackService service = start(clip, clip);

        tap(R.id.status_bar_collapse);

        assertTrue(shadowOf(service).isStoppedBySelf());
        // No notification is left posted after close.
        assertEquals(0, shadowOf(service.getSystemService(NotificationManager.class))
                .size());
    }

    @Test
    public void theNextFileOfTheListPlaysAtTheEndOfAFile() throws IOException {
        String first = video("first.mp4");
        String second = video("second.mp4");
        PlayBackService service = start(first, first, second);

        // 11 s outlast the 10 s first clip, so the list moves on to the second one.
        playFor(11);

        assertEquals("second.mp4", title());
        assertTrue(service.mediaPlayer.isPlaying());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFileHandedOnWhilePlayingReleasesThePlayerOfTheOneBefore() throws IOException {
        String first = video("first.mp4");
        String second = video("second.mp4");
        MediaPlayer before = start(first, first, second).mediaPlayer;

        // A second MainAction arrives while the first clip is playing; the old player must reach
        // the END state, meaning it was released.
        controller.withIntent(mainAction(second, first, second)).startCommand(0, ++startId);

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertEquals("second.mp4", title());
    }

    @Test
    public void theServiceStopsAfterTheLastFileOfTheList() throws IOException {
        String first = video("first.mp4");
        String last = video("last.mp4");
        // Starting at the last entry leaves nothing to follow, so the service stops and removes
        // its foreground notification.
        PlayBackService service = start(last, first, last);

        playFor(11);

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void withoutAListTheFilePlaysAndTheServiceStopsAtItsEnd() throws IOException {
        String clip = video("clip.mp4");
        // No list entries are passed, so the list extra is empty.
        PlayBackService service = start(clip);
        assertEquals("clip.mp4", title());
        assertTrue(service.mediaPlayer.isPlaying());

        playFor(11);

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
