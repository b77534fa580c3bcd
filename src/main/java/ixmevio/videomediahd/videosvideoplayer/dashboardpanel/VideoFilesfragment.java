/*
 * Shows a list of video files and lets the user select, delete or inspect them. The list comes
 * either from a parcelable list passed in the arguments or from a media store query, and a
 * parallel list of their paths is built in the same order. A long press is expected to call
 * initActionMode, and later taps call multiSelect; both toggle paths in selectedIds and keep the
 * action mode title and the adapter's highlight in step. The action menu then deletes the selected
 * files through the adapter, or shows their properties, with sizes formatted by getFileSize.
 */
package ixmevio.videomediahd.videosvideoplayer.dashboardpanel;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ixmevio.videomediahd.videosvideoplayer.R;
import ixmevio.videomediahd.videosvideoplayer.adapter.ImageAdapter;
import ixmevio.videomediahd.videosvideoplayer.callbacks.Functions;
import ixmevio.videomediahd.videosvideoplayer.model.MediaObject;
import ixmevio.videomediahd.videosvideoplayer.utils.MediaType;
import ixmevio.videomediahd.videosvideoplayer.utils.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is its own ActionMode.Callback, so the selection menu's create, click and destroy
 * events all come back here and share selectedIds, actMode and imageAdapter.
 */
public class VideoFilesfragment extends Fragment implements ActionMode.Callback {

    /**
     * Only used during onCreateView and closed in its finally block.
     */
    Cursor mVideoCursor;
    ArrayList<MediaObject> videos;
    /**
     * Holds each video's path at the same index as videos, so a selected path can be turned back
     * into a row index with indexOf.
     */
    ArrayList paths;
    /**
     * These are 1024-based units, used by getFileSize and bytes2kb.
     */
    private final static long KILO = 1024L;
    /**
     * MEGA is 1,048,576 and GIGA is 1,073,741,824 bytes.
     */
    private final static long MEGA = KILO * KILO;
    private final static long GIGA = MEGA * KILO;

    private final static String BYTES = "Bytes";
    private final static String KILOBYTES = "kB";
    private final static String MEGABYTES = "MB";
    private final static String GIGABYTES = "GB";

    private ActionMode actMode;
    private boolean isMultiSelect = false;
    /**
     * Holds file paths rather than row ids, and a new list replaces it whenever a selection starts
     * or ends.
     */
    private List<String> selectedIds = new ArrayList<>();
    ImageAdapter imageAdapter;
    /**
     * Row index of the most recently toggled item, reused by the single-item info dialog.
     */
    private int adapterPos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewfiles, container, false);
        RelativeLayout ll = view.findViewById(R.id.rootlayout);
        // The stored theme name is compared, ignoring case, with the dark theme string to choose
        // the root background.
        if (Functions.getThemePreference(getActivity()).equalsIgnoreCase(getResources().getString(R.string.dark))) {
            ll.setBackgroundColor(getResources().getColor(R.color.activityBackgroundDark));
        } else {
            ll.setBackgroundColor(getResources().getColor(R.color.activityBackgroundLight));
        }
        paths = new ArrayList<String>();
        Bundle b = getArguments();
        if (b != null) {
            // Videos handed in under the "data" key are shown as they are, and no media store
            // query is made.
            videos = b.getParcelableArrayList("data");
            for (int i = 0; i < videos.size(); i++) {
                paths.add(videos.get(i).getPath());


            }

            RecyclerView recyclerView = view.findViewById(R.id.rc);
            //Use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            // Use a linear layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            //Specify Adapter
            recyclerView.setAdapter(imageAdapter = new ImageAdapter(getActivity(), videos, paths));
        } else {
            //get the videos from the media store
            try {
                // Columns read from the media store, which Utils.extractMediaList turns into
                // MediaObject items.
                String[] PROJECTION = new String[]{
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.MIME_TYPE,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media.LATITUDE,
                        MediaStore.Video.Media.LONGITUDE,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.RESOLUTION};
                // No selection filter is given, so every video in external storage is returned,
                // sorted ascending by DATE_ADDED.
                mVideoCursor = getActivity().getContentResolver()
                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                                MediaStore.Video.Media.DATE_ADDED);
                // An empty cursor leaves videos empty, so the list gets its adapter all the same.
                videos = new ArrayList<MediaObject>();
                if (mVideoCursor.getCount() > 0) {
                    videos.addAll(Utils.extractMediaList(mVideoCursor, MediaType.VIDEO));
                }
                for (int i = 0; i < videos.size(); i++) {
                    paths.add(videos.get(i).getPath());


                }

                RecyclerView recyclerView = view.findViewById(R.id.rc);
                //Use this setting to improve performance if you know that changes
                // in content do not change the layout size of the RecyclerView
                recyclerView.setHasFixedSize(true);
                // Use a linear layout manager
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                //Specify Adapter
                recyclerView.setAdapter(imageAdapter = new ImageAdapter(getActivity(), videos, paths));
            } catch (Exception e) {
                // On any failure the stack trace is printed and the list gets no adapter; videos
                // stays null if the query itself threw.
                e.printStackTrace();
            } finally {
                // The cursor is closed whether the query succeeded or threw, after its rows have
                // been read into videos.
                if (mVideoCursor != null) {
                    mVideoCursor.close();
                }
            }
        }


        return view;
    }

    /**
     * Nothing in this class sets the flag to true; onDestroyActionMode resets it to false.
     */
    public boolean getMultiSelect() {
        return isMultiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;

    }

    /**
     * Starts a fresh selection: the old list is dropped, the action mode is started only if none
     * is running, and the tapped row becomes the first selected item.
     */
    public void initActionMode(int position) {
        selectedIds = new ArrayList<>();
        if (actMode == null) {
            // startActionMode with this as callback makes the framework call onCreateActionMode,
            // which inflates the action menu.
            actMode = getActivity().startActionMode(this);
        }
        multiSelect(position);
    }

    public void multiSelect(int position) {
        adapterPos = position;
        // videos is null when the media store query failed, so toggling does nothing until a list
        // exists. actMode must already be started by initActionMode.
        if (videos != null && actMode != null) {
            // Selection toggles by path: a path already present is removed, otherwise it is added,
            // so the same row tapped twice ends unselected.
            if (selectedIds.contains(videos.get(position).getPath()))
                selectedIds.remove(videos.get(position).getPath());
            else
                selectedIds.add(videos.get(position).getPath());

            if (selectedIds.size() > 0)
                actMode.setTitle(String.valueOf(selectedIds.size())); //show selected item count on action mode.
            else {
                actMode.setTitle(""); //remove item count from action mode.
                // Finishing the mode leads to onDestroyActionMode, which clears the selection and
                // the adapter's highlight.
                actMode.finish(); //hide action mode.


            }

            // The adapter gets the current selection list and the toggled position.
            imageAdapter.setSelectedIds(selectedIds,position);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.action_menu, menu); //Inflate the menu over action mode
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed here.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {


            case R.id.action_delete:
                // A single builder is used first for the confirmation and then, after YES,
                // refilled for the success message.
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setTitle("DELETE");
                adb.setMessage("Do You Want to Delete the the Files");
                adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The adapter deletes the files it holds as selected, which setSelectedIds
                        // keeps in step with this fragment's list.
                        imageAdapter.deleteSelectedFiles();

                        adb.setTitle("SUCCESSFULL");
                        adb.setMessage("Successfully Deleted");
                        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Closing the success dialog ends the action mode, which in turn
                                // resets the selection.
                                actMode.finish();
                            }
                        });
                        // Clears the NO button carried over from the first dialog, so the success
                        // dialog offers only OK.
                        adb.setNegativeButton(null, null);
                        adb.show();
                    }
                });
                // NO only dismisses the dialog; the selection and action mode stay as they were.
                adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                adb.show();

                // After break the method returns false below, though the dialog has already been
                // shown.
                break;
            case R.id.action_info:
                // With more than one item selected, only the count and the combined size are
                // shown. Otherwise the detail dialog for the one selected row is shown.
                if (selectedIds.size() > 1) {
                    // Sizes are summed in bytes; two files of 1,048,576 and 524,288 bytes give
                    // 1,572,864, which getFileSize shows as "1.5 MB".
                    long size = 0;
                    for (int i = 0; i < selectedIds.size(); i++) {
                        // This maps each selected path back to its row through the parallel paths
                        // list. It relies on paths and videos having the same order and length, as
                        // both loops in onCreateView build them. If a path is missing, indexOf
                        // returns -1 and videos.get throws.
                        int position = paths.indexOf(selectedIds.get(i));
                        size += videos.get(position).getSize();
                    }

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setTitle("Properties");
                    builder1.setMessage("Contains \t" + selectedIds.size() + "videos" + "\n" + "Total Size \t" + getFileSize(size));
                    builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder1.show();
                } else {
                    // The action mode is finished once the selection empties, so here exactly one
                    // path is selected and its row is found through paths.
                    adapterPos = paths.indexOf(selectedIds.get(0));
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.filedata);

                    TextView name = dialog.findViewById(R.id.textView);
                    TextView path = dialog.findViewById(R.id.textView2);
                    TextView duration = dialog.findViewById(R.id.textView4);
                    TextView ext = dialog.findViewById(R.id.textView6);
                    TextView res = dialog.findViewById(R.id.textView_res);
                    TextView size = dialog.findViewById(R.id.textView10);

                    Button button = dialog.findViewById(R.id.button);
                    ImageView iv = dialog.findViewById(R.id.ivthumb);
                    LinearLayout ll = dialog.findViewById(R.id.llroot);
                    if (Functions.getThemePreference(getActivity()).equalsIgnoreCase(getActivity().getResources().getString(R.string.dark))) {
                        name.setTextColor(getActivity().getResources().getColor(R.color.activityBackgroundLight));
                        path.setTextColor(getActivity().getResources().getColor(R.color.activityBackgroundLight));
                        duration.setTextColor(getActivity().getResources().getColor(R.color.activityBackgroundLight));
                        ext.setTextColor(getActivity().getResources().getColor(R.color.activityBackgroundLight));
                        res.setTextColor(getActivity().getResources().getColor(R.color.activityBackgroundLight));
                        ll.setBackgroundColor(getResources().getColor(R.color.activityBackgroundDark));
                    } else {
                        name.setTextColor(getActivity().getResources().getColor(R.color.activityBackgroundDark));
                        path.setTextColor(getActivity().getResources().getColor(R.color.activityBackgroundDark));
                        duration.setTextColor(getActivity().getResources().getColor(R.color.activityBackgroundDark));
                        ext.setTextColor(getActivity().getResources().getColor(R.color.activityBackgroundDark));
                        res.setTextColor(getActivity().getResources().getColor(R.color.activityBackgroundDark));
                        ll.setBackgroundColor(getResources().getColor(R.color.activityBackgroundLight));
                    }

                    // The thumbnail is loaded from the video's content URI, built from its media
                    // store id, and resized to 200 by 150 pixels with a placeholder shown until it
                    // loads.
                    Picasso.get()
                            .load(ContentUris.withAppendedId(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, (videos.get(adapterPos).getId())))
                            .placeholder(R.drawable.videoplaceholder)
                            .resize(200, 150).into(iv);

                    // The name is the text after the last slash and the extension starts at the
                    // last dot; for "/a/b/clip.mp4" these are "clip.mp4" and ".mp4".
                    name.setText(videos.get(adapterPos).getPath().substring(videos.get(adapterPos).getPath().lastIndexOf("/") + 1));
                    path.setText(videos.get(adapterPos).getPath());
                    ext.setText(videos.get(adapterPos).getPath().substring(videos.get(adapterPos).getPath().lastIndexOf(".")));
                    long millis = videos.get(adapterPos).getDuration();
                    // Each unit subtracts what the larger unit already took; 3,725,000 ms gives
                    // hours 1, minutes 62 - 60 = 2 and seconds 3725 - 3720 = 5, shown as
                    // "01:02:05".
                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                            TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                            TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

                    duration.setText(hms);

                    res.setText(videos.get(adapterPos).getResolution());

                    size.setText(getFileSize(videos.get(adapterPos).getSize()));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    // A transparent window background lets the layout's own background, set above
                    // from the theme, show as the dialog's look.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.show();
                }

                // Returning true marks the info click as handled.
                return true;

        }
        return false;
    }


    /**
     * Picks the largest 1024-based unit that keeps the value at least 1 and formats it with one
     * optional decimal; zero or negative sizes give "0".
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The base-1024 logarithm, truncated, is the unit index: 1536 bytes gives 1.06, so index
        // 1, and 1536 / 1024 = 1.5 prints as "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(KILO));
        // The pattern adds grouping commas and drops a zero decimal, so 1000 bytes, whose index is
        // 0, prints as "1,000 B".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(KILO, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Divides by MEGA to two decimals, rounding up, and keeps that only when it is above 1;
     * otherwise divides by KILO instead. 3,145,728 bytes gives "3.0 MB", while exactly 1,048,576
     * bytes is not above 1 and gives "1024.0 KB".
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(MEGA);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + " MB");
        BigDecimal kilobyte = new BigDecimal(KILO);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + " KB");

    }

    /**
     * Runs however the action mode ends, from finish or from the back or close button, and returns
     * the fragment to no selection.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {

        actMode = null;
        isMultiSelect = false;
        selectedIds = new ArrayList<>();
        // The adapter gets a new empty list through its one-argument overload, so its highlight is
        // cleared.
        imageAdapter.setSelectedIds(new ArrayList<>());
    }


}
