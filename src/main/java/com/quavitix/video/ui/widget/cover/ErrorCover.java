/*
 * Shows an error panel with a message and one action button, driven by "network_state" data,
 * player events and error events. errorState records which message is up so onClick can pick retry
 * or resume. savedPosition is passed along so playback restarts where it was. Network messages
 * apply only while the group flag "is_network_resource" is true.
 */
package com.quavitix.video.ui.widget.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.quavitix.coplayer.bundle.BundleProvider;
import com.quavitix.coplayer.core.cover.BaseCover;
import com.quavitix.coplayer.util.NetworkUtils;
import com.quavitix.video.R;

public class ErrorCover extends BaseCover implements View.OnClickListener {
    private TextView errorText;
    private AppCompatButton retryButton;

    /**
     * onClick acts on the last three values; with stateNone the button does nothing.
     */
    private final int stateNone = 0;
    private final int stateNetworkDisconnected = 1;
    private final int stateMobileNetwork = 2;
    private final int stateUnknownError = 3;
    private int errorState = stateNone;
    /**
     * Updated by player event -65536 and reset to 0 on -2.
     */
    private int savedPosition;
    private boolean errorShowing;

    public ErrorCover(Context context) {
        super(context);
    }

    /**
     * Keeps errorShowing, cover visibility and the group's "show_error" in step. Hiding resets
     * errorState; showing sends event 1050.
     */
    private void showErrorView(boolean show) {
        errorShowing = show;
        setCoverVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            errorState = stateNone;
        } else {
            sendReceiverEvent(1050, null);
        }
        getGroupValue().putBoolean("show_error", show);
    }

    /**
     * Negative shows the disconnected message with retry, 1 hides a showing panel, and any other
     * value shows the mobile-network message; for example, 0 takes that branch.
     */
    private void updateErrorText(int state) {
        boolean isNetworkResource = getGroupValue().getBoolean("is_network_resource");
        if (isNetworkResource) {
            if (state < 0) {
                errorState = stateNetworkDisconnected;
                errorText.setText(R.string.network_not_connected);
                retryButton.setText(R.string.retry);
                showErrorView(true);
            } else if (state != 1) {
                errorState = stateMobileNetwork;
                errorText.setText(R.string.using_mobile_network);
                retryButton.setText(R.string.continued);
                showErrorView(true);
            } else {
                if (errorShowing) {
                    showErrorView(false);
                }
            }
        } else {
            showErrorView(false);
        }
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_error, null);
    }

    @Override
    public void onReceiverEvent(int code, Bundle bundle) {
    }

    @Override
    public void onProducerData(String key, Object value) {
        super.onProducerData(key, value);
        // When the value is 1 and the panel is showing, a retry is requested before
        // updateErrorText hides the panel. In the reverse order errorShowing would already be
        // false and no retry would happen.
        if ("network_state".equals(key)) {
            int networkType = (int) value;
            if (networkType == 1 && errorShowing) {
                Bundle bundle = BundleProvider.obtain();
                bundle.putInt("current_position", savedPosition);
                requestRetry(bundle);
            }
            updateErrorText(networkType);
        }
    }

    @Override
    public void onPlayerEvent(int code, Bundle bundle) {
        if (code == -65536) {
            savedPosition = bundle.getInt("current_position");
        } else if (code == -2) {
            savedPosition = 0;
            updateErrorText(NetworkUtils.getNetworkState(getContext()));
        }
    }

    @Override
    public void onErrorEvent(int code, Bundle bundle) {
        // Set even while a panel is showing, so the button retries, but the existing text stays.
        errorState = stateUnknownError;
        if (!errorShowing) {
            errorText.setText(R.string.unknown_error);
            retryButton.setText(R.string.retry);
            showErrorView(true);
        }
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        errorText = findViewById(R.id.tv_error);
        retryButton = findViewById(R.id.btn_error);
        retryButton.setOnClickListener(this);
    }

    @Override
    public int getCoverLevel() {
        return lowLevel(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_error) {
            Bundle bundle = BundleProvider.obtain();
            bundle.putInt("current_position", savedPosition);
            // Each case hides the panel first; the mobile case resumes and the others retry.
            switch (errorState) {
                case stateNetworkDisconnected:
                    showErrorView(false);
                    requestRetry(bundle);
                    break;
                case stateMobileNetwork:
                    showErrorView(false);
                    requestResume(bundle);
                    break;
                case stateUnknownError:
                    showErrorView(false);
                    requestRetry(bundle);
                    break;
            }
        }
    }

    @Override
    protected void onCoverAttached() {
        super.onCoverAttached();
    }
}
