package com.quavitix.video.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.ui.widget.audio.PlaybackManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayBackgroundServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PlaybackManager.getInstance(app).release();
    }

    /** Audio-only play: the service goes foreground with its notification, whose pause action pauses. */
    @Test
    public void backgroundPlayShowsTheNotificationAndItsPauseActionPauses() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlaybackManager manager = PlaybackManager.getInstance(app);
        VideoEntity video = new VideoEntity();
        video.setPath("/sdcard/Movies/a.mp4");
        video.setTitle("a");
        manager.setPlaylist(Collections.singletonList(video));
        manager.setCoverGroup(new CoverGroup());
        manager.play(new FrameLayout(app));
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayBackgroundService service = Robolectric.buildService(VideoPlayBackgroundService.class).create().get();

        manager.setBackgroundPlay(true);
        service.refreshNotification();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(-16772352, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(3, manager.getPlayerStatus());

        app.sendBroadcast(new Intent(VideoPlayBackgroundService.playPauseAction));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, manager.getPlayerStatus());
    }
}
