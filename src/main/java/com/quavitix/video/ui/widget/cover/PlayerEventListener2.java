/*
 * Relays three group values to a window cover. A new data source updates the title, and is_playing
 * sets the play button's selected (paused) state to the opposite of its value. play_completed is
 * received but changes nothing.
 */
package com.quavitix.video.ui.widget.cover;

import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.coplayer.entity.DataSource;

class PlayerEventListener2 implements CoverGroup.OnValueUpdateListener {
    final WindowCover controller;

    PlayerEventListener2(WindowCover controller) {
        this.controller = controller;
    }

    @Override
    public void onValueUpdate(String key, Object value) {
        switch (key) {
            case "data_source":
                DataSource dataSource = (DataSource) value;
                controller.showTitle(dataSource);
                break;
            case "is_playing":
                // The value must be a non-null Boolean, because it is unboxed here.
                boolean playing = (boolean) value;
                controller.playButton.setSelected(!playing);
                break;
            case "play_completed":
                break;
        }
    }

    @Override
    public String[] filterKeys() {
        return new String[]{"data_source", "play_completed", "is_playing"};
    }

}
