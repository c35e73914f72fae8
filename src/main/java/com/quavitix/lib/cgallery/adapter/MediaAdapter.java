/*
 * Pages through photos and videos at full screen. The list is kept in an AsyncListDiffer, each
 * image is loaded through Glide at screen size, and Glide's ListPreloader is fed one item per
 * position. VideoItem entries get a holder with a video view, seek bar and play and mute buttons;
 * the rest get a zoomable photo view. Bound video holders are collected so onLayoutChange can
 * shift their buttons when watched views change. A volume receiver, registered in the constructor
 * until unregisterVolumeReceiver runs, updates the current video's sound state. Events reach the
 * host through ActionListener, which should be set before layout or volume changes arrive.
 */
package com.quavitix.lib.cgallery.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.util.DateFormatUtil;
import com.quavitix.lib.cgallery.widget.CompatVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter implements ListPreloader.PreloadModelProvider<MediaItem>, ListPreloader.PreloadSizeProvider<MediaItem>, View.OnLayoutChangeListener {

    private Context appContext;
    private AsyncListDiffer<MediaItem> differ;
    private VolumeChangeReceiver volumeReceiver;
    private RequestOptions thumbRequestOptions;
    private RequestBuilder<Drawable> thumbRequest;

    /**
     * Height most recently reported by a watched view other than the detail bottom bar; each video
     * holder adds it once to its button margins.
     */
    private int itemBottomOffset;
    /**
     * Signed move of the detail bar's bottom edge, old minus new, so a bar that moves up gives a
     * positive value.
     */
    private int detailBottomOffset;
    /**
     * realHeight is the full display height, including system bars on API 17 and above; lastBottom
     * is the detail bar's bottom edge from its latest layout.
     */
    private int screenHeight, screenWidth, realHeight, lastBottom;

    private LayoutInflater inflater;
    /**
     * Left package-visible so the gesture and load listeners in this package can reach it.
     */
    ActionListener listener;
    /**
     * The video holder on screen, read by the volume receiver; it is null while a photo is
     * current.
     */
    private MediaViewHolder currentVideoHolder;
    /**
     * Each video holder that is bound or made current, added once, so offset changes reach all of
     * them.
     */
    private ArrayList<MediaViewHolder> videoHolders;

    public MediaAdapter(Context context, DiffUtil.ItemCallback<MediaItem> callback) {
        appContext = context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // getRealSize includes the system bars; older versions fall back to the usable height.
        if (Build.VERSION.SDK_INT >= 17) {
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
            realHeight = point.y;
        } else {
            realHeight = screenHeight;
        }

        // Images are scaled to fit inside the screen size, with one drawable while loading and
        // another on error.
        thumbRequestOptions = RequestOptions.centerInsideTransform()
                .override(dm.widthPixels, dm.heightPixels)
                .error(R.mipmap.icon_photo6)
                .placeholder(R.mipmap.icon_photo2);

        // One builder shared by every holder's bind, which sets the model and signature before
        // each load.
        thumbRequest = Glide.with(appContext)
                .asDrawable()
                .apply(thumbRequestOptions);

        // Diffs run off the main thread, and the resulting updates are dispatched to this adapter.
        differ = new AsyncListDiffer<>(this, callback);

        registerVolumeReceiver();
        videoHolders = new ArrayList<>();
    }

    private void registerVolumeReceiver() {
        volumeReceiver = new VolumeChangeReceiver();
        IntentFilter volumeFilter = new IntentFilter();
        volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        appContext.registerReceiver(volumeReceiver, volumeFilter);
    }

    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(MediaItem item) {
        // Same path order as bind: the trash path first, then the private path, then the normal
        // file path.
        String path;
        if (item.isTrashed()) {
            path = item.getTrashPath();
        } else if (item.isInPrivateFolder()) {
            path = item.getPrivatePath();
        } else {
            path = item.getFilePath();
        }

        RequestBuilder<Drawable> request = Glide.with(appContext)
                .asDrawable()
                .apply(thumbRequestOptions);
        request.load(path);
        return request;
    }

    @Override
    public int[] getPreloadSize(MediaItem item, int adapterPosition, int perItemPosition) {
        // Matches the override size in thumbRequestOptions.
        return new int[]{screenWidth, screenHeight};
    }

    @Override
    public List<MediaItem> getPreloadItems(int position) {
        MediaItem item = getItem(position);
        // Out-of-range positions give an empty list, since getItem returns null for them.
        return item == null ? Collections.emptyList() : Collections.singletonList(item);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<MediaItem> items, Runnable callback) {
        // The callback runs once the new list is committed.
        differ.submitList(items, callback);
    }

    public MediaItem getItem(int position) {
        List<MediaItem> items = differ.getCurrentList();
        // Negative or too-large positions give null instead of throwing.
        if (position > -1 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item (out of range) counts as a photo.
        if (getItem(position) instanceof VideoItem) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutResId) {
        View view;
        // The parameter carries the view type: 0 makes a photo holder, and anything else makes a
        // video holder.
        if (layoutResId == 0) {
            view = inflater.inflate(R.layout.cgallery_item_detail_image, parent, false);
            return new PhotoViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.cgallery_item_detail_video, parent, false);
            return new MediaViewHolder(view);
        }
    }

    public void unregisterVolumeReceiver() {
        // Undoes the registration made in the constructor; until this runs, the receiver stays
        // registered on the application context.
        appContext.unregisterReceiver(volumeReceiver);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItem item = getItem(position);
        // Null items are skipped. Both holder types extend BaseMediaHolderStub, so the cast holds.
        if (item != null) {
            ((BaseMediaHolderStub) holder).bind(item);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (v.getId() == R.id.cgallery_detail_bottom) { //detailBottomView
            // An old bottom of 0 is the first layout, not a move. Moves while the controls are
            // hidden only update lastBottom, so they shift no buttons.
            if (oldBottom != 0 && oldBottom != bottom) {
                if (!listener.isControlsHidden()) {
                    // On a 2340 px display, the bar's bottom going from 2340 to 2214 gives 126,
                    // and going back gives -126.
                    detailBottomOffset = oldBottom - bottom;
                    final int count = videoHolders.size();
                    if (count != 0) {
                        for (int i = 0; i < count; i++) {
                            MediaViewHolder current = videoHolders.get(i);
                            // Each holder still sees the previous lastBottom here, since it is
                            // updated only after the loop.
                            current.adjustBottomMargin(detailBottomOffset);
                        }
                    }
                }
            }
            lastBottom = bottom;
        } else {
            // For any other watched view the new height becomes the offset; a first layout with a
            // nonzero height counts as a change.
            final int offset = bottom - top;
            if (offset != oldBottom - oldTop) {
                itemBottomOffset = offset;
                if (videoHolders.size() != 0) {
                    for (MediaViewHolder holder : videoHolders) {
                        // Each holder applies the offset only once, so later height changes leave
                        // holders that were already shifted as they are.
                        holder.applyBottomOffset(itemBottomOffset);
                    }
                }
            }
        }
    }

    public void setCurrentHolder(RecyclerView.ViewHolder viewHolder) {
        // Other holder types are ignored. A photo holder clears the current video holder, so
        // volume changes no longer update it.
        if (viewHolder instanceof BaseMediaHolderStub) {
            BaseMediaHolderStub holder = (BaseMediaHolderStub) viewHolder;
            if (holder instanceof MediaViewHolder) {
                currentVideoHolder = (MediaViewHolder) holder;
                if (!videoHolders.contains(currentVideoHolder)) {
                    videoHolders.add(currentVideoHolder);
                }
            } else {
                currentVideoHolder = null;
            }
        }
    }

    public class MediaViewHolder extends BaseMediaHolderStub implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, CompatVideoView.ProgressListener {

        CompatVideoView videoView;
        ImageView thumbView;
        ImageButton playIndicator;
        RelativeLayout seekGroup;
        TextView processTimeView, endTimeView, playVideoView, playWord, muteWord;
        ImageView muteView;
        AppCompatSeekBar seekBar;

        private boolean seeking;
        private boolean bottomApplied;

        private MediaItem item;

        MediaViewHolder(View view) {
            super(view);
            videoView = view.findViewById(R.id.cgallery_detail_video);
            thumbView = view.findViewById(R.id.cgallery_detail_video_thumb);
            playIndicator = view.findViewById(R.id.cgallery_detail_video_indicator);
            seekGroup = view.findViewById(R.id.cgallery_detail_video_seek_group);
            processTimeView = view.findViewById(R.id.cgallery_detail_video_process_time);
            endTimeView = view.findViewById(R.id.cgallery_detail_video_end_time);
            seekBar = view.findViewById(R.id.cgallery_detail_video_seek_bar);
            playVideoView = view.findViewById(R.id.cgallery_detail_video_playVideo);
            muteView = view.findViewById(R.id.cgallery_detail_video_mute);
            playWord = view.findViewById(R.id.cgallery_detail_video_indicator_word);
            muteWord = view.findViewById(R.id.cgallery_detail_video_mute_word);
            DetailAdapter.showSound(muteView, muteWord, false);

            view.setOnClickListener(this);
            playIndicator.setOnClickListener(this);
            videoView.setOnProgressListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnInfoListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            playVideoView.setOnClickListener(this);
            muteView.setOnClickListener(this);

            if (Build.VERSION.SDK_INT >= 23) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(new MediaInsetsLayoutListener(this, MediaAdapter.this, view));
            }
        }

        MediaAdapter getParentAdapter() {
            return MediaAdapter.this;
        }

        private void adjustBottomMargin(int offset) {
            // Shifts the play and mute buttons by adding to their current bottom margins, so each
            // shift stays until an opposite one cancels it.
            if (offset == 0) {
                return;
            }

            int margin = offset;
            // The buttons rise only when the bar moves up from the display's real bottom edge, and
            // drop only when it moves down from above it. With realHeight 2340: from lastBottom
            // 2340, +126 applies; from 2214, -126 applies; +126 from 2214 or -126 from 2340
            // applies nothing.
            if (offset < 0 && lastBottom == realHeight) {
                margin = 0;
            } else if (offset > 0 && lastBottom < realHeight) {
                margin = 0;
            }
            // Both layout params are cast to ConstraintLayout's, so these buttons must sit in a
            // ConstraintLayout.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) playVideoView.getLayoutParams();
            layoutParams.bottomMargin += margin;
            playVideoView.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) muteView.getLayoutParams();
            layoutParams2.bottomMargin += margin;
            muteView.setLayoutParams(layoutParams2);
        }

        @Override
        public View getThumbView() {
            return thumbView;
        }

        public void startPlayback() {
            // Only a prepared player that is not already playing is started.
            if (!videoView.isPlaying() && videoView.isInPlaybackState()) {
                videoView.start();
                DetailAdapter.showPlaying(playIndicator, playWord, true);
                // At position 0 the thumbnail and the disabled mute button are left for onInfo to
                // change when rendering starts.
                if (videoView.getCurrentPosition() == 0) {
                    return;
                }

                thumbView.setVisibility(View.INVISIBLE);
                muteView.setEnabled(true);
            }
        }

        public void stopPlayback() {
            // The thumbnail and the disabled mute button come back whether or not the video was
            // playing; the pause happens only while it plays.
            thumbView.setVisibility(View.VISIBLE);
            muteView.setEnabled(false);
            DetailAdapter.showSound(muteView, muteWord, false);
            if (videoView.isPlaying()) {
                DetailAdapter.showPlaying(playIndicator, playWord, false);
                videoView.pause();
            }
        }

        @Override
        public void onProgress(int percent, long duration, long currentPosition) {
            // Updates are skipped while the user drags the bar, so the bar does not jump under the
            // finger.
            if (!seeking) {
                seekBar.setProgress(percent);
                processTimeView.setText(DateFormatUtil.formatDuration(currentPosition));
            }
        }

        @Override
        void bind(MediaItem item) {
            this.item = item;

            // Each bound video holder registers itself once, so layout offsets reach it before
            // setCurrentHolder runs.
            boolean newHolder = !videoHolders.contains(this);
            if (newHolder) {
                videoHolders.add(this);
            }

            String path;
            if (item.isTrashed()) {
                path = item.getTrashPath();
            } else if (item.isInPrivateFolder()) {
                path = item.getPrivatePath();
            } else {
                path = item.getFilePath();
            }

            videoView.setVideoPath(path);

            // The shared builder gets this item's path and cache-key signature. Its listener
            // reports the item to ActionListener whether the load succeeds or fails.
            thumbRequest.load(path);
            RequestBuilder<Drawable> request = (RequestBuilder<Drawable>) thumbRequest.signature(item.getCacheKey());
            request.listener(new VideoLoadListener(getParentAdapter(), item));
            request.into(thumbView);
            // Naming the thumbnail by item id lets a transition pair it with another view of the
            // same name.
            androidx.core.view.ViewCompat.setTransitionName(thumbView, String.valueOf(item.getId()));

            // Mute stays disabled until onInfo reports that rendering has started.
            muteView.setEnabled(false);
            // Button visibility follows the controls state; with no listener it stays as it was.
            if (listener != null) {
                muteView.setVisibility(listener.isControlsHidden() ? View.INVISIBLE : View.VISIBLE);
                playVideoView.setVisibility(listener.isControlsHidden() ? View.INVISIBLE : View.VISIBLE);
                muteWord.setVisibility(muteView.getVisibility());
            }
            // The item offset applies once per holder; a new holder replays the last rise of the
            // bottom bar, judged against the edge from before that change as the others were.
            applyBottomOffset(itemBottomOffset);
            // With realHeight 2340 and the bar raised from 2340 to 2214, lastBottom is briefly set
            // to 2340, so adjustBottomMargin applies +126, and then 2214 is restored.
            if (newHolder && detailBottomOffset > 0 && lastBottom < realHeight) {
                int edge = lastBottom;
                lastBottom = edge + detailBottomOffset;
                adjustBottomMargin(detailBottomOffset);
                lastBottom = edge;
            }
        }

        @Override
        public void setSelected(boolean selected) {
            // Selected means the controls are hidden: the play and mute buttons, and the mute word
            // with them, become invisible.
            muteView.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
            playVideoView.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
            muteWord.setVisibility(muteView.getVisibility());
        }

        public void applyBottomOffset(int offset) {
            // The flag makes this a one-time shift per holder. A zero offset is ignored and leaves
            // the flag unset, so a later nonzero offset can still apply.
            if (offset != 0 && !bottomApplied) {
                bottomApplied = true;
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) playVideoView.getLayoutParams();
                layoutParams.bottomMargin += offset;
                playVideoView.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) muteView.getLayoutParams();
                layoutParams2.bottomMargin += offset;
                muteView.setLayoutParams(layoutParams2);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cgallery_detail_video_indicator) {
                // The indicator's selected state marks playback: when selected, a click pauses and
                // shows the thumbnail; otherwise it starts playback.
                if (playIndicator.isSelected()) {
                    DetailAdapter.showPlaying(playIndicator, playWord, false);
                    videoView.pause();
                    thumbView.setVisibility(View.VISIBLE);
                } else {
                    DetailAdapter.showPlaying(playIndicator, playWord, true);
                    videoView.start();
                    // At position 0 the thumbnail stays until onInfo hides it.
                    if (videoView.getCurrentPosition() == 0) {
                        return;
                    }
                    thumbView.setVisibility(View.INVISIBLE);
                }
            } else if (id == R.id.cgallery_detail_video_playVideo) {
                if (listener != null) {
                    listener.onPlayVideo(item.getItemUri());
                }
            } else if (id == R.id.cgallery_detail_video_mute) {
                if (listener != null) {
                    // The listener receives the state read before the toggle.
                    boolean isMuted = muteView.isSelected();
                    DetailAdapter.showSound(muteView, muteWord, !isMuted);
                    listener.onMuteChanged(isMuted);
                }
            } else {
                // Taps elsewhere on the item toggle the controls and then sync the buttons to the
                // new state.
                if (listener != null) {
                    listener.toggleControls();
                    setSelected(listener.isControlsHidden());
                }
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            seekBar.setProgress(0);
            DetailAdapter.showPlaying(playIndicator, playWord, false);
            thumbView.setVisibility(View.VISIBLE);
            processTimeView.setText(DateFormatUtil.formatDuration(-1));
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returning true marks the rendering-start event as handled; other events are left
            // unhandled.
            if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                muteView.setEnabled(true);
                thumbView.setVisibility(View.INVISIBLE);
                return true;
            }
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            int duration = mp.getDuration();
            endTimeView.setText(DateFormatUtil.formatDuration(duration));
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Progress is taken as thousandths of the duration: 250 on a 90000 ms video seeks
                // to 22500 ms. The long cast keeps duration times progress from overflowing int
                // for long videos.
                long current = (long) videoView.getDuration() * progress / 1000;
                videoView.seekTo((int) current);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pauses onProgress updates until the drag ends.
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
        }
    }

    class PhotoViewHolder extends BaseMediaHolderStub {

        final GestureImageView photoView;

        PhotoViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.cgallery_detail_photo);

            // Pan, zoom, double-tap, fling and rotation are enabled, with restricted rotation set;
            // images fit inside the view and are centered.
            com.alexvasilkov.gestures.Settings s = photoView.getController().getSettings();
            s.enableGestures();
            s.setPanEnabled(true);
            s.setZoomEnabled(true);
            s.setDoubleTapEnabled(true);
            s.setRotationEnabled(true);
            s.setRestrictRotation(true);
            s.setFlingEnabled(true);
            s.setFitMethod(com.alexvasilkov.gestures.Settings.Fit.INSIDE);
            s.setGravity(Gravity.CENTER);

            // Single taps toggle the controls through PhotoGestureListener.
            photoView.getController().setOnGesturesListener(new PhotoGestureListener(this, MediaAdapter.this));
        }

        MediaAdapter getParentAdapter() {
            return MediaAdapter.this;
        }

        @Override
        public View getThumbView() {
            return photoView;
        }

        /**
         * Photos have no overlay buttons, so selection changes nothing.
         */
        @Override
        public void setSelected(boolean selected) {
        }

        /**
         * Loads the full image into the gesture view, with the same path order, signature and load
         * listener as the video thumbnail.
         */
        @Override
        void bind(MediaItem item) {
            String path;
            if (item.isTrashed()) {
                path = item.getTrashPath();
            } else if (item.isInPrivateFolder()) {
                path = item.getPrivatePath();
            } else {
                path = item.getFilePath();
            }

            thumbRequest.load(path);
            RequestBuilder<Drawable> request = (RequestBuilder<Drawable>) thumbRequest.signature(item.getCacheKey());
            request.listener(new VideoLoadListener(getParentAdapter(), item));
            request.into(photoView);

            androidx.core.view.ViewCompat.setTransitionName(photoView, String.valueOf(item.getId()));
        }
    }

    private class VolumeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only volume changes on the music stream are handled; a missing stream type reads as
            // -1 and is ignored.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction()) && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                Context applicationContext = appContext.getApplicationContext();
                if (applicationContext != null) {
                    AudioManager audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager == null) {
                        return;
                    }
                    boolean result;
                    // On API 23 and above, the sound icon turns on only if the current video is
                    // playing and the stream is not muted. Below that, any nonzero volume is
                    // enough, whether or not the video plays.
                    if (Build.VERSION.SDK_INT >= 23) {
                        result = currentVideoHolder != null && !audioManager.isStreamMute(AudioManager.STREAM_MUSIC) && currentVideoHolder.videoView.isPlaying();
                    } else {
                        result = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0 && currentVideoHolder != null;
                    }
                    // A volume rise thus shows the current video's sound as on and reports it as
                    // unmuted; the listener is expected to be set by then.
                    if (result) {
                        DetailAdapter.showSound(currentVideoHolder.muteView, currentVideoHolder.muteWord, true);
                        listener.onMuteChanged(false);
                    }
                }

            }
        }
    }

    /**
     * Host callbacks: onMediaLoaded after each bound image request ends, on success or failure;
     * toggleControls on taps; isControlsHidden, read for button visibility and bottom-bar moves;
     * onPlayVideo with the item's URI; and onMuteChanged on mute clicks and volume rises.
     */
    public interface ActionListener {

        void onMediaLoaded(MediaItem item);

        void toggleControls();

        boolean isControlsHidden();

        void onPlayVideo(Uri videoUri);

        void onMuteChanged(boolean isMuted);
    }
}
