/*
 * Robolectric tests of the trimmer: the launcher's intent, a real cut of a generated mp4, and
 * opening from a MediaStore content Uri. makeMp4 writes raw ADTS frames to a temporary file and
 * wraps them with mp4parser into an mp4 the trimmer can read. seconds reads an mp4 back with the
 * same library to measure its length. The save test sets the range on the trimmer view, presses
 * save, and then spins the main looper until the activity finishes with its result.
 */
package com.quavitix.video.trimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.quavitix.video.mediadiscoverer.MediaStoreRows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An mp4 holding about 10 s of silent AAC (44.1 kHz, 1024 samples a frame). */
    private File makeMp4() throws IOException {
        File adts = folder.newFile("in.aac");
        try (FileOutputStream out = new FileOutputStream(adts)) {
            // Each frame is a 7-byte header followed by 20 zero bytes; frameLength is packed into
            // the header's length bits so the parser can step from frame to frame.
            int frameLength = 7 + 20;
            for (int i = 0; i < 431; i++) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, (byte) 0x50,
                        (byte) (0x80 | ((frameLength >> 11) & 3)), (byte) ((frameLength >> 3) & 0xFF),
                        (byte) (((frameLength & 7) << 5) | 0x1F), (byte) 0xFC});
                out.write(new byte[20]);
            }
        }
        // mp4parser builds the container from the ADTS track and writes it through the output
        // file's channel.
        Movie movie = new Movie();
        movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(adts)));
        Container container = new DefaultMp4Builder().build(movie);
        File mp4 = folder.newFile("in.mp4");
        try (FileOutputStream out = new FileOutputStream(mp4)) {
            container.writeContainer(out.getChannel());
        }
        return mp4;
    }

    private static double seconds(File mp4) throws IOException {
        Track track = MovieCreator.build(mp4.getPath()).getTracks().get(0);
        // The length in seconds is the sample count times 1024 samples a frame, divided by the
        // track timescale.
        return (double) track.getSamples().size() * 1024 / track.getTrackMetaData().getTimescale();
    }

    @Test
    public void launcherOpensTheTrimmerWithThePath() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // The request code passed to start must come back unchanged as the started request code.
        new VideoTrimmerLauncher.Builder(host, "/sdcard/Movies/a.mp4").setLightStyle(true).build().start(65281);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VideoTrimmerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("/sdcard/Movies/a.mp4", started.intent.getStringExtra("key_video_file_path"));
        assertTrue(started.intent.getBooleanExtra("key_is_light_style", false));
        assertEquals(65281, started.requestCode);
    }

    @Test
    public void savesTheChosenRangeAsNewMp4() throws Exception {
        File source = makeMp4();
        // The player is told the source lasts 10000 ms, so the 2000 to 5000 ms range lies inside
        // it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent intent = new Intent().putExtra("key_video_file_path", source.getPath())
                .putExtra("key_save_dir_path", folder.getRoot().getPath() + "/out");
        VideoTrimmerActivity activity = Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup().get();

        // The range is set on the view's fields instead of by dragging; 2000 to 5000 ms gives the
        // 3.0 s the cut must last.
        activity.trimmerView.startPosition = 2000;
        activity.trimmerView.endPosition = 5000;
        activity.trimmerView.onSaveClicked();
        // Polls up to 100 times, 50 ms apart, idling the main looper each round, until the
        // activity is finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result);
        File cut = new File(result.getData().getPath());
        assertTrue(cut.getParent().endsWith("/out") && cut.getName().endsWith(".mp4"));
        assertEquals(3.0, seconds(cut), 0.1);
        // The source keeps its full length, so the cut was written to a new file in the out
        // folder.
        assertEquals(9.99, seconds(source), 0.1);
    }

    @Test
    public void opensFromTheContentUriOfAVideoRowAsTheGalleryHandsItOn() throws Exception {
        MediaStoreRows.install();
        MediaStoreRows.add("Movies", "alpha.mp4", "alpha", 16, 20, 1000);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The intent carries only this content Uri and no file path extra.
        Uri row = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1");
        VideoTrimmerActivity activity = Robolectric.buildActivity(VideoTrimmerActivity.class, new Intent().setData(row)).setup().get();

        // Not finishing right after setup is the success condition here.
        assertFalse(activity.isFinishing());
    }
}
