// A stand-in for the device's MediaStore provider (authority "media"), which has no Robolectric counterpart.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

import java.io.File;

/**
 * Serves the app's own calls on SQLite, in memory: queries of the video table
 * (content://media/external/video/media), inserts of video rows, and deletes through
 * content://media/external/file, which also remove the files, as the device does. Picasso's
 * thumbnail query of a single row gets the unknown-uri error, which Picasso catches.
 * Tests and the start register it under the authority "media" and insert the rows.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "video";
    private static final int VIDEOS = 1;
    private static final int FILES = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/video/media", VIDEOS);
        MATCHER.addURI("media", "external/file", FILES);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Media.DATA + " TEXT, " + Media.DISPLAY_NAME + " TEXT, " + Media.TITLE + " TEXT, "
                        + Media.BUCKET_ID + " INTEGER, " + Media.BUCKET_DISPLAY_NAME + " TEXT, "
                        + Media.MIME_TYPE + " TEXT, " + Media.DATE_ADDED + " INTEGER, "
                        + Media.DATE_MODIFIED + " INTEGER, " + Media.DATE_TAKEN + " INTEGER, "
                        + Media.LATITUDE + " REAL, " + Media.LONGITUDE + " REAL, " + Media.SIZE + " INTEGER, "
                        + Media.DURATION + " INTEGER, " + Media.RESOLUTION + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) != VIDEOS) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != VIDEOS) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insertOrThrow(TABLE, null, values));
    }

    /** Deletes the matching rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != FILES) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor rows = db.query(TABLE, new String[]{Media.DATA}, selection, selectionArgs, null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gets null here, unlike the device's MediaStore, which reports a MIME type for
        // its uris.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app updates no MediaStore row");
    }
}
