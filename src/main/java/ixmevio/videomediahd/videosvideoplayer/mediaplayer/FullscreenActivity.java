/*
 * Plays one video, either a local file or a network stream, in a fullscreen landscape player, and
 * can step back and forth through an optional list of paths passed in the launching intent.
 * onCreate reads the intent extras, stops the background playback service, saves a local path as
 * "recent" in the default shared preferences, and wires the buttons found in the player's controls
 * frame and toolbar frame. The player callback starts playback once the video is prepared and
 * moves to the next list entry when one finishes. Every listener shares the same state: `index`
 * into `mAlbumFiles`, the `lock` flag and the `landscape` flag. Two handlers run delayed
 * runnables, one to hide the system bars and one to hide the unlock button. The play-in-background
 * button hands the current path, position and list to PlayBackService and closes the activity.
 */
package ixmevio.videomediahd.videosvideoplayer.mediaplayer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;

import ixmevio.videomediahd.videosvideoplayer.R;
import ixmevio.videomediahd.videosvideoplayer.captions.CaptionsView;

import java.io.File;
import java.util.ArrayList;

/**
 * The three SurfaceHolder.Callback methods at the bottom are empty, so this activity does nothing
 * on surface events.
 */
public class FullscreenActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    @SuppressWarnings("unused")
    private static final boolean AUTO_HIDE = true;
    /**
     * Delay that mDelayHideTouchListener uses when it re-arms the hide after a touch: 3000 ms.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    /**
     * Gap of 300 ms between the first and second stage of hide() and show(), and before immersive
     * mode is reapplied after the popup menu opens.
     */
    private static final int UI_ANIMATION_DELAY = 300;
    ImageButton imlock,imrot,imunlock;
    /**
     * True while the screen is locked: player controls are disabled, and a tap on the root frame
     * only brings back the unlock button for a moment.
     */
    boolean lock=false;
    ImageButton imforward;
    SharedPreferences sp;
    /**
     * Counts completion events; onCompletion acts only once this has reached 1.
     */
    int count = 0;
    float mVideoHeight,mVideoWidth;
    private SparseArray<PointF> mActivePointers;
    /**
     * Raw list taken from the intent extras. Its elements are matched against `path` with equals
     * and turned into paths with toString, so each element's toString must be a file path.
     */
    ArrayList mAlbumFiles;
    private android.os.Handler mLockHideHandler;
    /**
     * Position of the current video in mAlbumFiles. It stays 0 when the list is empty or `path` is
     * not found in it.
     */
    int index = 0;
    /**
     * Tracks the orientation last requested; it starts true because onCreate asks for landscape.
     */
    boolean landscape = true;
    private FrameLayout frameLayout;
    private ProgressBar barStreaming;
    private String VideoName;
    private  ImageView ivPlayinBg;
    ImageButton imbackward;
    /**
     * Hides the unlock button. removeCallbacks also drops any other queued posts of this runnable.
     * For example, taps at 0 s and 1 s queue two runs; the run at 1.5 s hides the button and
     * cancels the one due at 2.5 s.
     */
    private Runnable mLockHideRunnable = new Runnable() {
        @Override
        public void run() {
            if(imunlock!=null) {
                imunlock.setVisibility(View.GONE);
                mLockHideHandler.removeCallbacks(mLockHideRunnable);
            }
        }
    };
    private boolean mVisible;
    Toolbar toolbar;
    Toolbar toolbar2;
    private final Handler mHideHandler = new Handler();
    /**
     * Second stage of hide(): combines immersive-sticky with the fullscreen and hide-navigation
     * flags, so the status and navigation bars go away and a swipe shows them only for a moment.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            mBetterVideoPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    private VideobuddyPlayer mBetterVideoPlayer;
    /**
     * Second stage of show(). It uses the framework getActionBar rather than the AppCompat support
     * action bar, so the null check decides whether anything is shown.
     */
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Delayed display of UI elements
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    };
    /**
     * Posted by delayedHide, so the hide waits until its delay has passed.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Returns false so the touch still reaches the view's own handling after the hide is pushed
     * back.
     */
    private final View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (AUTO_HIDE) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
            return false;
        }
    };
    /**
     * Set from the IS_RESUME extra and cleared after the first onPrepared, so the saved position
     * is applied only once.
     */
    private boolean resumePlayer = false;
    private int videoCursorPos = 0;

    @Override
    protected void onPause() {
        // Only pauses; the position is not stored here, so returning continues from where the
        // player stopped.
        mBetterVideoPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Applies the hide sequence again each time the activity comes to the front.
        hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        frameLayout = findViewById(R.id.rootFrame);
        barStreaming = findViewById(R.id.pbStream);
        // A tap on the root frame while locked shows the unlock button and schedules
        // mLockHideRunnable to hide it 1.5 s later. When not locked, a tap does nothing.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lock) {
                    imunlock.setVisibility(View.VISIBLE);
                    if (imunlock.getVisibility() == View.VISIBLE) {
                        mLockHideHandler.postDelayed(mLockHideRunnable,
                                1500);
                    }
                }
            }
        });
        // Sends the stop action first, so the background service does not keep playing while this
        // screen plays.
        StopServiceIfRunning();
        // Must be created before any lock or root-frame click posts mLockHideRunnable to it.
        mLockHideHandler = new android.os.Handler();
        // The intent must carry extras with a non-null VIDEO_PATH, because both `bundle` and
        // `path` are dereferenced without checks below.
        Bundle bundle = getIntent().getExtras();

        resumePlayer = bundle.getBoolean(Constants.IS_RESUME, false);
        videoCursorPos = bundle.getInt(Constants.VIDEO_CUR_POS, 0);

        boolean isNetworkUrl = bundle.getBoolean("isNetworkStream", false);

        String path = bundle.getString(Constants.VIDEO_PATH);

        // Only local paths are saved as "recent". commit writes synchronously before the player is
        // set up.
        if (!isNetworkUrl) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("recent", path);
            editor.commit();
        }
        // Falls back to an empty list so the size checks in the next and previous handlers work
        // without null checks.
        if (bundle.getParcelableArrayList(Constants.VIDEOS_LIST) != null) {
            mAlbumFiles = bundle.getParcelableArrayList(Constants.VIDEOS_LIST);
        } else
            mAlbumFiles = new ArrayList<>();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Takes the text after the last slash, for example "/sdcard/Movies/a.mp4" gives "a.mp4".
        // With no slash, lastIndexOf returns -1 and the whole string is kept.
        VideoName=path.substring((path.lastIndexOf("/") + 1));
        mActivePointers = new SparseArray<>();
        mVisible = true;

        mBetterVideoPlayer = findViewById(R.id.bvp);
        // A stream URL is parsed as it stands, while a local path is wrapped as a file URI.
        if (isNetworkUrl)
            mBetterVideoPlayer.setSource(Uri.parse(path));
        else
            mBetterVideoPlayer.setSource(Uri.fromFile(new File(path)));
        mBetterVideoPlayer.getToolbar().setTitle(VideoName);
        mBetterVideoPlayer.setBottomProgressBarVisibility(false);
        // The loop does not break early, so if the path appears more than once, the last match
        // becomes `index`.
        for(int i=0;i<mAlbumFiles.size();i++){
            if(mAlbumFiles.get(i).equals(path)){
                index=i;
            }
        }
        // Next button. With 3 entries and index 2, the guard fails and nothing happens. The new
        // source is always treated as a local file, even when the first video was a stream.
        imforward=mBetterVideoPlayer.mControlsFrame.findViewById(R.id.imageButton3);
        imforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(index< mAlbumFiles.size()-1) {
                    index = index + 1;
                    String show=mAlbumFiles.get(index).toString();
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FullscreenActivity.this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("recent", show);
                    editor.commit();
                    // Resets the player before giving it a new source. The title is then set from
                    // the same list entry.
                    mBetterVideoPlayer.reset();
                    mBetterVideoPlayer.setSource(Uri.fromFile(new File(show)));
                    mBetterVideoPlayer.getToolbar().setTitle(mAlbumFiles.get(index).toString().substring((mAlbumFiles.get(index).toString().lastIndexOf("/") + 1)));
                }
            }
        });
        // Play-in-background button. It sends the list entry at `index` (or the original path when
        // the list is empty), the current position and the list to PlayBackService, then finishes
        // so that only the service keeps playing.
        ivPlayinBg=mBetterVideoPlayer.mToolbarFrame.findViewById(R.id.ivplaybg);
        ivPlayinBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String show;
                ArrayList arrayList  ;

                if(mAlbumFiles.size()>0)
                {
                    show = mAlbumFiles.get(index).toString();
                    arrayList = mAlbumFiles;
                }
                else
                {
                    show = path;
                    arrayList = new ArrayList<>();
                }

                Intent mIntent =new Intent(FullscreenActivity.this, PlayBackService.class);
                mIntent.setAction(Constants.ACTION.MAIN_ACTION);
                mIntent.putExtra(Constants.VIDEO_PATH,show);
                mIntent.putExtra(Constants.VIDEO_CUR_POS,mBetterVideoPlayer.getCurrentPosition());
                mIntent.putExtra(Constants.VIDEOS_LIST,arrayList);
                startService(mIntent);
                finish();
            }
        });
        // The lock button sits in the controls frame, and the unlock button sits in the toolbar
        // frame.
        imlock=mBetterVideoPlayer.mControlsFrame.findViewById(R.id.imageButton4);
        imunlock=mBetterVideoPlayer.mToolbarFrame.findViewById(R.id.imageButton5);
        // Unlock: swaps the toolbars back, clears `lock`, shows the rotate and background buttons
        // again, fades the controls in and re-enables them.
        imunlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toolbar2.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.INVISIBLE);
                lock = false;
                imrot.setVisibility(View.VISIBLE);
                imunlock.setVisibility(View.INVISIBLE);
                ivPlayinBg.setVisibility(View.VISIBLE);
                // Cancels any running animation before the alpha is set to 0, so the fade always
                // starts from fully transparent.
                mBetterVideoPlayer.mControlsFrame.animate().cancel();
                mBetterVideoPlayer.mControlsFrame.setAlpha(0f);
                mBetterVideoPlayer.mControlsFrame.setVisibility(View.VISIBLE);
                mBetterVideoPlayer.mControlsFrame.animate()
                        .alpha(1f)
                        .translationY(0)
                        .setListener(null)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                mBetterVideoPlayer.enableControls();
            }
        });
      // Lock: shows `toolbar` in place of `toolbar2`, hides the rotate and background buttons,
      // shows the player's half control set, disables the controls and schedules the unlock button
      // to hide after 1.5 s.
      imlock.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              toolbar2.setVisibility(View.INVISIBLE);
              toolbar.setVisibility(View.VISIBLE);
              lock = true;
              imunlock.setVisibility(View.VISIBLE);
              imrot.setVisibility(View.INVISIBLE);
              ivPlayinBg.setVisibility(View.INVISIBLE);
              mBetterVideoPlayer.ShowHalfControl();
              mBetterVideoPlayer.disableControls();
              mLockHideHandler.postDelayed(mLockHideRunnable, 1500);

          }
      });
        // Previous button. The guard `index > 0` keeps the index from going below the first entry.
        // It replaces the source the same way the next button does.
        imbackward = mBetterVideoPlayer.mControlsFrame.findViewById(R.id.imageButton2);
        imbackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index > 0) {
                    index = index - 1;
                    String show = mAlbumFiles.get(index).toString();
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FullscreenActivity.this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("recent", show);
                    editor.commit();
                    mBetterVideoPlayer.reset();
                    mBetterVideoPlayer.setSource(Uri.fromFile(new File(show)));
                    mBetterVideoPlayer.getToolbar().setTitle(mAlbumFiles.get(index).toString().substring((mAlbumFiles.get(index).toString().lastIndexOf("/") + 1)));
                }
            }
        });
        // While locked, this button unlocks the screen instead of rotating it. Otherwise it flips
        // between portrait and landscape; landscape tracks the current choice and starts true to
        // match the request made in onCreate.
        imrot=mBetterVideoPlayer.mToolbarFrame.findViewById(R.id.fgh);
        imrot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(lock) {

                    toolbar2.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.INVISIBLE);
                    lock = false;
                    // In the locked branch the button unlocks and also sets its icon to the rotate
                    // drawable.
                    imrot.setImageResource(android.R.drawable.ic_menu_always_landscape_portrait);
                    mBetterVideoPlayer.mControlsFrame.animate().cancel();
                    mBetterVideoPlayer.mControlsFrame.setAlpha(0f);
                    mBetterVideoPlayer.mControlsFrame.setVisibility(View.VISIBLE);
                    mBetterVideoPlayer.mControlsFrame.animate()
                            .alpha(1f)
                            .translationY(0)
                            .setListener(null)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                    mBetterVideoPlayer.enableControls();

                }
                else{
                // Each unlocked tap flips the requested orientation and the flag together. For
                // example, starting in landscape, a tap asks for portrait and sets `landscape` to
                // false.
                if (landscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    landscape = false;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    landscape = true;
                }
            }}
        });
        // The player hides its controls while playing, starts playback on its own, and takes swipe
        // gestures on this window.
        mBetterVideoPlayer.setHideControlsOnPlay(true);
        mBetterVideoPlayer.setAutoPlay(true);
        mBetterVideoPlayer.enableSwipeGestures(getWindow());
        mBetterVideoPlayer.setCallback(new VideoCallback() {
            @Override
            public void onStarted(VideobuddyPlayer player) {
                Log.i("yes", "Started");
            }

            @Override
            public void onPaused(VideobuddyPlayer player) {
            }

            @Override
            public void onPreparing(VideobuddyPlayer player) {
                // The streaming progress bar is only used for network sources; it is shown here
                // and hidden in onPrepared.
                if (isNetworkUrl) barStreaming.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPrepared(VideobuddyPlayer player) {

                if (isNetworkUrl) barStreaming.setVisibility(View.GONE);

                // On resume, the player starts and then seeks to the saved position. Clearing the
                // flag makes later prepares, after next or previous, start from the beginning.
                if (resumePlayer) {
                    mBetterVideoPlayer.start();
                    mBetterVideoPlayer.seekTo(videoCursorPos);
                    resumePlayer = false;
                } else
                    mBetterVideoPlayer.start();

            }

            @Override
            public void onBuffering(int percent) {
            }

            @Override
            public void onError(VideobuddyPlayer player, Exception e) {
                // Errors are handled only for streams, by showing the exception message and
                // closing the screen. For local files the error is ignored here.
                if (isNetworkUrl) {
                    Toast.makeText(FullscreenActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onCompletion(VideobuddyPlayer player) {
                // The first completion event is ignored
                if (count < 1) {
                    count++;
                } else {
                    // After the first completion has been counted, the next entry plays. At the
                    // last entry the activity closes instead; for example, with 3 entries and
                    // index 2, onBackPressed is called.
                    if (index < mAlbumFiles.size()-1) {
                        index = index + 1;
                        String show = mAlbumFiles.get(index).toString();
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FullscreenActivity.this);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("recent", show);
                        editor.commit();
                        mBetterVideoPlayer.reset();
                        mBetterVideoPlayer.setSource(Uri.fromFile(new File(show)));
                        mBetterVideoPlayer.getToolbar().setTitle(show.substring((show.lastIndexOf("/") + 1)));
                    } else
                        onBackPressed();
                }
            }

            @Override
            public void onToggleControls(VideobuddyPlayer player, boolean isShowing) {
            }
        });
        // Asks for landscape, which matches the initial value of `landscape`.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // `toolbar` is the one shown while locked, and `toolbar2` is the normal one. `toolbar` is
        // hidden a few lines below, so the unlocked layout shows at start.
        toolbar = mBetterVideoPlayer.mToolbarFrame.findViewById(R.id.toolbar1);
        toolbar2 = mBetterVideoPlayer.mToolbarFrame.findViewById(R.id.toolbar);
        mBetterVideoPlayer.getToolbar().setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        mBetterVideoPlayer.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setVisibility(View.INVISIBLE);
        // The menu button in the normal toolbar opens the popup and then applies immersive mode
        // again after UI_ANIMATION_DELAY.
        ImageButton imageButton=toolbar2.findViewById(R.id.ghj);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              showPopup(v);
                mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
            }
        });

    }
    /**
     * Sends the stop action with startService whether or not the service is running. startService
     * passes the intent to the service and creates the service first if needed.
     */
    private void StopServiceIfRunning() {
        Intent mIntent = new Intent(FullscreenActivity.this, PlayBackService.class);
        mIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
        startService(mIntent);
    }

    /**
     * Shows the settings popup. Its one handled item pauses playback and opens a single-file
     * picker for .srt files under /mnt. Playback resumes whether the chosen subtitles load or fail
     * to load.
     */
    public void showPopup(View v) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(ctw, v);
        popup.getMenuInflater().inflate(R.menu.setso,popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.menu_main_setting:
                        try {
                            mBetterVideoPlayer.pause();
                            DialogProperties properties = new DialogProperties();
                            properties.selection_mode = DialogConfigs.SINGLE_MODE;
                            properties.selection_type = DialogConfigs.FILE_SELECT;
                            properties.root = new File("/mnt");
                            properties.error_dir = new File("/mnt");
                            properties.offset = new File("/mnt");
                            // Only files ending in .srt are offered, and the chosen file is loaded
                            // as SubRip.
                            properties.extensions = new String[]{".srt"};
                            FilePickerDialog dialog = new FilePickerDialog(FullscreenActivity.this,properties);
                            dialog.setTitle("Select a Subtitle");
                            dialog.setDialogSelectionListener(new DialogSelectionListener() {
                                @Override
                                public void onSelectedFilePaths(String[] files) {
                                    // Single selection mode is set, so only the first path is
                                    // used.
                                    if(files != null) {
                                        final String path=files[0];
                                        mBetterVideoPlayer.setCaptionLoadListener(new CaptionsView.CaptionsViewLoadListener() {
                                            @Override
                                            public void onCaptionLoadSuccess(String url, int captionType) {
                                                mBetterVideoPlayer.start();
                                            }

                                            @Override
                                            public void onCaptionLoadFailed(Throwable error, String url, int captionType) {
                                                mBetterVideoPlayer.start();
                                                Toast.makeText(FullscreenActivity.this, error.getMessage() + " path:" + url, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // The plain filesystem path is passed through Uri.parse,
                                        // not Uri.fromFile.
                                        mBetterVideoPlayer.setCaptions(Uri.parse(path), CaptionsView.CMime.SUBRIP);
                                    }
                                }
                            });
                            dialog.show();
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(FullscreenActivity.this, "Please install a File Manager.",Toast.LENGTH_SHORT).show();
                        }
                        return true;
                }
                // Any other menu item is reported as not handled.
                return false;
            }
        });
        popup.show();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs the hide sequence 100 ms after creation ends, so the system bars go away soon after
        // the screen opens.
        delayedHide(100);
    }

    /**
     * Calls hide or show depending on the current value of mVisible.
     */
    private void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * First stage of hiding: hides the framework action bar, then sets layout flags so the content
     * lays out as if the bars were gone. mHidePart2Runnable actually removes the bars after the
     * delay.
     */
    private void hide() {
        // Hide UI first
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        mBetterVideoPlayer.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // Cancels a pending show so that it cannot undo this hide once the delay runs out.
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
   }

    /**
     * Clears the immersive flags by keeping only the layout flags, cancels a pending second hide
     * stage, and shows the action bar after the delay.
     */
    @SuppressLint("InlinedApi")
    private void show() {
        // Show the system bar
        mBetterVideoPlayer.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        mVisible = true;

        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable);
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY);
    }

    /**
     * Removing the runnable first means only the latest request counts. For example,
     * delayedHide(100) followed at once by delayedHide(3000) hides the bars 3000 ms after the
     * second call.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the player's current position under "starttime" before the default state is
        // saved.
        outState.putInt("starttime", mBetterVideoPlayer.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onBackPressed() {

        // Closes the screen directly. The toolbar back icon and the end of the list in
        // onCompletion both call this.
        finish();
    }


    /**
     * Empty: surface events are not handled in this activity.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
}
