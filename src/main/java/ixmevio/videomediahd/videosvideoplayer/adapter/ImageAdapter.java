/*
 * Shows a grid or list of MediaObject videos in a RecyclerView, with a MediaStore thumbnail, the
 * file name and the formatted duration for each row. Selection is tracked as a list of path
 * strings that the owning VideoFilesfragment pushes in through setSelectedIds; bound rows whose
 * path is in that list are greyed. Clicks go through the fragment found by the "FRAGVIEWFILES"
 * tag: in multi-select mode they toggle selection, otherwise they open FullscreenActivity, and a
 * long click starts multi-select. deleteSelectedFiles removes the selected paths from storage and
 * from both backing lists.
 */
package ixmevio.videomediahd.videosvideoplayer.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ixmevio.videomediahd.videosvideoplayer.R;
import ixmevio.videomediahd.videosvideoplayer.callbacks.Functions;
import ixmevio.videomediahd.videosvideoplayer.dashboardpanel.VideoFilesfragment;
import ixmevio.videomediahd.videosvideoplayer.mediaplayer.Constants;
import ixmevio.videomediahd.videosvideoplayer.mediaplayer.FullscreenActivity;
import ixmevio.videomediahd.videosvideoplayer.model.MediaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Viewholder> {

    private Context mContext;
    List<MediaObject> Data;
    ArrayList Paths;
    private List<String> selectedIds = new ArrayList<String>();
    LayoutInflater vi;

    /**
     * Keeps the passed lists themselves rather than copies, so removals in deleteSelectedFiles
     * also change the caller's lists; the context must be a FragmentActivity because the click
     * handlers cast it.
     */
    public ImageAdapter(Context context, ArrayList<? extends MediaObject> vitem,ArrayList Paths) {
        mContext = context;
        Data = (List<MediaObject>) vitem;
        this.Paths=Paths;
        vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Deletes every selected path from storage and removes matching entries from Data and Paths. It
     * does not notify the adapter, so the caller must refresh the view afterwards.
     */
    public void deleteSelectedFiles()
    {

        // Each selected path is deleted through the MediaStore and then taken out of Paths by
        // equality and out of every matching Data entry.
        for(int i = 0; i<selectedIds.size(); i++) {
            Log.e("pass",selectedIds.get(i));

            File file = new File(selectedIds.get(i));
            delete(mContext, file);
            Paths.remove(selectedIds.get(i));

            for (int j = 0; j <Data.size(); j++) {
                if (Data.get(j).getPath().equals(selectedIds.get(i))) {
                    Data.remove(j);
                }
            }
        }
    }

    /**
     * Deletes the MediaStore Files row whose DATA column equals the file's absolute path, issues
     * the same delete again if the file still exists, and returns true only when the file is gone
     * afterwards.
     */
    public static boolean delete(final Context context, final File file) {
        final String where = MediaStore.MediaColumns.DATA + " = ?";
        final String[] selectionArgs = new String[] {
                file.getAbsolutePath()
        };
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");
        contentResolver.delete(filesUri, where, selectionArgs);
        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs);
        }
        return !file.exists();
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gallery,parent,false);
        return new Viewholder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull final Viewholder holder, final int i) {
        String path = Data.get(i).getPath();
        final MediaObject video = Data.get(i);

        try {
            // The thumbnail is loaded from a content URI built from the video's MediaStore id
            // rather than from its path, resized to 200 by 170 and shown over a black_overlay
            // placeholder; any exception is printed and binding continues.
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Data.get(i).getId());
            Picasso.get()
                    .load(contentUri)
                    .placeholder(R.color.black_overlay)
                    .resize(200,170)
                    .into(holder.imgThumb);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Shows only the part after the last slash, so "/sdcard/Movies/a.mp4" gives "a.mp4"; with
        // no slash lastIndexOf returns -1 and the whole path is kept.
        holder.videoTitle.setText(path.substring(path.lastIndexOf("/")+1));

        // Rows are re-colored on every bind because recycled holders would otherwise keep the grey
        // of an earlier selected item.
        if (selectedIds.contains(path)) {
            holder.rootView.setBackgroundColor(Color.GRAY);
        } else {
            holder.rootView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Format the video duration as [h:]mm:ss
        int tSecs = (int) video.getDuration() / 1000;
        // The cast binds before the division, so a duration of 3725000 ms gives 3725 s, which is 1
        // hour, 2 minutes and 5 seconds and prints "1:02:05"; 65000 ms prints "01:05" because the
        // hour part is left out when it is zero.
        int hours = tSecs / (60 * 60);
        int minutes = (tSecs % (60 * 60)) / 60;
        int seconds = tSecs % 60;
        StringBuilder time = new StringBuilder();
        if (hours > 0) {
            time.append(hours).append(":");
        }
        if (minutes < 10) {
            time.append("0").append(minutes);
        } else {
            time.append(minutes);
        }
        time.append(":");
        if (seconds < 10) {
            time.append("0").append(seconds);
        } else {
            time.append(seconds);
        }

        holder.videoDuration.setText(time.toString());

    }

    /**
     * Stores the given list itself, so later changes the caller makes to it are seen here; only
     * the row at position is redrawn.
     */
    public void setSelectedIds(List<String> selected,int position) {
        this.selectedIds = selected;
        notifyItemChanged(position);
    }

    /**
     * Same as the single-row version but redraws every row, for changes such as clearing or
     * selecting all.
     */
    public void setSelectedIds(List<String> selected) {
        this.selectedIds = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder{

        TextView  videoDuration, videoTitle;
        ImageView imgThumb;
        private boolean isMultiSelect = false;
        RelativeLayout rootView;

        public Viewholder(View convertView) {
            super(convertView);
            imgThumb = convertView.findViewById(R.id.img);
            videoDuration = convertView.findViewById(R.id.txtDuration);
            videoTitle = convertView.findViewById(R.id.title);
            rootView=convertView.findViewById(R.id.itemrootlayout);

            // Title color is set once when the holder is created, so a theme change only shows on
            // holders created afterwards.
            if(Functions.getThemePreference(mContext).equalsIgnoreCase(mContext.getResources().getString(R.string.dark))){
                videoTitle.setTextColor(mContext.getResources().getColor(R.color.activityBackgroundLight));
            }else{
                videoTitle.setTextColor(mContext.getResources().getColor(R.color.activityBackgroundDark));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the tagged fragment is not found, a click does nothing; when found, the
                    // adapter position maps the click to the same Data entry used for the path
                    // extra.
                    VideoFilesfragment mFragmentView = (VideoFilesfragment)((FragmentActivity)  mContext).getSupportFragmentManager().findFragmentByTag("FRAGVIEWFILES");
                    if (mFragmentView != null) {
                        if (mFragmentView.getMultiSelect()) {
                            mFragmentView.multiSelect(getAdapterPosition());
                        } else {
                            Intent in = new Intent(mContext, FullscreenActivity.class);
                            in.putExtra(Constants.VIDEO_PATH, Data.get(getAdapterPosition()).getPath());
                            in.putExtra(Constants.VIDEOS_LIST,Paths);
                            mContext.startActivity(in);

                        }
                    }
                }
            });

            // Enters multi-select and starts the action mode with this row only when the fragment
            // is not already in multi-select; returning true consumes the event so the plain click
            // handler does not also fire.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    VideoFilesfragment mFragmentView = (VideoFilesfragment)((FragmentActivity)  mContext).getSupportFragmentManager().findFragmentByTag("FRAGVIEWFILES");
                    if (mFragmentView != null) {
                        if (!mFragmentView.getMultiSelect()) {
                            mFragmentView.setMultiSelect(true);
                            mFragmentView.initActionMode(getAdapterPosition());
                        }
                    }
                    return true;
                }
            });

        }
    }
}
