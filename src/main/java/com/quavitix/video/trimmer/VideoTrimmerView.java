/*
 * Lays out a VideoView, a position SeekBar, a TrimmerRangeSeekBarView and cancel and save buttons,
 * and gives each widget a listener built with this view. startPosition and endPosition, in ms,
 * mark the part to keep: onPrepared sets them from the duration and maxDuration, onRangeChanged
 * moves them from the range bar, and playback is held inside them by rewinding to the start. While
 * playing, progressTask polls the position every 100 ms on the main thread. The owner calls
 * setVideoURI to load a video and destroy to stop polling and release the player.
 */
package com.quavitix.video.trimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnProgressVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import life.knowledge4.videotrimmer.utils.BackgroundExecutor;

/**
 * The trimmer: the video, a position bar and a range bar choosing the part to keep, and
 * save/cancel. Positions are in ms; the range bar's values are percent of the duration.
 */
public class VideoTrimmerView extends LinearLayout {

    OnTrimVideoListener trimListener;
    /**
     * Both in ms within 0..duration, set by onPrepared and onRangeChanged.
     */
    long startPosition;
    long endPosition;

    private final VideoView videoView;
    private final SeekBar seekBar;
    private final TrimmerRangeSeekBarView rangeSeekBar;
    private final OnProgressVideoListener progressListener = new PlayerProgressListener(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself only while playing, so pausing ends the polling; the pause paths still
     * remove it to drop a run already queued.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                int position = videoView.getCurrentPosition();
                // Reports position, duration and percent, the percent guarded against a zero
                // duration.
                progressListener.updateProgress(position, (int) duration, duration == 0 ? 0 : position * 100f / duration);
                handler.postDelayed(this, 100);
            }
        }
    };
    private Uri source;
    private File sourceFile;
    private String destinationPath;
    private long duration;
    private int maxDuration;

    public VideoTrimmerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        FrameLayout videoFrame = new FrameLayout(context);
        videoView = new VideoView(context);
        videoFrame.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the video all the height left after the bars and buttons.
        addView(videoFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        seekBar = new SeekBar(context);
        addView(seekBar);
        rangeSeekBar = new TrimmerRangeSeekBarView(context);
        // The range bar is a fixed 96 pixels high.
        addView(rangeSeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96));
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> onCancelClicked());
        Button save = new Button(context);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> onSaveClicked());
        buttons.addView(cancel);
        buttons.addView(save);
        addView(buttons);

        GestureDetector detector = new GestureDetector(context, new SingleTapListener(this));
        videoView.setOnTouchListener(new GestureTouchListener(this, detector));
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
        videoView.setOnErrorListener(new PlayerErrorListener(this));
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));
        rangeSeekBar.addOnRangeSeekBarListener(new RangeSeekBarListener(this));
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setMaxDuration(int maxDurationMs) {
        maxDuration = maxDurationMs;
    }

    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void setVideoURI(Uri uri, File file) {
        source = uri;
        sourceFile = file;
        videoView.setVideoURI(uri);
        videoView.requestFocus();
    }

    void onPrepared(MediaPlayer mp) {
        duration = mp.getDuration();
        seekBar.setMax((int) duration);
        startPosition = 0;
        // maxDuration only shortens the range, e.g. a 60000 ms video with limit 15000 ends at
        // 15000 with the end thumb at 25 percent; zero, negative or longer limits keep the whole
        // video.
        endPosition = maxDuration > 0 && maxDuration < duration ? maxDuration : duration;
        rangeSeekBar.setThumbValue(0, 0);
        // A zero duration puts the end thumb at 100 rather than dividing by zero.
        rangeSeekBar.setThumbValue(1, duration == 0 ? 100 : endPosition * 100f / duration);
        videoView.seekTo(0);
    }

    void updateProgress(int position) {
        // Playing past the end pauses and rewinds to the start instead of moving the bar.
        if (position >= endPosition) {
            videoView.pause();
            videoView.seekTo((int) startPosition);
            return;
        }
        seekBar.setProgress(position);
    }

    /**
     * index 0 moves the start, 1 the end; value is percent of the duration.
     */
    void onRangeChanged(int index, float value) {
        // Percent back to ms, e.g. 25 on a 60000 ms video gives 15000; any index other than 0
        // moves the end.
        long position = (long) (duration * value / 100f);
        if (index == 0) {
            startPosition = position;
        } else {
            endPosition = position;
        }
    }

    void onRangeSeekEnd() {
        videoView.pause();
        // Shows the new start frame and moves the position bar there.
        videoView.seekTo((int) startPosition);
        seekBar.setProgress((int) startPosition);
    }

    void onSeekProgress(int progress, boolean fromUser) {
        // Only user drags seek, so setProgress from updateProgress or onRangeSeekEnd does not seek
        // the video again.
        if (fromUser) {
            videoView.seekTo(progress);
        }
    }

    void onSeekStart() {
        // Stops polling and playback so the bar is not moved under the finger.
        handler.removeCallbacks(progressTask);
        videoView.pause();
    }

    void onStopSeek(SeekBar bar) {
        videoView.seekTo(bar.getProgress());
    }

    void onVideoClicked() {
        if (videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(progressTask);
        } else {
            // A position outside the kept range restarts from its start.
            if (videoView.getCurrentPosition() < startPosition || videoView.getCurrentPosition() >= endPosition) {
                videoView.seekTo((int) startPosition);
            }
            videoView.start();
            // Polling starts again with each play, since progressTask stops itself once paused.
            handler.post(progressTask);
        }
    }

    void onVideoCompleted() {
        handler.removeCallbacks(progressTask);
        videoView.seekTo((int) startPosition);
    }

    /**
     * Where the cut of file goes: MP4_<date>.mp4 in the destination folder, else beside file.
     */
    String getOutputPath(File file) {
        // Falls back to the source's folder; the name holds the date and time to the second, with
        // Locale.US keeping the digits ASCII.
        String dir = destinationPath != null ? destinationPath : file.getParent();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, "MP4_" + stamp + ".mp4").getPath();
    }

    /**
     * Cuts the chosen range off the main thread; the listener hears the result.
     */
    public void onSaveClicked() {
        videoView.pause();
        if (trimListener != null) {
            // onTrimStarted fires on the calling thread before the cut is queued.
            trimListener.onTrimStarted();
        }
        BackgroundExecutor.execute(new TrimFileTask(this, "", 0L, "", sourceFile));
    }

    private void onCancelClicked() {
        // stopPlayback releases the player before the listener hears of the cancel.
        videoView.stopPlayback();
        if (trimListener != null) {
            trimListener.cancelAction();
        }
    }

    public void destroy() {
        // Dropping the queued poll keeps it from touching the stopped VideoView.
        handler.removeCallbacks(progressTask);
        videoView.stopPlayback();
    }
}
