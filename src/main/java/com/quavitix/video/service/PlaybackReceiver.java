/*
 * Turns the notification's button and tap broadcasts into actions on the owning background
 * service, dispatching on the intent's action string. The action strings are static fields that
 * the service fills in its onCreate, so matching only works after that has run. Each branch reads
 * or writes the service's package-private notification state (notification, notificationManager,
 * remoteViews and the flags) directly. The tap, exit and sleep-style branches end the service
 * through stopForeground(true) and then stopSelf().
 */
package com.quavitix.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.NotificationTarget;
import com.quavitix.video.R;
import com.quavitix.video.ui.activity.VideoPlayActivity;
import com.quavitix.video.ui.widget.audio.PlaybackManager;

class PlaybackReceiver extends BroadcastReceiver {
    final VideoPlayBackgroundService service;

    PlaybackReceiver(VideoPlayBackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action matches none of the branches and is ignored.
        if (action != null) {
            if (action.equals(VideoPlayBackgroundService.playPauseAction)) {
                service.togglePlayPause();
            } else if (action.equals(VideoPlayBackgroundService.nextAction)) {
                // Next does nothing until showNotification has built a notification, so a stray
                // broadcast cannot start playback with no notification to show it.
                if (service.notification != null) {
                    // ignore repeated taps within 300 ms
                    if (System.currentTimeMillis() - service.lastNextClickTime < 300)
                        return;
                    // The timestamp is stored before playNext runs, so taps at 1000 ms and 1250 ms
                    // give one skip, while a third at 1350 ms goes through.
                    service.lastNextClickTime = System.currentTimeMillis();
                    service.playNext();
                }
            } else if (action.equals(VideoPlayBackgroundService.notificationClickAction)) {
                // Set before stopSelf so onDestroy skips releasing the player, leaving it for the
                // activity being opened.
                service.activityLaunched = true;
                PlaybackManager.getInstance(service.getApplicationContext()).setBackgroundPlay(false);
                Intent launchIntent = new Intent(service, VideoPlayActivity.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent viewIntent = new Intent();
                viewIntent.setAction(service.getPackageName() + ".video.VIEW");
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent mainIntent = new Intent();
                mainIntent.setAction(service.getPackageName() + ".video.MAIN");
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivities stacks these in order, with mainIntent at the bottom and the
                // player on top, so Back from the player leads to the view screen and then the
                // main screen.
                Intent[] activities = new Intent[]{mainIntent, viewIntent, launchIntent};
                service.startActivities(activities);
                if (service.notificationManager != null) {
                    // This is the same id the service posts its notification under, so only that
                    // notification is removed.
                    service.notificationManager.cancel(-16772352);
                }
                service.stopForeground(true);
                service.stopSelf();
            } else if (action.equals(VideoPlayBackgroundService.updatePlayAction)) {
                // Any failure here, such as an index outside either list or a missing drawable, is
                // logged and the notification is left as it was.
                try {
                    if (service.notification != null && service.notificationManager != null) {
                        // One index picks the title from getDataSources and the thumbnail from
                        // getPlaylist, so both lists must be in the same order.
                        int currentPosition = PlaybackManager.getInstance(service.getApplicationContext()).getCurrentIndex();
                        service.remoteViews.setTextViewText(R.id.tv_title, PlaybackManager.getInstance(service.getApplicationContext())
                                .getDataSources().get(currentPosition).getTitle());
                        service.remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
                        NotificationTarget cover = new NotificationTarget(service.getApplicationContext(),
                                R.id.iv_cover, service.remoteViews, service.notification, -16772352);
                        Drawable errorImage = ContextCompat.getDrawable(
                                service, R.drawable.ic_play_arrow_black_24dp);
                        errorImage.setColorFilter(0xffaeaeae, PorterDuff.Mode.SRC_IN);
                        RequestBuilder<Bitmap> bitmapRequest = Glide.with(service.getApplicationContext()).asBitmap();
                        bitmapRequest.load(PlaybackManager.getInstance(service.getApplicationContext()).getPlaylist()
                                .get(currentPosition).getThumbnail());
                        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) bitmapRequest.centerCrop())
                                .dontAnimate())
                                .error(errorImage))
                                .into(cover);
                        // This posts the new title and pause icon at once; Glide's
                        // NotificationTarget posts again under the same id when the cover bitmap
                        // arrives.
                        service.notificationManager.notify(-16772352, service.notification);
                    }
                } catch (Exception e) {
                    Log.e("VideoBackgroundService", e.getMessage());
                }
            } else if (action.equals(VideoPlayBackgroundService.exitAction)) {
                // Without a notification manager, showNotification never ran, so exit is ignored
                // and exitRequested stays false.
                if (service.notificationManager == null)
                    return;
                // Setting this before stopSelf makes onDestroy save the playback position and
                // stops updatePlayIcon from posting the cancelled notification again.
                service.exitRequested = true;
                service.notificationManager.cancel(-16772352);
                service.stopForeground(true);
                service.stopSelf();
            } else if (action.equals(VideoPlayBackgroundService.stopPlaybackAction)) {
                // This removes the notification and foreground status but keeps the service alive;
                // exitRequested is not set, so a later destroy saves no progress.
                if (service.notificationManager != null) {
                    service.notificationManager.cancel(-16772352);
                    service.stopForeground(true);
                }
            }
        }
    }
}
