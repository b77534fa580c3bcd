/*
 * Binds each GalleryPhotoAlbum from the CommonAdapter item list to a list row that shows the
 * album's bucket name and its video count. getView inflates the row only when no recycled view is
 * supplied, caches the two text views and the root layout in a ViewHolder stored as the view's
 * tag, and applies theme colors at that moment. Recycled rows reuse their holder and colors, so
 * only the texts are rewritten for the new position.
 */
package ixmevio.videomediahd.videosvideoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixmevio.videomediahd.videosvideoplayer.R;
import ixmevio.videomediahd.videosvideoplayer.callbacks.Functions;
import ixmevio.videomediahd.videosvideoplayer.model.GalleryPhotoAlbum;

public class GalleryAlbumAdapter extends CommonAdapter<GalleryPhotoAlbum>
{

    private Context mContext;

    public GalleryAlbumAdapter(Context context)
    {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_gallery_album, null);
            holder.albumName = convertView.findViewById(R.id.list_gallery_album_tv_albumname);
            holder.albumCount = convertView.findViewById(R.id.list_gallery_album_tv_count);
            holder.relativeLayout = convertView.findViewById(R.id.relativeLayoutRoot);
            // The theme is picked by comparing the saved preference, ignoring case, with the dark
            // string resource; the dark branch sets light text plus the custom_bg background,
            // while the other branch sets only dark text and keeps the inflated background.
            if(Functions.getThemePreference(mContext).equalsIgnoreCase(mContext.getResources().getString(R.string.dark))){
                holder.albumName.setTextColor(mContext.getResources().getColor(R.color.activityBackgroundLight));
                holder.albumCount.setTextColor(mContext.getResources().getColor(R.color.activityBackgroundLight));
                holder.relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.custom_bg));
            }else{
                holder.albumName.setTextColor(mContext.getResources().getColor(R.color.activityBackgroundDark));
                holder.albumCount.setTextColor(mContext.getResources().getColor(R.color.activityBackgroundDark));
            }

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        GalleryPhotoAlbum photoAlbum = getItem(position);
        holder.albumName.setText(photoAlbum.getBucketName());
        // The count is turned into text with a fixed suffix, so a total of 12 shows as "12
        // videos".
        holder.albumCount.setText(String.valueOf(photoAlbum.getTotalCount())+" videos");
        // Storing the holder as the tag lets a later recycled convertView recover it in the getTag
        // branch instead of calling findViewById again.
        convertView.setTag(holder);
        return convertView;
    }

    private class ViewHolder
    {
        private RelativeLayout relativeLayout;
        private TextView albumName, albumCount;
    }
}
