/*
 * Exercises the all-videos list and the folder list against rows inserted into the MediaStore
 * content provider. Each test creates empty files in a temporary folder, inserts one MediaStore
 * row per file, taps a menu button on the drawer activity and reads the rows the list lays out.
 * Selection, the info dialog and deletion are driven through the contextual action bar and the
 * dialogs it opens. AsyncTasks run inline and the main looper is idled after each click, so a list
 * has finished loading before a test reads it.
 */
package ixmevio.videomediahd.videosvideoplayer.dashboardpanel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore.Video.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import ixmevio.videomediahd.videosvideoplayer.AppHost;
import ixmevio.videomediahd.videosvideoplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A fixed 360 by 800 dp screen gives the lists room to lay out every row these tests insert;
 * rows() reads only child views that have been laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class VideoListsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * This is rebuilt before each test with the providers and the permission already in place.
     */
    private DrawerActivity activity;

    /** The host's part: the providers Android would create, the granted permission, the app's screen. */
    @Before
    public void host() {
        AppHost.mediaProviders();
        // Runs each AsyncTask's work on the calling thread, so a list load finishes inside the
        // click that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With the permission granted, the list buttons open their lists instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
    }

    /**
     * The file is empty; size, duration (seconds times 1000, e.g. 59 becomes 59000 ms), dates and
     * resolution come only from the inserted row. BUCKET_ID is the hash of the full parent path,
     * so x/Movies and y/Movies get different ids while sharing the bucket name Movies.
     */
    private File video(String dir, long size, long seconds, long taken) throws Exception {
        File file = new File(tmp.getRoot(), dir);
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues v = new ContentValues();
        v.put(Media.DATA, file.getPath());
        v.put(Media.BUCKET_ID, file.getParent().hashCode());
        v.put(Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        v.put(Media.DATE_ADDED, taken);
        v.put(Media.DATE_TAKEN, taken);
        v.put(Media.SIZE, size);
        v.put(Media.DURATION, seconds * 1000);
        v.put(Media.RESOLUTION, "1280x720");
        activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    private void click(View view) {
        view.performClick();
        // Idling runs whatever the click posted, such as adapter updates, before the test reads
        // the screen.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns one entry per laid-out row of the rc list, as the file name and duration joined by a
     * space, e.g. "a.mp4 00:59".
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ViewGroup list = activity.findViewById(R.id.rc);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.title) + " " + text(row, R.id.txtDuration));
        }
        return rows;
    }

    /**
     * Accepts either a dialog or a view, because Dialog is not a View but both offer findViewById.
     */
    private static String text(Object in, int id) {
        View view = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private View row(int i) {
        return ((ViewGroup) activity.findViewById(R.id.rc)).getChildAt(i);
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * The selection mode's bar shows up as an ActionBarContextView somewhere in the decor view;
     * this returns null when no mode is active.
     */
    private ActionBarContextView actionMode() {
        return find(activity.getWindow().getDecorView(), ActionBarContextView.class);
    }

    /**
     * Fires a menu item of the action bar by its id, as tapping it would, then idles so the dialog
     * it opens is showing.
     */
    private void action(int id) {
        find(actionMode(), ActionMenuView.class).getMenu().performIdentifierAction(id, 0);
        shadowOf(getMainLooper()).idle();
    }

    private String dialogMessage() {
        return text(ShadowDialog.getLatestDialog(), android.R.id.message);
    }

    /**
     * Takes a DialogInterface button constant such as BUTTON_POSITIVE.
     */
    private void press(int button) {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    @Test
    public void allVideosShowsEachVideoWithNameAndDuration() throws Exception {
        video("Movies/a.mp4", 1, 59, 1);
        video("Camera/b.mkv", 1, 60, 2);
        video("Camera/c.mp4", 1, 3600, 3);
        click(activity.findViewById(R.id.btn_allvideos));
        // 59 s shows as 00:59 and 60 s as 01:00; an hour field appears only from 3600 s on, and
        // without a leading zero: 1:00:00.
        assertEquals(List.of("a.mp4 00:59", "b.mkv 01:00", "c.mp4 1:00:00"), rows());
    }

    @Test
    public void foldersShowEachNameOnceWithItsCountAndATapListsItNewestFirst() throws Exception {
        video("x/Movies/old.mp4", 1, 1, 1000);
        video("Camera/c.mp4", 1, 1, 2000);
        video("y/Movies/new.mp4", 1, 1, 3000);
        click(activity.findViewById(R.id.btn_folders));
        ListView folders = activity.findViewById(R.id.fragment_create_gallery_listview);
        // Three videos share two folder names: the two Movies folders merge into one entry, so
        // only two rows appear.
        assertEquals(2, folders.getChildCount());
        assertEquals("Camera 1 videos", text(folders.getChildAt(0), R.id.list_gallery_album_tv_albumname)
                + " " + text(folders.getChildAt(0), R.id.list_gallery_album_tv_count));
        assertEquals("Movies 2 videos", text(folders.getChildAt(1), R.id.list_gallery_album_tv_albumname)
                + " " + text(folders.getChildAt(1), R.id.list_gallery_album_tv_count));
        // Tapping the Movies entry lists the files from both Movies folders.
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        shadowOf(getMainLooper()).idle();
        // Files are listed newest first: taken 3000 comes before taken 1000.
        assertEquals(List.of("new.mp4 00:01", "old.mp4 00:01"), rows());
    }

    @Test
    public void selectionCountsTogglesAndShowsInfo() throws Exception {
        File a = video("Movies/a.mp4", 1024, 3725, 1);
        video("Movies/b.mp4", 512, 1, 2);
        click(activity.findViewById(R.id.btn_allvideos));
        // A long press starts selection mode with the count as its title; after that, plain taps
        // toggle rows in and out of the selection.
        row(0).performLongClick();
        assertEquals("1", actionMode().getTitle());
        click(row(1));
        assertEquals("2", actionMode().getTitle());
        action(R.id.action_info);
        // 1024 + 512 = 1536 bytes, shown as 1.5 KB.
        assertEquals("Contains \t2videos\nTotal Size \t1.5 KB", dialogMessage());
        click(row(1));
        assertEquals("1", actionMode().getTitle());
        action(R.id.action_info);
        Dialog details = ShadowDialog.getLatestDialog();
        // For one selected video the details dialog opens instead: 3725 s = 1 h 2 min 5 s gives
        // 01:02:05, and 1024 bytes give 1 KB.
        assertEquals("a.mp4 " + a.getPath() + " 01:02:05 .mp4 1280x720 1 KB",
                String.join(" ", text(details, R.id.textView), text(details, R.id.textView2), text(details, R.id.textView4),
                        text(details, R.id.textView6), text(details, R.id.textView_res), text(details, R.id.textView10)));
        click(row(0));
        // Deselecting the last row leaves the mode open with an empty title.
        assertEquals("", actionMode().getTitle());
    }

    @Test
    public void deleteRemovesTheFilesFromStorageTheMediaStoreAndTheList() throws Exception {
        video("Movies/a.mp4", 1024, 1, 1);
        File b = video("Movies/b.mp4", 1, 2, 2);
        File c = video("Movies/c.mp4", 1, 3, 3);
        video("Movies/d.mp4", 512, 4, 4);
        click(activity.findViewById(R.id.btn_allvideos));
        // Rows 1 and 2 are b.mp4 and c.mp4, the list keeping the order a, b, c, d.
        row(1).performLongClick();
        click(row(2));
        action(R.id.action_delete);
        // The first positive button confirms the deletion; the second closes the success message.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Successfully Deleted", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(b.exists() || c.exists());
        // A query with no projection or filter counts every remaining row: 4 inserted minus 2
        // deleted.
        assertEquals(2, activity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        assertEquals(List.of("a.mp4 00:01", "d.mp4 00:04"), rows());
        row(0).performLongClick();
        click(row(1));
        action(R.id.action_info);
        // The remaining selection counts only a and d: 1024 + 512 bytes again give 1.5 KB.
        assertEquals("Contains \t2videos\nTotal Size \t1.5 KB", dialogMessage());
    }

    @Test
    public void anEmptyMediaStoreLeavesBothListsEmpty() {
        click(activity.findViewById(R.id.btn_allvideos));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.rc)).getChildCount());
        // Back returns from the empty video list to the menu, so the folders button can be
        // reached.
        activity.onBackPressed();
        click(activity.findViewById(R.id.btn_folders));
        assertEquals(0, ((ListView) activity.findViewById(R.id.fragment_create_gallery_listview)).getCount());
    }

    @Test
    public void fileSizeTakesTheLargestWholeUnit() {
        // 0 gives "0" with no unit; 1023 stays in bytes with a grouping separator; 1024 gives 1
        // KB, 1536 gives 1.5 KB, 1 << 20 gives 1 MB and 1 << 30 gives 1 GB.
        assertEquals("0 1,023 B 1 KB 1.5 KB 1 MB 1 GB", String.join(" ", VideoFilesfragment.getFileSize(0),
                VideoFilesfragment.getFileSize(1023), VideoFilesfragment.getFileSize(1024), VideoFilesfragment.getFileSize(1536),
                VideoFilesfragment.getFileSize(1 << 20), VideoFilesfragment.getFileSize(1 << 30)));
    }
}
