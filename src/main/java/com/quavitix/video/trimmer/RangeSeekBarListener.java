/*
 * Routes range seek bar thumb events to VideoTrimmerView, where index identifies the moved thumb
 * and value its new position.
 */
package com.quavitix.video.trimmer;

import life.knowledge4.videotrimmer.interfaces.OnRangeSeekBarListener;

class RangeSeekBarListener implements OnRangeSeekBarListener<TrimmerRangeSeekBarView> {

    final VideoTrimmerView view;

    RangeSeekBarListener(VideoTrimmerView view) {
        this.view = view;
    }

    /**
     * onSeekStart and onCreate are no-ops; only onSeek and onSeekStop reach the view.
     */
    @Override
    public void onSeekStart(TrimmerRangeSeekBarView bar, int index, float value) {
    }

    @Override
    public void onSeek(TrimmerRangeSeekBarView bar, int index, float value) {
        view.onRangeChanged(index, value);
    }

    @Override
    public void onSeekStop(TrimmerRangeSeekBarView bar, int index, float value) {
        // onRangeSeekEnd runs before the final onRangeChanged, so the view learns the drag has
        // ended before it receives the last thumb value.
        view.onRangeSeekEnd();
        view.onRangeChanged(index, value);
    }

    @Override
    public void onCreate(TrimmerRangeSeekBarView bar, int index, float value) {
    }
}
