/*
 * Wraps a Player in a view stack: a FrameLayout root holding the SurfaceView for video and, above
 * it, a container whose cover views are ordered by level. It hosts one CoverGroup at a time and
 * adds or removes cover views as that group changes. Player callbacks go through
 * dispatchPlayerEvent to every cover and then to the player listener. A main-thread timer started
 * on start or resume feeds position updates down the same path. Cover events reach the other
 * covers, the event adapter and the info listener, while cover requests go only to the adapter,
 * which calls back into pause, resume, seekTo or replay.
 */
package com.quavitix.coplayer.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavitix.coplayer.core.Player;
import com.quavitix.coplayer.core.cover.BaseCover;
import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.coplayer.entity.DataSource;
import com.quavitix.coplayer.event.listener.OnTimerUpdateListener;
import com.quavitix.coplayer.gesture.callback.OnTouchGestureListener;
import com.quavitix.coplayer.listener.InfoListener;
import com.quavitix.coplayer.listener.PlayerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link Player} with its view: the video surface under the covers of a {@link CoverGroup}. The
 * view moves between containers while playback goes on. Player events go to the covers and the
 * player listener; cover events to the other covers, the event adapter and the info listener.
 */
public class MediaPlayerWrapper implements PlayerEventSource, CoverGroup.Host {

    private final Context context;
    private final Player player = new Player();
    private final FrameLayout rootView;
    private final SurfaceView renderView;
    private final FrameLayout coverContainer;
    /**
     * Holds the level each shown cover had when it was added. onCoverAdded matches these against
     * child views to find where a new view goes. It is cleared together with the views when the
     * group changes.
     */
    private final Map<BaseCover, Integer> coverLevels = new HashMap<>();
    /**
     * Runs on the main thread, where the cover views live, whatever thread built the wrapper.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Posts itself again one second after each run, so it repeats until removeCallbacks takes it
     * off the queue.
     */
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            onTimer();
            timerHandler.postDelayed(this, 1000);
        }
    };

    private CoverGroup coverGroup;
    private PlayerEventAdapter eventAdapter;
    private PlayerListener playerListener;
    private InfoListener infoListener;
    private DataSource dataSource;
    private int displayMode;
    /**
     * Only 2 means anything to the player (looping). It is kept so that setDataSource can apply it
     * again to each new source.
     */
    private int playMode;
    /**
     * Pixel size reported for the current source, 0 until the player reports one. layoutRenderView
     * uses the video's ratio only when both values are above zero.
     */
    private int videoWidth;
    private int videoHeight;

    public MediaPlayerWrapper(Context context) {
        this.context = context;
        rootView = new FrameLayout(context);
        renderView = new SurfaceView(context);
        // The surface exists only while the view is attached and shown. The player gets it on
        // creation and loses it on destruction; playback itself is not stopped here.
        renderView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
        // Added first, so the cover container added next lies over the video.
        rootView.addView(renderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverContainer = new FrameLayout(context);
        rootView.addView(coverContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Re-fits the video only when the root's size really changes, not on every layout. The
            // call is posted so it runs after the layout pass, once getWidth and getHeight hold
            // the new size.
            if (r - l != or - ol || b - t != ob - ot) {
                v.post(this::layoutRenderView);
            }
        });
        // One detector feeds every cover that takes gestures. Each callback returns true so the
        // detector goes on following the touch.
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (OnTouchGestureListener listener : gestureListeners()) {
                    listener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (OnTouchGestureListener listener : gestureListeners()) {
                    listener.onSingleTapConfirmed(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (OnTouchGestureListener listener : gestureListeners()) {
                    listener.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (OnTouchGestureListener listener : gestureListeners()) {
                    listener.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
        // ACTION_DOWN is claimed even when the detector declines it, because a view that does not
        // consume the down event gets no further events of that touch.
        rootView.setOnTouchListener((v, event) -> {
            boolean handled = detector.onTouchEvent(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                for (OnTouchGestureListener listener : gestureListeners()) {
                    listener.onEndGesture();
                }
            }
            return handled || action == MotionEvent.ACTION_DOWN;
        });
        player.setListener(new Player.Listener() {
            @Override
            public void onPlayerEvent(int code, Bundle bundle) {
                dispatchPlayerEvent(code, bundle);
            }

            @Override
            public void onErrorEvent(int code, Bundle bundle) {
                // An error stops the timer and reaches the covers through onErrorEvent. It is not
                // passed to the player listener.
                timerHandler.removeCallbacks(timerTask);
                if (coverGroup != null) {
                    for (BaseCover cover : coverGroup.getCovers()) {
                        cover.onErrorEvent(code, bundle);
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                videoWidth = width;
                videoHeight = height;
                // A new video size changes the ratio, so the surface is fitted again at once.
                layoutRenderView();
            }
        });
    }

    /**
     * Built anew for every event from the group's current covers, so covers added or removed
     * during a touch are picked up at the next event.
     */
    private java.util.List<OnTouchGestureListener> gestureListeners() {
        java.util.List<OnTouchGestureListener> listeners = new java.util.ArrayList<>();
        if (coverGroup != null) {
            for (BaseCover cover : coverGroup.getCovers()) {
                if (cover instanceof OnTouchGestureListener) {
                    listeners.add((OnTouchGestureListener) cover);
                }
            }
        }
        return listeners;
    }

    private void dispatchPlayerEvent(int code, Bundle bundle) {
        if (code == Player.EVENT_START || code == Player.EVENT_RESUME) {
            // Removing before posting means that a start followed by a resume never leaves two
            // copies of the task queued. The first tick runs at once.
            timerHandler.removeCallbacks(timerTask);
            timerHandler.post(timerTask);
        } else if (code == Player.EVENT_PAUSE || code == Player.EVENT_STOP
                || code == Player.EVENT_PLAY_COMPLETE) {
            timerHandler.removeCallbacks(timerTask);
        }
        // Covers hear every event before the outside listener does.
        if (coverGroup != null) {
            for (BaseCover cover : coverGroup.getCovers()) {
                cover.onPlayerEvent(code, bundle);
            }
        }
        if (playerListener != null) {
            playerListener.onPlayerEvent(code, bundle);
        }
    }

    /**
     * A cover that implements OnTimerUpdateListener gets each tick twice. It comes once through
     * onTimerUpdate and once as EVENT_TIMER_UPDATE in onPlayerEvent, with the same numbers.
     */
    private void onTimer() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        int buffer = player.getBufferPercentage();
        if (coverGroup != null) {
            for (BaseCover cover : coverGroup.getCovers()) {
                if (cover instanceof OnTimerUpdateListener) {
                    ((OnTimerUpdateListener) cover).onTimerUpdate(position, duration, buffer);
                }
            }
        }
        // These bundle keys are the ones that covers and the player listener read the tick from.
        Bundle bundle = new Bundle();
        bundle.putInt("current_position", position);
        bundle.putInt("duration", duration);
        bundle.putInt("buffer_percent", buffer);
        dispatchPlayerEvent(Player.EVENT_TIMER_UPDATE, bundle);
    }

    public View getView() {
        return rootView;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    /**
     * The adapter gets both cover events and cover requests, with this wrapper as its
     * PlayerEventSource.
     */
    public void setEventListener(PlayerEventAdapter eventAdapter) {
        this.eventAdapter = eventAdapter;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    /**
     * Moves the view into container (or out of any, for null). With updateRender the surface is
     * handed to the player again.
     */
    public void attachContainer(ViewGroup container, boolean updateRender) {
        // The view hierarchy is left alone when the view is already in container. Otherwise the
        // view leaves its old parent first, since a view that has a parent cannot be added
        // anywhere else.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != container) {
            if (parent != null) {
                parent.removeView(rootView);
            }
            if (container != null) {
                container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // The surface is handed over only when it is valid. A view that has just moved may not
        // have its surface yet; in that case surfaceCreated hands it over later.
        if (updateRender && renderView.getHolder().getSurface() != null
                && renderView.getHolder().getSurface().isValid()) {
            player.setDisplay(renderView.getHolder());
        }
    }

    public boolean hasContainer() {
        return rootView.getParent() != null;
    }

    public void setCoverGroup(CoverGroup group) {
        // The old group loses its host before the views and levels are cleared, so its later
        // changes no longer reach this wrapper.
        if (coverGroup != null) {
            coverGroup.setHost(null);
            coverContainer.removeAllViews();
            coverLevels.clear();
        }
        coverGroup = group;
        if (group != null) {
            group.setHost(this);
            // setHost does not report the covers already in the group, so they are laid out here
            // one by one, in the group's order.
            for (BaseCover cover : group.getCovers()) {
                onCoverAdded(cover.getKey(), cover);
            }
        }
    }

    public CoverGroup getCoverGroup() {
        return coverGroup;
    }

    /**
     * Covers stack by level: a higher level lies over a lower one, equal levels in order of adding.
     */
    @Override
    public void onCoverAdded(String key, BaseCover cover) {
        View view = cover.getView();
        // A view still inside an earlier container is taken out first, because addView needs a
        // view without a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        int level = cover.getCoverLevel();
        // The new view goes just after the last child whose level is at most its own. With
        // children at levels 0, 10, 10 and 20 and a new level of 10, index ends at 3: above both
        // 10s and below the 20. Children with no recorded level are skipped.
        int index = 0;
        for (int i = 0; i < coverContainer.getChildCount(); i++) {
            Integer other = null;
            for (Map.Entry<BaseCover, Integer> entry : coverLevels.entrySet()) {
                if (entry.getKey().getView() == coverContainer.getChildAt(i)) {
                    other = entry.getValue();
                }
            }
            if (other != null && other <= level) {
                index = i + 1;
            }
        }
        coverLevels.put(cover, level);
        coverContainer.addView(view, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onCoverRemoved(String key, BaseCover cover) {
        // The level goes with the view, so later inserts do not match a cover that has left.
        coverLevels.remove(cover);
        coverContainer.removeView(cover.getView());
    }

    @Override
    public void onCoverEvent(BaseCover sender, int code, Bundle bundle) {
        // The sender is skipped, so a cover never hears its own event. Only after all other covers
        // have it do the adapter and then the info listener get it.
        if (coverGroup != null) {
            for (BaseCover cover : coverGroup.getCovers()) {
                if (cover != sender) {
                    cover.onReceiverEvent(code, bundle);
                }
            }
        }
        if (eventAdapter != null) {
            eventAdapter.onEvent(this, code, bundle);
        }
        if (infoListener != null) {
            infoListener.onInfoEvent(code, bundle);
        }
    }

    @Override
    public void onCoverRequest(int code, Bundle bundle) {
        // Requests go only to the adapter. Without one they are dropped.
        if (eventAdapter != null) {
            eventAdapter.onEvent(this, code, bundle);
        }
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        // Clearing the old size makes layoutRenderView fill the view until the new source reports
        // its own size. Looping is applied again from playMode for this source.
        videoWidth = 0;
        videoHeight = 0;
        player.setDataSource(context, dataSource);
        player.setLooping(playMode == 2);
    }

    /**
     * Plays the source set last from its saved position; with updateRender the surface is handed
     * to the player again.
     */
    public void start(boolean updateRender) {
        if (updateRender) {
            // Passing the current parent keeps the view where it is and only hands the surface to
            // the player again.
            attachContainer((ViewGroup) rootView.getParent(), true);
        }
        // The start position is the source's saved position from getSize, or 0 when no source is
        // set.
        player.start(dataSource != null ? dataSource.getSize() : 0);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void resume() {
        player.resume();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void replay(int msec) {
        // Sets the same source again and starts it at msec. Nothing happens before a source has
        // been set.
        if (dataSource != null) {
            player.setDataSource(context, dataSource);
            player.start(msec);
        }
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        // The timer stops first, so no tick reads from a player that is being reset.
        timerHandler.removeCallbacks(timerTask);
        player.reset();
    }

    public void destroy() {
        // Order matters: the timer stops before the player is destroyed, then the covers are let
        // go, and last the view leaves its container.
        timerHandler.removeCallbacks(timerTask);
        player.destroy();
        setCoverGroup(null);
        attachContainer(null, false);
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return player.getTrackInfo();
    }

    public int getTrackType(int index) {
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        // A missing track list or an index outside it gives the unknown type rather than an
        // exception.
        if (tracks == null || index < 0 || index >= tracks.length) {
            return MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN;
        }
        return tracks[index].getTrackType();
    }

    public int getSelectedTrack(int trackType) {
        return player.getSelectedTrack(trackType);
    }

    public void selectTrack(int index) {
        player.selectTrack(index);
    }

    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    /**
     * How far the source is buffered, in ms.
     */
    public int getBufferPosition() {
        // Widened to long before multiplying so the product cannot overflow int. A 36,000,000 ms
        // source at 60 percent gives 2,160,000,000, more than an int holds; divided by 100 that is
        // 21,600,000 ms.
        return (int) ((long) player.getDuration() * player.getBufferPercentage() / 100);
    }

    /**
     * 0 fit inside, 1 fill (stretch), 2 fill and crop, 3 original size, 4 16:9, 5 4:3.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
        // The new mode takes effect at once, without waiting for the next layout.
        layoutRenderView();
    }

    /**
     * 0 sequential, 1 list loop, 2 single: the player loops the current source.
     */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        // Modes 0 and 1 both turn player looping off.
        player.setLooping(playMode == 2);
    }

    public int getPlayerStatus() {
        return player.getState();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * The frame at the current position, read from the source file; null when it cannot be read.
     */
    public Bitmap getCurrentFrame() {
        if (dataSource == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The Uri is read before the data string, the same precedence getOnlineSource uses.
            if (dataSource.getUri() != null) {
                retriever.setDataSource(context, dataSource.getUri());
            } else {
                retriever.setDataSource(dataSource.getData());
            }
            // Milliseconds become microseconds: position 12,345 ms becomes 12,345,000 µs.
            // OPTION_CLOSEST asks for the frame nearest that time rather than the nearest sync
            // frame.
            return retriever.getFrameAtTime(player.getCurrentPosition() * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            // Unreadable sources make setDataSource or getFrameAtTime throw, and the caller gets
            // null instead.
            return null;
        } finally {
            // An error while releasing is swallowed, so it never replaces the frame or the null
            // already chosen.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void layoutRenderView() {
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) renderView.getLayoutParams();
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.MATCH_PARENT;
        // The video fills the root until the root has a size, and always in mode 1.
        if (width > 0 && height > 0 && displayMode != 1) {
            // The ratio stays 0 while the video size is unknown. Modes 0 and 2 then keep filling
            // the root; modes 4 and 5 set their own ratio.
            float ratio = videoWidth > 0 && videoHeight > 0 ? (float) videoWidth / videoHeight : 0;
            if (displayMode == 4) {
                ratio = 16f / 9f;
            } else if (displayMode == 5) {
                ratio = 4f / 3f;
            }
            // Mode 3 uses the pixel size only once a width has been reported. Until then it falls
            // through to fitting by ratio.
            if (displayMode == 3 && videoWidth > 0) {
                w = videoWidth;
                h = videoHeight;
            } else if (ratio > 0) {
                // Example: a 1080×600 root gives 1.8. A 1920×1080 video has a ratio of about 1.78,
                // so it is not wider than the root.
                boolean wider = ratio > (float) width / height;
                // Mode 2 flips the test so the video covers the root. In the example, mode 0 gives
                // 1066×600 inside the root, while mode 2 gives 1080×607 and overflows the height.
                if (displayMode == 2 ? !wider : wider) {
                    w = width;
                    h = (int) (width / ratio);
                } else {
                    h = height;
                    w = (int) (height * ratio);
                }
            }
        }
        // setLayoutParams asks for a new layout, so it is skipped when the size is unchanged.
        if (params.width != w || params.height != h) {
            params.width = w;
            params.height = h;
            renderView.setLayoutParams(params);
        }
    }
}
