/*
 * Undoes the countdown choice. It hides the countdown options, brings the config bar back, resets
 * the photograph icon and both radio buttons, zeroes both countdown values, clears captureReady
 * and removes the stored delay choice.
 */
package com.quavitix.assemble.camera;

import android.view.View;

import com.quavitix.assemble.PreferenceStore;
import com.quavitix.assemble.R;

class DelayModeClickListener implements View.OnClickListener {
    final CameraComponentFragment fragment;

    DelayModeClickListener(CameraComponentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.slideOutToTop(fragment.countdownOptionsLayout);
        fragment.slideInFromTop(fragment.getViewById(R.id.lsq_configBar));
        fragment.countdownOptionsLayout.setVisibility(View.GONE);
        fragment.getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
        fragment.getViewById(R.id.photograph).setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph));
        fragment.radio3.setChecked(false);
        fragment.radio6.setChecked(false);
        // Zeroing both the remaining and the default count leaves no delay selected after this
        // click.
        fragment.remainingCountdown = 0;
        fragment.defaultCountdown = 0;
        fragment.captureReady = false;
        // Size mode 2 stores its delay choice under "radio", every other mode under "radio1"
        String key;
        // For example, size mode 2 gives key radio, while modes 0 or 1 give radio1.
        if (PreferenceStore.getSizeMode() != 0 && PreferenceStore.getSizeMode() == 2) {
            key = "radio";
        } else {
            key = "radio1";
        }
        fragment.preferences.removeValue(key);
    }
}
