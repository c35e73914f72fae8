/*
 * Turns touch drags over the player into seeking, volume changes and brightness changes, and shows
 * a matching overlay panel for each one. onDown records the starting volume. The first onScroll
 * picks the mode from the larger axis and, for a vertical drag, from the screen half. Later
 * onScroll calls work from the offset between the drag's first and latest events, taken as a
 * fraction of the view size measured on layout. Seeking only previews a position during the drag;
 * onEndGesture hides the panels and posts the real seek after 300 ms, and the group's timer-update
 * flag stays off until then.
 */
package com.quavitix.video.ui.widget.cover;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavitix.coplayer.core.Player;
import com.quavitix.coplayer.core.cover.BaseCover;
import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.coplayer.gesture.callback.OnTouchGestureListener;
import com.quavitix.coplayer.util.TimeFormatter;
import com.quavitix.video.R;

/**
 * Gesture layer over the video. A horizontal drag seeks. A vertical drag adjusts volume on the
 * right half and brightness on the left half. Gestures stop while a "show_error", "is_locked" or
 * "play_completed" group value is true and resume on player event -1048576.
 */
public class GestureCover extends BaseCover implements OnTouchGestureListener {

    /**
     * Set in onDown so that the next onScroll chooses the gesture mode once; that choice then
     * holds until the gesture ends.
     */
    private boolean firstScroll;
    /**
     * True while the current gesture is a seek; onEndGesture posts a seek only when this is still
     * true and a previewed position exists.
     */
    private boolean seeking;
    /**
     * Whether the drag began right of the view's horizontal centre, which selects volume rather
     * than brightness.
     */
    private boolean rightSide;

    private LinearLayout volumeContainer;

    private LinearLayout brightnessContainer;

    private LinearLayout fastForwardContainer;

    private AppCompatImageView volumeIcon;
    private AppCompatImageView fastRewindIcon;
    private AppCompatImageView fastForwardIcon;
    private TextView volumeText;
    private TextView fastForwardProgressText;
    private TextView fastForwardTimeText;
    private TextView brightnessText;
    private ProgressBar volumeProgress;
    private ProgressBar brightnessProgress;

    /**
     * Reused bundle for the private events sent to the controller cover; it is created in
     * onReceiverBind, so gestures need the cover to be bound first.
     */
    private Bundle extras;

    private AudioManager audioManager;
    /**
     * Upper bound of the music stream, read on each bind; it also scales drags, since half the
     * view height spans the full range.
     */
    private int maxVolume;
    /**
     * Music volume at the start of the drag; reset to -1 when the gesture ends and read again in
     * onDown.
     */
    private int startVolume;
    /**
     * Window brightness at the start of the drag, or -1 until the gesture's first brightness step
     * reads it.
     */
    private float startBrightness = -1;

    /**
     * Previewed seek position, or -1 when the current gesture has produced none.
     */
    private long seekPosition = -1;

    /**
     * View size, refreshed on every global layout; both values stay 0 until the first layout pass.
     */
    int width;
    int height;

    /**
     * Position handed to seekRunnable; copied from seekPosition when the gesture ends.
     */
    int seekTarget = -1;

    /**
     * Checked at the top of onScroll, which returns at once while this is false.
     */
    boolean gestureEnabled = true;


    /**
     * Main-looper handler whose only job is to delay seekRunnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Runs 300 ms after a seek gesture ends: it turns timer updates back on and, if a player is
     * present, seeks it to seekTarget.
     */
    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            getGroupValue().putBoolean("is_enable_timer_update", true);
            Player player = getPlayer();
            if (player != null) {
                player.seekTo(seekTarget);
            }
        }
    };

    /**
     * Registered with the group value while the cover is attached.
     */
    private CoverGroup.OnValueUpdateListener eventListener = new ErrorStateListener(this);

    public GestureCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_gesture, null);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == -1048576) {
            gestureEnabled = true;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onEndGesture() {

        // Clearing the start values makes the next gesture read a fresh volume and brightness.
        startVolume = -1;
        startBrightness = -1;

        if (volumeContainer != null) {
            volumeContainer.setVisibility(View.GONE);
        }

        if (brightnessContainer != null) {
            brightnessContainer.setVisibility(View.GONE);
        }

        if (fastForwardContainer != null) {
            fastForwardContainer.setVisibility(View.GONE);
        }

        // A seek gesture keeps timer updates off and reschedules the pending seek, so a new drag
        // within 300 ms replaces the earlier target rather than seeking twice. Any other gesture
        // turns timer updates back on right away.
        if (seekPosition >= 0 && seeking) {
            getGroupValue().putBoolean("is_enable_timer_update", false);
            seekTarget = (int) seekPosition;
            handler.removeCallbacks(seekRunnable);
            handler.postDelayed(seekRunnable, 300);
            // Cleared so that a later gesture without a seek cannot reuse this target.
            seekPosition = -1;
        } else {
            getGroupValue().putBoolean("is_enable_timer_update", true);
        }


        seeking = false;
    }

    @Override
    public void onReceiverUnbind() {
        super.onReceiverUnbind();
        // Drops any pending seek so that it cannot run after the cover is unbound.
        handler.removeCallbacks(seekRunnable);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();

        volumeContainer = findViewById(R.id.ll_container_volume);

        brightnessContainer = findViewById(R.id.ll_container_brightness);

        fastForwardContainer = findViewById(R.id.ll_container_fast_forward);

        volumeIcon = findViewById(R.id.iv_volume);
        volumeText = findViewById(R.id.tv_volume);
        volumeProgress = findViewById(R.id.progress_bar_volume);

        brightnessText = findViewById(R.id.tv_brightness);
        brightnessProgress = findViewById(R.id.progress_bar_brightness);

        fastRewindIcon = findViewById(R.id.iv_fast_rewind);
        fastForwardIcon = findViewById(R.id.iv_fast_forward);
        fastForwardTimeText = findViewById(R.id.tv_fast_forward_time);
        fastForwardProgressText = findViewById(R.id.tv_fast_forward_progress_time);

        extras = new Bundle();

        // The audio manager is fetched once and kept across rebinds, while the maximum volume is
        // read again on each bind.
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getCoverLevel() {
        return lowLevel(0);
    }

    @Override
    public void onDoubleTap(MotionEvent e) {

    }

    @Override
    public void onDown(MotionEvent e) {
        seeking = false;
        firstScroll = true;
        // Records the starting volume each time a finger goes down; a negative reading is treated
        // as 0.
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (startVolume < 0) {
            startVolume = 0;
        }
    }

    @Override
    public void onScroll(MotionEvent firstEvent, MotionEvent lastEvent, float distanceX, float distanceY) {

        if (!gestureEnabled) {
            return;
        }

        // Offsets are first-event minus latest-event coordinates, so a drag to the right gives a
        // negative deltaX and a drag upward gives a positive deltaY.
        float currentX = firstEvent.getX();
        float currentY = firstEvent.getY();
        float deltaX = currentX - lastEvent.getX();
        float deltaY = currentY - lastEvent.getY();

        // The mode is fixed on the first scroll step: a tie between the two axes counts as a seek,
        // and the side comes from where the drag began.
        if (firstScroll) {
            // 标记为如果水平滑动的距离大于垂直的，那就视为seek
            seeking = Math.abs(distanceX) >= Math.abs(distanceY);
            // 调亮度还是调音量
            rightSide = currentX > 0.5 * width;
            firstScroll = false;
        }

        if (seeking) {
            // Negated so that dragging right moves forward; for example, a 270 px drag to the
            // right across a 1080 px wide view gives 0.25.
            seekBy(-deltaX / width);
        } else {
            // 滑动的距离大于高度
            if (Math.abs(deltaY) > height) {
                return;
            }

            if (rightSide) {
                // The fraction of the height dragged; upward drags are positive, so they raise the
                // volume or brightness.
                adjustVolume(deltaY / height);
            } else {
                adjustBrightness(deltaY / height);
            }
        }
    }

    /**
     * Works only when the context is an Activity, because brightness is set on that window's
     * attributes; any other context leaves brightness unchanged.
     */
    private void adjustBrightness(float distance) {
        seeking = false;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // The start value is read once per gesture. A window with no override reports a
            // negative brightness, so values at or below 0 start from 0.5, and tiny positive
            // values start from 0.01.
            if (startBrightness < 0) {
                startBrightness = activity.getWindow().getAttributes().screenBrightness;
                if (startBrightness <= 0.00f) {
                    startBrightness = 0.50f;
                } else if (startBrightness < 0.01f) {
                    startBrightness = 0.01f;
                }
            }

            if (brightnessContainer != null) {
                brightnessContainer.setVisibility(View.VISIBLE);
            }

            if (volumeContainer != null) {
                volumeContainer.setVisibility(View.GONE);
            }

            if (fastForwardContainer != null) {
                fastForwardContainer.setVisibility(View.GONE);
            }

            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // Absolute, not cumulative: each step adds the whole drag fraction to the start value,
            // clamped to 0.01..1. For example, a start of 0.5 and a drag up 30% of the height give
            // 0.8, shown as 80%.
            attributes.screenBrightness = startBrightness + distance;
            if (attributes.screenBrightness > 1) {
                attributes.screenBrightness = 1.0f;
            } else if (attributes.screenBrightness < 0.01f) {
                attributes.screenBrightness = 0.01f;
            }

            int brightness = (int) (attributes.screenBrightness * 100);
            brightnessText.setText(brightness + "%");
            brightnessProgress.setProgress(brightness);
            activity.getWindow().setAttributes(attributes);

        }
    }

    /**
     * Previews a seek without performing it; distance is the signed fraction of the view width
     * that has been dragged.
     */
    private void seekBy(float distance) {
        int duration = playerDuration();
        // With no player or no known duration it returns before marking a seek, so onEndGesture
        // will not seek.
        if (duration <= 0) {
            return;
        }
        seeking = true;
        // Timer updates stay off until onEndGesture or seekRunnable turns them back on.
        if (getGroupValue().getBoolean("is_enable_timer_update")) {
            getGroupValue().putBoolean("is_enable_timer_update", false);
        }
        int position = playerPosition();
        long distanceValue;
        // A full-width drag can reach at most half the duration and no further than the time
        // remaining. With duration 600000 and position 100000 the cap is 300000, so distance 0.5
        // previews 250000. At position 500000 the cap is 100000, so distance -0.5 previews 450000.
        long fastForwardUp = Math.min(duration / 2, duration - position);
        //计算此次调节的占比
        distanceValue = (long) (fastForwardUp * distance);
        seekPosition = distanceValue + position;
        if (seekPosition > duration) {
            seekPosition = duration;
        } else if (seekPosition <= 0) {
            distanceValue = -position;
            seekPosition = 0;
        }
        // A zero offset sends nothing and leaves the panels as they were.
        if (distanceValue != 0) {
            extras.putInt("current_position", (int) seekPosition);
            extras.putInt("duration", duration);
            // Event 2000 gives the controller cover the previewed position and the duration.
            sendPrivateEvent("controller_cover", 2000, extras);

            if (fastForwardContainer != null) {
                fastForwardContainer.setVisibility(View.VISIBLE);
            }

            if (volumeContainer != null) {
                volumeContainer.setVisibility(View.GONE);
            }

            if (brightnessContainer != null) {
                brightnessContainer.setVisibility(View.GONE);
            }

            String formatPattern = TimeFormatter.patternFor(distanceValue);
            String formatTime = TimeFormatter.formatTime(distanceValue, formatPattern);
            // Zero never reaches this line, so the sign is '+' or '-', and only a negative offset
            // shows the rewind icon.
            fastForwardTimeText.setText((distanceValue > 0 ? "+" : "-") + formatTime);
            fastRewindIcon.setVisibility(distanceValue < 0 ? View.VISIBLE : View.INVISIBLE);
            fastForwardIcon.setVisibility(distanceValue >= 0 ? View.VISIBLE : View.INVISIBLE);
            // Both sides of 'position/duration' use the duration's pattern so that they share one
            // format.
            formatPattern = TimeFormatter.patternFor(duration);
            fastForwardProgressText.setText(TimeFormatter.formatTime(seekPosition, formatPattern) + "/" + TimeFormatter.formatTime(duration, formatPattern));
        }
    }

    /**
     * As with brightness, the volume is the start value plus the whole drag. With maxVolume 15,
     * startVolume 5 and distance 0.25, deltaVolume is 7, the volume becomes 12 and the label reads
     * 80%.
     */
    private void adjustVolume(float distance) {
        seeking = false;
        int deltaVolume = (int) (distance * 2 * maxVolume);
        int volume = startVolume + deltaVolume;
        if (volume > maxVolume) {
            volume = maxVolume;
        } else if (volume <= 0) {
            volume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            // If the volume read back is lower than the one requested, the set is repeated with
            // the system volume UI shown.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < volume) {
                // 音量未生效时，带FLAG_SHOW_UI重新设置
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
            }
        }
        // The percentage is truncated, and only a volume of 0 selects the mute icon and sends
        // is_mute as true.
        int percent = (int) (volume * 1.0 / maxVolume * 100);

        if (volumeContainer != null) {
            volumeContainer.setVisibility(View.VISIBLE);
        }

        if (brightnessContainer != null) {
            brightnessContainer.setVisibility(View.GONE);
        }

        if (fastForwardContainer != null) {
            fastForwardContainer.setVisibility(View.GONE);
        }

        volumeText.setText(percent + "%");
        volumeProgress.setProgress(percent);
        volumeIcon.setSelected(percent == 0);
        extras.putBoolean("is_mute", volume == 0);
        // Event 2001 tells the controller cover whether the stream is now muted.
        sendPrivateEvent("controller_cover", 2001, extras);
    }

    /**
     * Both helpers return 0 when no player is attached; seekBy treats a duration of 0 as unknown.
     */
    private int playerPosition() {
        Player player = getPlayer();
        return player == null ? 0 : player.getCurrentPosition();
    }

    private int playerDuration() {
        Player player = getPlayer();
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent e) {

    }

    @Override
    protected void onCoverAttached() {
        super.onCoverAttached();
        getGroupValue().registerListener(eventListener);
        // Refreshes width and height on every layout pass, so each drag is scaled by the current
        // view size.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GestureCover.this.width = getView().getMeasuredWidth();
                GestureCover.this.height = getView().getMeasuredHeight();
            }
        });
    }

    @Override
    protected void onCoverDetached() {
        super.onCoverDetached();
        // Pairs with the registration in onCoverAttached.
        getGroupValue().unregisterListener(eventListener);
    }
}
