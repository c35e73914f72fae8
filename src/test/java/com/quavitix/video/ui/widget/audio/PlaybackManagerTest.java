/*
 * Robolectric tests of PlaybackManager on its own: a two-video playlist played from index 1 into a
 * bare FrameLayout, with a cover group the test chooses. Every source is reported as a 60 s clip,
 * and the manager is released after each test. The tests cover pause, resume and seek, the
 * controller cover's play button, speed changes and the equalizer, reading status and position
 * from the manager.
 */
package com.quavitix.video.ui.widget.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.R;
import com.quavitix.video.ui.widget.cover.ControllerCover;
import com.quavitix.video.ui.widget.cover.LoadingCover;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlaybackManagerTest {

    private Context context;
    private PlaybackManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        manager = PlaybackManager.getInstance(context);
    }

    @After
    public void tearDown() {
        manager.release();
    }

    /**
     * Entries carry only a path, title and display name; no file has to exist because the media
     * info provider answers for every path.
     */
    private VideoEntity video(String path, String title) {
        VideoEntity entity = new VideoEntity();
        entity.setPath(path);
        entity.setTitle(title);
        entity.setDisplayName("/sdcard/Movies");
        return entity;
    }

    /** A list tap: the playlist plays from the chosen index inside the screen's container. */
    private void playFromList() {
        CoverGroup group = new CoverGroup();
        group.addCover("loading_cover", new LoadingCover(context));
        playFromList(group);
    }

    private void playFromList(CoverGroup group) {
        manager.setPlaylist(Arrays.asList(video("/sdcard/Movies/a.mp4", "a"), video("/sdcard/Movies/b.mp4", "b")));
        // Index 1 makes b the video that plays, not the first in the list.
        manager.setCurrentIndex(1);
        manager.setCoverGroup(group);
        manager.play(new FrameLayout(context));
        // Idling the main looper lets playback reach status 3 before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pauseAndSeekMoveThePosition() {
        playFromList();

        manager.seekTo(20000);
        shadowOf(Looper.getMainLooper()).idle();
        manager.pause();

        assertEquals(4, manager.getPlayerStatus());
        assertFalse(manager.isPlaying());
        assertEquals(20000, manager.getPosition());
        manager.resume();
        assertEquals(3, manager.getPlayerStatus());
    }

    /** The controller's play button asks the player to pause and resume through the covers' requests. */
    @Test
    public void controllerPlayButtonPausesAndResumes() {
        CoverGroup group = new CoverGroup();
        group.addCover("controller_cover", new ControllerCover(context));
        playFromList(group);
        View playButton = group.getCover("controller_cover").getView().findViewById(R.id.ib_play);

        playButton.performClick();
        assertEquals(4, manager.getPlayerStatus());
        // Besides the manager, the group's shared bundle records the play state, so it reads false
        // after the pause.
        assertFalse(group.getBundle().getBoolean("is_playing"));

        playButton.performClick();
        assertEquals(3, manager.getPlayerStatus());
    }

    @Test
    public void speedIsKeptOnlyWhilePlayable() {
        // With nothing playable yet, the speed request is dropped and 1 is still read back.
        manager.setPlaySpeed(1.5f);
        assertEquals(1f, manager.getPlaySpeed(), 0f);

        playFromList();
        manager.setPlaySpeed(0.5f);

        assertEquals(0.5f, manager.getPlaySpeed(), 0f);
    }

    @Test
    public void equalizerBandGetsTheLevel() throws Exception {
        playFromList();

        // The later updateBandLevel call wins: band 2 ends at -500, not 300, and the equalizer is
        // on.
        manager.applyEqualizerBand((short) 2, (short) 300);
        manager.updateBandLevel((short) 2, (short) -500);

        // The private equalizer field is read through reflection to check the level on the
        // Equalizer object itself.
        Field field = PlaybackManager.class.getDeclaredField("equalizer");
        field.setAccessible(true);
        Equalizer equalizer = (Equalizer) field.get(manager);
        assertEquals(-500, equalizer.getBandLevel((short) 2));
        assertTrue(equalizer.getEnabled());
    }
}
