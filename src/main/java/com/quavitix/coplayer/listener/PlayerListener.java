/*
 * Outside listener that MediaPlayerWrapper calls with each player event, after every cover has had
 * it.
 */
package com.quavitix.coplayer.listener;

import android.os.Bundle;

/**
 * Receives the player's events; the codes are listed in {@link com.quavitix.coplayer.core.Player}.
 */
public interface PlayerListener {
    void onPlayerEvent(int code, Bundle bundle);
}
