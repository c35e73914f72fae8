/*
 * Handles player events for VideoPlayActivity. It caches the duration, applies audio effects from
 * the stored equalizer preference, updates the background service's play icon and broadcasts a
 * pause while a floating window plays in the background. It also decides what plays next when a
 * video ends. End-of-video handling depends on isVideoAction, the PlaybackManager play mode and
 * whether a floating window is showing. When it advances, it keeps the open playlist dialog in
 * step through setPlayingPosition and the background service through the updatePlayAction
 * broadcast.
 */
package com.quavitix.video.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quavitix.coplayer.listener.PlayerListener;
import com.quavitix.video.util.AppPreferences;
import com.quavitix.video.util.AppUtils;
import com.quavitix.video.service.VideoPlayBackgroundService;
import com.quavitix.video.ui.widget.audio.PlaybackManager;

class PlaybackActionHandler implements PlayerListener {
	final VideoPlayActivity activity;

	PlaybackActionHandler(VideoPlayActivity videoPlayActivity) {
		this.activity = videoPlayActivity;
	}

	@Override
	public void onPlayerEvent(int code, Bundle bundle) {
		switch (code) {
			case -16:
				activity.videoDuration = PlaybackManager.getInstance(activity.getApplicationContext()).getDuration();
				return;
			case -1048576:
				// The equalizer preference defaults to off when it has never been stored.
				boolean isEqualizerEnable = AppPreferences.getInstance(activity.getApplicationContext()).getBoolean("is_eq_enable", false);
				PlaybackManager.getInstance(activity.getApplicationContext()).applyAudioEffects(activity.getApplicationContext(), isEqualizerEnable);
				return;
			case -32:
				// The service icon is updated only when a service is bound and PlaybackManager
				// still reports playing.
				if (PlaybackManager.getInstance(activity.getApplicationContext()).isPlaying() && activity.playService != null) {
					activity.playService.updatePlayIcon(false);
				}

				if (PlaybackManager.getInstance(activity.getApplicationContext()).isBackgroundPlay() &&
				(activity.floatingWindow != null && activity.floatingWindow.isShowing())) {

					activity.sendBroadcast(new Intent(AppUtils.getMusicPauseAction(activity)));
				}
				return;
			case -512:
				int videoPosition = PlaybackManager.getInstance(activity.getApplicationContext()).getCurrentIndex();
				int videoSize = PlaybackManager.getInstance(activity.getApplicationContext()).getPlaylist().size();
				// When isVideoAction is set, the activity finishes after the first video whatever
				// the play mode, and no progress is saved.
				if (activity.isVideoAction) {
					activity.finish();
					return;
				}
				// Move on according to the current play mode
				switch (PlaybackManager.getInstance(activity.getApplicationContext()).getPlayMode()) {
					case 0:
						// Mode 0 stops at the end of the queue. With 5 videos, index 4 ends
						// playback and index 2 goes on to 3. At the end, without a floating
						// window, progress is reset and the activity finishes. With a floating
						// window, the receiver is unregistered, the window dismissed and the
						// player released, but the activity is not finished.
						if (videoPosition >= videoSize - 1) {
							if (activity.floatingWindow == null || !activity.floatingWindow.isShowing()) {
								activity.saveProgress(0);
								activity.finish();
							} else {
								if (activity.closeReceiver != null) {
									activity.getApplicationContext().unregisterReceiver(activity.closeReceiver);
								}
								activity.floatingWindow.dismiss();
								activity.saveProgress(0);
								PlaybackManager.getInstance(activity.getApplicationContext()).release();
							}
						} else {
							// Progress is reset before playIndex so the finished video starts from
							// the beginning next time.
							activity.saveProgress(0);
							PlaybackManager.getInstance(activity.getApplicationContext()).playIndex(videoPosition + 1);
							if (activity.playlistFragment != null) {
								activity.playlistFragment.setPlayingPosition(videoPosition + 1);
							}
							activity.sendBroadcast(new Intent(VideoPlayBackgroundService.updatePlayAction));
						}
						break;
					case 1:
						// Mode 1 wraps around. With a queue of 5, position 4 moves to 0. As in mode 0,
						// the video played to its end starts from the beginning next time.
						activity.saveProgress(0);
						int nextPosition = videoPosition < videoSize - 1 ? videoPosition + 1 : 0;
						PlaybackManager.getInstance(activity.getApplicationContext()).playIndex(nextPosition);
						if (activity.playlistFragment != null) {
							activity.playlistFragment.setPlayingPosition(nextPosition);
						}
						activity.sendBroadcast(new Intent(VideoPlayBackgroundService.updatePlayAction));
						break;
					case 2:
						// Mode 2 only switches the mode back to 0 and starts no other video.
						PlaybackManager.getInstance(activity.getApplicationContext()).setPlayMode(0);
						break;
				}
				return;
		}
	}
}
