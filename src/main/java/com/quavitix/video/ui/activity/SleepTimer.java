/*
 * A countdown that copies the remaining time into activity.sleepTimerMillis on each tick. When it
 * finishes, it saves the playback position and then either finishes the activity or, if background
 * play is on and a floating window exists, releases the player and dismisses the window.
 */
package com.quavitix.video.ui.activity;

import android.os.CountDownTimer;

import com.quavitix.video.ui.widget.audio.PlaybackManager;

class SleepTimer extends CountDownTimer {
	final VideoPlayActivity activity;

	SleepTimer(VideoPlayActivity videoPlayActivity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = videoPlayActivity;
	}

	@Override
	public void onFinish() {
		activity.saveProgress(PlaybackManager.getInstance(activity.getApplicationContext()).getPosition());
		// The activity finishes unless both background play is on and a floating window exists.
		// Only in that case is the player released and the window closed instead.
		if (!PlaybackManager.getInstance(activity.getApplicationContext()).isBackgroundPlay() ||
				activity.floatingWindow == null) {
			activity.finish();
		} else {
			PlaybackManager.getInstance(activity.getApplicationContext()).release();
			activity.floatingWindow.dismiss();
			activity.sleepTimer.cancel();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.sleepTimerMillis = millisUntilFinished;
	}
}
