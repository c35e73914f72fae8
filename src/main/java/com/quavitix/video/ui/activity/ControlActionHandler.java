/*
 * Turns control-bar info events, keyed by an integer code, into actions on the owning
 * VideoPlayActivity. These actions include closing playback, locking orientation, opening the
 * playlist, options and equalizer dialogs, moving between the floating window and the full player,
 * toggling fullscreen, muting, taking a frame snapshot, stepping through the playlist and resizing
 * the floating window. The class holds only the activity reference and reads and writes state
 * through the activity's package-visible fields and the PlaybackManager singleton. Codes 1015 and
 * 1016 pair up: 1015 turns dragging off and resizes, and 1016 turns dragging back on. Any code
 * without a case does nothing.
 */
package com.quavitix.video.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Toast;

import com.quavitix.coplayer.listener.InfoListener;
import com.quavitix.coplayer.util.ScreenUtils;
import com.quavitix.floatingwindowPermission.FloatWindowManager;
import com.quavitix.video.PlayerHelper;
import com.quavitix.video.R;
import com.quavitix.video.ui.widget.dialog.EqualizerDialogFragment;
import com.quavitix.video.ui.widget.dialog.MoreOptionsDialog;
import com.quavitix.video.ui.widget.dialog.PlaylistDialog;
import com.quavitix.video.ui.widget.audio.PlaybackManager;

class ControlActionHandler implements InfoListener {
	/**
	 * Owning activity whose fields are read and written directly by every case below.
	 */
	final VideoPlayActivity activity;

	ControlActionHandler(VideoPlayActivity videoPlayActivity) {
		this.activity = videoPlayActivity;
	}

	@Override
	public void onInfoEvent(int code, Bundle bundle) {
		switch (code) {
			case 1001:
				// When no floating window is showing, the position is read from PlaybackManager
				// and saved before the activity finishes and PlayerHelper is released.
				if (activity.floatingWindow == null || !activity.floatingWindow.isShowing()) {
					activity.saveProgress(PlaybackManager.getInstance(activity.getApplicationContext()).getPosition());
					activity.finish();
					PlayerHelper.release();
				} else {
					// When the floating window is showing, the close receiver is unregistered and
					// PlaybackManager is told so, and the sleep timer is stopped. The window is
					// then dismissed and the field set to null, so later null checks do not see a
					// dismissed window. Only after that are the progress saved and the player
					// released.
					if (activity.isFloatingShowing() && activity.closeReceiver != null) {
						PlaybackManager.getInstance(activity.getApplicationContext()).setReceiverRegistered(false);
						activity.getApplicationContext().unregisterReceiver(activity.closeReceiver);
					}
					if (activity.sleepTimer != null) {
						activity.sleepTimer.cancel();
					}
					activity.floatingWindow.dismiss();
					activity.floatingWindow = null;
					activity.saveProgress(PlaybackManager.getInstance(activity.getApplicationContext()).getPosition());
					PlaybackManager.getInstance(activity.getApplicationContext()).release();
					activity.finish();
				}
				break;
			case 1008:
				if (bundle != null) {
					// The bundle overrides isLocked only when present. With a null bundle the
					// previous lock state is applied again.
					activity.isLocked = bundle.getBoolean("is_locked");
				}
				if (activity.isLocked) {
					activity.orientationHelper.disable();
				} else {
					activity.orientationHelper.enable();
				}
				break;
			case 1003:
				// The dialog receives the current queue and index. It is kept on the activity so
				// PlaybackActionHandler can move its highlighted position when playback advances.
				activity.playlistFragment = PlaylistDialog.newInstance(PlaybackManager.getInstance(activity.getApplicationContext()).getPlaylist(),
						PlaybackManager.getInstance(activity.getApplicationContext()).getCurrentIndex(), activity.orientationHelper.isLocked());
				activity.playlistFragment.show(activity.getSupportFragmentManager(), PlaylistDialog.TAG);
				break;
			case 1013:
				activity.orientationHelper.toggleOrientation();
				// The helper is left disabled after the toggle until something re-enables it, for
				// example code 1008 with an unlocked state.
				activity.orientationHelper.disable();
				break;
			case 1004:
				// The dialog is given the current ratio, speed, sleep minutes and play mode before
				// show, so it opens showing the live values.
				activity.settingsFragment = MoreOptionsDialog.newInstance(activity.orientationHelper.isLocked());
				activity.settingsFragment.setScreenRatio(PlaybackManager.getInstance(activity.getApplicationContext()).getScreenRatio());
				activity.settingsFragment.setPlaySpeed(PlaybackManager.getInstance(activity.getApplicationContext()).getPlaySpeed());
				activity.settingsFragment.setSleepTime(activity.sleepMinutes);
				activity.settingsFragment.setPlayMode(PlaybackManager.getInstance(activity.getApplicationContext()).getPlayMode());
				activity.settingsFragment.show(activity.getSupportFragmentManager(), MoreOptionsDialog.TAG);
				break;
			case 1007:
				// Without overlay permission only the request is made. The event has to arrive
				// again after the permission is granted.
				if (!FloatWindowManager.getInstance().canDrawFloatWindow(activity)) {
					FloatWindowManager.getInstance().requestFloatWindowPermission(activity);
					break;
				} else {
					// The close receiver is registered only when no floating window is already
					// showing, which avoids a second registration. The activity then finishes and
					// the floating window is left on screen.
					if (!activity.isFloatingShowing()) {
						activity.registerCloseReceiver();
					}
					activity.initFloatingWindow();
					activity.finish();
				}
				break;
			case 1014: {
				// Fullscreen requests are ignored while the floating window is visible. Otherwise
				// the "key_boolean" value decides the mode.
				if (activity.floatingWindow != null && activity.floatingWindow.isShowing()) {
					return;
				}

				boolean isFullScreen = bundle.getBoolean("key_boolean");
				ScreenUtils.setFullScreen(activity, isFullScreen);
			}
			break;
			case 1005:
				Toast.makeText(activity.getApplicationContext(), R.string.screen_shots_now, Toast.LENGTH_SHORT).show();
				// The current frame from PlaybackManager becomes the thumbnail in the media view
				// model.
				activity.mediaViewModel.setThumbnail(PlaybackManager.getInstance(activity.getApplicationContext()).getCurrentFrame());
				break;
			case 1011:
				// Codes 1011 and 1012 differ only in the flag passed to playPreviousOrNext.
				activity.playPreviousOrNext(false);
				break;
			case 1012:
				activity.playPreviousOrNext(true);
				break;
			case 1006:
				if (bundle != null) {
					boolean isMute = bundle.getBoolean("is_mute");
					if (activity.audioManager != null) {
						if (isMute) {
							// Muting first stores the current music-stream volume and then sets it
							// to 0. Unmuting restores currentVolume, so an unmute with no earlier
							// mute restores whatever value that field already held. Passing flag 0
							// shows no system volume panel.
							activity.currentVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						}
						activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								isMute ? 0 : activity.currentVolume, 0);
					}
				}
				break;
			case 1009:
				activity.infoFragment = EqualizerDialogFragment.newInstance(activity.orientationHelper.isLocked());
				activity.infoFragment.setEqualizerEnabled(true);
				activity.infoFragment.show(activity.getSupportFragmentManager(), EqualizerDialogFragment.TAG);
				break;
			case 1015:
				if (activity.floatingWindow != null && activity.floatingWindow.isShowing()) {
					activity.floatingWindow.setDragEnable(false);
					if (bundle != null) {
						int resizeX = bundle.getInt("resize_x");
						// The new width is the current width plus resize_x, capped at the screen
						// width, and the height is width*9/16, capped at the screen height.
						// Example: width 600 with resize_x 200 on a 1080-wide screen gives
						// 800x450, and width 1000 with 200 gives 1080x607. The minimum clamps run
						// last, so a small result such as 100x56 is raised to windowMinWidth and
						// windowMinHeight independently, and the 16:9 ratio can then be lost.
						int realNewWidth = resizeX + activity.floatingWindow.getWindowWidth() > activity.screenWidth
								? activity.screenWidth : resizeX + activity.floatingWindow.getWindowWidth();
						int realNewHeight = realNewWidth * 9 / 16;
						realNewHeight = realNewHeight > activity.screenHeight ? activity.screenHeight : realNewHeight;
						realNewWidth = realNewWidth < activity.windowMinWidth ? activity.windowMinWidth : realNewWidth;
						realNewHeight = realNewHeight < activity.windowMinHeight ? activity.windowMinHeight : realNewHeight;
						activity.floatingWindow.updateSize(realNewWidth, realNewHeight);
					}
				}
				break;
			case 1016:
				if (activity.floatingWindow != null && activity.floatingWindow.isShowing()) {
					activity.floatingWindow.setDragEnable(true);
				}
				break;
			case 1017:
				// Going back to the full player undoes the floating setup: the receiver is
				// unregistered, floating mode is turned off and the timer is stopped.
				if (activity.isFloatingShowing() && activity.closeReceiver != null) {
					PlaybackManager.getInstance(activity.getApplicationContext()).setReceiverRegistered(false);
					activity.getApplicationContext().unregisterReceiver(activity.closeReceiver);
				}
				PlaybackManager.getInstance(activity.getApplicationContext()).setFloatingMode(false);
				if (activity.sleepTimer != null) {
					activity.sleepTimer.cancel();
				}
				Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent intentView = new Intent();
				intentView.setAction(activity.getPackageName() + ".video.VIEW");
				intentView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent intentMain = new Intent();
				intentMain.setAction(activity.getPackageName() + ".video.MAIN");
				intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The three intents open as one back stack, with the MAIN action at the bottom,
				// the VIEW action above it and VideoPlayActivity on top. Both action strings are
				// built from the package name.
				PendingIntent pi = PendingIntent.getActivities(activity.getApplicationContext(), 0, new Intent[]{intentMain, intentView, intent},
						PendingIntent.FLAG_UPDATE_CURRENT);
				try {
					pi.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
					// If the PendingIntent was cancelled, the same stack is started directly
					// instead.
					activity.startActivities(new Intent[]{intentMain, intentView, intent});
				}
				// The window is dismissed only after the launch attempt, so the full player is
				// already requested when the overlay goes away.
				activity.floatingWindow.dismiss();
				activity.floatingWindow = null;
				break;
		}
	}
}
