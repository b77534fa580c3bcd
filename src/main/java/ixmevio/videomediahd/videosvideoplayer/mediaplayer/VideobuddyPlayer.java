/*
 * Wraps one MediaPlayer in a view. setSource stores the Uri, and prepare builds the player, sets
 * its data source and starts asynchronous preparation. onPrepared marks it ready; until then
 * start, seekTo and getCurrentPosition do nothing or give 0. While playing, mUpdateCounters
 * reposts itself on mHandler to keep the seek bar, labels and captions in step, and
 * mHideControlsRunnable hides the controls after a delay. Detaching releases the player and drops
 * every pending post, so the next attach builds a new one. A touch either toggles the controls or
 * drives a seek, brightness or volume swipe.
 */
package ixmevio.videomediahd.videosvideoplayer.mediaplayer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ixmevio.videomediahd.videosvideoplayer.R;
import ixmevio.videomediahd.videosvideoplayer.captions.CaptionsView;

/**
 * Full-screen video view on android.media.MediaPlayer: the picture on a TextureView, captions, a
 * top bar frame and a bottom controls frame that a tap shows or hides, and swipe gestures.
 * <p>
 * A source set before the view is attached is prepared on attach, so the callback set after
 * setSource in an activity's onCreate still hears onPreparing. The player does not wait for the
 * surface: it is attached whenever the TextureView makes it available.
 */
public class VideobuddyPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Both in milliseconds: how often mUpdateCounters refreshes, and how long the controls stay up
     * after playback starts or a seek-bar drag ends.
     */
    private static final int UPDATE_INTERVAL = 200;
    private static final int HIDE_CONTROLS_DELAY = 2000;
    /** A swipe across the whole width seeks this far. */
    private static final int SWIPE_SEEK_RANGE = 90000;

    /**
     * The gesture the current touch drives. startSwipe picks it once per touch, and down, up and
     * cancel reset it.
     */
    private static final int SWIPE_NONE = 0;
    private static final int SWIPE_SEEK = 1;
    private static final int SWIPE_BRIGHTNESS = 2;
    private static final int SWIPE_VOLUME = 3;

    public ViewGroup mControlsFrame;
    public ViewGroup mToolbarFrame;

    private final TextureView mTextureView;
    private final CaptionsView mCaptionsView;
    private final ProgressBar mBottomProgressBar;
    private final Toolbar mToolbar;
    private final ImageButton mBtnPlayPause;
    private final SeekBar mSeeker;
    private final TextView mLabelPosition;
    private final TextView mLabelDuration;
    /**
     * Bound to the looper of the thread that builds the view, so the posted runnables touch the
     * views on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Distance in pixels a finger must travel before a touch counts as a swipe rather than a tap.
     */
    private final int mTouchSlop;

    private MediaPlayer mPlayer;
    /**
     * Kept so that a player built after the surface appeared can still be handed it in prepare.
     */
    private Surface mSurface;
    private Uri mSource;
    private VideoCallback mCallback;
    /**
     * True from onPrepared until reset or detach; every call that needs a prepared player checks
     * it.
     */
    private boolean mPrepared;
    private boolean mAutoPlay;
    private boolean mHideControlsOnPlay;
    private boolean mControlsDisabled;
    private boolean mBottomProgressBarEnabled;
    /**
     * Set by onVideoSizeChanged; while either is 0, fitVideo leaves the picture untouched.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Null until enableSwipeGestures is called; while it is null no swipe ever starts and every
     * touch acts as a tap.
     */
    private Window mWindow;
    private int mSwipe = SWIPE_NONE;
    /**
     * Where the touch went down, and the position, brightness or volume when the swipe began.
     * Moves are applied relative to these, so the result follows the finger's total travel.
     */
    private float mDownX;
    private float mDownY;
    private float mSwipeStartValue;
    /**
     * The position a seek swipe jumps to on release; until then only the position label moves.
     */
    private int mSwipeSeekTarget;

    /** Moves the seek bar, times, bottom bar and captions along while playing. */
    private final Runnable mUpdateCounters = new Runnable() {
        @Override
        public void run() {
            // getDuration and getCurrentPosition are only valid on a prepared player, and seekTo,
            // onCompletion and reset paths may call this directly.
            if (mPlayer == null || !mPrepared) return;
            int position = mPlayer.getCurrentPosition();
            int duration = mPlayer.getDuration();
            // The max is set on every tick because the duration is only known once the player is
            // prepared.
            mSeeker.setMax(duration);
            mSeeker.setProgress(position);
            mBottomProgressBar.setMax(duration);
            mBottomProgressBar.setProgress(position);
            mLabelPosition.setText(HelperMethods.secondsToDuration(position / 1000));
            mLabelDuration.setText(HelperMethods.secondsToDuration(duration / 1000));
            mCaptionsView.showAt(position);
            // Removing any queued post first keeps at most one pending, even when run is called
            // directly while a post is waiting.
            mHandler.removeCallbacks(this);
            // The loop stops itself once playback pauses or ends; start posts it again.
            if (mPlayer.isPlaying()) mHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    /** The auto-hide after playback starts; it leaves the controls alone once playback stopped. */
    private final Runnable mHideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked when the runnable fires, because playback may have paused or ended during
            // the delay.
            if (mPlayer != null && mPlayer.isPlaying()) hideControls();
        }
    };

    public VideobuddyPlayer(Context context) {
        this(context, null);
    }

    public VideobuddyPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.videobuddy_player, this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextureView = findViewById(R.id.vp_texture);
        mTextureView.setSurfaceTextureListener(this);
        mCaptionsView = findViewById(R.id.vp_captions);
        mBottomProgressBar = findViewById(R.id.vp_bottom_progress);
        mToolbarFrame = findViewById(R.id.vp_toolbar_frame);
        mToolbar = mToolbarFrame.findViewById(R.id.toolbar);
        mControlsFrame = findViewById(R.id.vp_controls_frame);
        mLabelPosition = mControlsFrame.findViewById(R.id.vp_position);
        mLabelDuration = mControlsFrame.findViewById(R.id.vp_duration);
        mSeeker = mControlsFrame.findViewById(R.id.vp_seeker);
        mBtnPlayPause = mControlsFrame.findViewById(R.id.vp_play_pause);
        mLabelPosition.setText(HelperMethods.secondsToDuration(0));
        mLabelDuration.setText(HelperMethods.secondsToDuration(0));
        mBtnPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null && mPlayer.isPlaying()) pause();
                else start();
            }
        });
        mSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set by mUpdateCounters arrives with fromUser
                // false, so it does not loop back into seekTo.
                if (fromUser) seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the controls up while the thumb is held; releasing the thumb re-arms the
                // timer.
                mHandler.removeCallbacks(mHideControlsRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scheduleHideControls();
            }
        });
    }

    public void setSource(Uri source) {
        mSource = source;
        if (isAttachedToWindow()) prepare();
    }

    public void setCallback(VideoCallback callback) {
        mCallback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setHideControlsOnPlay(boolean hide) {
        mHideControlsOnPlay = hide;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setCaptionLoadListener(CaptionsView.CaptionsViewLoadListener listener) {
        mCaptionsView.setCaptionsViewLoadListener(listener);
    }

    public void setCaptions(Uri source, CaptionsView.CMime mime) {
        mCaptionsView.setCaptionsSource(source, mime);
        // Shows the matching caption at once instead of at the next tick, which never comes while
        // paused.
        mCaptionsView.showAt(getCurrentPosition());
    }

    private void prepare() {
        // The player and its listeners are built once and reused until detach releases them.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnVideoSizeChangedListener(this);
        }
        try {
            // The surface and the player may appear in either order; whichever comes second hands
            // the surface over, here or in onSurfaceTextureAvailable.
            if (mSurface != null) mPlayer.setSurface(mSurface);
            // Remote sources are passed as the full Uri string and local ones as a file path, as
            // HelperMethods.isRemotePath decides.
            mPlayer.setDataSource(HelperMethods.isRemotePath(mSource)
                    ? mSource.toString() : mSource.getPath());
            if (mCallback != null) mCallback.onPreparing(this);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            if (mCallback != null) mCallback.onError(this, e);
        }
    }

    /** Stops playback and clears the source, so that setSource can load another one. */
    public void reset() {
        // The tick is removed first so a queued run cannot read the player mid-reset. mPrepared
        // false then turns later calls into no-ops until a new onPrepared.
        mHandler.removeCallbacks(mUpdateCounters);
        mPrepared = false;
        mSource = null;
        // reset keeps the same MediaPlayer and its listeners, so prepare can reuse it.
        if (mPlayer != null) mPlayer.reset();
        mSeeker.setProgress(0);
        mSeeker.setSecondaryProgress(0);
        mBottomProgressBar.setProgress(0);
        mLabelPosition.setText(HelperMethods.secondsToDuration(0));
        mLabelDuration.setText(HelperMethods.secondsToDuration(0));
        // Clears the caption unless one covers position 0.
        mCaptionsView.showAt(0);
        mBtnPlayPause.setImageResource(android.R.drawable.ic_media_play);
    }

    public void start() {
        // A start before preparation does nothing. A second start while playing neither posts a
        // second tick loop nor fires onStarted twice.
        if (mPlayer == null || !mPrepared || mPlayer.isPlaying()) return;
        mPlayer.start();
        mBtnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        mHandler.post(mUpdateCounters);
        if (mCallback != null) mCallback.onStarted(this);
        // Called after the player starts, because scheduleHideControls only arms the timer while
        // playing.
        scheduleHideControls();
    }

    public void pause() {
        if (mPlayer == null || !mPlayer.isPlaying()) return;
        mPlayer.pause();
        mHandler.removeCallbacks(mUpdateCounters);
        mBtnPlayPause.setImageResource(android.R.drawable.ic_media_play);
        if (mCallback != null) mCallback.onPaused(this);
    }

    public void seekTo(int position) {
        if (mPlayer == null || !mPrepared) return;
        mPlayer.seekTo(position);
        // Refreshes the bar and labels at once; while paused the tick runs once and does not
        // repost.
        mUpdateCounters.run();
    }

    public int getCurrentPosition() {
        // 0 before preparation, so captions and a seek swipe start from the beginning.
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before the refresh and the callbacks so that they, and start under auto-play, see a
        // ready player.
        mPrepared = true;
        mUpdateCounters.run();
        if (mCallback != null) mCallback.onPrepared(this);
        if (mAutoPlay) start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffered amount in ms. For example, 50 percent of a 120000 ms video marks 120000 × 50 /
        // 100 = 60000; multiplying before dividing keeps the integer precision.
        if (mPrepared) mSeeker.setSecondaryProgress(mp.getDuration() * percent / 100);
        if (mCallback != null) mCallback.onBuffering(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A final refresh puts the bar at the end; the tick does not repost because the player is
        // no longer playing.
        mUpdateCounters.run();
        mBtnPlayPause.setImageResource(android.R.drawable.ic_media_play);
        if (mCallback != null) mCallback.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mHandler.removeCallbacks(mUpdateCounters);
        if (mCallback != null) {
            mCallback.onError(this, new Exception("Playback error (what " + what + ", extra " + extra + ")"));
        }
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // after it.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        fitVideo();
    }

    /** Scales the picture to fit the view with its own aspect ratio, centred. */
    private void fitVideo() {
        int width = mTextureView.getWidth();
        int height = mTextureView.getHeight();
        // Waits until both the video size and the view's layout are known; the next size or
        // surface callback tries again.
        if (mVideoWidth == 0 || mVideoHeight == 0 || width == 0 || height == 0) return;
        // The TextureView stretches each frame to the full view, and the matrix shrinks back the
        // axis with room to spare. For a 1920×1080 view and 640×480 video, scale = min(3, 2.25) =
        // 2.25, so sx = 1440/1920 = 0.75 and sy = 1. The picture is 1440 px wide and centred.
        float scale = Math.min((float) width / mVideoWidth, (float) height / mVideoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(mVideoWidth * scale / width, mVideoHeight * scale / height, width / 2f, height / 2f);
        mTextureView.setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        // If the player already exists it takes the surface here; otherwise prepare hands it over
        // later.
        if (mPlayer != null) mPlayer.setSurface(mSurface);
        fitVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        fitVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player lets go of the surface before the surface is released. Returning true lets
        // the TextureView release the SurfaceTexture itself.
        if (mPlayer != null) mPlayer.setSurface(null);
        if (mSurface != null) mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Prepares a source set before attachment. It also re-prepares after a detach and
        // re-attach, because detach released the player but kept mSource.
        if (mSource != null) prepare();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending post, both the tick and the auto-hide, so none runs against the
        // released player.
        mHandler.removeCallbacksAndMessages(null);
        mPrepared = false;
        if (mPlayer != null) {
            mPlayer.release();
            // Cleared so the next prepare builds a fresh player.
            mPlayer = null;
        }
    }

    // Controls

    private boolean isControlsShown() {
        // Reads only the controls frame. After ShowHalfControl the controls count as hidden even
        // though the top bar stays visible.
        return mControlsFrame.getVisibility() == VISIBLE;
    }

    private void scheduleHideControls() {
        // Always cancels the pending hide first, so at most one is queued and each call restarts
        // the full delay. It re-arms only when auto-hide is on, the controls are enabled and the
        // player is playing.
        mHandler.removeCallbacks(mHideControlsRunnable);
        if (mHideControlsOnPlay && !mControlsDisabled && mPlayer != null && mPlayer.isPlaying()) {
            mHandler.postDelayed(mHideControlsRunnable, HIDE_CONTROLS_DELAY);
        }
    }

    private void showControls() {
        mControlsFrame.setVisibility(VISIBLE);
        mToolbarFrame.setVisibility(VISIBLE);
        // The thin bottom bar and the full controls are never shown together.
        mBottomProgressBar.setVisibility(GONE);
        if (mCallback != null) mCallback.onToggleControls(this, true);
        scheduleHideControls();
    }

    private void hideControls() {
        mHandler.removeCallbacks(mHideControlsRunnable);
        mControlsFrame.setVisibility(GONE);
        mToolbarFrame.setVisibility(GONE);
        mBottomProgressBar.setVisibility(mBottomProgressBarEnabled ? VISIBLE : GONE);
        if (mCallback != null) mCallback.onToggleControls(this, false);
    }

    /** Hides the bottom controls and keeps the top bar frame, as the lock needs. */
    public void ShowHalfControl() {
        // Cancels the auto-hide so it cannot hide the top bar later. No onToggleControls is sent,
        // and the bottom bar is left as it was.
        mHandler.removeCallbacks(mHideControlsRunnable);
        mControlsFrame.setVisibility(GONE);
        mToolbarFrame.setVisibility(VISIBLE);
    }

    /** Taps no longer show the controls; they reach the parent view instead. */
    public void disableControls() {
        mControlsDisabled = true;
        // Cancels a pending hide so the controls stay as they are while disabled.
        mHandler.removeCallbacks(mHideControlsRunnable);
    }

    public void enableControls() {
        mControlsDisabled = false;
        // Re-arms the auto-hide only if the controls are up.
        if (isControlsShown()) scheduleHideControls();
    }

    public void setBottomProgressBarVisibility(boolean visible) {
        mBottomProgressBarEnabled = visible;
        // The bar shows only while enabled and while the full controls are hidden.
        mBottomProgressBar.setVisibility(visible && !isControlsShown() ? VISIBLE : GONE);
    }

    @Override
    public boolean performClick() {
        // super.performClick runs any click listener and sends the accessibility event; a disabled
        // view then reports the click as unhandled.
        super.performClick();
        if (mControlsDisabled) return false;
        if (isControlsShown()) hideControls();
        else showControls();
        return true;
    }

    // Gestures

    /** Swipes then seek (horizontal), and set the window's brightness (left half) or the volume. */
    public void enableSwipeGestures(Window window) {
        mWindow = window;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this view gets none of that gesture's later events.
        if (mControlsDisabled) return false;
        // Measured from the last down point for every event; only the move and up branches use
        // them.
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mSwipe = SWIPE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is picked on the first move past the slop and then kept for the
                // whole touch.
                if (mSwipe == SWIPE_NONE && mWindow != null) startSwipe(dx, dy);
                moveSwipe(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
                // A seek jumps only on release, while brightness and volume change live. A touch
                // that never became a swipe counts as a tap.
                if (mSwipe == SWIPE_SEEK) seekTo(mSwipeSeekTarget);
                else if (mSwipe == SWIPE_NONE) performClick();
                mSwipe = SWIPE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mSwipe = SWIPE_NONE;
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    private void startSwipe(float dx, float dy) {
        // Horizontal wins when it passes the slop and exceeds the vertical travel. With a slop of
        // 16 px, a move of dx 30, dy 10 seeks; dx 10, dy 30 picks brightness or volume by the half
        // where the touch began.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            // No seek before preparation. mSwipe stays none, so a later move may still start a
            // vertical swipe, or the release counts as a tap.
            if (!mPrepared) return;
            mSwipe = SWIPE_SEEK;
            mSwipeStartValue = getCurrentPosition();
        } else if (Math.abs(dy) > mTouchSlop) {
            if (mDownX < getWidth() / 2f) {
                mSwipe = SWIPE_BRIGHTNESS;
                float brightness = mWindow.getAttributes().screenBrightness;
                // A negative screenBrightness means the window follows the system setting, so the
                // swipe starts from the middle, 0.5.
                mSwipeStartValue = brightness < 0 ? 0.5f : brightness;
            } else {
                mSwipe = SWIPE_VOLUME;
                mSwipeStartValue = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }

    private void moveSwipe(float dx, float dy) {
        if (mSwipe == SWIPE_SEEK) {
            // On a 1080 px wide view, dx 540 from 10000 ms targets 10000 + 0.5 × 90000 = 55000 ms,
            // then is clamped to 0..duration.
            int target = (int) (mSwipeStartValue + dx / getWidth() * SWIPE_SEEK_RANGE);
            mSwipeSeekTarget = Math.max(0, Math.min(target, mPlayer.getDuration()));
            mLabelPosition.setText(HelperMethods.secondsToDuration(mSwipeSeekTarget / 1000));
        } else if (mSwipe == SWIPE_BRIGHTNESS) {
            WindowManager.LayoutParams attributes = mWindow.getAttributes();
            // Swiping up raises brightness: from 0.5, dy −540 on a 1080 px tall view gives 1.0.
            // The 0.01 floor keeps the screen from going fully dark.
            attributes.screenBrightness = Math.max(0.01f, Math.min(1f, mSwipeStartValue - dy / getHeight()));
            mWindow.setAttributes(attributes);
        } else if (mSwipe == SWIPE_VOLUME) {
            AudioManager audio = audioManager();
            int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // With max 15, a half-height upward swipe from 5 gives round(5 + 7.5) = 13, clamped to
            // 0..max. FLAG_SHOW_UI shows the system volume panel.
            int volume = Math.round(mSwipeStartValue - dy / getHeight() * max);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)),
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    private AudioManager audioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
