// Stand-in for the K4L video trimmer library (life.knowledge4:k4l-video-trimmer, not served):
// its listener for the playing position.
package life.knowledge4.videotrimmer.interfaces;

public interface OnProgressVideoListener {
    void updateProgress(int time, int max, float scale);
}
