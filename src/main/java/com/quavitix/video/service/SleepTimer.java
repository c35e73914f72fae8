/*
 * Counts down the sleep timer and, when it runs out, saves the current video's position, removes
 * the playback notification and stops the service; individual ticks do nothing.
 */
package com.quavitix.video.service;

import android.os.CountDownTimer;

import com.quavitix.video.ui.widget.audio.PlaybackManager;

class SleepTimer extends CountDownTimer {
    final VideoPlayBackgroundService service;

    SleepTimer(VideoPlayBackgroundService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        service.savePlayProgress(PlaybackManager.getInstance(service.getApplicationContext()).getPosition());
        service.notificationManager.cancel(-16772352);
        service.stopForeground(true);
        service.stopSelf();
    }
}
