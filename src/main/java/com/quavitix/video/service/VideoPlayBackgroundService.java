/*
 * Keeps a video playing in the background behind a foreground notification whose custom
 * RemoteViews offer play/pause, next and close buttons. onCreate builds package-prefixed action
 * strings and registers a PlaybackReceiver for them; the buttons broadcast those actions, and the
 * receiver calls back into togglePlayPause, playNext or the stop paths. Bound clients reach the
 * instance through LocalBinder and call refreshNotification, updatePlayIcon or startSleepTimer.
 * notificationManager, notification and remoteViews are filled by showNotification, and other
 * methods treat a null there as meaning no notification is showing yet. On destroy, progress is
 * saved only after an exit request, and the player is released unless the activity was launched.
 */
package com.quavitix.video.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.NotificationTarget;
import com.quavitix.coplayer.entity.DataSource;
import com.quavitix.video.R;
import com.quavitix.video.util.AppPreferences;
import com.quavitix.video.util.AppUtils;
import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.mediadiscoverer.util.AppExecutors;
import com.quavitix.video.ui.widget.audio.PlaybackManager;

public class VideoPlayBackgroundService extends Service {
    /**
     * These are null until the first onCreate, so both the notification's intents and the
     * receiver's matching depend on onCreate having run.
     */
    public static String playPauseAction;
    public static String nextAction;
    public static String exitAction;
    public static String notificationClickAction;
    public static String stopPlaybackAction;
    public static String updatePlayAction;
    /**
     * Together with notification and remoteViews, this is assigned only in showNotification.
     */
    NotificationManager notificationManager;
    Notification notification;
    RemoteViews remoteViews;
    /**
     * Set by the receiver's exit action; onDestroy then saves progress, and updatePlayIcon stops
     * posting.
     */
    boolean exitRequested;
    /**
     * Set when the notification is tapped, so onDestroy leaves the player running for the
     * activity.
     */
    boolean activityLaunched;
    private final int notificationId = -16772352;
    private LocalBinder binder = new LocalBinder();
    private BroadcastReceiver receiver;
    private CountDownTimer sleepTimer;
    /**
     * Wall-clock milliseconds of the last accepted Next tap, used for the receiver's 300 ms
     * debounce.
     */
    long lastNextClickTime = 0;

    public VideoPlayBackgroundService() {

    }

    /**
     * Falls back through the source's own title, a name taken from its URI, and then its path; a
     * null source or nothing usable gives "".
     */
    private String getSourceTitle(DataSource source) {
        if (source == null)
            return "";
        String title = source.getTitle();
        if (!TextUtils.isEmpty(title))
            return title;
        Uri uri = source.getUri();
        if (uri != null) {
            String scheme = uri.getScheme();
            // A URI with no scheme is treated as a bare path and returned whole.
            if (scheme == null) {
                title = uri.getPath();
            } else if ("file".equals(scheme)) {
                title = uri.getLastPathSegment();
            } else if ("content".equals(scheme)) {
                Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null) {
                    if (!cursor.isClosed() && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (columnIndex > -1) {
                            title = cursor.getString(columnIndex);
                        }
                    }
                    // The cursor is closed whether or not a row was read.
                    cursor.close();
                }
            }
            // For any other scheme, title still holds what getTitle returned, and only a null
            // there falls through to the path.
            if (title != null)
                return title;
        }
        if (!TextUtils.isEmpty(source.getPath()))
            return source.getPath();
        return "";
    }

    /**
     * Writes the position, percentage and an incremented play count for the current playlist
     * entry, but only when the current index is inside the playlist.
     */
    void savePlayProgress(int position) {
        if (PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex() < PlaybackManager.getInstance(getApplicationContext()).getPlaylist().size() &&
                PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex() >= 0) {
            VideoEntity videoEntity = PlaybackManager.getInstance(getApplicationContext()).getPlaylist().get(
                    PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex());
            // Any path containing "http" counts as a stream, and no progress is kept for it.
            if (!videoEntity.getPath().toLowerCase().contains("http") &&
                    !videoEntity.getPath().toLowerCase().contains("https")) {
                int duration = (int) videoEntity.getDuration();
                // A stored duration of zero falls back to the player's own duration.
                if (duration == 0) {
                    duration = PlaybackManager.getInstance(getApplicationContext()).getDuration();
                }
                // If both durations are zero, nothing is saved, which keeps the percentage from
                // dividing by zero.
                if (duration == 0)
                    return;
                // The changes go on a copy, so the playlist's entity keeps its old count and
                // position.
                VideoEntity updateVideo = new VideoEntity(videoEntity);
                updateVideo.setPlayCount(videoEntity.getPlayCount() + 1);
                updateVideo.setPlayPosition(position);
                // With position 30000 and duration 120000, this stores 25.
                updateVideo.setPlayProgress((int) (((float) position / (float) duration) * 100.0f));
                // The current source starts at the saved position when Next comes round to it.
                PlaybackManager.getInstance(getApplicationContext()).getCurrentDataSource().setSize(position);
                //save play progress to video entity
                AppExecutors appExecutors = new AppExecutors();
                // The database write runs on the disk executor, away from the calling thread.
                appExecutors.getDiskExecutor().execute(() -> {
                    MediaDatabase database = MediaDatabase.getInstance(getApplicationContext());
                    // Private videos are written through the private DAO, and their source path is
                    // carried over as the private path.
                    if (videoEntity.isPrivate()) {
                        PrivateVideoEntity privateVideoEntity = new PrivateVideoEntity(updateVideo);
                        privateVideoEntity.setId(updateVideo.getId());
                        privateVideoEntity.setPrivatePath(updateVideo.getSourcePath());
                        privateVideoEntity.setPrivate(updateVideo.isPrivate());
                        database.getPrivateVideoDao().update(new PrivateVideoEntity[]{privateVideoEntity});
                    } else
                        database.getVideoDao().update(updateVideo);
                });

                // Only non-private videos are remembered as the last played item and folder.
                if (!videoEntity.isPrivate()) {
                    AppPreferences.getInstance(getApplicationContext()).putLong("last_play", videoEntity.getId());
                    AppPreferences.getInstance(getApplicationContext()).putString("last_play_folder",
                            PlaybackManager.getInstance(getApplicationContext()).getFolder());
                }
            }
        }
    }

    /**
     * Builds a new RemoteViews each time, replacing the previous one, so later icon and title
     * updates apply to this layout.
     */
    private void showNotification() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_audio);
        DataSource source = PlaybackManager.getInstance(getApplicationContext()).getCurrentDataSource();
        String title = getSourceTitle(source);
        int currentIndex = PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex();
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setImageViewResource(R.id.iv_play,
                PlaybackManager.getInstance(getApplicationContext()).isPlaying() ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);
        Intent intent = new Intent(playPauseAction);
        // All four PendingIntents use request code 0, but they stay separate because each intent
        // has a different action.
        remoteViews.setOnClickPendingIntent(R.id.iv_play, PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        intent = new Intent(nextAction);
        remoteViews.setOnClickPendingIntent(R.id.iv_next, PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        intent = new Intent(exitAction);
        remoteViews.setOnClickPendingIntent(R.id.iv_close, PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        intent = new Intent(notificationClickAction);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelID = getPackageName() + ".videoChannel";
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, and creating a channel that already
        // exists changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelID, "VideoBackground", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID);
        builder.setContent(remoteViews);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_small_icon);
        builder.setTicker("video");
        builder.setAutoCancel(false);
        // Ongoing and not auto-cancelled, so the user cannot swipe the notification away while
        // playback runs.
        builder.setOngoing(true);
        notification = builder.build();
        NotificationTarget cover = new NotificationTarget(getApplicationContext(), R.id.iv_cover, remoteViews, notification, notificationId);
        // The index from getCurrentIndex picks the path here and the thumbnail below, so it must
        // be valid for both lists.
        String path = PlaybackManager.getInstance(getApplicationContext()).getDataSources().get(currentIndex).getPath();
        Drawable errorImage = ContextCompat.getDrawable(this, R.drawable.ic_play_arrow_black_24dp);
        errorImage.setColorFilter(0xffaeaeae, PorterDuff.Mode.SRC_IN);
        // Streams get the play icon as cover and no Next button.
        if (path != null && (path.toLowerCase().contains("http") || path.toLowerCase().contains("https"))) {
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(this.getApplicationContext()).asBitmap();
            ((RequestBuilder) bitmapRequest.load(R.drawable.ic_play_arrow_black_24dp)
                    .error(errorImage)).into(cover);
            remoteViews.setViewVisibility(R.id.iv_next, View.GONE);
        } else if (source.getUri() == null) {
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(this.getApplicationContext()).asBitmap();
            bitmapRequest.load(PlaybackManager.getInstance(getApplicationContext()).getPlaylist().get(currentIndex).getThumbnail());
            ((RequestBuilder) bitmapRequest.error(errorImage)).into(cover);
            remoteViews.setViewVisibility(R.id.iv_next, View.VISIBLE);
        } else {
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(this.getApplicationContext()).asBitmap();
            bitmapRequest.load(source.getUri());
            ((RequestBuilder) bitmapRequest.error(errorImage)).into(cover);
            remoteViews.setViewVisibility(R.id.iv_next, View.GONE);
        }
        notificationManager.notify(notificationId, notification);
        // startForeground reuses the same id, so the notification just posted becomes the
        // foreground one.
        startForeground(notificationId, notification);
    }

    /**
     * Saves progress for the current item before moving on, then steps forward and wraps to the
     * start: with three sources, index 2 goes to 0 and index 0 goes to 1.
     */
    final void playNext() {
        try {
            if (notification != null && notificationManager != null) {
                int position = PlaybackManager.getInstance(getApplicationContext()).getPosition();
                savePlayProgress(position);
                int currentPosition = PlaybackManager.getInstance(getApplicationContext()).getCurrentIndex();
                if (currentPosition < (PlaybackManager.getInstance(getApplicationContext()).getDataSources().size() - 1))
                    currentPosition++;
                else currentPosition = 0;
                // Only after playback switches are the title, pause icon and cover updated for the
                // new index.
                PlaybackManager.getInstance(getApplicationContext()).playIndex(currentPosition);
                remoteViews.setTextViewText(R.id.tv_title, PlaybackManager.getInstance(getApplicationContext())
                        .getDataSources().get(currentPosition).getTitle());
                remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
                NotificationTarget cover = new NotificationTarget(getApplicationContext(), R.id.iv_cover, remoteViews, notification, notificationId);
                Drawable errorImage = ContextCompat.getDrawable(this, R.drawable.ic_play_arrow_black_24dp);
                errorImage.setColorFilter(0xffaeaeae, PorterDuff.Mode.SRC_IN);
                RequestBuilder<Bitmap> bitmapRequest = Glide.with(this.getApplicationContext()).asBitmap();
                bitmapRequest.load(PlaybackManager.getInstance(getApplicationContext()).getPlaylist()
                        .get(currentPosition).getThumbnail());
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) bitmapRequest.centerCrop())
                        .dontAnimate())
                        .error(errorImage))
                        .into(cover);
                notificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            // Failures, such as an empty source list, are logged, and the notification stays on
            // the previous item.
            Log.e("Error", e.getMessage());
        }
    }

    final void togglePlayPause() {
        if (PlaybackManager.getInstance(getApplicationContext()).isPlaying()) {
            PlaybackManager.getInstance(getApplicationContext()).pause();
            if (remoteViews != null && notificationManager != null) {
                remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_play_arrow_black_24dp);
                notificationManager.notify(VideoPlayBackgroundService.this.notificationId, notification);
            }
        } else {
            // Before resuming, the broadcast from AppUtils.getMusicPauseAction is sent, so that
            // action's receivers can pause their playback first.
            sendBroadcast(new Intent(AppUtils.getMusicPauseAction(VideoPlayBackgroundService.this)));
            PlaybackManager.getInstance(getApplicationContext()).resume();
            if (remoteViews != null && notificationManager != null) {
                remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
                notificationManager.notify(VideoPlayBackgroundService.this.notificationId, notification);
            }
        }
    }

    /**
     * Does nothing unless the player reports a video container; otherwise it detaches the player
     * with attach(null) and then shows the notification.
     */
    public void refreshNotification() {
        if (PlaybackManager.getInstance(getApplicationContext()).hasVideoContainer()) {
            PlaybackManager.getInstance(getApplicationContext()).attach(null);
            showNotification();
        }
    }

    /**
     * A duration of 0 changes nothing and leaves any running timer as it is; any other value
     * replaces the previous timer.
     */
    public void startSleepTimer(long durationInMillis) {
        if (durationInMillis != 0) {
            if (sleepTimer != null) {
                sleepTimer.cancel();
            }
            // Ticks every 1000 ms, though only onFinish acts.
            sleepTimer = new SleepTimer(this, durationInMillis, 1000);
            sleepTimer.start();
        }
    }

    /**
     * Gives clients that bind in the same process direct access to the service instance.
     */
    public class LocalBinder extends Binder {
        public VideoPlayBackgroundService getService() {
            return VideoPlayBackgroundService.this;
        }
    }

    public void updatePlayIcon(boolean isPlaying) {
        // Skipped after an exit request, so a late player callback cannot post the cancelled
        // notification again.
        if (remoteViews != null && notificationManager != null && !exitRequested) {
            remoteViews.setImageViewResource(R.id.iv_play,
                    isPlaying ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);
            notificationManager.notify(notificationId, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Prefixing with the package name gives each action string a name of its own on the
        // device.
        playPauseAction = getPackageName() + ".VIDEO_PLAY_PAUSE";
        nextAction = getPackageName() + ".VIDEO_PLAY_NEXT";
        exitAction = getPackageName() + ".VIDEO_EXIT";
        notificationClickAction = getPackageName() + ".VIDEO_NOTIFICATION_CLICK";
        stopPlaybackAction = getPackageName() + ".VIDEO_STOP_PLAY_BACK";
        updatePlayAction = getPackageName() + ".VIDEO_UPDATE_PLAY";
        receiver = new PlaybackReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(playPauseAction);
        filter.addAction(nextAction);
        filter.addAction(exitAction);
        filter.addAction(notificationClickAction);
        filter.addAction(stopPlaybackAction);
        filter.addAction(updatePlayAction);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelAll also removes the notification when the service is destroyed without one of the
        // explicit stop paths.
        if (notificationManager != null) notificationManager.cancelAll();
        unregisterReceiver(receiver);
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        // Progress is saved on destroy only after an explicit exit; the sleep timer saves its own
        // before stopping.
        if (exitRequested) {
            int position = PlaybackManager.getInstance(getApplicationContext()).getPosition();
            savePlayProgress(position);
        }
        // When the notification tap opened the activity, the player is kept for it instead of
        // being released.
        if (!activityLaunched)
            PlaybackManager.getInstance(getApplicationContext()).release();
    }
}
