/*
 * Connects VideoPlayActivity to VideoPlayBackgroundService. It stores the service taken from the
 * local binder in activity.playService, and sets that field to null on disconnect so null-checking
 * callers such as PlaybackActionHandler stop using it.
 */
package com.quavitix.video.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quavitix.video.service.VideoPlayBackgroundService;

class PlaybackServiceConnection implements ServiceConnection {
	final VideoPlayActivity activity;

	PlaybackServiceConnection(VideoPlayActivity videoPlayActivity) {
		this.activity = videoPlayActivity;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		// The cast holds only for the in-process LocalBinder returned by that service.
		VideoPlayBackgroundService.LocalBinder binder = (VideoPlayBackgroundService.LocalBinder) iBinder;
		activity.playService = binder.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		activity.playService = null;
	}
}
