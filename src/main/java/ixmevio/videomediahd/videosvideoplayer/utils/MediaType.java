/*
 * The three kinds of media item: video, photo and audio.
 */
package ixmevio.videomediahd.videosvideoplayer.utils;

public enum MediaType {
    VIDEO, PHOTO, AUDIO
}
