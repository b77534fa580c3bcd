/*
 * Lists the device's video folders and opens the videos of a tapped folder. On creation,
 * getVideoList queries the external video store and hands the open cursor to FetchBucketsTask.
 * That task groups rows into one GalleryPhotoAlbum per distinct bucket name on a worker thread.
 * Each album also gets a video count from videoCountByAlbum, which runs its own query. Back on the
 * UI thread, setData binds the albums to the ListView. A row click runs initVideoImages, which
 * queries that folder's videos and replaces the container with VideoFilesfragment, adding the
 * change to the back stack.
 */
package ixmevio.videomediahd.videosvideoplayer.dashboardpanel;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import ixmevio.videomediahd.videosvideoplayer.R;
import ixmevio.videomediahd.videosvideoplayer.adapter.GalleryAlbumAdapter;
import ixmevio.videomediahd.videosvideoplayer.adapter.ImageAdapter;
import ixmevio.videomediahd.videosvideoplayer.callbacks.Functions;
import ixmevio.videomediahd.videosvideoplayer.model.GalleryPhotoAlbum;
import ixmevio.videomediahd.videosvideoplayer.model.MediaObject;
import ixmevio.videomediahd.videosvideoplayer.utils.MediaType;
import ixmevio.videomediahd.videosvideoplayer.utils.Utils;

import java.util.ArrayList;

public class FolderAlbumFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView lvPhotoAlbum;
    private boolean isImage = true;
    private ProgressBar progressBar;
    private Cursor mVideoCursor = null;
    private ImageAdapter mAdapter;

    /**
     * Raw list of bucket names already turned into albums; doInBackground reads and appends to it
     * on the worker thread, and it is used only to skip names already seen.
     */
    private ArrayList arrayListAlbumNames;

    /**
     * Albums shown in the list; onPostExecute replaces it with the task result, and its indexes
     * match the row positions that onItemClick receives.
     */
    private ArrayList<GalleryPhotoAlbum> arrayListAlbums;
    private GalleryAlbumAdapter galleryAlbumAdapter;
    int x = 0;
    private View adContainer;
    private ArrayList<MediaObject> cursorData;

    /**
     * The bucket scan is only started here; results arrive later through
     * FetchBucketsTask.onPostExecute, so the list starts empty. The light background is applied
     * whenever the stored theme preference differs from the dark string, ignoring case.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_album, container, false);
        lvPhotoAlbum = rootView.findViewById(R.id.fragment_create_gallery_listview);

        progressBar = rootView.findViewById(R.id.loading);
        arrayListAlbums = new ArrayList<GalleryPhotoAlbum>();
        arrayListAlbumNames = new ArrayList();

        getVideoList();
        isImage = false;
        if (!Functions.getThemePreference(getActivity()).equalsIgnoreCase(getResources().getString(R.string.dark)))
            lvPhotoAlbum.setBackgroundColor(getResources().getColor(R.color.activityBackgroundLight));
        return rootView;
    }
    /**
     * Empties the album list and reattaches the adapter; galleryAlbumAdapter starts null, so
     * setData must first have run with a non-empty result.
     */
    public void hideRefreshProgressBar() {
        arrayListAlbums.clear();
        galleryAlbumAdapter.setData(arrayListAlbums);
        lvPhotoAlbum.setAdapter(galleryAlbumAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs on a worker thread and turns the cursor from getVideoList into one album per distinct
     * non-empty bucket name. It then passes the list to setData on the UI thread. The progress bar
     * stays visible from onPreExecute until onPostExecute.
     */
    private class FetchBucketsTask extends AsyncTask<Cursor, Void, ArrayList<GalleryPhotoAlbum>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<GalleryPhotoAlbum> doInBackground(Cursor... cursor) {

            Cursor cur = cursor[0];
            GalleryPhotoAlbum mCurrentBucket = null;

            ArrayList<GalleryPhotoAlbum> mArrayListAlbums = new ArrayList<GalleryPhotoAlbum>();

            if (cur.moveToFirst()) {
                int bucketColumn = cur.getColumnIndex(
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

                int dateTakenColumn = cur.getColumnIndex(
                        MediaStore.Video.Media.DATE_TAKEN);

                int dataColumn = cur.getColumnIndex(
                        MediaStore.Video.Media.DATA);

                int bucketIdColumn = cur.getColumnIndex
                        (MediaStore.Video.Media.BUCKET_ID);


                // Example: rows (Camera, a.mp4), (Camera, b.mp4), (Downloads, c.mp4) give two
                // albums. Camera takes its id, date and path from its first row, a.mp4, and its
                // total from videoCountByAlbum, one extra query per new name.
                do {
                    String bucketName = cur.getString(bucketColumn);
                    String dateTaken = cur.getString(dateTakenColumn);
                    String dataPath = cur.getString(dataColumn);

                    int bucketId = cur.getInt(bucketIdColumn);

                    // Rows whose bucket name is null or empty never become albums.
                    if (bucketName != null && bucketName.length() > 0) {

                        if (!arrayListAlbumNames.contains(bucketName)) {
                            mCurrentBucket = new GalleryPhotoAlbum();
                            mCurrentBucket.setBucketId(bucketId);
                            mCurrentBucket.setBucketName(bucketName);
                            mCurrentBucket.setDateTaken(dateTaken);
                            mCurrentBucket.setData(dataPath);
                            mCurrentBucket.setTotalCount(videoCountByAlbum(bucketName));

                            arrayListAlbumNames.add(bucketName);
                            mArrayListAlbums.add(mCurrentBucket);
                        }
                    }
                } while (cur.moveToNext());
            }
            cur.close();
            cursor[0].close();

            return mArrayListAlbums;
        }

        @Override
        protected void onPostExecute(ArrayList<GalleryPhotoAlbum> albums) {
            super.onPostExecute(albums);
            progressBar.setVisibility(View.GONE);

            // setData only shows a non-empty result, so an empty scan leaves the list as it was.
            arrayListAlbums = albums;

            setData();
        }
    }

    /**
     * Counts videos whose bucket display name equals the given name, using a separate sorted
     * query, and is called from the worker thread. Returns 0 when no rows match or the query
     * throws, for example with a NullPointerException when getActivity returns null after
     * detaching.
     */
    private int videoCountByAlbum(String bucketName) {
        try {
            String selectionClause = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
              Cursor videoCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selectionClause, new String[]{bucketName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");

            int count = videoCursor.getCount();
            videoCursor.close();
            if (count > 0) {
                return count;
            }
        } catch (Exception ex) {


            ex.printStackTrace();
        }
        return 0;
    }


        /**
         * Queries bucket id, name, date taken and path of external videos, sorted by bucket name
         * ascending. The open cursor goes to FetchBucketsTask, which reads and closes it. This
         * must run while attached, since getActivity is dereferenced directly.
         */
        private void getVideoList() {
        String[] projection;
        Uri uri;

        projection = new String[]{
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATA
        };

        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, MediaStore.Video.Media.BUCKET_ID + " OR " + MediaStore.Video.Media.BUCKET_DISPLAY_NAME, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");
        Log.v("ListingImages"," query count=" + cursor.getCount() );
        new FetchBucketsTask().execute(cursor);
    }

    /**
     * Does nothing for an empty list. The first non-empty call creates the adapter and later calls
     * reuse it. The click listener is attached here, so rows respond only after the first
     * non-empty load.
     */
    private void setData() {

        if (arrayListAlbums.size() > 0) {

            if (galleryAlbumAdapter == null)
                galleryAlbumAdapter = new GalleryAlbumAdapter(getActivity());
            else
                galleryAlbumAdapter.notifyDataSetChanged();

            galleryAlbumAdapter.setData(arrayListAlbums);
            lvPhotoAlbum.setAdapter(galleryAlbumAdapter);
            lvPhotoAlbum.setOnItemClickListener(this);

        }
    }
    /**
     * Position i indexes arrayListAlbums directly, because that is the list setData gave the
     * adapter.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        initVideoImages(arrayListAlbums.get(i).getBucketName());


    }
    /**
     * Loads every video in the named bucket, newest first by date taken, and converts the rows to
     * MediaObjects with Utils.extractMediaList. It then opens VideoFilesfragment with that list as
     * the Serializable "data" argument. An empty folder opens nothing, and any exception is
     * printed while the album list stays.
     */
    private void initVideoImages(String folderName) {
        try {

            String[] projection = {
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
                    MediaStore.Video.Media.RESOLUTION,
            };
            String selectionClause = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            mVideoCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selectionClause, new String[]{folderName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");

            if (mVideoCursor.getCount() > 0) {
                cursorData = new ArrayList<MediaObject>();
                cursorData.addAll(Utils.extractMediaList(mVideoCursor,
                        MediaType.VIDEO));

                VideoFilesfragment videoFilesfragment = new VideoFilesfragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",
                        cursorData);
                videoFilesfragment.setArguments(bundle);

                // Replaces the fragcontainer content under tag FRAGVIEWFILES and records it on the
                // back stack, so Back returns to this album list.
                getFragmentManager().beginTransaction().replace(R.id.fragcontainer, videoFilesfragment, "FRAGVIEWFILES").addToBackStack(null).commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
