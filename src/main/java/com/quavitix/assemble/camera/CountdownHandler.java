/*
 * Drives a countdown capture using state held on the fragment. Each message with what 1 takes one
 * step off remainingCountdown, updates the text and plays a tick, and at zero triggers capture and
 * resets the countdown state. Messages with what 3 refresh the thumbnail from the latest media
 * found by ImageUtils. Any other what value is passed straight to the base handler.
 */
package com.quavitix.assemble.camera;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavitix.assemble.R;
import com.quavitix.assemble.util.ImageUtils;

/**
 * Built with Handler's no-argument constructor, so it is bound to the Looper of the thread that
 * creates it.
 */
class CountdownHandler extends Handler {
    final CameraComponentFragment fragment;

    CountdownHandler(CameraComponentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                fragment.remainingCountdown--;
                fragment.countdownText.setText("" + fragment.remainingCountdown);
                if (fragment.countdownSound != null && fragment.shutterSoundEnabled) {
                    fragment.countdownSound.start();
                }
                // At one step left, the tick player is released and replaced with the R.raw.bbg
                // clip. For example, starting from 3, successive messages give 2, then 1 (new
                // clip), then 0 (capture).
                if (fragment.remainingCountdown == 1) {
                    if (fragment.countdownSound != null) {
                        fragment.countdownSound.stop();
                        fragment.countdownSound.release();
                        fragment.countdownSound = null;
                    }
                    fragment.countdownSound = MediaPlayer.create(fragment.getActivity(), R.raw.bbg);
                    if (fragment.shutterSoundEnabled) {
                        fragment.countdownSound.start();
                    }
                }
                if (fragment.remainingCountdown == 0) {
                    fragment.stopCountdown();
                    fragment.countdownTextLayout.setVisibility(View.GONE);
                    // Capture is triggered only after the countdown has been stopped and its text
                    // hidden.
                    fragment.handleCaptureButton();
                    fragment.getViewById(R.id.lsq_captureButton).setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.button_select_camera));
                    fragment.captureReady = true;
                    fragment.countingDown = false;
                    fragment.countdownText.setText("");
                }
                break;
            case 3:
                if ((ImageUtils.getLatestMedia(fragment.getActivity()) != null) && (!ImageUtils.getLatestMedia(fragment.getActivity()).equals("")) && (ImageUtils.getLatestMedia(fragment.getActivity()).second != null) && (!ImageUtils.getLatestMedia(fragment.getActivity()).second.equals(""))) {
                    com.bumptech.glide.Glide.with(fragment.getActivity()).load((String) ImageUtils.getLatestMedia(fragment.getActivity()).second)
                            .dontAnimate().placeholder(R.drawable.home_ic_photo)
                            .into(fragment.thumbnailView);
                } else {
                    com.bumptech.glide.Glide.with(fragment.getActivity()).load(Integer.valueOf(R.drawable.home_ic_photo)).into(fragment.thumbnailView);
                }
                break;
        }
        super.handleMessage(message);
    }
}
