// Stand-in for the K4L video trimmer library (life.knowledge4:k4l-video-trimmer, not served):
// the cut itself is done by mp4parser (com.googlecode.mp4parser:isoparser), as in the library.
package life.knowledge4.videotrimmer.utils;

import android.net.Uri;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public final class TrimVideoUtils {

    private TrimVideoUtils() {
    }

    /**
     * Writes the part of src from startMs to endMs to dst and hands dst to the callback. The cut
     * starts at the sync sample at or before startMs, so the kept part begins on a key frame.
     */
    public static void startTrim(File src, String dst, long startMs, long endMs, OnTrimVideoListener callback)
            throws IOException {
        // dst is the output file itself here, whereas the library appends a time-stamped file name
        // to dst.
        File file = new File(dst);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Movie movie = MovieCreator.build(src.getAbsolutePath());
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new ArrayList<>());

        double startTime = startMs / 1000.0;
        double endTime = endMs / 1000.0;
        // A video track with sync samples moves the cut to its key frames; other tracks follow.
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                startTime = correctTimeToSyncSample(track, startTime, false);
                endTime = correctTimeToSyncSample(track, endTime, true);
                // Only the first track with sync samples sets the cut here, whereas the library
                // throws when it finds a second such track.
                break;
            }
        }
        for (Track track : tracks) {
            long currentSample = 0;
            double currentTime = 0;
            long startSample = -1;
            long endSample = -1;
            long[] durations = track.getSampleDurations();
            for (long delta : durations) {
                if (currentTime <= startTime) {
                    startSample = currentSample;
                }
                if (currentTime <= endTime) {
                    endSample = currentSample;
                } else {
                    break;
                }
                currentTime += (double) delta / track.getTrackMetaData().getTimescale();
                currentSample++;
            }
            if (currentTime <= endTime) {
                endSample = currentSample;
            }
            movie.addTrack(new CroppedTrack(track, Math.max(startSample, 0), endSample));
        }
        Container out = new DefaultMp4Builder().build(movie);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeContainer(fos.getChannel());
        }
        if (callback != null) {
            callback.getResult(Uri.parse(file.toString()));
        }
    }

    private static double correctTimeToSyncSample(Track track, double cutHere, boolean next) {
        long[] syncSamples = track.getSyncSamples();
        double[] timeOfSyncSamples = new double[syncSamples.length];
        long currentSample = 0;
        double currentTime = 0;
        for (long delta : track.getSampleDurations()) {
            int index = java.util.Arrays.binarySearch(syncSamples, currentSample + 1);
            if (index >= 0) {
                timeOfSyncSamples[index] = currentTime;
            }
            currentTime += (double) delta / track.getTrackMetaData().getTimescale();
            currentSample++;
        }
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > cutHere) {
                return next ? timeOfSyncSample : previous;
            }
            previous = timeOfSyncSample;
        }
        return next ? currentTime : previous;
    }
}
