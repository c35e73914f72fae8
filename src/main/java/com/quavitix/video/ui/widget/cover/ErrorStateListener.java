/*
 * Copies three group keys into GestureCover.gestureEnabled, turning gestures off when
 * play_completed, show_error or is_locked becomes true and back on when it becomes false. The
 * latest update wins.
 */
package com.quavitix.video.ui.widget.cover;

import com.quavitix.coplayer.core.group.CoverGroup;

class ErrorStateListener implements CoverGroup.OnValueUpdateListener {
    final GestureCover owner;

    ErrorStateListener(GestureCover owner) {
        this.owner = owner;
    }

    @Override
    public void onValueUpdate(String key, Object value) {
        if (key.equals("play_completed")
                || key.equals("show_error")
                || key.equals("is_locked")) {
            owner.gestureEnabled = !(boolean) value;
        }
    }

    @Override
    public String[] filterKeys() {
        return new String[]{
                "play_completed",
                "show_error",
                "is_locked",
        };
    }
}
