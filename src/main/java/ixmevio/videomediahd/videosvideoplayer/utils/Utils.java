/*
 * Turns a MediaStore video query result into MediaObject values for the app's lists.
 */
package ixmevio.videomediahd.videosvideoplayer.utils;

import android.database.Cursor;
import android.provider.MediaStore;

import ixmevio.videomediahd.videosvideoplayer.model.MediaObject;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Every row of a video cursor, in cursor order, as a MediaObject. The cursor is left open.
     */
    public static List<MediaObject> extractMediaList(Cursor cursor, MediaType mediaType) {
        List<MediaObject> list = new ArrayList<>();
        // getColumnIndexOrThrow throws IllegalArgumentException if the query's projection lacks
        // any of these five columns, before any row is read.
        int id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int size = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
        int duration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        int resolution = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION);
        // Rewinds to before the first row so every row is read even if the caller already moved
        // the cursor; an empty cursor gives an empty list.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            list.add(new MediaObject(cursor.getLong(id), cursor.getString(data), cursor.getLong(size),
                    cursor.getLong(duration), cursor.getString(resolution)));
        }
        return list;
    }
}
