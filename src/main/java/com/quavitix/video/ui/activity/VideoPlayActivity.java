/*
 * Plays local or network video on screen through the shared PlaybackManager singleton, which holds
 * the playlist, its index-aligned data sources, the current index and the play modes. onCreate
 * binds and starts the background service, builds or reuses a CoverGroup of overlay covers,
 * applies the saved orientation and then loads the intent's video and attaches the player to the
 * layout's container. Dialog callbacks change speed, ratio, sleep timer, play mode, playlist and
 * audio track, and each switch of item first writes the current position to the media database
 * through saveProgress. Playback can be handed over to a system overlay window or to the
 * background service, in which case pausing and releasing on leaving the activity are skipped.
 */
package com.quavitix.video.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.coplayer.floating.FloatingConfig;
import com.quavitix.coplayer.floating.FloatingLayout;
import com.quavitix.coplayer.listener.InfoListener;
import com.quavitix.coplayer.listener.PlayerListener;
import com.quavitix.coplayer.util.ScreenUtils;
import com.quavitix.video.PlayerHelper;
import com.quavitix.video.R;
import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.mediadiscoverer.util.AppExecutors;
import com.quavitix.video.mediadiscoverer.viewmodel.VideoViewModel;
import com.quavitix.video.service.VideoPlayBackgroundService;
import com.quavitix.video.ui.widget.audio.PlaybackManager;
import com.quavitix.video.ui.widget.cover.ControllerCover;
import com.quavitix.video.ui.widget.cover.ErrorCover;
import com.quavitix.video.ui.widget.cover.GestureCover;
import com.quavitix.video.ui.widget.cover.LoadingCover;
import com.quavitix.video.ui.widget.cover.WindowCover;
import com.quavitix.video.ui.widget.dialog.EqualizerDialogFragment;
import com.quavitix.video.ui.widget.dialog.MoreOptionsDialog;
import com.quavitix.video.ui.widget.dialog.PlaylistDialog;
import com.quavitix.video.util.AppPreferences;
import com.quavitix.video.util.AppUtils;
import com.quavitix.video.util.OrientationLock;

import java.util.Locale;

/**
 * Receives callbacks from the playlist and more-options dialogs and reuses a PlaybackManager cover
 * group left by an earlier floating or background session, so overlay state persists across
 * instances.
 */
public class VideoPlayActivity extends AppCompatActivity
        implements PlaylistDialog.PlaylistCallback, MoreOptionsDialog.MoreOptionsCallback {

    /**
     * Matches the literal 1 checked in onRequestPermissionsResult; the two must stay equal.
     */
    private final int permissionRequestCode = 1;

    VideoViewModel mediaViewModel;
    private CoverGroup coverGroup;

    int screenWidth;
    int screenHeight;
    int windowMinWidth;
    int windowMinHeight;

    private RelativeLayout videoContainer;
    FloatingLayout floatingWindow;

    PlaylistDialog playlistFragment;
    MoreOptionsDialog settingsFragment;
    EqualizerDialogFragment infoFragment;

    OrientationLock orientationHelper;
    /**
     * Set only in onPause when this activity itself paused the player, so onResume never resumes
     * playback the user had paused.
     */
    private boolean wasPlayingOnPause;
    /**
     * When true, back presses are refused with a hint and onResume leaves the orientation helper
     * off.
     */
    boolean isLocked;
    int currentVolume;
    AudioManager audioManager;

    VideoPlayBackgroundService playService;
    private ServiceConnection serviceConnection;

    /**
     * Static so it keeps its value between instances; onCreate sets it and registerCloseReceiver
     * fills it if still null, giving the form package name plus ".FLOATING_WINDOW_CLOSE".
     */
    public static String floatingCloseAction;
    BroadcastReceiver closeReceiver;

    boolean isVideoAction;
    /**
     * Duration cached by saveProgress and reconciled there with the entity's own duration field.
     */
    int videoDuration;

    CountDownTimer sleepTimer;
    /**
     * Full length of the last requested sleep timer in milliseconds, or 0 when cleared;
     * onAudioPlayClick passes it on to the service.
     */
    long sleepTimerMillis;
    int sleepMinutes = 0;

    private PlayerListener playerListener = new PlaybackActionHandler(this);
    private InfoListener stateListener = new ControlActionHandler(this);

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new FullscreenLayoutListener(this);

    // Allow vector drawables to be loaded from resources
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Builds a system overlay window centred on screen, 80 percent wide with a 16:9 height capped
     * at the screen height. For a 1080-pixel width: 864 wide, 486 high, x = (1080 - 864) >> 1 =
     * 108. The width base is widthPixels when the orientation helper is locked and heightPixels
     * otherwise.
     */
    final void initFloatingWindow() {
        FrameLayout floatingContainer = new FrameLayout(this);
        floatingContainer.setKeepScreenOn(true);

        int type;
        // TYPE_APPLICATION_OVERLAY is required from Android O onward for overlays drawn above
        // other apps; older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this, false);
        windowMinWidth = getResources().getDimensionPixelOffset(R.dimen.window_min_width);
        windowMinHeight = getResources().getDimensionPixelOffset(R.dimen.window_min_height);

        int windowWidth;
        if (orientationHelper.isLocked())
            windowWidth = (int) ((float) getResources().getDisplayMetrics().widthPixels * 0.8f);
        else
            windowWidth = (int) ((float) getResources().getDisplayMetrics().heightPixels * 0.8f);

        int windowHeight = windowWidth * 9 / 16;
        if (windowHeight > screenHeight) {
            windowHeight = screenHeight;
        }
        int x = (screenWidth - windowWidth) >> 1;
        int y = (screenHeight - windowHeight) >> 1;

        Context context = getApplicationContext();
        FloatingConfig.Builder builder = new FloatingConfig.Builder();
        builder.setType(type);
        builder.setPosX(x);
        builder.setPosY(y);
        builder.setWidth(windowWidth);
        builder.setHeight(windowHeight);
        FloatingConfig config = builder.build();
        floatingWindow = new FloatingLayout(context, floatingContainer, config);

        // The full-screen gesture and controller covers are swapped for the window cover before
        // the window shows, and is_playing is copied so the new cover starts in the right state.
        coverGroup.removeCover("gesture_cover");
        coverGroup.removeCover("controller_cover");
        coverGroup.addCover("window_controller_cover", new WindowCover(this));
        coverGroup.getBundle().putBoolean("is_playing", PlaybackManager.getInstance(getApplicationContext()).isPlaying());
        floatingWindow.show();
        // The window is shown first, then handed to PlaybackManager with floating mode on, so
        // onPause and onDestroy skip pausing and releasing; attaching the container moves the
        // player's view into the overlay.
        PlaybackManager.getInstance(getApplicationContext()).setFloatingLayout(floatingWindow);
        PlaybackManager.getInstance(getApplicationContext()).setFloatingMode(true);
        PlaybackManager.getInstance(getApplicationContext()).attach(floatingContainer);
    }

    final boolean isFloatingShowing() {
        return PlaybackManager.getInstance(getApplicationContext()).isFloatingWindowShowing();
    }

    /**
     * Registered on the application context so it outlives this activity; it listens for
     * screen-off and the floating close action. onBackPressed unregisters it only while the
     * floating window is showing, and PlaybackManager is told of the registration state both
     * times.
     */
    final void registerCloseReceiver() {
        closeReceiver = new ActivityCloseReceiver(this);

        if (floatingCloseAction == null) {
            floatingCloseAction = getPackageName() + ".FLOATING_WINDOW_CLOSE";
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(floatingCloseAction);
        getApplicationContext().registerReceiver(closeReceiver, intentFilter);

        PlaybackManager.getInstance(getApplicationContext()).setReceiverRegistered(true);
    }

    /**
     * With intent data, storage permissions are checked first; if missing, they are requested and
     * this method returns, and onRequestPermissionsResult calls it again once granted. Any
     * floating or background session is ended, the window dismissed, and the intent's Uri becomes
     * the source at index 0. Without data the existing PlaybackManager playlist is used as is.
     */
    private void handleIntentVideo() {
        if (getIntent().getData() != null) {
            if (!AppUtils.hasPermissions(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, permissionRequestCode);
                return;
            }

            if (PlaybackManager.getInstance(getApplicationContext()).isBackgroundPlay() || PlaybackManager.getInstance(getApplicationContext()).isFloatingMode()) {
                PlaybackManager.getInstance(getApplicationContext()).resetPlayMode();
                if (floatingWindow != null && floatingWindow.isShowing()) {
                    floatingWindow.dismiss();
                }
            }
            Uri uri = getIntent().getData();
            PlaybackManager.getInstance(getApplicationContext()).setSource(uri);
            PlaybackManager.getInstance(getApplicationContext()).setCurrentIndex(0);
        }

        // Both steps run after any new source is set, and attachPlayer needs coverGroup from
        // setupCovers.
        initViewModel();
        attachPlayer();
    }

    /**
     * Reads the screen_orientation preference, default "0": "0" locks and enables the helper; "1"
     * locks, disables it and marks portrait; "2" unlocks, disables it, marks landscape and forces
     * landscape. Any other value changes nothing.
     */
    private void applyScreenOrientation() {
        String orientation = AppPreferences.getInstance(getApplicationContext()).getString("screen_orientation", "0");
        if (orientation.equals("0")) {
            orientationHelper.setLocked(true);
            orientationHelper.enable();
        } else if (orientation.equals("1")) {
            orientationHelper.setLocked(true);
            orientationHelper.disable();
            coverGroup.getBundle().putBoolean("is_landscape", false);
        } else if (orientation.equals("2")) {
            orientationHelper.setLocked(false);
            orientationHelper.disable();
            coverGroup.getBundle().putBoolean("is_landscape", true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * A fresh group gets error, loading, controller and gesture covers with timer updates on, and
     * the write at the end stores is_mute as volume <= 0. A reused group drops the window cover
     * and regains the controller and gesture covers; name and isMute keep their defaults, so the
     * end write sets is_enable_timer_update true instead of touching is_mute.
     */
    private void setupCovers() {
        boolean isMute = true;
        String name = "is_enable_timer_update";

        if (PlaybackManager.getInstance(getApplicationContext()).getCoverGroup() == null) {
            coverGroup = new CoverGroup();

            coverGroup.addCover("error_cover", new ErrorCover(this));
            coverGroup.addCover("loading_cover", new LoadingCover(this));
            coverGroup.addCover("controller_cover", new ControllerCover(this));
            coverGroup.addCover("gesture_cover", new GestureCover(this));
            coverGroup.getBundle().putBoolean("is_enable_timer_update", true);
            name = "is_mute";
            isMute = currentVolume <= 0;
        } else {
            coverGroup = PlaybackManager.getInstance(getApplicationContext()).getCoverGroup();
            coverGroup.removeCover("window_controller_cover");
            coverGroup.addCover("controller_cover", new ControllerCover(this));
            coverGroup.addCover("gesture_cover", new GestureCover(this));
        }

        coverGroup.getBundle().putBoolean(name, isMute);
        coverGroup.getBundle().putBoolean("is_playing", PlaybackManager.getInstance(getApplicationContext()).isPlaying());
        // Listeners are installed on both paths, so a reused group reports to this activity's
        // handlers and not to ones built by an earlier instance.
        PlaybackManager.getInstance(getApplicationContext()).setInfoListener(stateListener);
        PlaybackManager.getInstance(getApplicationContext()).setPlayerListener(playerListener);
    }

    /**
     * On first use PlaybackManager takes this cover group, attaches to the container and starts
     * the current item. Once initialized it is only re-attached, so playback carried over from the
     * floating window or background service continues without restarting.
     */
    private void attachPlayer() {
        coverGroup.getBundle().putBoolean("is_network_resource", PlaybackManager.getInstance(getApplicationContext()).isNetworkResource());

        if (!PlaybackManager.getInstance(getApplicationContext()).isInitialized()) {
            PlaybackManager.getInstance(getApplicationContext()).setCoverGroup(coverGroup);
            PlaybackManager.getInstance(getApplicationContext()).attach(videoContainer);
            PlaybackManager.getInstance(getApplicationContext()).playCurrent();
        } else {
            PlaybackManager.getInstance(getApplicationContext()).attach(videoContainer);
        }
    }

    /**
     * The thumbnail LiveData carries a screenshot file path; an empty value means failure. A saved
     * file is passed to MediaScannerConnection so the media store indexes it, then a success toast
     * shows the path.
     */
    private void initViewModel() {
        VideoViewModel.Factory factory = new VideoViewModel.Factory(getApplication());
        mediaViewModel = ViewModelProviders.of(this, factory).get(VideoViewModel.class);
        mediaViewModel.getThumbnail().observe(this, s -> {
            String hint = this.getString(R.string.screen_shots_fail);
            if (!TextUtils.isEmpty(s)) {
                MediaScannerConnection.scanFile(this, new String[]{s}, null, null);
                hint = String.format(this.getString(R.string.screen_shots_successful), s);
            }
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Progress is saved before the index changes. Play mode 1 wraps around: with 5 items, next
     * from 4 gives 0 and previous from 0 gives 4. Any other mode shows a hint and stays put at
     * either end.
     */
    final void playPreviousOrNext(boolean isNext) {
        int index = PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex();
        int size = PlaybackManager.getInstance(getApplicationContext()).getPlaylist().size();
        saveProgress(PlaybackManager.getInstance(getApplicationContext()).getPosition());

        int playMode = PlaybackManager.getInstance(getApplicationContext()).getPlayMode();
        if (playMode == 1) {
            index = !isNext && index == 0 ? size - 1 : (isNext && index >= size - 1 ? 0 : (isNext ? index + 1 : index - 1));
        } else {
            if (!isNext && index == 0) {
                Toast.makeText(this, R.string.previous_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            if (isNext && index >= size - 1) {
                Toast.makeText(this, R.string.next_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            index = isNext ? index + 1 : index - 1;
        }
        PlaybackManager.getInstance(getApplicationContext()).playIndex(index);
    }

    /**
     * Returns early when the current index is past the playlist end or the source is a network
     * resource, so nothing is written for streams.
     */
    final void saveProgress(int lastPlaybackPosition) {
        if (PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex() >= PlaybackManager.getInstance(getApplicationContext()).getPlaylist().size())
            return;

        VideoEntity video = PlaybackManager.getInstance(getApplicationContext()).getPlaylist().get(PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex());
        if (PlaybackManager.getInstance(getApplicationContext()).isNetworkResource())
            return;

        // Fills whichever duration is missing from the other: an entity with 0 takes the cached
        // value, a zero cache takes the entity's value, and otherwise the cache is refreshed from
        // the player.
        if (video.getDuration() == 0 && videoDuration != 0) {
            video.setDuration(videoDuration);
        } else if (video.getDuration() != 0 && videoDuration == 0) {
            videoDuration = (int) video.getDuration();
        } else
            videoDuration = PlaybackManager.getInstance(getApplicationContext()).getDuration();

        // Works on a copy of the entity. The position goes into the size field and the percent
        // played into the width field: 30000 of 120000 gives 25. The current source starts at
        // the saved position when it plays again from the list.
        VideoEntity tmp = new VideoEntity(video);
        tmp.setPlaybackPosition(video.getPlaybackPosition() + 1);
        tmp.setSize(lastPlaybackPosition);
        // The live data source gets the same position, so replaying this item within the session
        // also starts there.
        PlaybackManager.getInstance(getApplicationContext()).getCurrentDataSource().setSize(lastPlaybackPosition);
        tmp.setWidth((int) (((float) lastPlaybackPosition / videoDuration) * 100));

        // With a view model, favorites are inserted as private entries and others updated through
        // it. Without one, the same writes run directly on the disk executor off the main thread,
        // private entries through updatePrivateVideos rather than an insert.
        if (mediaViewModel != null) {
            if (video.isFavorite()) {
                PrivateVideoEntity privateVideoEntity = new PrivateVideoEntity(tmp);
                privateVideoEntity.setId(tmp.getId());
                privateVideoEntity.setMimeType(tmp.getMimeType());
                privateVideoEntity.setFavorite(tmp.isFavorite());
                mediaViewModel.insertPrivateVideos(new PrivateVideoEntity[]{privateVideoEntity});
            } else {
                mediaViewModel.updateVideos(new VideoEntity[]{tmp});
            }
        } else {
            AppExecutors executors = new AppExecutors();
            executors.getDiskExecutor().execute(() -> {
                MediaDatabase database = MediaDatabase.getInstance(this.getApplicationContext());
                if (video.isFavorite()) {
                    VideoEntity privateVideoEntity = new PrivateVideoEntity(tmp);
                    privateVideoEntity.setId(tmp.getId());
                    privateVideoEntity.setMimeType(tmp.getMimeType());
                    privateVideoEntity.setFavorite(tmp.isFavorite());
                    database.getPrivateVideoDao().updatePrivateVideos(new PrivateVideoEntity[]{(PrivateVideoEntity) privateVideoEntity});
                } else
                    database.getVideoDao().updateVideo(tmp);
            });
        }

        // Only non-favorite videos are stored as last_play, together with the current folder from
        // PlaybackManager.
        if (!video.isFavorite()) {
            AppPreferences.getInstance(getApplicationContext()).putLong("last_play", video.getId());
            AppPreferences.getInstance(getApplicationContext()).putString("last_play_folder", PlaybackManager.getInstance(getApplicationContext()).getFolder());
        }
    }

    @Override
    public void onPlaySpeedChanged(float speed) {
        PlaybackManager.getInstance(getApplicationContext()).setPlaySpeed(speed);
    }

    /**
     * Cancels any running timer first so only one runs. A value of 0 only clears sleepMinutes and
     * sleepTimerMillis.
     * sleepMinutes is set to -1 when playing until the end.
     */
    @Override
    public void onSleepTimeChanged(int minutes, boolean isPlayUtilTheEnd) {
        if (sleepTimer != null)
            sleepTimer.cancel();
        if (minutes == 0) {
            sleepMinutes = 0;
            sleepTimerMillis = 0;
            return;
        }
        if (!isPlayUtilTheEnd)
            sleepMinutes = minutes;
        else sleepMinutes = -1;

        Toast.makeText(this, getString(R.string.sleep_hint, minutes), Toast.LENGTH_SHORT).show();

        // Int arithmetic in milliseconds: 30 minutes gives 30 * 60 * 1000 = 1,800,000, counted
        // down with a 1000 ms tick.
        sleepTimerMillis = minutes * 60 * 1000;
        sleepTimer = new SleepTimer(this, sleepTimerMillis, 1000L);
        sleepTimer.start();
    }

    @Override
    public void onScreenRatioChanged(int ratio) {
        // The single ratio value goes both to the stored screen ratio and to the display mode.
        PlaybackManager.getInstance(getApplicationContext()).setScreenRatio(ratio);
        PlaybackManager.getInstance(getApplicationContext()).setDisplayMode(ratio);
    }

    /**
     * Playlist and data sources are removed at the same position so they stay index-aligned.
     * Removing the last remaining item saves progress and closes the screen. Removing the playing
     * item saves its progress, then plays the item that moved into its slot, or the new last one:
     * with 3 items and index 2, the size drops to 2 and index 1 plays. Removing an earlier item
     * only shifts the current index down by one.
     */
    @Override
    public void onPlayListItemRemoved(int position) {
        if (position < 0) return;

        if (PlaybackManager.getInstance(getApplicationContext()).getPlaylist().size() <= 1) {
            playlistFragment.dismiss();
            saveProgress(PlaybackManager.getInstance(getApplicationContext()).getPosition());
            finish();
        } else {
            int index = PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex();

            if (position == index) {
                saveProgress(PlaybackManager.getInstance(getApplicationContext()).getPosition());
                PlaybackManager.getInstance(getApplicationContext()).getPlaylist().remove(position);
                PlaybackManager.getInstance(getApplicationContext()).getDataSources().remove(position);

                index = index == PlaybackManager.getInstance(getApplicationContext()).getPlaylist().size() ? index - 1 : index;
                PlaybackManager.getInstance(getApplicationContext()).playIndex(index);

            } else if (position < index) {
                PlaybackManager.getInstance(getApplicationContext()).getPlaylist().remove(position);
                PlaybackManager.getInstance(getApplicationContext()).getDataSources().remove(position);

                index = index - 1;
                PlaybackManager.getInstance(getApplicationContext()).setCurrentIndex(index);
            } else {
                PlaybackManager.getInstance(getApplicationContext()).getPlaylist().remove(position);
                PlaybackManager.getInstance(getApplicationContext()).getDataSources().remove(position);
            }
        }
    }

    @Override
    public void onPlayListItemSelected(int position) {
        // Choosing the item already playing is ignored, so it neither restarts nor writes
        // progress.
        if (position == PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex())
            return;
        saveProgress(PlaybackManager.getInstance(getApplicationContext()).getPosition());
        PlaybackManager.getInstance(getApplicationContext()).playIndex(position);
    }

    @Override
    public void onPlayModeChanged(int mode) {
        PlaybackManager.getInstance(getApplicationContext()).setPlayMode(mode);
    }

    /**
     * Network resources cannot be deleted. Favorite videos go through deletePrivateVideo instead of
     * deleteVideo.
     */
    @Override
    public void onDeleteClick() {
        if (PlaybackManager.getInstance(getApplicationContext()).isNetworkResource())
            return;

        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_warning)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The result arrives asynchronously as LiveData; the playlist is trimmed only
                    // after a true result.
                    LiveData<Boolean> deleted;
                    VideoEntity video = PlaybackManager.getInstance(getApplicationContext()).getPlaylist().get(PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex());
                    if (!video.isFavorite())
                        deleted = mediaViewModel.deleteVideo(PlaybackManager.getInstance(getApplicationContext()).getPlaylist().get(PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex()));
                    else
                        deleted = mediaViewModel.deletePrivateVideo(video);

                    deleted.observe(this, result -> {
                        if (result != null && result) {
                            Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();

                            // Size is read before removal. With 4 items and index 3, index == size
                            // - 1, so after removal index 2 plays; a single item closes the screen
                            // instead.
                            int size = PlaybackManager.getInstance(getApplicationContext()).getPlaylist().size();
                            if (size <= 1)
                                finish();
                            else {
                                int index = PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex();
                                PlaybackManager.getInstance(getApplicationContext()).getPlaylist().remove(index);
                                PlaybackManager.getInstance(getApplicationContext()).getDataSources().remove(index);

                                index = index == size - 1 ? index - 1 : index;
                                PlaybackManager.getInstance(getApplicationContext()).playIndex(index);
                            }
                        } else
                            Toast.makeText(this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
                    });
                    dialog.dismiss();
                    settingsFragment.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onBackPressed() {
        // While the screen is locked, back is consumed and only the unlock hint shows.
        if (isLocked) {
            Toast.makeText(this, R.string.unlock, Toast.LENGTH_SHORT).show();
            return;
        }

        super.onBackPressed();
        // Unregistering only while the floating window shows pairs with registerCloseReceiver, and
        // PlaybackManager is told first.
        if (isFloatingShowing() && closeReceiver != null) {
            PlaybackManager.getInstance(getApplicationContext()).setReceiverRegistered(false);
            getApplicationContext().unregisterReceiver(closeReceiver);
        }
        // Progress is saved before PlayerHelper.release runs.
        saveProgress(PlaybackManager.getInstance(getApplicationContext()).getPosition());
        PlayerHelper.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Covers read is_landscape from the shared bundle; the open dialogs are dismissed because
        // they were laid out for the previous orientation.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        coverGroup.getBundle().putBoolean("is_landscape", isLandscape);

        if (infoFragment != null && infoFragment.isAdded() && infoFragment.isResumed()) {
            infoFragment.dismiss();
        }
        if (playlistFragment != null && playlistFragment.isAdded() && playlistFragment.isResumed())
            playlistFragment.dismiss();
        if (settingsFragment != null && settingsFragment.isAdded() && settingsFragment.isResumed())
            settingsFragment.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        // Broadcasts the music pause action and later exitAction to VideoPlayBackgroundService
        // before binding to it.
        sendBroadcast(new Intent(AppUtils.getMusicPauseAction(this)));

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        floatingCloseAction = getPackageName() + ".FLOATING_WINDOW_CLOSE";
        isVideoAction = TextUtils.equals(getIntent().getAction(), getPackageName() + ".intent.action.VIDEO");

        sendBroadcast(new Intent(VideoPlayBackgroundService.exitAction));
        serviceConnection = new PlaybackServiceConnection(this);

        // The service is bound for direct calls and also started, so it keeps running after
        // unbindService in onDestroy, which background play relies on.
        Intent intent = new Intent(this, VideoPlayBackgroundService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        startService(intent);

        videoContainer = findViewById(R.id.rl_video_container);
        orientationHelper = new OrientationLock(this);

        // The volume is read before setupCovers, which derives is_mute from currentVolume on a
        // fresh cover group.
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // Order matters: setupCovers creates coverGroup, which applyScreenOrientation writes to
        // and handleIntentVideo attaches.
        setupCovers();
        applyScreenOrientation();
        handleIntentVideo();
    }

    /**
     * The player is released only when no floating window is showing and neither floating mode
     * nor background play is on. Unbinding happens only once a service connection has set
     * playService.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playService != null) {
            unbindService(serviceConnection);
        }

        if ((floatingWindow == null || !floatingWindow.isShowing()) && !PlaybackManager.getInstance(getApplicationContext()).isFloatingMode()
                && !PlaybackManager.getInstance(getApplicationContext()).isBackgroundPlay())
            PlaybackManager.getInstance(getApplicationContext()).release();
        // Orientation sensing stops with the screen; onPause also disables it, onResume enables it
        // again.
        orientationHelper.disable();

        if (playlistFragment != null && playlistFragment.isAdded() && playlistFragment.isResumed())
            playlistFragment.dismiss();
        if (settingsFragment != null && settingsFragment.isAdded() && settingsFragment.isResumed())
            settingsFragment.dismiss();
        if (infoFragment != null && infoFragment.isAdded() && infoFragment.isResumed())
            infoFragment.dismiss();

        // In background play the sleep timer keeps running after the screen closes so it can still
        // end playback.
        if (sleepTimer != null && !PlaybackManager.getInstance(getApplicationContext()).isBackgroundPlay()) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the is_mute flag for the covers is updated; the key still goes to super.onKeyDown.
        // On volume down, is_mute is set true at levels of 1 or less.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (audioManager != null)
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (coverGroup != null) {
                    coverGroup.getBundle().putBoolean("is_mute", currentVolume < 0);
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (audioManager != null)
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (coverGroup != null) {
                    coverGroup.getBundle().putBoolean("is_mute", currentVolume <= 1);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing is skipped in floating mode and background play. The play state is remembered so
        // onResume resumes only what was playing.
        if ((floatingWindow == null || !floatingWindow.isShowing()) && !PlaybackManager.getInstance(getApplicationContext()).isFloatingMode()
                && !PlaybackManager.getInstance(getApplicationContext()).isBackgroundPlay()) {
            wasPlayingOnPause = PlaybackManager.getInstance(getApplicationContext()).isPlaying();
            PlaybackManager.getInstance(getApplicationContext()).pause();
        }
        // Disabled on every pause; onResume enables it again only when the preference is "0" and
        // the screen is unlocked.
        orientationHelper.disable();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries loading the intent's video once both storage permissions are granted; otherwise
        // the screen closes, since the file cannot be read.
        if (requestCode == 1) {
            if (AppUtils.hasPermissions(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                handleIntentVideo();
            } else {
                Toast.makeText(this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only what onPause paused, leaving playback the user stopped untouched.
        if (wasPlayingOnPause)
            PlaybackManager.getInstance(getApplicationContext()).resume();
        // Matches the "0" case of applyScreenOrientation, the only setting that uses the helper.
        if (!isLocked && (AppPreferences.getInstance(getApplicationContext()).getString("screen_orientation", "0").equals("0")))
            orientationHelper.enable();
    }

    @Override
    public void onAudioTrackClick() {
        // Maps each audio track's player index to a label numbered from 1 among audio tracks. For
        // tracks [video, audio, audio], keys 1 and 2 get labels #1 and #2 with the language shown
        // in English.
        MediaPlayer.TrackInfo[] trackInfo = PlaybackManager.getInstance(getApplicationContext()).getAudioTracks();

        if (trackInfo != null) {
            SparseArray<String> indexMap = new SparseArray<>();
            int index = 0;
            for (int i = 0; i < trackInfo.length; i++) {
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    index++;
                    Locale locale = new Locale(trackInfo[i].getLanguage());
                    String language = locale.getDisplayLanguage(Locale.US);
                    String name = getString(R.string.audio_track) + "#" + index + "-[" + language + "]";
                    indexMap.put(i, name);
                }
            }

            // SparseArray keeps keys ascending, so dialog rows follow track order and row i maps
            // back through keyAt(i).
            String[] items = new String[indexMap.size()];
            for (int i = 0; i < indexMap.size(); i++) {
                items[i] = indexMap.valueAt(i);
            }

            if (items.length != 0) {
                // indexOfKey gives -1 when the selected track is not in the map, which leaves no
                // row checked.
                int trackIndex = PlaybackManager.getInstance(getApplicationContext()).getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                new AlertDialog.Builder(this, R.style.AppTheme_VideoAlertDialog)
                        .setTitle(R.string.audio_track)
                        .setSingleChoiceItems(items, indexMap.indexOfKey(trackIndex), (dialog, which) -> {
                            PlaybackManager.getInstance(getApplicationContext()).selectTrack(indexMap.keyAt(which));
                            dialog.dismiss();
                        }).setCancelable(true)
                        .show();
            } else
                Toast.makeText(this, "No audio track", Toast.LENGTH_SHORT).show();

        } else
            Toast.makeText(this, "No tracks", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onAudioPlayClick() {
        // Only with a bound service: music is stopped, background play set, the sleep timer length
        // handed to the service and its notification refreshed. The on-screen covers are removed
        // since no screen will show them.
        if (playService != null) {
            sendBroadcast(new Intent(AppUtils.getMusicStopAction(this)));

            PlaybackManager.getInstance(getApplicationContext()).setBackgroundPlay(true);
            playService.startSleepTimer(sleepTimerMillis);
            playService.refreshNotification();

            coverGroup.removeCover("gesture_cover");
            coverGroup.removeCover("controller_cover");
        }
        // finish runs with or without a service; when background play was set, onDestroy skips
        // releasing the player.
        settingsFragment.dismiss();
        finish();
    }
}
