package com.quavitix.video.trimmer;

import life.knowledge4.videotrimmer.a.c_2;

class RangeSeekBarListener implements c_2<TrimmerRangeSeekBarView> {

    final VideoTrimmerView view;

    RangeSeekBarListener(VideoTrimmerView view) {
        this.view = view;
    }

    /**
     * c and b are no-ops; only a and d reach the view.
     */
    @Override
    public void c(TrimmerRangeSeekBarView bar, int index, float value) {
    }

    @Override
    public void a(TrimmerRangeSeekBarView bar, int index, float value) {
        view.onRangeChanged(index, value);
    }

    @Override
    public void d(TrimmerRangeSeekBarView bar, int index, float value) {
        // Seek end is signalled before the last range value is applied; keep this order.
        view.onRangeSeekEnd();
        view.onRangeChanged(index, value);
    }

    @Override
    public void b(TrimmerRangeSeekBarView bar, int index, float value) {
    }
}
