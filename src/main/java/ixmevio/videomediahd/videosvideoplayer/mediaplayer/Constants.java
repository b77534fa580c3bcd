/*
 * Holds the shared string keys that sender and receiver use to read the same intent or bundle
 * values, plus the action names for player intents. Both sides must use these constants so the
 * strings match exactly.
 */
package ixmevio.videomediahd.videosvideoplayer.mediaplayer;

public class Constants {
    public static final String IS_PLAYING = "isPlaying";
    public static final String VIDEOS_LIST = "list";
    public static String VIDEO_CUR_POS = "cursorpos";
    public static String VIDEO_PATH = "path";
    public static final String VIDEO_BITMAP = "vBitmap";
    public static final String VIDEO_TITLE = "vt";
    public static final String IS_RESUME = "isResumePlayer";
    /**
     * Groups the action strings that identify player commands and the service stop request.
     */
    public static class ACTION {
        public static final String MAIN_ACTION = "ixmevio.MainAction";
        public static final String PREVIOUS_ACTION = "ixmevio.PreviousAction";
        public static final String PLAY_ACTION = "ixmevio.PlayAction";
        public static final String RESUME_ACTION = "ixmevio.ResumeAction";
        public static final String FORWARD_ACTION = "ixmevio.ForwardAction";
        public static final String PAUSE_ACTION = "ixmevio.PauseAction";
        public static final String STOPFOREGROUND_ACTION="ixmevio.StopService";
        /**
         * This action does not use the "ixmevio." prefix the other actions share.
         */
        public static final String CUSTOM_BROADCAST_ACTION ="Drawer.Activity.CustomAction.Player";
    }


}
