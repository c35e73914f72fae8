/*
 * Applies group value updates to ControllerCover's buttons and flags; filterKeys returns exactly
 * the six keys handled here. Values must be Booleans, except for data_source.
 */
package com.quavitix.video.ui.widget.cover;

import com.quavitix.coplayer.entity.DataSource;
import com.quavitix.coplayer.core.group.CoverGroup;

class PlayerEventListener implements CoverGroup.OnValueUpdateListener {
    final ControllerCover owner;

    PlayerEventListener(ControllerCover owner) {
        this.owner = owner;
    }

    @Override
    public void onValueUpdate(String key, Object value) {
        if (key.equals("play_completed")) {
            boolean playCompleted = (boolean) value;
            // Completion hides the controls and stops single taps from reopening them. False
            // re-enables taps without showing anything.
            if (playCompleted) {
                owner.showControls(false);
            }
            owner.gesturesEnabled = !playCompleted;
        } else if (key.equals("is_enable_timer_update")) {
            owner.timerUpdateEnabled = (boolean) value;
        } else if (key.equals("data_source")) {
            DataSource dataSource = (DataSource) value;
            owner.updateTitle(dataSource);
        } else if (key.equals("is_landscape")) {
            owner.fullscreenButton.setSelected((boolean) value);
        } else if (key.equals("is_mute")) {
            owner.muteButton.setSelected((boolean) value);
        } else if (key.equals("is_playing")) {
            // Inverted because togglePlay stores the button's old selected value, so this restores
            // the state togglePlay set.
            owner.playButton.setSelected(!(boolean) value);
        }
    }

    @Override
    public String[] filterKeys() {
        return new String[]{
                "is_landscape",
                "data_source",
                "is_enable_timer_update",
                "is_mute",
                "play_completed",
                "is_playing",
        };
    }
}
