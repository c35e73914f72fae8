/*
 * Wraps one MediaPlayer, mirrors its lifecycle in an int state and turns its callbacks into coded
 * events for a single listener. setDataSource resets the player and starts preparing in the
 * background; start, seek and resume calls that arrive while it prepares are recorded in
 * startWhenPrepared and startPosition, and the prepared callback replays them. Every state change
 * goes through updateState, which also sends EVENT_STATUS_CHANGE. Each method acts only in the
 * states it accepts and ignores the call in any other. destroy releases the MediaPlayer, and a
 * later setDataSource builds a new one.
 */
package com.quavitix.coplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.quavitix.coplayer.entity.DataSource;

/**
 * One {@link MediaPlayer} and its state. Every change is reported to the listener as a player
 * event (codes below); failures as error events.
 */
public class Player {

    /**
     * STOPPED is not a playback state, so after stop() only a new setDataSource can play again.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_COMPLETED = 6;

    /** A source was set; bundle "key_parcelable" holds it. */
    public static final int EVENT_DATA_SOURCE_SET = -2;
    public static final int EVENT_PREPARED = -16;
    public static final int EVENT_START = -32;
    public static final int EVENT_BUFFERING_END = -128;
    public static final int EVENT_PLAY_COMPLETE = -512;
    public static final int EVENT_BUFFERING_START = -2048;
    public static final int EVENT_PAUSE = -4096;
    public static final int EVENT_RESUME = -16384;
    /** About once a second while playing: "current_position", "duration", "buffer_percent". */
    public static final int EVENT_TIMER_UPDATE = -65536;
    public static final int EVENT_RENDER_START = -1048576;
    public static final int EVENT_SEEK_COMPLETE = -1048577;
    /** The state changed; bundle "key_int" holds the new state. */
    public static final int EVENT_STATUS_CHANGE = -268435456;
    public static final int EVENT_STOP = Integer.MIN_VALUE;

    /**
     * The one error code, sent both when a source cannot be opened and on MediaPlayer's error
     * callback.
     */
    public static final int ERROR_UNKNOWN = -88011;

    /**
     * The one receiver of events; set by setListener and dropped by destroy.
     */
    public interface Listener {
        void onPlayerEvent(int code, Bundle bundle);

        void onErrorEvent(int code, Bundle bundle);

        void onVideoSizeChanged(int width, int height);
    }

    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private boolean buffering;
    /**
     * Set by a start or resume asked for while preparing; the prepared callback clears it and acts
     * on it.
     */
    private boolean startWhenPrepared;
    /**
     * Position to seek to once prepared; 0 means none, so asking for 0 ms is the same as asking
     * for nothing.
     */
    private int startPosition;
    /**
     * Last percent from the buffering callback; setDataSource resets it to 0.
     */
    private int bufferPercent;
    /**
     * The wanted speed, applied as soon as the player can take it; at 1 the prepared callback
     * skips it.
     */
    private float speed = 1f;
    private DataSource dataSource;
    /**
     * Kept so that a display set before any source is attached when the source is set.
     */
    private SurfaceHolder surfaceHolder;
    private Listener listener;

    public Player() {
        mediaPlayer = newMediaPlayer();
    }

    private MediaPlayer newMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            // The state changes before the event, so the listener sees PREPARED when it hears
            // EVENT_PREPARED, and before start() below, which requires PREPARED.
            updateState(STATE_PREPARED);
            sendEvent(EVENT_PREPARED, null);
            // A speed set while preparing is applied now.
            if (speed != 1f) {
                applySpeed();
            }
            // Seeks before starting so playback begins at the saved position, then clears it so
            // the next source starts at 0.
            if (startPosition > 0) {
                mp.seekTo(startPosition);
                startPosition = 0;
            }
            if (startWhenPrepared) {
                // Cleared before start() so that the pending start fires only once.
                startWhenPrepared = false;
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            updateState(STATE_COMPLETED);
            sendEvent(EVENT_PLAY_COMPLETE, null);
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        });
        player.setOnSeekCompleteListener(mp -> sendEvent(EVENT_SEEK_COMPLETE, null));
        // Only stored here; read back through getBufferPercentage.
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                buffering = true;
                sendEvent(EVENT_BUFFERING_START, null);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                buffering = false;
                sendEvent(EVENT_BUFFERING_END, null);
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                sendEvent(EVENT_RENDER_START, null);
            }
            return true;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            // In the error state every playback-state method is ignored until a new setDataSource.
            updateState(STATE_ERROR);
            Bundle bundle = new Bundle();
            bundle.putInt("what", what);
            bundle.putInt("extra", extra);
            if (listener != null) {
                // MediaPlayer's what and extra ride in the bundle, while the code is always
                // ERROR_UNKNOWN.
                listener.onErrorEvent(ERROR_UNKNOWN, bundle);
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        });
        return player;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void sendEvent(int code, Bundle bundle) {
        if (listener != null) {
            listener.onPlayerEvent(code, bundle);
        }
    }

    private void updateState(int newState) {
        state = newState;
        Bundle bundle = new Bundle();
        bundle.putInt("key_int", newState);
        sendEvent(EVENT_STATUS_CHANGE, bundle);
    }

    /**
     * Resets the player and prepares the source; playback begins on {@link #start()}. A source
     * that cannot be opened ends in the error state.
     */
    public void setDataSource(Context context, DataSource source) {
        dataSource = source;
        buffering = false;
        bufferPercent = 0;
        // After destroy the old player is gone, so a new one is built with all its callbacks.
        if (mediaPlayer == null) {
            mediaPlayer = newMediaPlayer();
        }
        // reset takes any earlier source back to idle so a new one can be set; the state follows
        // without a status event.
        mediaPlayer.reset();
        state = STATE_IDLE;
        try {
            // A Uri source is opened through the context; otherwise getData() is handed to
            // MediaPlayer directly.
            if (source.getUri() != null) {
                mediaPlayer.setDataSource(context, source.getUri());
            } else {
                mediaPlayer.setDataSource(source.getData());
            }
            // A display stored earlier is attached here, because setDisplay only stores it while
            // idle.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            updateState(STATE_INITIALIZED);
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_parcelable", source);
            sendEvent(EVENT_DATA_SOURCE_SET, bundle);
            // Returns at once; the prepared or error callback moves the state on.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            updateState(STATE_ERROR);
            if (listener != null) {
                listener.onErrorEvent(ERROR_UNKNOWN, null);
            }
        }
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Starts at once when prepared, else as soon as preparing ends.
     */
    public void start() {
        // From COMPLETED, MediaPlayer plays again from the beginning.
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            mediaPlayer.start();
            updateState(STATE_STARTED);
            sendEvent(EVENT_START, null);
        } else if (state == STATE_INITIALIZED) {
            // Still preparing: the request is noted, and the prepared callback calls start again.
            startWhenPrepared = true;
        }
    }

    /**
     * Starts the source from msec once it is prepared.
     */
    public void start(int msec) {
        // While preparing, both the seek and the start wait for the prepared callback. Otherwise
        // the seek runs first, and both are ignored outside the playback states, e.g. after stop
        // neither happens.
        if (state == STATE_INITIALIZED) {
            startPosition = msec;
            startWhenPrepared = true;
        } else {
            seekTo(msec);
            start();
        }
    }

    public void pause() {
        if (state == STATE_STARTED) {
            mediaPlayer.pause();
            updateState(STATE_PAUSED);
            sendEvent(EVENT_PAUSE, null);
        } else if (state == STATE_INITIALIZED) {
            // A pause while preparing cancels a pending start, so the source is only prepared.
            startWhenPrepared = false;
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            mediaPlayer.start();
            updateState(STATE_STARTED);
            sendEvent(EVENT_RESUME, null);
        } else if (state == STATE_INITIALIZED) {
            // A resume while preparing acts like start.
            startWhenPrepared = true;
        }
    }

    public void stop() {
        // Only these states can be stopped; in any other state only the pending start below is
        // dropped.
        if (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_COMPLETED) {
            mediaPlayer.stop();
            updateState(STATE_STOPPED);
            sendEvent(EVENT_STOP, null);
        }
        startWhenPrepared = false;
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        // reset works from any state, even after destroy, and always reports IDLE.
        startWhenPrepared = false;
        updateState(STATE_IDLE);
    }

    public void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // No status event is sent here, and the listener is dropped at the same time.
        state = STATE_IDLE;
        listener = null;
    }

    public void seekTo(int msec) {
        // While preparing, the position is kept and the prepared callback seeks to it.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
        } else if (state == STATE_INITIALIZED) {
            startPosition = msec;
        }
    }

    private boolean isInPlaybackState() {
        return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_COMPLETED;
    }

    public int getState() {
        return state;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isPlaying() {
        // The state is checked first, so after destroy the released player is never touched.
        return state == STATE_STARTED && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Outside the playback states these getters return 0 without asking the MediaPlayer.
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercent;
    }

    public int getAudioSessionId() {
        // Gives 0 after destroy; otherwise the player's own session id.
        return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
    }

    public int getVideoWidth() {
        return isInPlaybackState() ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return isInPlaybackState() ? mediaPlayer.getVideoHeight() : 0;
    }

    public void setDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
        // An idle or errored player only stores the holder, and setDataSource attaches it later.
        if (mediaPlayer != null && state != STATE_IDLE && state != STATE_ERROR) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // Outside the playback states the speed is only stored, and the prepared callback applies
        // it.
        if (isInPlaybackState()) {
            applySpeed();
        }
    }

    public float getSpeed() {
        return speed;
    }

    private void applySpeed() {
        // PREPARED, PAUSED and COMPLETED all count as paused here.
        boolean paused = state != STATE_STARTED;
        PlaybackParams params = new PlaybackParams();
        params.setSpeed(speed);
        mediaPlayer.setPlaybackParams(params);
        // Setting params starts a paused player; keep it paused.
        if (paused && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public MediaPlayer.TrackInfo[] getTrackInfo() {
        // null here, and -1 from getSelectedTrack, mean no track data outside the playback states.
        return isInPlaybackState() ? mediaPlayer.getTrackInfo() : null;
    }

    public int getSelectedTrack(int trackType) {
        return isInPlaybackState() ? mediaPlayer.getSelectedTrack(trackType) : -1;
    }

    public void selectTrack(int index) {
        if (isInPlaybackState()) {
            mediaPlayer.selectTrack(index);
        }
    }
}
