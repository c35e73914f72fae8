/*
 * Drives VideoPlayActivity opened with no extras, as from a list tap. setUp inserts one video row,
 * puts that same entity into PlaybackManager's playlist at index 0 and makes ShadowMediaPlayer
 * report 120000 ms for any source. It also binds the background service through the shadow
 * application. Tests work the controls by clicks or Finger gestures and run the main looper,
 * sometimes moving its clock. They then check PlaybackManager, the saved row, preferences or
 * whether the screen is finishing. PlaybackManager is a singleton shared by every test, so
 * tearDown releases it.
 */
package com.quavitix.video.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.quavitix.Finger;

import com.quavitix.video.R;
import com.quavitix.video.mediadiscoverer.Db;
import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.service.VideoPlayBackgroundService;
import com.quavitix.video.ui.widget.audio.PlaybackManager;
import com.quavitix.video.ui.widget.cover.GestureCover;
import com.quavitix.video.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private Application app;
    private MediaDatabase db;
    /**
     * The row id the database gave; it is also set on the playlist entity and compared with the
     * last_play preference.
     */
    private long videoId;

    /** A list tap: one video of the DB in the player's playlist, then the screen opens without extras. */
    @Before
    public void setUp() throws Exception {
        Db.reset();
        // Every source reports 120000 ms, the same as the row's duration, so seeks to 30000 or
        // 119000 fall inside the video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        app = RuntimeEnvironment.getApplication();
        db = MediaDatabase.getInstance(app);
        // Db.off runs the DAO call and returns its result; the folder's id becomes the video's
        // folder.
        long folderId = Db.off(() -> db.getFolderDao().insertFolder(new FolderEntity(1, "Movies", "/sdcard/Movies")));
        VideoEntity video = new VideoEntity();
        video.setFolderId(folderId);
        video.setPath("/sdcard/Movies/a.mp4");
        video.setTitle("a");
        video.setDisplayName("/sdcard/Movies");
        video.setDuration(120000);
        videoId = Db.off(() -> db.getVideoDao().insert(video));
        // The playlist entity carries the same id as the row, so what the player saves lands on
        // that row.
        video.setId(videoId);
        PlaybackManager.getInstance(app).setPlaylist(Collections.singletonList(video));
        PlaybackManager.getInstance(app).setCurrentIndex(0);
        VideoPlayBackgroundService service = Robolectric.buildService(VideoPlayBackgroundService.class).create().get();
        // Binding to the service from the activity connects to this already created instance's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VideoPlayBackgroundService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // Runs after every test, because the singleton outlives the activity.
        PlaybackManager.getInstance(app).release();
    }

    private VideoPlayActivity open() {
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        // Runs work that setup posted to the main looper before the test starts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private VideoEntity savedRow() throws Exception {
        // Polls up to 200 times, 10 ms apart, running the looper each time, for the only row to
        // get a positive playbackPosition.
        for (int i = 0; i < 200; i++) {
            VideoEntity row = Db.off(() -> db.getVideoDao().getAllVideos()).get(0);
            if (row.getPlaybackPosition() > 0) {
                return row;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("progress not saved");
    }

    @Test
    public void listVideoPlaysAndItsProgressIsSavedOnLeave() throws Exception {
        VideoPlayActivity activity = open();
        PlaybackManager manager = PlaybackManager.getInstance(app);
        assertEquals(3, manager.getPlayerStatus());

        // Seeks to 30 s of the 120 s video before leaving.
        manager.seekTo(30000);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();

        VideoEntity row = savedRow();
        // The row keeps the position in its size field, 30000. Its width field must hold 25, which
        // equals 30000 / 120000 × 100.
        assertEquals(30000, row.getSize());
        assertEquals(25, row.getWidth());
        assertEquals(1, row.getPlaybackPosition());
        assertEquals(videoId, AppPreferences.getInstance(app).getLong("last_play", -1));
        assertTrue(activity.isFinishing());
    }

    /** Presses a choice of the more-options sheet as a finger does: the sheet takes only a pressed button's change. */
    public static void press(View sheet, int id) {
        View button = sheet.findViewById(id);
        button.setPressed(true);
        button.performClick();
    }

    /** Speed 1.5 and sleep 10 minutes chosen in the more-options sheet. */
    @Test
    public void speedAndSleepTimerTakeEffect() throws Exception {
        VideoPlayActivity activity = open();
        activity.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = activity.settingsFragment.getView();

        press(sheet, R.id.rb_play_speed_1_5);
        press(sheet, R.id.rb_sleep_10);
        // Moves the looper clock past the 10-minute timer, with 2 s to spare, so the timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(2));

        assertEquals(1.5f, PlaybackManager.getInstance(app).getPlaySpeed(), 0f);
        assertTrue(activity.isFinishing());
        // When the timer ends play, progress is saved the same way as when the screen is left.
        assertEquals(1, savedRow().getPlaybackPosition());
    }

    /** The first SurfaceView under the view: the player's picture. */
    private static SurfaceView picture(View view) {
        // Depth-first in child order; null when the tree holds no SurfaceView.
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = picture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** On a 480x800 phone in portrait a tap on the video shows the controls, More opens the options sheet as its
     *  264 px side panel, and a tap on its 4:3 (given to the sheet's window) frames the picture 4:3 across the width. */
    @Test
    @Config(qualifiers = Finger.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ratio4To3TappedOnThePortraitSheetFramesThePicture() {
        VideoPlayActivity activity = open();
        View screen = activity.getWindow().getDecorView();
        // A drag whose start and end are the same point, (240, 400), the centre of a 480x800
        // screen, acts as a tap that shows the controls.
        Finger.drag(screen, 240, 400, 240, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Finger.tap(activity.findViewById(R.id.iv_more));
        View sheet = activity.settingsFragment.getDialog().getWindow().getDecorView();
        assertEquals(264, sheet.getWidth());

        Finger.tap(sheet.findViewById(R.id.rb_ratio_4_3));

        assertTrue(((RadioButton) sheet.findViewById(R.id.rb_ratio_4_3)).isChecked());
        assertEquals(5, PlaybackManager.getInstance(app).getScreenRatio());
        SurfaceView picture = picture(screen);
        // 4:3 across the 480 px width gives 480 × 3 / 4 = 360 px of height.
        assertEquals(480, picture.getWidth());
        assertEquals(360, picture.getHeight());
    }

    @Test
    public void floatingWindowOpensWhenTheOverlayIsGranted() {
        // Overlay permission is granted before the screen opens.
        ShadowSettings.setCanDrawOverlays(true);
        VideoPlayActivity activity = open();

        activity.findViewById(R.id.iv_floating_window).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PlaybackManager manager = PlaybackManager.getInstance(app);
        assertTrue(manager.isFloatingWindowShowing());
        assertTrue(manager.isFloatingMode());
        assertEquals(3, manager.getPlayerStatus());
        assertTrue(activity.isFinishing());
    }

    /** Lock, then unlock: a horizontal swipe over the video seeks again. */
    @Test
    public void swipeSeeksAgainAfterUnlock() {
        VideoPlayActivity activity = open();
        activity.findViewById(R.id.iv_lock).performClick();
        // The second click undoes the lock, so gestures must work again.
        activity.findViewById(R.id.iv_lock).performClick();
        GestureCover gestures = (GestureCover) PlaybackManager.getInstance(app).getCoverGroup().getCover("gesture_cover");

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0);
        gestures.onDown(down);
        // The finger moves from x 0 to x 200. distanceX is the previous x minus the current one, 0
        // - 200 = -200, as GestureDetector reports it.
        gestures.onScroll(down, MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 200, 100, 0), -200, 0);
        gestures.onEndGesture();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // After a second of looper time, the position must be past 10 s.
        assertTrue(PlaybackManager.getInstance(app).getPosition() > 10000);
    }

    /** The list's video saved at 45 s. */
    private void saveAt45s() {
        // A copy of the playlist entry with 45000 in its size field, the field the player starts
        // from; it replaces the playlist before the screen opens.
        VideoEntity saved = new VideoEntity(PlaybackManager.getInstance(app).getPlaylist().get(0));
        saved.setSize(45000);
        PlaybackManager.getInstance(app).setPlaylist(Collections.singletonList(saved));
    }

    /** A video whose position was saved (45 s) opens at that position. */
    @Test
    public void savedPositionIsWhereTheVideoStarts() {
        saveAt45s();

        open();

        // Allows 1000 ms either side of 45000.
        assertEquals(45000, PlaybackManager.getInstance(app).getPosition(), 1000);
    }

    /** Play mode "Loop": the video saved at 45 s, played to its end, starts at 0 when the list (of one) comes round to it. */
    @Test
    public void loopModeStartsAVideoPlayedToItsEndAtZero() {
        saveAt45s();

        playToTheEndIn(R.id.rb_play_mode_list_loop);

        assertEquals(3, PlaybackManager.getInstance(app).getPlayerStatus());
        // Under 5 s means the video started again from the start rather than from the saved 45 s.
        assertTrue(PlaybackManager.getInstance(app).getPosition() < 5000);
    }

    /** Opens the player, picks the play mode in the more-options sheet and plays the video to its end. */
    private VideoPlayActivity playToTheEndIn(int modeButton) {
        VideoPlayActivity activity = open();
        activity.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(activity.settingsFragment.getView(), modeButton);

        // 119000 ms is 1 s before the end; 3 s of looper time lets the video finish and the play
        // mode act on its end.
        PlaybackManager.getInstance(app).seekTo(119000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /** Play mode "Single" from the more-options sheet: at its end the video plays again. */
    @Test
    public void singleModeRepeatsTheVideo() {
        VideoPlayActivity activity = playToTheEndIn(R.id.rb_play_mode_single_cycle);

        assertEquals(3, PlaybackManager.getInstance(app).getPlayerStatus());
        assertTrue(PlaybackManager.getInstance(app).getPosition() < 5000);
        // In single mode the screen stays open after the video ends.
        assertFalse(activity.isFinishing());
    }

    /** "Play as audio": the screen closes and the video plays on in the service, with its notification. */
    @Test
    public void audioPlayGoesOnAfterTheScreenCloses() {
        // The controller is kept so the test can take the activity through pause, stop and
        // destroy.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayActivity activity = controller.get();
        // The service is taken before the activity is destroyed, so it can be checked after the
        // screen is gone.
        VideoPlayBackgroundService service = activity.playService;
        activity.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.settingsFragment.getView().findViewById(R.id.tv_audio_play).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, PlaybackManager.getInstance(app).getPlayerStatus());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    /** The equalizer opened from the player's controls: a finger's tap halfway up its volume bar sets the music stream to half. */
    @Test
    @Config(qualifiers = Finger.PHONE)
    public void aTapOnTheEqualizersVolumeBarSetsTheVolume() {
        android.media.AudioManager audio = app.getSystemService(android.media.AudioManager.class);
        // Volume starts at 0, so the value checked can only come from the tap.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 0, 0);
        // The equalizer preference is set before the screen opens.
        AppPreferences.getInstance(app).putBoolean("is_eq_enable", true);
        VideoPlayActivity activity = open();
        activity.findViewById(R.id.iv_eq).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Finger.tap(activity.infoFragment.getView().findViewById(R.id.sb_volume));
        int max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        // max / 2 is integer division; for a max of 15 it is 7.
        assertEquals(max / 2, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }
}
