/*
 * Runs when the MediaPlayer reaches the end of the media. It sets both current and target state to
 * 5 so nothing restarts, and pushes a final progress update. It then hides the controller and
 * calls the view's completion listener with the view's own player.
 */
package com.quavitix.lib.cgallery.widget;

import android.media.MediaPlayer;

/** Marks CompatVideoView's playback completed (5) and forwards the completion. */
class CompletionListener implements MediaPlayer.OnCompletionListener {
    private final CompatVideoView view;

    CompletionListener(CompatVideoView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        view.currentState = 5;
        view.targetState = 5;
        view.postProgressUpdate();
        if (view.mediaController != null) {
            view.mediaController.hide();
        }
        if (view.onCompletionListener != null) {
            view.onCompletionListener.onCompletion(view.mediaPlayer);
        }
    }
}
