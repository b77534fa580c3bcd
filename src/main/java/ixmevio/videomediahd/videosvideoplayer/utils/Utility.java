package ixmevio.videomediahd.videosvideoplayer.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Utility {
    /**
     * The activity's onRequestPermissionsResult sees 123 for this request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 123;

    /**
     * True when the app may read external storage; otherwise asks for the storage permissions and
     * returns false, so the caller stays where it is.
     */
    public static boolean checkExtStoragePermission(Activity activity) {
        // Only the read permission is checked, though both are requested.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
        // False also right after asking, since the user's answer arrives later in
        // onRequestPermissionsResult.
        return false;
    }
}
