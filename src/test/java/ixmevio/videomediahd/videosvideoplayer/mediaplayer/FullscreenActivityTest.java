/*
 * Drives the full-screen player on Robolectric's ShadowMediaPlayer. Each test registers a duration
 * and a preparation delay for a path, then starts FullscreenActivity with a path, a network flag
 * and a playlist. Main-looper time is then advanced to move playback along. Checks cover stepping
 * through the playlist and moving on at a file's end, hiding, locking and unlocking the controls,
 * orientation toggles that keep the same activity, captions from a picked SRT file, and network
 * streams that either load or fail. Title, position and the "recent" preference are read back from
 * the player view and the default shared preferences.
 */
package ixmevio.videomediahd.videosvideoplayer.mediaplayer;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import com.github.angads25.filepicker.model.FileListItem;

import ixmevio.videomediahd.videosvideoplayer.AppHost;
import ixmevio.videomediahd.videosvideoplayer.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.nio.file.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Activity a;

    /**
     * The shadow player knows a path only once it is registered here: ms is the duration and
     * preparing is the delay before preparation completes.
     */
    private static String info(String path, int ms, int preparing) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, preparing));
        return path;
    }

    private String video(String name, int ms) throws IOException {
        return info(tmp.newFile(name).getPath(), ms, 0);
    }

    /**
     * The playlist goes in as an ArrayList, empty when no entries are given; the built activity is
     * kept in a for the view helpers.
     */
    private ActivityController<FullscreenActivity> start(String path, boolean network, String... list) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FullscreenActivity.class)
                .putExtra("path", path).putExtra("isNetworkStream", network)
                .putExtra("list", new ArrayList<>(Arrays.asList(list)));
        ActivityController<FullscreenActivity> c = Robolectric.buildActivity(FullscreenActivity.class, i).setup();
        a = c.get();
        return c;
    }

    private <T extends View> T view(int id) {
        return a.findViewById(id);
    }

    private String title() {
        // String concatenation turns the toolbar's CharSequence title into a String.
        return "" + ((VideobuddyPlayer) view(R.id.bvp)).getToolbar().getTitle();
    }

    private int position() {
        return ((VideobuddyPlayer) view(R.id.bvp)).getCurrentPosition();
    }

    private String recent() {
        return PreferenceManager.getDefaultSharedPreferences(a).getString("recent", null);
    }

    /**
     * Sends a down and an up event at the view's centre with the same timestamp, then passes 10 ms
     * so that work posted by the touch runs.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppHost.passTime(10);
    }

    @Test
    public void playsStepsAndAdvancesAtEnd() throws Exception {
        String p1 = video("one.mp4", 1000), p2 = video("two.mp4", 1000), p3 = video("three.mp4", 1000);
        start(p1, false, p1, p2, p3);
        AppHost.passTime(500);
        assertEquals("one.mp4", title());
        assertEquals(p1, recent());
        // 500 ms have passed; at least 400 ms of playback leaves slack for start-up.
        assertTrue(position() >= 400);
        // Going back from the first entry stays on it rather than wrapping to the end.
        view(R.id.imageButton2).performClick();
        assertEquals("one.mp4", title());
        // Three steps forward from one.mp4 stop at three.mp4, the last entry.
        for (int i = 0; i < 3; i++) view(R.id.imageButton3).performClick();
        AppHost.passTime(100);
        assertEquals("three.mp4", title());
        assertEquals(p3, recent());
        view(R.id.imageButton2).performClick();
        view(R.id.imageButton2).performClick();
        AppHost.passTime(1500); // the first completion is ignored
        assertEquals("one.mp4", title());
        // After the play/pause tap, each 1000 ms file ends within the next 1500 ms and the list
        // moves on by one file.
        view(R.id.vp_play_pause).performClick();
        AppHost.passTime(1500);
        assertEquals("two.mp4", title());
        AppHost.passTime(1500);
        assertEquals("three.mp4", title());
        AppHost.passTime(1500);
        // Once the last file ends, the activity finishes instead of wrapping around.
        assertTrue(a.isFinishing());
    }

    @Test
    public void lockRotateAndBack() throws Exception {
        ActivityController<FullscreenActivity> c = start(video("v.mp4", 60000), false);
        View controls = ((VideobuddyPlayer) view(R.id.bvp)).mControlsFrame;
        AppHost.passTime(3000);
        // With no touch, the controls hide on their own within 3000 ms.
        assertEquals(GONE, controls.getVisibility());
        tap(view(R.id.rootFrame));
        assertEquals(VISIBLE, controls.getVisibility());
        // imageButton4 locks the screen: the controls and the main toolbar hide and toolbar1
        // shows.
        view(R.id.imageButton4).performClick();
        assertNotEquals(VISIBLE, controls.getVisibility());
        assertEquals(VISIBLE, view(R.id.toolbar1).getVisibility());
        assertNotEquals(VISIBLE, view(R.id.toolbar).getVisibility());
        AppHost.passTime(2000);
        tap(view(R.id.rootFrame)); // no controls while locked; the tap shows the unlock button again
        assertNotEquals(VISIBLE, controls.getVisibility());
        assertEquals(VISIBLE, view(R.id.imageButton5).getVisibility());
        // imageButton5 unlocks, bringing back the controls and the main toolbar.
        view(R.id.imageButton5).performClick();
        assertEquals(VISIBLE, controls.getVisibility());
        assertEquals(VISIBLE, view(R.id.toolbar).getVisibility());

        int before = position();
        // fgh flips the requested orientation, from landscape to portrait here and back again
        // below.
        view(R.id.fgh).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        Configuration portrait = new Configuration(a.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        c.configurationChange(portrait);
        AppHost.passTime(1000);
        // The same instance after the configuration change shows the activity handles it itself;
        // playback keeps running across it, at least 900 of the 1000 ms.
        assertSame(a, c.get());
        assertTrue(position() >= before + 900);
        view(R.id.fgh).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

        ViewGroup bar = view(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * ghj opens a popup menu whose first item opens the file picker. In the picker, the folder and
     * then the file are found by name, because list order is not relied on, and each is clicked
     * through a row view from the adapter before Select confirms the choice.
     */
    private void pickCaptions(File srt) {
        view(R.id.ghj).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        for (String name : new String[]{srt.getParentFile().getName(), srt.getName()}) {
            ListView list = picker.findViewById(com.github.angads25.filepicker.R.id.fileList);
            for (int i = 0; i < list.getCount(); i++)
                if (((FileListItem) list.getItemAtPosition(i)).getFilename().equals(name))
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        picker.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
    }

    @Test
    public void captionsFromThePicker() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picker is walked from its first list by the folder's name, so the files go into a
        // fresh folder under /mnt, which the finally block removes.
        File dir = Files.createTempDirectory(Paths.get("/mnt"), "subs").toFile();
        File good = new File(dir, "good.srt"), bad = new File(dir, "bad.srt");
        try {
            // Two cues: "Hello\nthere" from 1 s to 2 s and "Bye" from 3 s to 4 s.
            Files.write(good.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHello\nthere\n\n2\n00:00:03,000 --> 00:00:04,000\nBye\n".getBytes());
            Files.write(bad.toPath(), "not a subtitle".getBytes());
            start(video("v.mp4", 60000), false);
            pickCaptions(good);
            TextView captions = view(R.id.vp_captions);
            // At 1.5 s the first cue shows with its line break kept; at 2.5 s, between cues, the
            // captions are empty; at 3.5 s "Bye" shows.
            AppHost.passTime(1500);
            assertEquals("Hello\nthere", "" + captions.getText());
            AppHost.passTime(1000);
            assertEquals("", "" + captions.getText());
            AppHost.passTime(1000);
            assertEquals("Bye", "" + captions.getText());

            pickCaptions(bad);
            // A file that is not SRT gives a toast ending with its path, while playback keeps
            // going and the captions stay empty.
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("path:" + bad.getPath()));
            int before = position();
            AppHost.passTime(1000);
            assertTrue(position() >= before + 900);
            assertEquals("", "" + captions.getText());
        } finally {
            good.delete();
            bad.delete();
            dir.delete();
        }
    }

    @Test
    public void networkStream() {
        String url = "http://example.com/live.mp4", broken = "https://example.com/gone.mp4";
        // The 1000 ms preparation delay keeps the stream's spinner visible until preparation
        // completes.
        info(url, 60000, 1000);
        // Registering an exception makes setting this data source throw.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("Cannot open"));
        start(url, true);
        assertEquals(VISIBLE, view(R.id.pbStream).getVisibility());
        AppHost.passTime(1500);
        assertEquals(GONE, view(R.id.pbStream).getVisibility());
        assertTrue(position() >= 400);
        // A network stream is not stored as the recent file.
        assertNull(recent());

        start(broken, true);
        // The exception's message is shown as a toast and the activity finishes.
        assertEquals("Cannot open", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
