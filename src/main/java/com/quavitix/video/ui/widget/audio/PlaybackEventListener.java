/*
 * Passes every player event to the adapter's default handling, then resets the shared manager's
 * player when the event code is 1050.
 */
package com.quavitix.video.ui.widget.audio;

import android.os.Bundle;

import com.quavitix.coplayer.player.PlayerEventAdapter;
import com.quavitix.coplayer.player.PlayerEventSource;

class PlaybackEventListener extends PlayerEventAdapter {
    final PlaybackManager manager;

    PlaybackEventListener(PlaybackManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(PlayerEventSource source, int eventCode, Bundle bundle) {
        super.onEvent(source, eventCode, bundle);
        if (eventCode == 1050) {
            manager.reset();
        }
    }
}
