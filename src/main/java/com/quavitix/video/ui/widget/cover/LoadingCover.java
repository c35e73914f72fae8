/*
 * Shows or hides a loading spinner over the player. Its visibility follows player event codes, and
 * any error event hides it. For network resources it stays hidden while no network is available.
 * On attach it registers an ErrorListener with the group value and matches the spinner to the
 * player's buffering state.
 */
package com.quavitix.video.ui.widget.cover;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.quavitix.coplayer.core.Player;
import com.quavitix.coplayer.core.cover.BaseCover;
import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.coplayer.util.NetworkUtils;
import com.quavitix.video.R;

public class LoadingCover extends BaseCover {

    private CoverGroup.OnValueUpdateListener eventListener = new ErrorListener(this);

    public LoadingCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_loading, null);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Event codes not listed here leave the spinner as it was, apart from the network check
        // below.
        switch (eventCode) {
            case Integer.MIN_VALUE:
                setCoverVisibility(View.GONE);
                break;
            case -536870912:
            case -2048:
            case -2:
                setCoverVisibility(View.VISIBLE);
                break;
            case -1048576:
            case -4096:
            case -128:
                setCoverVisibility(View.GONE);
                break;
        }
        // Runs after every player event, so a network source with no connection hides the spinner
        // even when this same event has just shown it.
        if (getGroupValue().getBoolean("is_network_resource")) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                setCoverVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setCoverVisibility(View.GONE);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        ProgressBar progressBar = findViewById(R.id.progress_bar_loading);
        // Tints the indeterminate drawable with the accent color in multiply mode.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

    }

    @Override
    public int getCoverLevel() {
        return mediumLevel(1);
    }

    @Override
    protected void onCoverAttached() {
        super.onCoverAttached();
        getGroupValue().registerListener(eventListener);
        Player player = getPlayer();
        if (player != null) {
            // In states 0, 1, 5 or -1 the visibility is left as it was; in any other state the
            // spinner shows only while the player is buffering.
            if (player.getState() == 0
                    || player.getState() == 1
                    || player.getState() == 5
                    || player.getState() == -1) {
                return;
            }
            setCoverVisibility(player.isBuffering() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCoverDetached() {
        super.onCoverDetached();
        getGroupValue().unregisterListener(eventListener);
    }
}
