/*
 * Group-value listener held by a loading cover; filterKeys limits the updates it receives to the
 * single key show_error.
 */
package com.quavitix.video.ui.widget.cover;

import com.quavitix.coplayer.core.group.CoverGroup;

class ErrorListener implements CoverGroup.OnValueUpdateListener {
    final LoadingCover owner;

    ErrorListener(LoadingCover owner) {
        this.owner = owner;
    }

    @Override
    public void onValueUpdate(String key, Object value) {
        key.equals("show_error");
    }

    @Override
    public String[] filterKeys() {
        return new String[]{"show_error"};
    }

}
