/*
 * Robolectric tests of the background playback service's notification, driven through the
 * PlaybackManager instance and the broadcast actions the service exposes. playInBackground builds
 * a playlist of paths that have no real files and starts playback into a throwaway FrameLayout.
 * Only then does it create the service, switch the manager to background play and refresh the
 * notification. Each test broadcasts an action, idles the main looper so the receiver runs, and
 * reads the manager's status, index and position. The manager is released after each test because
 * every call to getInstance here hands back the same object.
 */
package com.quavitix.video.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.ui.activity.VideoPlayActivity;
import com.quavitix.video.ui.widget.audio.PlaybackManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayBackgroundServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlaybackManager manager = PlaybackManager.getInstance(app);

    @After
    public void tearDown() {
        PlaybackManager.getInstance(app).release();
    }

    /** Audio-only play of the videos named, from the first, with the service's notification. */
    private VideoPlayBackgroundService playInBackground(String... names) {
        // Robolectric's MediaPlayer has no info for these paths otherwise; every source is
        // reported as a 60 s clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<VideoEntity> videos = new ArrayList<>();
        for (String name : names) {
            VideoEntity video = new VideoEntity();
            video.setPath("/sdcard/Movies/" + name + ".mp4");
            video.setTitle(name);
            videos.add(video);
        }
        manager.setPlaylist(videos);
        manager.setCoverGroup(new CoverGroup());
        manager.play(new FrameLayout(app));
        // Idling lets the player reach the playing state before the service is created and asked
        // for its notification.
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayBackgroundService service = Robolectric.buildService(VideoPlayBackgroundService.class).create().get();

        manager.setBackgroundPlay(true);
        service.refreshNotification();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Audio-only play: the service goes foreground with its notification, whose pause action pauses. */
    @Test
    public void backgroundPlayShowsTheNotificationAndItsPauseActionPauses() {
        VideoPlayBackgroundService service = playInBackground("a");

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(-16772352, shadowOf(service).getLastForegroundNotificationId());
        // 3 is the status while playing and 4 the status after a pause, as PlaybackManagerTest
        // also checks.
        assertEquals(3, manager.getPlayerStatus());

        app.sendBroadcast(new Intent(VideoPlayBackgroundService.playPauseAction));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, manager.getPlayerStatus());
    }

    /** The notification's Next: the next video plays from its start; coming round, the first starts where Next left it. */
    @Test
    public void notificationNextPlaysTheNextVideo() {
        VideoPlayBackgroundService service = playInBackground("a", "b");
        // Position 20000 on the first video is what the second Next must come back to.
        manager.seekTo(20000);

        app.sendBroadcast(new Intent(VideoPlayBackgroundService.nextAction));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, manager.getCurrentIndex());
        assertEquals(3, manager.getPlayerStatus());
        // The second video starts within its first second, not at the 20 s left on the first.
        assertTrue(manager.getPosition() < 1000);
        service.lastNextClickTime = 0; // a later tap
        app.sendBroadcast(new Intent(VideoPlayBackgroundService.nextAction));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, manager.getCurrentIndex());
        assertEquals(20000, manager.getPosition(), 1000);
    }

    /** A tap on the notification reopens the player screen over the main screen and the library. */
    @Test
    public void notificationTapOpensThePlayer() {
        // Makes Robolectric throw when a started activity cannot be resolved, so the intent must
        // name a declared activity.
        shadowOf(app).checkActivities(true);
        playInBackground("a");

        app.sendBroadcast(new Intent(VideoPlayBackgroundService.notificationClickAction));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(VideoPlayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, manager.getPlayerStatus());
    }
}
