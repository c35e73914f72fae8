// Stand-in for the K4L video trimmer library (life.knowledge4:k4l-video-trimmer, not served):
// its listener for the range bar's two thumbs; T is the range bar the caller uses.
package life.knowledge4.videotrimmer.interfaces;

public interface OnRangeSeekBarListener<T> {
    void onCreate(T rangeSeekBarView, int index, float value);

    void onSeek(T rangeSeekBarView, int index, float value);

    void onSeekStart(T rangeSeekBarView, int index, float value);

    void onSeekStop(T rangeSeekBarView, int index, float value);
}
