/*
 * Turns cover requests into calls on a PlayerEventSource. MediaPlayerWrapper passes itself as the
 * source for both cover events and requests.
 */
package com.quavitix.coplayer.player;

import android.os.Bundle;

/**
 * Handles the events the covers send: the play requests are carried out on the source; other
 * codes are left to subclasses.
 */
public class PlayerEventAdapter {

    public static final int REQUEST_PAUSE = -66001;
    public static final int REQUEST_RESUME = -66003;
    /** bundle "key_int": position in ms. */
    public static final int REQUEST_SEEK = -66005;
    /** bundle "current_position": position in ms. */
    public static final int REQUEST_RETRY = -66011;

    /**
     * Codes not listed here do nothing in this class. A seek without a bundle is dropped, while a
     * retry without one replays from 0.
     */
    public void onEvent(PlayerEventSource source, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case REQUEST_PAUSE:
                source.pause();
                break;
            case REQUEST_RESUME:
                source.resume();
                break;
            case REQUEST_SEEK:
                if (bundle != null) {
                    source.seekTo(bundle.getInt("key_int"));
                }
                break;
            case REQUEST_RETRY:
                // replay opens the source again, so the position to resume from comes from the
                // bundle and not from the player.
                source.replay(bundle == null ? 0 : bundle.getInt("current_position"));
                break;
        }
    }
}
