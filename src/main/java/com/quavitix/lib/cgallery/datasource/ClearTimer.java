/*
 * Purges old media on a background Timer thread. It asks the MediaDao for images and videos
 * selected by a time fifteen days back, deletes their records, then deletes each item's file. The
 * DAO is held weakly, so once it has been collected the task still runs but does nothing.
 */
package com.quavitix.lib.cgallery.datasource;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.datas.sync.MediaDao;
import com.quavitix.lib.cgallery.util.DateFormatUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ClearTimer {

    private final WeakReference<MediaDao> sourceRef;
    private Timer timer;
    private TimerTask clearTask;

    ClearTimer(MediaDao source) {
        sourceRef = new WeakReference<MediaDao>(source);
        timer = new Timer("15DaysClearer");
        clearTask = new ClearTask();
    }

    public void start() {
        schedule(15 * 60 * 1000L);
    }

    public void schedule(long millis) {
        // Starts the task at once (delay 0) and repeats it every 86,400,000 ms, which is one day.
        // A TimerTask can be scheduled only once, so a second call throws IllegalStateException.
        timer.schedule(clearTask, 0, 24 * 60 * 60 * 1000);
    }

    // Runs daily and removes the items older than 15 days
    private class ClearTask extends TimerTask {

        @Override
        public void run() {

            MediaDao source = sourceRef.get();
            if (source != null) {

                List<ImageItem> placeholders = source.getImagesByTime(DateFormatUtil.daysAgoMillis(15));
                // Record deletion and the file loop use the same list, so only items returned by
                // the query lose both their record and their file.
                source.deleteImages(placeholders);
                for (ImageItem placeholder : placeholders) {
                    placeholder.deleteFile();
                }

                List<VideoItem> videoPlaceholders = source.getVideosByTime(DateFormatUtil.daysAgoMillis(15));
                source.deleteVideos(videoPlaceholders);
                for (VideoItem videoPlaceholder : videoPlaceholders) {
                    videoPlaceholder.deleteFile();
                }
            }
        }
    }
}
