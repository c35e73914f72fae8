/*
 * Latches whether content changed while enabled. onChange sets the flag only when enabled,
 * getChanged reads it without clearing it, and disabling clears it.
 */
package com.quavitix.assemble.observer;

import android.database.ContentObserver;

public class ContentChangeObserver extends ContentObserver {

    private boolean enabled = false;
    private boolean changed = false;

    public ContentChangeObserver() {
        // No Handler is given, so onChange runs on the thread that delivers the notification.
        super(null);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            changed = false;
        }
    }

    public boolean getChanged() {
        return changed;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (enabled) {
            changed = true;
        }
    }

}
