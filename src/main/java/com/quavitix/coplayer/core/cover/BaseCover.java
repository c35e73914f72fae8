/*
 * Base for a view layer over the video. The constructor builds the view through onCreateCoverView
 * and forwards its window attach and detach to two hooks. A CoverGroup binds the cover under a
 * key, and every outward call goes through that group to its host, so sending events, private
 * messages and play requests does nothing while unbound. onInit runs once, on the first bind to a
 * non-null group. Subclasses pick their stacking level through the level helpers and handle
 * player, error and receiver events.
 */
package com.quavitix.coplayer.core.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quavitix.coplayer.core.Player;
import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.coplayer.player.PlayerEventAdapter;
import com.quavitix.coplayer.player.cover.CoverBundle;

/**
 * One layer over the video. It is bound while it sits in a {@link CoverGroup}, gets the player's
 * events, and sends its own events and play requests to the group's host.
 */
public abstract class BaseCover {

    /**
     * Levels are bands 32 apart: low runs from 0 to 31, medium from 32 to 63 and high from 64 to
     * 95.
     */
    private static final int LEVEL_LOW = 0;
    private static final int LEVEL_MEDIUM = 1 << 5;
    private static final int LEVEL_HIGH = 1 << 6;

    private final Context context;
    private final View view;
    private CoverGroup group;
    private String key;
    private boolean initialized;

    public BaseCover(Context context) {
        this.context = context;
        // Called from the constructor before subclass fields are set, so onCreateCoverView must
        // not rely on them.
        view = onCreateCoverView(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onCoverAttached();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onCoverDetached();
            }
        });
    }

    protected abstract View onCreateCoverView(Context context);

    public abstract void onReceiverEvent(int eventCode, Bundle bundle);

    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    /**
     * Called by the group before the first bind.
     */
    public void bindGroup(CoverGroup group, String key) {
        this.group = group;
        this.key = key;
        // A bind with a null group stores null and skips onInit; later binds never run it again.
        if (group != null && !initialized) {
            initialized = true;
            onInit();
        }
    }

    public void onInit() {
    }

    public void onReceiverBind() {
    }

    public void onReceiverUnbind() {
    }

    protected void onCoverAttached() {
    }

    protected void onCoverDetached() {
    }

    /**
     * An event another cover addressed to this one by key.
     */
    public Bundle onInternalEvent(int eventCode, Bundle bundle) {
        return null;
    }

    public void onProducerData(String key, Object data) {
    }

    protected void onControllerShow() {
    }

    protected void onControllerHide() {
    }

    /**
     * By default a cover sits at the bottom of the low band.
     */
    public int getCoverLevel() {
        return lowLevel(0);
    }

    protected int lowLevel(int priority) {
        // The priority is clamped to 0..31, e.g. 40 gives 31 and -5 gives 0, so mediumLevel(40) is
        // 63, still below every high level.
        return LEVEL_LOW + Math.max(0, Math.min(priority, 31));
    }

    protected int mediumLevel(int priority) {
        return LEVEL_MEDIUM + Math.max(0, Math.min(priority, 31));
    }

    protected int highLevel(int priority) {
        return LEVEL_HIGH + Math.max(0, Math.min(priority, 31));
    }

    public String getKey() {
        return key;
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }

    public void setCoverVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * The group's shared values; only valid while bound.
     */
    public CoverBundle getGroupValue() {
        // Throws NullPointerException while no group is bound.
        return group.getBundle();
    }

    /**
     * The player this cover's group is shown on, or null while it is shown on none.
     */
    protected Player getPlayer() {
        // Both steps allow null: no group, or a group without a host, gives null.
        CoverGroup.Host host = group == null ? null : group.getHost();
        return host == null ? null : host.getPlayer();
    }

    /**
     * Sends an event to the other covers, the player's event handler and the host's info listener.
     */
    public void sendReceiverEvent(int eventCode, Bundle bundle) {
        if (group != null && group.getHost() != null) {
            // The host spreads the event, with this cover passed along as the sender.
            group.getHost().onCoverEvent(this, eventCode, bundle);
        }
    }

    /**
     * Hands an event to the cover under coverKey and returns its answer.
     */
    protected Bundle sendPrivateEvent(String coverKey, int eventCode, Bundle bundle) {
        // Null when unbound, when no cover has that key, or when that cover gives no answer.
        BaseCover cover = group == null ? null : group.getCover(coverKey);
        return cover == null ? null : cover.onInternalEvent(eventCode, bundle);
    }

    private void request(int code, Bundle bundle) {
        // Dropped without notice when unbound or when the group has no host.
        if (group != null && group.getHost() != null) {
            group.getHost().onCoverRequest(code, bundle);
        }
    }

    public void requestPause(Bundle bundle) {
        request(PlayerEventAdapter.REQUEST_PAUSE, bundle);
    }

    public void requestResume(Bundle bundle) {
        request(PlayerEventAdapter.REQUEST_RESUME, bundle);
    }

    /**
     * bundle "key_int": the position in ms.
     */
    public void requestSeek(Bundle bundle) {
        request(PlayerEventAdapter.REQUEST_SEEK, bundle);
    }

    /**
     * bundle "current_position": where the source starts again, in ms.
     */
    public void requestRetry(Bundle bundle) {
        request(PlayerEventAdapter.REQUEST_RETRY, bundle);
    }
}
