/*
 * Counts down the wait before another PIN mail may be sent, showing the seconds left on the send
 * button, then restores the label and starts input checking.
 */
package com.quavitix.video.videolist;

import android.os.CountDownTimer;

import com.quavitix.video.R;

class ResendCountdown extends CountDownTimer {
    final EmailFragment fragment ;

    @Override
    public void onTick(long j) {
        // Integer division: 74999 ms left shows as 74s.
        fragment.sendButton.setText(String.format(fragment.getString(R.string.resend), new Object[]{(j / 1000) + "s"}));
    }

    ResendCountdown(EmailFragment emailFragment, long j, long j2) {
        super(j, j2);
        fragment = emailFragment ;
    }

    @Override
    public void onFinish() {
        fragment.sendButton.setText(R.string.send);
        if (fragment.emailField.getText() != null) {
            boolean isEmailMatch = fragment.emailPattern.matcher(fragment.emailField.getText()).matches();
            fragment.sendButton.setEnabled(isEmailMatch && fragment.emailField.getText().length() != 0);
        }
        // Because the watcher is attached only now, edits made during the wait never enable the
        // button.
        fragment.emailField.addTextChangedListener(fragment.emailWatcher);
    }
}
