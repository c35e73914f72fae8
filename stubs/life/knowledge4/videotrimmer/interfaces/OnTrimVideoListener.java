// Stand-in for the K4L video trimmer library (life.knowledge4:k4l-video-trimmer, not served):
// how a cut reports back.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
