/*
 * Plays a video from a URI into this TextureView's surface through a MediaPlayer, and implements
 * MediaController.MediaPlayerControl so a controller can drive it. A player opens only once both a
 * URI (from setVideoWithHeaders or its wrappers) and a SurfaceTexture (from
 * onSurfaceTextureAvailable) exist, so either may arrive first, and destroying the surface
 * releases the player. Two state fields work together: currentState is what the player is doing
 * and targetState is what callers asked for, so start, pause and seekTo calls made before
 * preparation are recorded and acted on later. While the state is 3, postProgressUpdate keeps
 * progressUpdater posted on the view's handler, and onMeasure sizes the view to the video's aspect
 * ratio.
 */
package com.quavitix.lib.cgallery.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController;

import java.io.IOException;
import java.util.Map;

@TargetApi(14)
public class CompatVideoView extends TextureView implements MediaController.MediaPlayerControl, TextureView.SurfaceTextureListener {
    /**
     * Null until setVideoWithHeaders runs. openMediaPlayer does nothing while this or
     * surfaceTexture is null.
     */
    private Uri videoUri;
    /**
     * Passed to setDataSource with the URI. setVideoURI and setVideoPath pass null.
     */
    private Map<String, String> headers;
    Context context;
    /**
     * Set in onSurfaceTextureAvailable and cleared in onSurfaceTextureDestroyed, so it is non-null
     * only while the view has a surface to draw into.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * 0 means no id has been obtained yet. The first id, taken from a new player or from
     * getAudioSessionId, is given to every later player.
     */
    private int audioSessionId;
    MediaController mediaController;
    /**
     * Caller listeners from the public setters. They are kept apart from the private listener
     * objects that are actually registered on the MediaPlayer.
     */
    MediaPlayer.OnCompletionListener onCompletionListener;
    ProgressListener progressListener;
    /**
     * Reset to 0 whenever a new player opens. getBufferPercentage reports 0 while no player
     * exists.
     */
    int bufferPercentage;
    MediaPlayer.OnErrorListener onErrorListener;
    MediaPlayer.OnInfoListener onInfoListener;
    MediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * Last surface size reported to onSurfaceTextureSizeChanged.
     */
    int surfaceWidth;
    int surfaceHeight;
    /**
     * Returned as they are by canPause, canSeekBackward and canSeekForward. They start false.
     */
    boolean canPauseFlag;
    boolean canSeekBackwardFlag;
    boolean canSeekForwardFlag;

    // Playback states: -1 error, 0 idle, 1 preparing, 3 started, 4 paused
    int currentState;
    /**
     * These listeners are registered on each MediaPlayer in openMediaPlayer. Each is built in the
     * constructor with a reference to this view, and errorListener is also called directly when
     * opening fails.
     */
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    String tag;
    /**
     * State requested by callers, numbered like currentState. start and pause set it even when the
     * player cannot act yet, and releasePlayer(false) keeps it so a reopened player can still
     * honour it.
     */
    int targetState;
    /**
     * 0 until set. onMeasure keeps the default size while either dimension is 0, and
     * onSurfaceTextureSizeChanged starts playback only when these match the surface size.
     */
    int videoHeight;
    int videoWidth;
    /**
     * Pending seek in milliseconds, with 0 meaning none. seekTo stores it when the player is not
     * in a playback state, and onSurfaceTextureSizeChanged applies it before starting.
     */
    int seekWhenPrepared;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    /**
     * Null whenever no player is open; replaced on each openMediaPlayer call.
     */
    MediaPlayer mediaPlayer;
    /**
     * Posted to the view's handler by postProgressUpdate while currentState is 3.
     */
    Runnable progressUpdater;

    /**
     * Builds the listener objects before initVideoView, because openMediaPlayer registers them and
     * its error path calls errorListener directly.
     */
    public CompatVideoView(Context context) {
        super(context);
        this.tag = "FixedVideoView";
        this.currentState = 0;
        this.targetState = 0;
        this.mediaPlayer = null;
        this.progressUpdater = new ProgressRunnable(this);
        this.bufferingUpdateListener = new BufferingListener(this);
        this.videoSizeChangedListener = new VideoSizeListener(this);
        this.preparedListener = new PreparedListener(this);
        this.completionListener = new CompletionListener(this);
        this.infoListener = new InfoListener(this);
        this.errorListener = new ErrorListener(this);
        this.context = context;
        initVideoView();
    }

    /**
     * Repeats the one-argument constructor's setup. All four constructors do this, so a field
     * initialised here must be added to each of them.
     */
    public CompatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tag = "FixedVideoView";
        this.currentState = 0;
        this.targetState = 0;
        this.mediaPlayer = null;
        this.progressUpdater = new ProgressRunnable(this);
        this.bufferingUpdateListener = new BufferingListener(this);
        this.videoSizeChangedListener = new VideoSizeListener(this);
        this.preparedListener = new PreparedListener(this);
        this.completionListener = new CompletionListener(this);
        this.infoListener = new InfoListener(this);
        this.errorListener = new ErrorListener(this);
        this.context = context;
        initVideoView();
    }

    public CompatVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.tag = "FixedVideoView";
        this.currentState = 0;
        this.targetState = 0;
        this.mediaPlayer = null;
        this.progressUpdater = new ProgressRunnable(this);
        this.bufferingUpdateListener = new BufferingListener(this);
        this.videoSizeChangedListener = new VideoSizeListener(this);
        this.preparedListener = new PreparedListener(this);
        this.completionListener = new CompletionListener(this);
        this.infoListener = new InfoListener(this);
        this.errorListener = new ErrorListener(this);
        this.context = context;
        initVideoView();
    }

    @TargetApi(21)
    public CompatVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.tag = "FixedVideoView";
        this.currentState = 0;
        this.targetState = 0;
        this.mediaPlayer = null;
        this.progressUpdater = new ProgressRunnable(this);
        this.bufferingUpdateListener = new BufferingListener(this);
        this.videoSizeChangedListener = new VideoSizeListener(this);
        this.preparedListener = new PreparedListener(this);
        this.completionListener = new CompletionListener(this);
        this.infoListener = new InfoListener(this);
        this.errorListener = new ErrorListener(this);
        this.context = context;
        initVideoView();
    }

    /**
     * Resets and releases the open player, drops the reference and returns currentState to 0. It
     * does nothing when no player is open. targetState is cleared only when the flag is true:
     * openMediaPlayer passes false so an earlier start request survives the reopen, while
     * onSurfaceTextureDestroyed passes true.
     */
    private void releasePlayer(boolean cleartargetstate) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = 0;
            if (cleartargetstate) {
                this.targetState = 0;
            }
            // Audio focus is abandoned with a null listener, matching the null listener passed
            // when openMediaPlayer requested it.
            Context appContext = this.context.getApplicationContext();
            if (appContext != null) {
                AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(null);
                }
            }

        }
    }

    /**
     * Registers this view as its own SurfaceTextureListener, so the texture callbacks below fire.
     * It makes the view focusable so onKeyDown receives key events, and zeroes the video size and
     * both states.
     */
    private void initVideoView() {
        this.videoHeight = 0;
        this.videoWidth = 0;
        this.setSurfaceTextureListener(this);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.currentState = 0;
        this.targetState = 0;
    }

    /**
     * Checks only the horizontal position: the left edge must lie between the screen's left edge
     * and one view-width to its right. With width 1080, x 0 counts as visible, but x 1080 or x -5
     * does not.
     */
    final boolean isVisibleOnScreen() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        return location[0] >= 0 && location[0] < this.getWidth();
    }

    /**
     * Opens a new player for videoUri on surfaceTexture and starts asynchronous preparation,
     * leaving currentState at 1.
     */
    private void openMediaPlayer() {
        // Both inputs are required, so the second of setVideoWithHeaders and
        // onSurfaceTextureAvailable to arrive is the one that actually opens the player.
        if (this.videoUri == null || this.surfaceTexture == null) return;

        // Passing false keeps targetState, so a start or pause requested before this call still
        // applies to the new player.
        this.releasePlayer(false);

        Context appContext = this.context.getApplicationContext();
        if (appContext != null) {
            AudioManager audioService = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioService != null) {
                audioService.requestAudioFocus(null, 3, 1);
            }
        }

        try {
            this.mediaPlayer = new MediaPlayer();
            // Reusing the stored id keeps every player this view opens on one audio session.
            // Without a stored id, the new player's id is kept instead.
            if (this.audioSessionId != 0) {
                this.mediaPlayer.setAudioSessionId(this.audioSessionId);
            } else {
                this.audioSessionId = this.mediaPlayer.getAudioSessionId();
            }

            this.mediaPlayer.setOnPreparedListener(this.preparedListener);
            this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeChangedListener);
            this.mediaPlayer.setOnCompletionListener(this.completionListener);
            this.mediaPlayer.setOnErrorListener(this.errorListener);
            this.mediaPlayer.setOnInfoListener(this.infoListener);
            this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingUpdateListener);
            // Cleared before the new source is set, so no percentage from the previous video is
            // reported.
            this.bufferPercentage = 0;
            this.mediaPlayer.setDataSource(this.context, this.videoUri, this.headers);
            // The player renders into a Surface that wraps the TextureView's texture. prepareAsync
            // returns at once, and currentState becomes 1 right after.
            Surface surface = new Surface(this.surfaceTexture);
            this.mediaPlayer.setSurface(surface);
            this.mediaPlayer.setAudioStreamType(3);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            this.mediaPlayer.prepareAsync();
            this.currentState = 1;
        } catch (IOException e) {
            Log.w(this.tag, "Unable to open content: " + this.videoUri, e);
            this.currentState = -1;
            this.targetState = -1;
            this.errorListener.onError(this.mediaPlayer, 1, 0);
        } catch (IllegalArgumentException e) {
            Log.w(this.tag, "Unable to open content: " + this.videoUri, e);
            this.currentState = -1;
            this.targetState = -1;
            this.errorListener.onError(this.mediaPlayer, 1, 0);
        }

    }

    /**
     * Sets the source and optional headers and clears any pending seek left from the previous
     * video. It then tries to open the player and requests a new layout and redraw.
     */
    public void setVideoWithHeaders(Uri videoURI, Map<String, String> headers) {
        this.videoUri = videoURI;
        this.headers = headers;
        this.seekWhenPrepared = 0;
        this.openMediaPlayer();
        this.requestLayout();
        this.invalidate();
    }

    /**
     * True for any state other than -1, 0 and 1, that is, once the state has moved past preparing.
     * openMediaPlayer leaves the state at 1, so until another state is set, start, pause and
     * seekTo only record what was asked.
     */
    public boolean isInPlaybackState() {
        return this.mediaPlayer != null && this.currentState != -1 && this.currentState != 0 && this.currentState != 1;
    }

    /**
     * Removing before posting keeps at most one copy of progressUpdater queued, however often
     * start is called, and any other state only removes it. Nothing happens while the view has no
     * handler, for example before it is attached to a window.
     */
    void postProgressUpdate() {
        Handler handler = this.getHandler();
        if (handler != null) {
            if (this.currentState == 3) {
                handler.removeCallbacks(this.progressUpdater);
                handler.post(this.progressUpdater);
            } else {
                handler.removeCallbacks(this.progressUpdater);
            }
        }
    }

    public boolean canPause() {
        return this.canPauseFlag;
    }

    public boolean canSeekBackward() {
        return this.canSeekBackwardFlag;
    }

    public boolean canSeekForward() {
        return this.canSeekForwardFlag;
    }

    /**
     * Without a stored id, a throwaway MediaPlayer is created just to read its session id and is
     * released at once. The id is kept and later given to each player that openMediaPlayer
     * creates.
     */
    public int getAudioSessionId() {
        if (this.audioSessionId == 0) {
            MediaPlayer mp = new MediaPlayer();
            this.audioSessionId = mp.getAudioSessionId();
            mp.release();
        }

        return this.audioSessionId;
    }

    public int getBufferPercentage() {
        return this.mediaPlayer != null ? this.bufferPercentage : 0;
    }

    /**
     * Returns 0 without asking the player when it is not in a playback state. getDuration returns
     * -1 in the same case.
     */
    public int getCurrentPosition() {
        return this.isInPlaybackState() ? this.mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return this.isInPlaybackState() ? this.mediaPlayer.getDuration() : -1;
    }

    /**
     * isInPlaybackState is checked first, so isPlaying is never asked of a null or unprepared
     * player.
     */
    public boolean isPlaying() {
        return this.isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    /**
     * A key is handled only when the player is in a playback state, a mediaController is set, and
     * the code is not one of the seven excluded on the first line. Every other key goes to
     * TextureView's default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyCodeSupported = keyCode != 4 && keyCode != 24 && keyCode != 25 && keyCode != 164 && keyCode != 82 && keyCode != 5 && keyCode != 6;
        if (this.isInPlaybackState() && isKeyCodeSupported && this.mediaController != null) {
            // Codes 79 and 85 toggle between pause and start. 126 starts only if not playing, and
            // 86 or 127 pause only if playing. Each of these returns true as handled, and any
            // other code goes to the default handling.
            if (keyCode != 79 && keyCode != 85) {
                if (keyCode == 126) {
                    if (!this.mediaPlayer.isPlaying()) {
                        this.start();
                    }

                    return true;
                } else if (keyCode == 86 || keyCode == 127) {
                    if (this.mediaPlayer.isPlaying()) {
                        this.pause();
                    }

                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                if (this.mediaPlayer.isPlaying()) {
                    this.pause();
                } else {
                    this.start();
                }

                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Fits the video's aspect ratio inside the measure specs. While either video dimension is 0,
     * it uses getDefaultSize on the specs alone.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int viewHeight = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            // Both modes equal 1073741824: the view takes the spec sizes and shrinks one side to
            // the video's ratio, comparing by cross-multiplying. For a 1920x1080 video in a
            // 1000x1000 spec, 1920*1000 > 1000*1080, so the height becomes 1000*1080/1920 = 562
            // while the width stays 1000.
            if (widthSpecMode == 1073741824 && heightSpecMode == 1073741824) {
                viewWidth = widthSpecSize;
                viewHeight = heightSpecSize;
                if (this.videoWidth * heightSpecSize < widthSpecSize * this.videoHeight) {
                    viewWidth = heightSpecSize * this.videoWidth / this.videoHeight;
                } else if (this.videoWidth * heightSpecSize > widthSpecSize * this.videoHeight) {
                    viewHeight = widthSpecSize * this.videoHeight / this.videoWidth;
                }
            } else if (widthSpecMode == 1073741824) {
                viewWidth = widthSpecSize;
                viewHeight = widthSpecSize * this.videoHeight / this.videoWidth;
                if (heightSpecMode == -2147483648 && viewHeight > heightSpecSize) {
                    viewHeight = heightSpecSize;
                }
            } else if (heightSpecMode == 1073741824) {
                viewHeight = heightSpecSize;
                viewWidth = heightSpecSize * this.videoWidth / this.videoHeight;
                if (widthSpecMode == -2147483648 && viewWidth > widthSpecSize) {
                    viewWidth = widthSpecSize;
                }
            } else {
                viewWidth = this.videoWidth;
                viewHeight = this.videoHeight;
                if (heightSpecMode == -2147483648 && viewHeight > heightSpecSize) {
                    viewWidth = heightSpecSize * this.videoWidth / this.videoHeight;
                    viewHeight = heightSpecSize;
                }

                if (widthSpecMode == -2147483648 && viewWidth > widthSpecSize) {
                    viewWidth = widthSpecSize;
                    viewHeight = widthSpecSize * this.videoHeight / this.videoWidth;
                }
            }
        }

        this.setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Stores the new texture and tries to open the player. This supplies the surface half of
     * openMediaPlayer's requirement.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surfaceTexture = surface;
        this.openMediaPlayer();
    }

    /**
     * Clears the texture first, so no reopen can use it, then hides the controller and releases
     * the player with targetState cleared. Returning true lets TextureView release the
     * SurfaceTexture itself.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.surfaceTexture = null;
        if (this.mediaController != null) {
            this.mediaController.hide();
        }

        this.releasePlayer(true);
        return true;
    }

    /**
     * Records the new surface size. Playback starts only when a player exists, targetState is 3
     * and the surface exactly matches the video size, and a pending seek is applied first.
     */
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        boolean isValidState = this.targetState == 3;
        boolean hasValidSize = this.videoWidth == width && this.videoHeight == height;
        if (this.mediaPlayer != null && isValidState && hasValidSize) {
            if (this.seekWhenPrepared != 0) {
                this.seekTo(this.seekWhenPrepared);
            }

            this.start();
        }

    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Pauses only a player that is in a playback state and actually playing. targetState becomes 4
     * in every case, so onSurfaceTextureSizeChanged will not start it later. postProgressUpdate
     * then removes the progress callback unless currentState is still 3.
     */
    public void pause() {
        if (this.isInPlaybackState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.currentState = 4;
        }
        this.targetState = 4;
        this.postProgressUpdate();
    }

    /**
     * In a playback state the seek runs now and the pending value is cleared to 0. Otherwise msec
     * is kept in seekWhenPrepared for onSurfaceTextureSizeChanged to apply.
     */
    public void seekTo(int msec) {
        if (this.isInPlaybackState()) {
            this.mediaPlayer.seekTo(msec);
            msec = 0;
        }
        this.seekWhenPrepared = msec;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Parses the string into a Uri and goes through setVideoURI, which passes null headers.
     */
    public void setVideoPath(String url) {
        this.setVideoURI(Uri.parse(url));
    }

    public void setVideoURI(Uri uri) {
        this.setVideoWithHeaders(uri, null);
    }

    /**
     * Records 3 as the target even when the player cannot start yet. When it can start,
     * currentState becomes 3 and postProgressUpdate begins posting the progress updater.
     */
    public void start() {
        if (this.isInPlaybackState()) {
            this.mediaPlayer.start();
            this.currentState = 3;
        }
        this.targetState = 3;
        this.postProgressUpdate();
    }

    public interface ProgressListener {
        void onProgress(int progress, long position, long duration);
    }
}
