/*
 * Outside listener that MediaPlayerWrapper calls with every cover event, after the covers and the
 * event adapter.
 */
package com.quavitix.coplayer.listener;

import android.os.Bundle;

/**
 * Receives the events covers send to their host (back, playlist, more, lock, floating window...).
 */
public interface InfoListener {
    void onInfoEvent(int code, Bundle bundle);
}
