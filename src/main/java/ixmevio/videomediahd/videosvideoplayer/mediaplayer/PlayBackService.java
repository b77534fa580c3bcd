/*
 * A started service that plays media files with MediaPlayer in the background, with no display
 * surface attached, while a foreground notification offers play, pause, stop and resume controls.
 * Each control is a PendingIntent that sends an action back to onStartCommand, which switches on
 * it. The main action has to come first, because it sets the path, the queue and the player that
 * the other actions and onCompletion rely on. When a file ends, onCompletion looks up the current
 * path in the queue and plays the next entry, or stops the service after the last one.
 */
package ixmevio.videomediahd.videosvideoplayer.mediaplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import ixmevio.videomediahd.videosvideoplayer.R;
import ixmevio.videomediahd.videosvideoplayer.dashboardpanel.DrawerActivity;

import java.io.IOException;
import java.util.ArrayList;

public class PlayBackService extends Service implements MediaPlayer.OnCompletionListener {

    /**
     * Null before the main action and after resetPlayer; the pause and play branches check for
     * this before touching it.
     */
    MediaPlayer mediaPlayer;
    /**
     * Set by the main action and advanced by onCompletion, and its file name is shown in the
     * notification.
     */
    private String currentVideopath = "";
    /**
     * The play queue. onCompletion finds the current path with indexOf, which compares by equals,
     * and takes the next element's toString() as the next path.
     */
    private ArrayList videosList;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // A switch on a String compares with equals, and an action that matches no case does
        // nothing before the return.
        switch (action) {
            case Constants.ACTION.MAIN_ACTION:
                // Without extras the main action leaves the service as it was.
                if (intent.getExtras() != null) {
                    Bundle mVideoInfoBundle = intent.getExtras();
                    currentVideopath = intent.getStringExtra(Constants.VIDEO_PATH);
                    // The start offset in milliseconds, or 0 when the extra is absent.
                    int currentPosition = intent.getIntExtra(Constants.VIDEO_CUR_POS, 0);

                    // The VIDEOS_LIST extra must be present, since size() is called on it
                    // directly. An empty list becomes a fresh empty queue, so onCompletion gets -1
                    // from indexOf and stops after this one file.
                    if (mVideoInfoBundle.getParcelableArrayList(Constants.VIDEOS_LIST).size() > 0) {
                        videosList = mVideoInfoBundle.getParcelableArrayList(Constants.VIDEOS_LIST);
                    } else {
                        videosList = new ArrayList();
                    }

                    // Any earlier player is released first, so a second main action replaces it.
                    resetPlayer();
                    setupMediaPlayer(currentVideopath, currentPosition);
                    // true draws the pause button, since playback has just started.
                    showNotification(true);
                }

                break;
            case Constants.ACTION.PAUSE_ACTION:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }

                // The notification is redrawn with the play button even when nothing was playing.
                showNotification(false);
                break;
            case Constants.ACTION.PLAY_ACTION:
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                showNotification(true);
                break;
            case Constants.ACTION.RESUME_ACTION:
                Intent mIntent = new Intent(PlayBackService.this, DrawerActivity.class);
                // getCurrentPosition is called without a null check, so this needs a player from
                // an earlier main action. Playback isn't paused here.
                int curPos = mediaPlayer.getCurrentPosition();
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.VIDEO_CUR_POS, curPos);
                bundle.putString(Constants.VIDEO_PATH, currentVideopath);
                mIntent.putExtra("videoinfobundle", bundle);
                mIntent.setAction(Constants.ACTION.RESUME_ACTION);
                // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK
                // replaces whatever task the activity already had.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);

                break;
            case Constants.ACTION.STOPFOREGROUND_ACTION:
                try {
                    // Stopping the service leads to onDestroy, which releases the player.
                    stopForeground(true);
                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }

        // After the process is killed, the system won't recreate the service unless start intents
        // are still pending.
        return START_NOT_STICKY;
    }

    /**
     * prepare() runs synchronously and blocks the calling thread until the file is ready. Only
     * IOException is caught here, so other exceptions from the player pass to the caller.
     */
    private void setupMediaPlayer(String currentVideopath, int currentPosition) {

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(currentVideopath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(this);
            // The seek comes after start, so with a position of 5000 playback begins at 0 and then
            // jumps to 5 seconds.
            mediaPlayer.seekTo(currentPosition);

        } catch (IOException e) {
            e.printStackTrace();
            // A file that can't be played ends the service rather than leave a broken player.
            resetPlayer();
            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetPlayer();
    }

    private void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            // reset then release frees the native player, and nulling the field keeps the released
            // object from being used again.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            int curIndex = videosList.indexOf(currentVideopath);
            if (curIndex == -1 || curIndex == videosList.size() - 1) {
                stopForeground(true);
                stopSelf();
            } else {
                // The last item stops above, so index plus one is always in the list.
                currentVideopath = videosList.get(curIndex + 1).toString();
                resetPlayer();
                setupMediaPlayer(currentVideopath, 0);
                showNotification(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * vStatus true means playing: the button shows the pause icon and sends the pause action.
     * false shows the play icon and sends the play action.
     */
    public void showNotification(boolean vStatus) {

        // All the icons and data will be defined here

        RemoteViews mRemoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_bar);

        //Setting Notification items
        Intent mIntent = new Intent(PlayBackService.this, PlayBackService.class);
        mIntent.setAction(Constants.ACTION.RESUME_ACTION);
        // Each PendingIntent gets a copy, since mIntent is changed for the next one.
        PendingIntent res = PendingIntent.getService(PlayBackService.this, 0,
                new Intent(mIntent), 0);
        mIntent.setAction(Constants.ACTION.PLAY_ACTION);
        PendingIntent resPlay = PendingIntent.getService(PlayBackService.this, 0,
                new Intent(mIntent), 0);
        mIntent.setAction(Constants.ACTION.PAUSE_ACTION);
        PendingIntent resPause = PendingIntent.getService(PlayBackService.this, 0,
                new Intent(mIntent), 0);
        mIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
        PendingIntent resStop = PendingIntent.getService(PlayBackService.this, 0,
                mIntent, 0);


        if (vStatus) {
            mRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_action_pause);
            mRemoteViews.setOnClickPendingIntent(R.id.status_bar_play, resPause);
        } else {
            mRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_action_play);
            mRemoteViews.setOnClickPendingIntent(R.id.status_bar_play, resPlay);
        }

        // For "/sdcard/Movies/clip.mp4" this shows "clip.mp4". A path with no slash gives
        // lastIndexOf -1, so the whole string is shown.
        mRemoteViews.setTextViewText(R.id.status_bar_track_name, currentVideopath.substring(currentVideopath.lastIndexOf("/") + 1));

        mRemoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, resStop);

        // The thumbnail can be null when no frame can be decoded, and the album-art view then
        // keeps its layout default.
        Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(currentVideopath, MediaStore.Video.Thumbnails.MICRO_KIND);

        if (videoThumb != null) {
            mRemoteViews.setImageViewBitmap(R.id.status_bar_album_art, videoThumb);
        }

        try {

            Notification mNotification;

            // From API 26 a notification must name a channel. Creating a channel whose ID already
            // exists adds no second channel, so repeating this on every update is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = "ixmevio.cplayer.hdplayer";

                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Background Service",
                        NotificationManager.IMPORTANCE_LOW);

                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);


                mNotification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID).build();
            } else {
                // The builder sets no content. The fields assigned below supply the custom view,
                // the icon and the tap action.
                mNotification = new Notification.Builder(this).build();
            }

            mNotification.contentView = mRemoteViews;
            // An ongoing notification can't be swiped away by the user.
            mNotification.flags = Notification.FLAG_ONGOING_EVENT;
            mNotification.icon = R.mipmap.ic_launcher;
            mNotification.contentIntent = res;
            // Every call uses the same ID, so each play/pause update replaces the notification in
            // place instead of adding another.
            startForeground(1122, mNotification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the thumbnail, the file name and the playing flag into a CUSTOM_BROADCAST_ACTION
     * broadcast, with the Bitmap carried as a Parcelable extra.
     */
    private void sendBroadCastToActivity(Bitmap videoThumb, String videoName, boolean vStatus) {

        try {
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION.CUSTOM_BROADCAST_ACTION);
            intent.putExtra(Constants.VIDEO_BITMAP, videoThumb);
            intent.putExtra(Constants.VIDEO_TITLE, videoName);
            intent.putExtra(Constants.IS_PLAYING, vStatus);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String createNotificationChannel() {
        return "";
    }

}
