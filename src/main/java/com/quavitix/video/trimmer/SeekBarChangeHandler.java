/*
 * Passes a SeekBar's drag lifecycle to VideoTrimmerView: touch start, each progress change with
 * whether the user caused it, and touch release with the bar itself.
 */
package com.quavitix.video.trimmer;

import android.widget.SeekBar;

class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {

    final VideoTrimmerView view;

    SeekBarChangeHandler(VideoTrimmerView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        view.onSeekProgress(progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        view.onSeekStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.onStopSeek(seekBar);
    }
}
