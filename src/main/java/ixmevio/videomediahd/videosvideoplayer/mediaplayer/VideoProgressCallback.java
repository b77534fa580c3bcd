/*
 * Receives playback progress as the current position together with the total length.
 */
package ixmevio.videomediahd.videosvideoplayer.mediaplayer;

public interface VideoProgressCallback {
    void onVideoProgressUpdate(int current, int total);
}
