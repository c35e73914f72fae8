/*
 * Drives seeking from ControllerCover's seek bar. A drag pauses timer updates and the auto-hide,
 * and user moves refresh the labels. Release reschedules the hide and posts one seek 300 ms later,
 * replacing any pending report.
 */
package com.quavitix.video.ui.widget.cover;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ControllerCover owner;

    ProgressSeekListener(ControllerCover owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            owner.updateProgress(progress, seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.timerUpdateEnabled = false;
        owner.hideHandler.removeMessages(1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        owner.seekPosition = seekBar.getProgress();
        owner.hideHandler.sendEmptyMessageDelayed(1, 3000);
        owner.hideHandler.removeCallbacks(owner.seekReporter);
        owner.hideHandler.postDelayed(owner.seekReporter, 300);
    }
}
