/*
 * Draws a playback control overlay with a title, seek bar, time labels and buttons, fades it in
 * and out, and turns taps into receiver events or player requests such as pause, resume and seek.
 * onReceiverBind must run before the other methods: it looks up the views, wires the click and
 * seek listeners, registers eventListener on the group value and posts an immediate hide.
 * onReceiverUnbind removes that registration and any pending callbacks. Shared state comes in
 * through PlayerEventListener from group keys and goes out through putBoolean and putObject. Every
 * show or hide passes through showControls, which restarts the 3 second auto-hide run by
 * HideHandler and fades the container with a VisibilityAnimatorListener.
 */
package com.quavitix.video.ui.widget.cover;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavitix.coplayer.bundle.BundleProvider;
import com.quavitix.coplayer.entity.DataSource;
import com.quavitix.coplayer.event.listener.OnTimerUpdateListener;
import com.quavitix.coplayer.gesture.callback.OnTouchGestureListener;
import com.quavitix.coplayer.core.cover.BaseCover;
import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.coplayer.util.TimeFormatter;
import com.quavitix.video.R;

/**
 * 播放控制器覆盖层，通过 {@link CoverGroup.OnValueUpdateListener} 监听分组中的状态变化
 */
public class ControllerCover extends BaseCover
        implements View.OnClickListener, OnTimerUpdateListener, OnTouchGestureListener {
    /**
     * Root of the overlay that gets faded; package-private so VisibilityAnimatorListener can set
     * its visibility when a fade starts or ends.
     */
    ConstraintLayout container;
    private RelativeLayout topContainer;
    private ConstraintLayout bottomContainer;
    private TextView titleView;
    private AppCompatImageView playListButton;
    private AppCompatImageView screenshotButton;
    AppCompatImageView muteButton;
    private AppCompatImageView floatingWindowButton;
    AppCompatImageView lockButton;
    private TextView currentPositionView;
    private TextView durationView;
    private AppCompatSeekBar seekBar;
    AppCompatImageButton playButton;
    AppCompatImageView fullscreenButton;

    private ObjectAnimator fadeAnimator;
    /**
     * Last buffer percentage from onTimerUpdate, which updateProgress turns into the seek bar's
     * secondary progress; reset to 0 when player event -2 arrives.
     */
    private int bufferPercent;
    /**
     * Gate for onTimerUpdate. Player events -1048577 and -16384 and the group key
     * "is_enable_timer_update" set it. ProgressSeekListener clears it while the user drags, so
     * timer ticks do not move the thumb under the finger.
     */
    boolean timerUpdateEnabled;
    /**
     * Message code for hide requests; HideHandler and ProgressSeekListener use the literal 1, so
     * all three must stay equal.
     */
    private final int hideMessageWhat = 1;
    /**
     * Position where the user released the seek bar; SeekPositionReporter skips negative values,
     * so -1 means there is nothing to seek to yet.
     */
    int seekPosition = -1;
    /**
     * False while "play_completed" is true; onSingleTapConfirmed ignores taps until it is set
     * again.
     */
    boolean gesturesEnabled = true;
    /**
     * Bound to the main looper, so the auto-hide and the delayed seekReporter run on the UI thread
     * and may touch views.
     */
    Handler hideHandler = new HideHandler(this, Looper.getMainLooper());
    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);
    /**
     * Posted on hideHandler 300 ms after a drag ends; removed on unbind so it cannot seek after
     * the cover is gone.
     */
    Runnable seekReporter = new SeekPositionReporter(this);
    private CoverGroup.OnValueUpdateListener eventListener = new PlayerEventListener(this);

    public ControllerCover(Context context) {
        super(context);
    }

    void updateTitle(DataSource dataSource) {
        if (dataSource != null) {
            String title = dataSource.getTitle();
            if (TextUtils.isEmpty(title)) {
                Uri data = dataSource.getUri();
                if (data != null) {
                    String schema = data.getScheme();
                    if (schema == null) {
                        title = data.getPath();
                    } else if (ContentResolver.SCHEME_FILE.equals(schema)) {
                        title = data.getLastPathSegment();
                    } else if (ContentResolver.SCHEME_CONTENT.equals(schema)) {
                        // The query runs synchronously on the calling thread and asks only for the
                        // display name column.
                        Cursor cursor = getContext().getContentResolver().query(data, new String[]{
                                OpenableColumns.DISPLAY_NAME
                        }, null, null, null);

                        if (cursor != null) {
                            // An empty result makes moveToFirst false and leaves title unchanged;
                            // the cursor is closed either way.
                            if (!cursor.isClosed() && cursor.moveToFirst()) {
                                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                if (index > -1) {
                                    title = cursor.getString(index);
                                }
                            }
                            cursor.close();
                        }
                    }
                    // Any non-null title, including an empty one kept from getTitle(), is shown
                    // here and ends the method before the getData() fallback.
                    if (title != null) {
                        titleView.setText(title);
                        return;
                    }
                }
                // Reached when the Uri is null or yields no name; if getData() is empty too, the
                // previous text stays.
                if (!TextUtils.isEmpty(dataSource.getData())) {
                    titleView.setText(dataSource.getData());
                }
            } else {
                titleView.setText(title);
            }
        }
    }

    /**
     * Both branches remove the hide message first, so at most one auto-hide is pending. Showing
     * then schedules a fresh one 3000 ms out, so the controls disappear 3 s after the last show.
     */
    void showControls(boolean show) {
        if (show) {
            hideHandler.removeMessages(hideMessageWhat);
            hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 3000);
        } else {
            hideHandler.removeMessages(hideMessageWhat);
        }
        animateControls(show);
    }

    /**
     * The duration becomes the seek bar maximum, so positions map straight onto the bar. A buffer
     * of 94% or more is rounded up to 100 and stored back. Example: bufferPercent 50 with duration
     * 60000 gives secondary progress 30000; bufferPercent 95 gives 60000. Both labels share one
     * pattern chosen from the duration.
     */
    void updateProgress(int currentPosition, int duration) {
        seekBar.setMax(duration);
        seekBar.setProgress(currentPosition);
        if (bufferPercent >= 94) {
            bufferPercent = 100;
        }
        float progress = (float) bufferPercent * 1.0f / 100 * duration;
        seekBar.setSecondaryProgress((int) progress);
        String formatter = TimeFormatter.patternFor(duration);
        currentPositionView.setText(TimeFormatter.formatTime(currentPosition, formatter));
        durationView.setText(TimeFormatter.formatTime(duration, formatter));
    }

    /**
     * The previous fade is stopped first so two animators never drive alpha at once.
     * onControllerShow or onControllerHide is called right away, not when the 300 ms fade
     * finishes.
     */
    private void animateControls(boolean show) {
        container.clearAnimation();
        cancelAnimation();
        float start = show ? 0.0f : 1.0f;
        float end = show ? 1.0f : 0.0f;
        fadeAnimator = ObjectAnimator.ofFloat(container, "alpha", start, end).setDuration(300);
        fadeAnimator.addListener(new VisibilityAnimatorListener(this, show));
        fadeAnimator.start();
        if (show) {
            onControllerShow();
        } else {
            onControllerHide();
        }
    }

    /**
     * Listeners are removed only after cancel(). If the old fade was running, its
     * VisibilityAnimatorListener therefore still gets the end callback that cancel() triggers.
     */
    private void cancelAnimation() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.removeAllListeners();
            fadeAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * The button's selected state is read before it flips: selected calls requestResume,
     * unselected calls requestPause. The old value is written to "is_playing". PlayerEventListener
     * maps it back with setSelected(!value), which matches the state set here.
     */
    private void togglePlay() {
        boolean isPlaying = playButton.isSelected();
        if (isPlaying) {
            requestResume((Bundle) null);
        } else {
            requestPause(null);
        }
        playButton.setSelected(!isPlaying);
        getGroupValue().putBoolean("is_playing", isPlaying);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_controller, null);
    }

    @Override
    public void onTimerUpdate(int currentPosition, int duration, int bufferPercent) {
        // Ticks are dropped while disabled, for example during a seek bar drag. Otherwise the
        // buffer figure is stored before updateProgress reads it.
        if (!timerUpdateEnabled) {
            return;
        }
        this.bufferPercent = bufferPercent;
        updateProgress(currentPosition, duration);
    }

    @Override
    public void onReceiverEvent(int code, Bundle bundle) {
    }

    @Override
    public void onPlayerEvent(int code, Bundle bundle) {
        switch (code) {
            case -268435456:
                // The bundle must be non-null for this code and for -2. A "key_int" of 4 selects
                // the play button, 3 clears it, and other values leave it as is.
                int state = bundle.getInt("key_int");
                if (state == 4) {
                    playButton.setSelected(true);
                } else if (state == 3) {
                    playButton.setSelected(false);
                }
                break;
            case -1048577:
            case -16384:
                timerUpdateEnabled = true;
                break;
            // Resets bars and labels to zero, stores the DataSource in the group under
            // "key_parcelable" and refreshes the title.
            case -2:
                bufferPercent = 0;
                updateProgress(0, 0);
                DataSource dataSource = (DataSource) bundle.getParcelable("key_parcelable");
                getGroupValue().putObject("key_parcelable", dataSource);
                updateTitle(dataSource);
                break;
        }
    }

    @Override
    public void onErrorEvent(int code, Bundle bundle) {
    }

    /**
     * Only codes 2000 and 2001 are handled. Both copy "is_mute" from a non-null bundle to the mute
     * button, and 2000 first updates the progress from "current_position" and "duration". Every
     * path returns null.
     */
    @Override
    public Bundle onInternalEvent(int code, Bundle bundle) {
        if (code == 2001) {
            // do nothing
        } else if (code == 2000) {
            if (bundle != null) {
                updateProgress(bundle.getInt("current_position"), bundle.getInt("duration"));
            }
        } else {
            return null;
        }
        if (bundle != null) {
            boolean isMute = bundle.getBoolean("is_mute");
            muteButton.setSelected(isMute);
        }
        return null;
    }

    @Override
    public void onInit() {
    }


    /**
     * Stops everything that could touch views later: the running fade, the group listener, a
     * pending hide and a pending seek report.
     */
    @Override
    public void onReceiverUnbind() {
        super.onReceiverUnbind();
        cancelAnimation();
        getGroupValue().unregisterListener(eventListener);
        hideHandler.removeMessages(hideMessageWhat);
        hideHandler.removeCallbacks(seekReporter);
    }

    /**
     * Views are looked up here, so every method that touches them needs this to have run. Buttons
     * kept only as locals need nothing beyond their click wiring.
     */
    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        container = findViewById(R.id.cl_container);
        topContainer = findViewById(R.id.rl_top_container);
        bottomContainer = findViewById(R.id.cl_bottom_container);
        AppCompatImageView backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        playListButton = findViewById(R.id.iv_play_list);
        AppCompatImageView moreButton = findViewById(R.id.iv_more);
        screenshotButton = findViewById(R.id.iv_screenshot);
        muteButton = findViewById(R.id.iv_mute);
        floatingWindowButton = findViewById(R.id.iv_floating_window);
        lockButton = findViewById(R.id.iv_lock);
        currentPositionView = findViewById(R.id.tv_current_position);
        durationView = findViewById(R.id.tv_duration);
        seekBar = findViewById(R.id.seek_bar);
        AppCompatImageView eqButton = findViewById(R.id.iv_eq);
        AppCompatImageView previousButton = findViewById(R.id.iv_previous);
        playButton = findViewById(R.id.ib_play);
        AppCompatImageView nextButton = findViewById(R.id.iv_next);
        fullscreenButton = findViewById(R.id.iv_fullscreen);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            container.setFitsSystemWindows(false);
        }

        backButton.setOnClickListener(this);
        playListButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        floatingWindowButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        eqButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // This registration pairs with the unregister in onReceiverUnbind. The hide message sent
        // next goes through HideHandler, so the controls start out fading away.
        getGroupValue().registerListener(eventListener);
        // start with the controls hidden
        hideHandler.sendEmptyMessage(hideMessageWhat);
    }

    @Override
    public int getCoverLevel() {
        return mediumLevel(1);
    }

    /**
     * Back 1001, screenshot 1005, floating window 1007, previous 1011, next 1012 and fullscreen
     * 1013 fall through to one sendReceiverEvent with a null bundle. Play list, more and eq send
     * their code and hide the controls. Mute, lock and play each have their own branch. Unknown
     * ids return without sending anything.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int eventCode = 0;
        if (id == R.id.iv_back) {
            eventCode = 1001;
        } else if (id == R.id.iv_play_list) {
            eventCode = 1003;
            sendReceiverEvent(eventCode, null);
            showControls(false);
            return;
        } else if (id == R.id.iv_more) {
            eventCode = 1004;
            sendReceiverEvent(eventCode, null);
            showControls(false);
            return;
        } else if (id == R.id.iv_screenshot) {
            eventCode = 1005;
        } else if (id == R.id.iv_mute) {
            // The bundle carries the new mute value, and the button flips only after the event is
            // sent.
            boolean isMute = muteButton.isSelected();
            Bundle bundle = BundleProvider.obtain();
            bundle.putBoolean("is_mute", !isMute);
            sendReceiverEvent(1006, bundle);
            muteButton.setSelected(!isMute);
            return;
        } else if (id == R.id.iv_floating_window) {
            eventCode = 1007;
        } else if (id == R.id.iv_lock) {
            // The selection flips first, so isLocked is the new state. Locking fades the controls
            // out and hides the top and bottom bars and the screenshot and mute groups. Unlocking
            // restores them and restarts the auto-hide.
            lockButton.setSelected(!lockButton.isSelected());
            boolean isLocked = lockButton.isSelected();
            showControls(!isLocked);
            topContainer.setVisibility(isLocked ? View.GONE : View.VISIBLE);
            bottomContainer.setVisibility(isLocked ? View.GONE : View.VISIBLE);
            ((View) screenshotButton.getParent()).setVisibility(isLocked ? View.GONE : View.VISIBLE);
            ((View) muteButton.getParent()).setVisibility(isLocked ? View.GONE : View.VISIBLE);
            DataSource dataSource = (DataSource) getGroupValue().getObject("data_source");

            // With a URI source the floating window button stays hidden whether locked or not, as
            // in onCoverAttached.
            if (dataSource != null && dataSource.getUri() != null) {
                ((View) floatingWindowButton.getParent()).setVisibility(View.GONE);
            } else {
                ((View) floatingWindowButton.getParent()).setVisibility(isLocked ? View.GONE : View.VISIBLE);
            }
            Bundle bundle = BundleProvider.obtain();
            bundle.putBoolean("is_locked", isLocked);
            // Event 1008 carries "is_locked". "show_error" mirrors the lock, so ErrorStateListener
            // turns GestureCover gestures off while locked.
            sendReceiverEvent(1008, bundle);
            getGroupValue().putBoolean("show_error", isLocked);
            return;
        } else if (id == R.id.iv_eq) {
            eventCode = 1009;
            sendReceiverEvent(eventCode, null);
            showControls(false);
            return;
        } else if (id == R.id.iv_previous) {
            eventCode = 1011;
        } else if (id == R.id.ib_play) {
            togglePlay();
            return;
        } else if (id == R.id.iv_next) {
            eventCode = 1012;
        } else if (id == R.id.iv_fullscreen) {
            eventCode = 1013;
        } else {
            return;
        }
        sendReceiverEvent(eventCode, null);
    }

    /**
     * Only the lock state is checked; gesturesEnabled does not block double taps.
     */
    @Override
    public void onDoubleTap(MotionEvent motionEvent) {
        if (!lockButton.isSelected()) {
            togglePlay();
        }
    }

    @Override
    public void onDown(MotionEvent motionEvent) {
    }

    @Override
    public void onScroll(MotionEvent origin, MotionEvent event, float percentX, float percentY) {
        if (!gesturesEnabled) {

        }
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent motionEvent) {
        // Taps are ignored after playback completes. Otherwise a hidden container is shown and a
        // visible one is hidden.
        if (!gesturesEnabled) {
            return;
        }
        showControls(container.getVisibility() != View.VISIBLE);
    }

    /**
     * The title comes from "data_source" in the group. With a Uri source, the floating window and
     * play list groups are hidden.
     */
    @Override
    protected void onCoverAttached() {
        super.onCoverAttached();
        DataSource dataSource = (DataSource) getGroupValue().getObject("data_source");
        if (dataSource != null) {
            updateTitle(dataSource);
            if (dataSource.getUri() != null) {
                ((View) floatingWindowButton.getParent()).setVisibility(View.GONE);
                ((View) playListButton.getParent()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the container at once without a fade and drops a pending auto-hide; the group listener
     * stays registered until onReceiverUnbind.
     */
    @Override
    protected void onCoverDetached() {
        super.onCoverDetached();
        container.setVisibility(View.GONE);
        hideHandler.removeMessages(hideMessageWhat);
    }
}
