/*
 * Counts down before another email may be sent: each tick writes the remaining seconds onto the
 * confirm button, and on finish restores the send label, re-evaluates whether the button is
 * enabled and re-attaches the email watcher.
 */
package com.quavitix.lib.cgallery.fragments;

import android.os.CountDownTimer;

import com.quavitix.lib.cgallery.R;

class ResendCountDownTimer extends CountDownTimer {
    final PasswordRetrieveFragment outer;

    ResendCountDownTimer(PasswordRetrieveFragment outer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.outer = outer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,400 ms left shows as 59.
        String msg = outer.getString(R.string.cgallery_emailResend, millisUntilFinished / 1000);
        outer.confirmButton.setText(msg);
    }

    @Override
    public void onFinish() {
        outer.confirmButton.setText(R.string.cgallery_emailSend);
        if (outer.emailInput.getText() != null) {
            boolean matcher = outer.emailPattern.matcher(outer.emailInput.getText().toString()).matches();
            outer.confirmButton.setEnabled(matcher && outer.emailInput.getText().length() != 0);
        }
        // Re-attached so later edits to the email field update the button through emailWatcher.
        outer.emailInput.addTextChangedListener(outer.emailWatcher);
    }
}
