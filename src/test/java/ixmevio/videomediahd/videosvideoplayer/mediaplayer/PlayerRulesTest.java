/*
 * Robolectric tests that pin three behaviours: SubRip parsing and the lookup of the caption at a
 * playback position, the order in which player callbacks fire across one session, and the helper
 * methods for remote paths and duration text. Each test builds its own inputs, so no state passes
 * between them.
 */
package ixmevio.videomediahd.videosvideoplayer.mediaplayer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.net.Uri;

import ixmevio.videomediahd.videosvideoplayer.AppHost;
import ixmevio.videomediahd.videosvideoplayer.captions.CaptionsView;
import ixmevio.videomediahd.videosvideoplayer.captions.CaptionsView.Caption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.StringReader;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    @Test
    public void subRipAndCaptionAtPosition() throws Exception {
        // The input mixes a byte-order mark, CRLF and LF line endings, a cue with a single-dash
        // arrow, and a last cue with no closing blank line; only two captions are expected, so the
        // bad-arrow cue is dropped.
        List<Caption> c = CaptionsView.parseSubRip(new StringReader("\uFEFF1\r\n00:00:01,500 --> 00:00:03,000\r\nTwo\r\nlines\r\n\r\n"
                + "2\n00:00:04,000 -> 00:00:05,000\nbad arrow\n\n"
                + "3\n01:02:03,004 --> 01:02:05,000\nLast\n"));
        assertEquals(2, c.size());
        assertEquals(1500, c.get(0).start);
        assertEquals(3000, c.get(0).end);
        assertEquals("Two\nlines", c.get(0).text);
        // 01:02:03,004 is 3600000 + 120000 + 3000 + 4 = 3723004 ms.
        assertEquals(3723004, c.get(1).start);
        assertEquals("Last", c.get(1).text);

        // Start is inclusive and end exclusive: 1500 hits the first cue, 3000 misses it.
        assertNull(CaptionsView.captionAt(c, 1499));
        assertSame(c.get(0), CaptionsView.captionAt(c, 1500));
        assertSame(c.get(0), CaptionsView.captionAt(c, 2999));
        assertNull(CaptionsView.captionAt(c, 3000)); // between
        assertSame(c.get(1), CaptionsView.captionAt(c, 3724000));
        assertNull(CaptionsView.captionAt(c, 3725000)); // after the last
    }

    @Test
    public void callbackOrder() {
        List<String> events = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideobuddyPlayer player = new VideobuddyPlayer(activity);
        // Registers a 3000 ms media duration and a 100 ms preparation delay for the shadow
        // MediaPlayer; the later 3000 ms advance runs past that duration, so completion is
        // expected.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/v.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 100));
        player.setSource(Uri.parse("file:///v.mp4"));
        player.setCallback(new VideoCallback() {
            public void onStarted(VideobuddyPlayer p) { events.add("started"); }
            public void onPaused(VideobuddyPlayer p) { events.add("paused"); }
            public void onPreparing(VideobuddyPlayer p) { events.add("preparing"); }
            public void onPrepared(VideobuddyPlayer p) { events.add("prepared"); }
            public void onBuffering(int percent) { }
            public void onError(VideobuddyPlayer p, Exception e) { events.add("error"); }
            public void onCompletion(VideobuddyPlayer p) { events.add("completion"); }
            public void onToggleControls(VideobuddyPlayer p, boolean s) { events.add("controls " + s); }
        });
        player.setAutoPlay(true);
        player.setHideControlsOnPlay(true);
        activity.setContentView(player);
        AppHost.passTime(500);
        player.start(); // already playing: nothing
        // The second pause is expected to add no event, since only one "paused" appears.
        player.pause();
        player.pause();
        // The expected list shows "controls false" only after this explicit start, not after the
        // autoplay start.
        player.start();
        AppHost.passTime(3000);
        player.reset();
        // No media info is registered for this path, and the expected list ends with error.
        player.setSource(Uri.parse("file:///missing.mp4"));
        assertEquals("[preparing, prepared, started, paused, started, controls false, completion, error]",
                events.toString());
    }

    @Test
    public void helperMethods() {
        assertTrue(HelperMethods.isRemotePath(Uri.parse("http://a/b.mp4")));
        assertTrue(HelperMethods.isRemotePath(Uri.parse("https://a/b.mp4")));
        assertFalse(HelperMethods.isRemotePath(Uri.parse("file:///a/b.mp4")));
        assertFalse(HelperMethods.isRemotePath(Uri.parse("/a/b.mp4")));
        assertFalse(HelperMethods.isRemotePath(null));
        assertEquals("00:00:00", HelperMethods.secondsToDuration(0));
        assertEquals("00:00:59", HelperMethods.secondsToDuration(59));
        assertEquals("00:01:00", HelperMethods.secondsToDuration(60));
        assertEquals("00:59:59", HelperMethods.secondsToDuration(3599));
        assertEquals("01:00:00", HelperMethods.secondsToDuration(3600));
        // Hours are not wrapped at 24: 90000 / 3600 = 25.
        assertEquals("25:00:00", HelperMethods.secondsToDuration(90000));
    }
}
