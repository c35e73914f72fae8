/*
 * Adapts two widget listener interfaces to named hooks. onVisibilityChanged forwards to
 * onModeChanged and onFullscreenChanged forwards to onSelectionModeChanged. Both hooks are empty
 * here, so a subclass overrides only the ones it needs. The toolbar's home button closes the
 * activity.
 */
package com.quavitix.video.ui.activity;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.quavitix.video.ui.widget.ControlsVisibilityListener;
import com.quavitix.video.ui.widget.FullscreenListener;

/**
 * Host of the list fragments. The fragments report switching between the video and the folder
 * list (onVisibilityChanged: true = videos) and entering or leaving selection mode
 * (onFullscreenChanged); subclasses react through onModeChanged and onSelectionModeChanged.
 */
public class BaseActivity extends AppCompatActivity implements ControlsVisibilityListener, FullscreenListener {

    @Override
    public void onVisibilityChanged(boolean visible) {
        onModeChanged(visible);
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        onSelectionModeChanged(isFullscreen);
    }

    public void onModeChanged(boolean isVideo) {
    }

    public void onSelectionModeChanged(boolean isInSelectionMode) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home (up) button finishes this activity rather than navigating to a parent, and
            // returning true marks the item handled so the framework does nothing more with it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
