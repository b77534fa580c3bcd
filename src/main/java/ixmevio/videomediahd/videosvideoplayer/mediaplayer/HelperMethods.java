/*
 * Static helpers: recognise http or https URIs, and format a number of seconds as hh:mm:ss.
 */
package ixmevio.videomediahd.videosvideoplayer.mediaplayer;

import android.net.Uri;

public class HelperMethods {


    public static boolean isRemotePath(Uri uri) {
        boolean isRemote = false;
        try {
            // A null scheme throws here and is caught, giving false.
            if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                isRemote = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRemote;
    }

    public static String secondsToDuration(int second) {
        int hours = second / 3600;
        int minutes = (second % 3600) / 60;
        int seconds = second % 60;
        // 3725 gives 01:02:05.
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
