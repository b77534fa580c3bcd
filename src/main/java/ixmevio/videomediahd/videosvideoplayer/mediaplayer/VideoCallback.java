/*
 * Receives a player's events as it prepares, starts, pauses, buffers, fails, completes or toggles
 * its controls. Every call except onBuffering passes the VideobuddyPlayer.
 */
package ixmevio.videomediahd.videosvideoplayer.mediaplayer;

public interface VideoCallback {

    void onStarted(VideobuddyPlayer player);

    void onPaused(VideobuddyPlayer player);

    void onPreparing(VideobuddyPlayer player);

    void onPrepared(VideobuddyPlayer player);

    void onBuffering(int percent);

    void onError(VideobuddyPlayer player, Exception e);

    void onCompletion(VideobuddyPlayer player);

    void onToggleControls(VideobuddyPlayer player, boolean isShowing);

}
