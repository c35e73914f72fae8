/*
 * Feeds a paged list of media items into a full-screen detail pager. Photos show in a zoomable
 * gesture view, and videos show in a video view with play, seek and mute controls. Binding picks a
 * holder by view type, takes the path from trash, private or normal storage, and loads it through
 * Glide with a cache-key signature; the adapter also serves Glide preloading at window size. Video
 * holders join a shared list, so onLayoutChange can push bottom-bar and page-height changes into
 * their control margins. setCurrentHolder marks the holder the volume receiver updates, and that
 * receiver stays registered from the constructor until unregisterVolumeReceiver runs.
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
import android.view.Display;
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
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.util.DateFormatUtil;
import com.quavitix.lib.cgallery.widget.CompatVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paged adapter that is also its own Glide preload model and size provider, and the layout-change
 * listener for the bottom bar; any other view it listens to is treated as the page.
 */
public class DetailAdapter extends androidx.paging.PagedListAdapter<MediaItem, RecyclerView.ViewHolder> implements com.bumptech.glide.ListPreloader.PreloadSizeProvider<MediaItem>, com.bumptech.glide.ListPreloader.PreloadModelProvider<MediaItem>, View.OnLayoutChangeListener {

    private Context appContext;
    private LayoutInflater inflater;
    /**
     * Centre-inside at window size with placeholder and error icons; used by thumbRequest and by
     * every preload request.
     */
    private com.bumptech.glide.request.RequestOptions photoRequestOptions;
    /**
     * One request builder reused by every holder's bind, each bind loading a new path into it.
     */
    private com.bumptech.glide.RequestBuilder<Drawable> thumbRequest;
    /**
     * Video holder of the page last passed to setCurrentHolder, or null when that page is a photo;
     * read by the volume receiver.
     */
    private VideoViewHolder currentVideoHolder;
    /**
     * Every video holder that has been bound or made current, never removed, so layout shifts
     * reach holders that are off screen too.
     */
    private ArrayList<VideoViewHolder> videoHolders;
    /**
     * Display size from getMetrics, used as the preload size and as the Glide override.
     */
    private int windowWidth;
    private int windowHeight;
    /**
     * Full physical screen height, compared with the bottom bar's edge to tell whether the bar
     * sits at the screen bottom.
     */
    private int realHeight;
    /**
     * Latest page height seen by onLayoutChange, added once to each video holder's control
     * margins.
     */
    private int bottomOffset;
    /**
     * Last bottom-bar shift, oldBottom minus bottom, so positive when the bar moved up; replayed
     * on holders bound later.
     */
    private int bottomDelta;
    /**
     * Bottom edge of the bottom bar after its latest layout; applyBottomDelta reads it before it
     * is updated.
     */
    private int lastBottom;
    private VolumeChangeReceiver volumeReceiver;
    /**
     * Package-visible so the load and tap listeners can call back through the adapter; may be
     * null.
     */
    DetailListener listener;

    public DetailAdapter(Context context, androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> itemCallback) {
        super(itemCallback);
        // Glide requests and the receiver use the application context, so they are not tied to the
        // activity.
        this.appContext = context.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        this.windowWidth = displayMetrics.widthPixels;
        this.windowHeight = displayMetrics.heightPixels;


        // getRealSize exists only from API 17; older devices fall back to the window height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);

            //真实屏幕高度
            this.realHeight = point.y;
        } else {
            this.realHeight = windowHeight;
        }
        this.photoRequestOptions = com.bumptech.glide.request.RequestOptions.centerInsideTransform()
                .override(displayMetrics.widthPixels, displayMetrics.heightPixels)
                .error(R.mipmap.icon_photo6)
                .placeholder(R.mipmap.icon_photo2);
        this.thumbRequest = com.bumptech.glide.Glide.with(appContext).asDrawable()
                .apply(photoRequestOptions);

        // Registered here, so the owner must call unregisterVolumeReceiver when it is done with
        // the adapter.
        this.registerVolumeReceiver();
        this.videoHolders = new ArrayList<>();
    }

    private void registerVolumeReceiver() {
        volumeReceiver = new DetailAdapter.VolumeChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        appContext.registerReceiver(volumeReceiver, intentFilter);
    }

    @Override
    public com.bumptech.glide.RequestBuilder<?> getPreloadRequestBuilder(MediaItem item) {
        // Trash path first, then the private-folder path, then the normal file path, the same
        // choice bind makes.
        String filePath = item.isTrashed() ? item.getTrashPath() :
                item.isInPrivateFolder() ? item.getPrivatePath() : item.getFilePath();
        // A new builder for each preload, built from the same options as thumbRequest.
        com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(appContext)
                .asDrawable()
                .apply(photoRequestOptions);
        request.load(filePath);
        return request;
    }

    @Override
    public void onCurrentListChanged(androidx.paging.PagedList<MediaItem> pagedList) {
        super.onCurrentListChanged(pagedList);
        // Tells the owner only when a non-null list has arrived.
        if (pagedList != null && listener != null) listener.onDataChanged();

    }

    /**
     * Call with the page now shown: a video holder becomes current and joins videoHolders once, a
     * photo holder clears current, and any other holder leaves it unchanged.
     */
    public void setCurrentHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseMediaHolderStub) {
            BaseMediaHolderStub stub = (BaseMediaHolderStub) holder;
            if (stub instanceof VideoViewHolder) {
                currentVideoHolder = (VideoViewHolder) stub;
                if (!videoHolders.contains(currentVideoHolder)) {
                    videoHolders.add(currentVideoHolder);
                }
            } else {
                currentVideoHolder = null;
            }
        }
    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    @Override
    public int[] getPreloadSize(MediaItem item, int adapterPosition, int itemPosition) {
        // Every preload uses the full window size, matching the override in photoRequestOptions.
        return new int[]{windowWidth, windowHeight};
    }

    @Override
    public List<MediaItem> getPreloadItems(int position) {
        // One item per position, or none outside the list, so an out-of-range position preloads
        // nothing.
        MediaItem item = getItemOrNull(position);
        return item == null ? Collections.emptyList() : Collections.singletonList(item);
    }


    public void unregisterVolumeReceiver() {
        // Pairs with the registration in the constructor; Context throws IllegalArgumentException
        // if the receiver is not registered.
        appContext.unregisterReceiver(volumeReceiver);
    }


    /**
     * Bounds-checked getItem; with paging, null can also mean a placeholder that is not loaded
     * yet.
     */
    public MediaItem getItemOrNull(int position) {
        if (position > -1 && position < getItemCount())
            return super.getItem(position);
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 for video items, and 0 for photos and for null placeholders; onCreateViewHolder uses
        // the same two values.
        return getItemOrNull(position) instanceof VideoItem ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItem item = getItemOrNull(position);
        // Placeholders are skipped, leaving the holder showing whatever it last bound.
        if (item != null)
            ((BaseMediaHolderStub) holder).bind(item);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layoutResId = viewType == 0 ? R.layout.cgallery_item_detail_image : R.layout.cgallery_item_detail_video;
        View itemView = inflater.inflate(layoutResId, viewGroup, false);
        return viewType == 0 ? new PhotoViewHolder(itemView) : new VideoViewHolder(itemView);

    }

    /**
     * Moves the video controls when the bottom bar or the page changes its height
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Bar moves are ignored on first layout (oldBottom 0), when the edge did not move, or
        // while the controls overlay is visible; e.g. oldBottom 2340 and bottom 2220 give
        // bottomDelta 120 for every video holder.
        if (view.getId() == R.id.cgallery_detail_bottom) {
            if (oldBottom != 0 && oldBottom != bottom && !listener.isControlsVisible()) {
                bottomDelta = oldBottom - bottom;
                int holderSize = videoHolders.size();
                if (holderSize != 0)
                    for (int i = 0; i < holderSize; i++) {
                        videoHolders.get(i).applyBottomDelta(bottomDelta);
                    }
            }
            // Updated after the loop, so applyBottomDelta compares against the edge from before
            // this change.
            lastBottom = bottom;
        } else {
            // Any other view is taken as the page: a change in its height becomes bottomOffset,
            // which each holder applies at most once.
            int newHeight = bottom - top;
            int oldHeight = oldBottom - oldTop;

            if (newHeight != oldHeight) {
                // The full new height is stored and applied, not the difference.
                bottomOffset = newHeight;
                if (videoHolders.size() != 0)
                    for (VideoViewHolder holder : videoHolders) {
                        holder.applyBottomOffset(bottomOffset);
                    }

            }
        }
    }

    /** The play control shows Pause while the video plays (selected) and Play while it is paused; MediaAdapter shares this. */
    static void showPlaying(ImageView playIndicator, TextView playWord, boolean playing) {
        playIndicator.setSelected(playing);
        playWord.setText(playing ? R.string.cgallery_detail_video_pause : R.string.cgallery_detail_video_play);
    }

    /** Mute shows Sound on while selected and Sound off otherwise; MediaAdapter shares this. */
    static void showSound(ImageView muteButton, TextView muteWord, boolean on) {
        muteButton.setSelected(on);
        muteWord.setText(on ? R.string.cgallery_detail_video_soundOn : R.string.cgallery_detail_video_soundOff);
    }

    /**
     * Holder for one video page: wires the video view, seek bar and buttons to itself and keeps
     * thumbnail, play and mute state in step with playback.
     */
    public class VideoViewHolder extends BaseMediaHolderStub implements View.OnClickListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener,
            SeekBar.OnSeekBarChangeListener, CompatVideoView.ProgressListener {
        // outer adapter, used by the load listener
        final DetailAdapter adapter = DetailAdapter.this;
        CompatVideoView videoView;
        ImageView thumbView;
        ImageButton playIndicator;
        RelativeLayout seekGroup;
        TextView processTimeView, endTimeView;
        AppCompatSeekBar seekBar;
        TextView playButton;
        ImageView muteButton;
        /** The words of the play control (Play or Pause) and of Mute (Sound on or off). */
        TextView playWord, muteWord;
        private MediaItem currentItem;
        /**
         * True while the user drags the seek bar, so onProgress stops moving it under the finger.
         */
        private boolean seeking;
        /**
         * Set when playback is asked for before the player can start; onPrepared clears it and
         * tries again.
         */
        private boolean pendingPlay;
        /**
         * Guards applyBottomOffset so the page offset is added to the margins only once per
         * holder.
         */
        private boolean bottomMarginApplied;

        VideoViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.cgallery_detail_video);
            thumbView = itemView.findViewById(R.id.cgallery_detail_video_thumb);
            playIndicator = itemView.findViewById(R.id.cgallery_detail_video_indicator);
            seekGroup = itemView.findViewById(R.id.cgallery_detail_video_seek_group);
            processTimeView = itemView.findViewById(R.id.cgallery_detail_video_process_time);
            endTimeView = itemView.findViewById(R.id.cgallery_detail_video_end_time);
            seekBar = itemView.findViewById(R.id.cgallery_detail_video_seek_bar);
            playButton = itemView.findViewById(R.id.cgallery_detail_video_playVideo);
            muteButton = itemView.findViewById(R.id.cgallery_detail_video_mute);
            playWord = itemView.findViewById(R.id.cgallery_detail_video_indicator_word);
            muteWord = itemView.findViewById(R.id.cgallery_detail_video_mute_word);
            // Starts on Sound off; mute stays disabled until frames render.
            showSound(false);

            itemView.setOnClickListener(this);
            playIndicator.setOnClickListener(this);
            videoView.setOnProgressListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnInfoListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            playButton.setOnClickListener(this);
            muteButton.setOnClickListener(this);

            // getRootWindowInsets needs API 23; the listener adds the bottom system inset to the
            // control margins once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                itemView.getViewTreeObserver().addOnGlobalLayoutListener(new InsetsLayoutListener(this, DetailAdapter.this, itemView));

        }

        @Override
        public View getThumbView() {
            return thumbView;
        }


        /**
         * Starts only when stopped and in a playback state; otherwise marks pendingPlay for
         * onPrepared. At position 0 the thumbnail stays until onInfo reports rendering start.
         */
        public void startPlayback() {
            if (!videoView.isPlaying() && videoView.isInPlaybackState()) {
                videoView.start();
                showPlaying(true);
                if (videoView.getCurrentPosition() != 0) {
                    thumbView.setVisibility(View.INVISIBLE);
                    muteButton.setEnabled(true);
                }
            } else {
                pendingPlay = true;
            }
        }

        /**
         * Restores the thumbnail, disables mute and shows Sound off; pause and the Play label
         * happen only if the video was playing.
         */
        public void stopPlayback() {
            pendingPlay = false;
            thumbView.setVisibility(View.VISIBLE);
            muteButton.setEnabled(false);
            showSound(false);
            if (videoView.isPlaying()) {
                showPlaying(false);
                videoView.pause();
            }
        }

        @Override
        public void onProgress(int percent, long total, long progress) {
            if (!seeking) {
                seekBar.setProgress(percent);
                processTimeView.setText(DateFormatUtil.formatDuration(progress));
            }
        }

        @Override
        void bind(MediaItem item) {
            // Each bound holder registers itself once, so it gets layout shifts before
            // setCurrentHolder() runs.
            boolean newHolder = !videoHolders.contains(this);
            if (newHolder) videoHolders.add(this);
            currentItem = item;

            String videoPath = item.isTrashed() ? item.getTrashPath() : item.isInPrivateFolder() ? item.getPrivatePath() : item.getFilePath();

            videoView.setVideoPath(videoPath);

            // The shared builder takes this path, a signature from the item's cache key that keys
            // Glide's cache beyond the path, and a listener reporting the item.
            com.bumptech.glide.RequestBuilder<Drawable> request = thumbRequest;
            request.load(videoPath);
            //  加载封面图
            request = (com.bumptech.glide.RequestBuilder<Drawable>) request.signature(item.getCacheKey());
            request.listener(new VideoThumbLoadListener(this, item));
            request.into(thumbView);

            // The transition name is the item id, so a shared-element transition can find the
            // thumbnail by id.
            androidx.core.view.ViewCompat.setTransitionName(thumbView, String.valueOf(item.getId()));

            muteButton.setEnabled(false);

            // Mute and play buttons hide while the owner's controls overlay is visible, the same
            // rule as setSelected.
            if (listener != null) {
                muteButton.setVisibility(listener.isControlsVisible() ? View.INVISIBLE : View.VISIBLE);
                playButton.setVisibility(listener.isControlsVisible() ? View.INVISIBLE : View.VISIBLE);
                muteWord.setVisibility(muteButton.getVisibility());
            }

            // A holder created after the page height changed still gets the offset.
            applyBottomOffset(bottomOffset);
            // Replays the last upward shift on a new holder only when the bar now sits above the
            // screen bottom; e.g. lastBottom 2220, bottomDelta 120: lastBottom is 2340 during the
            // call, so 120 is added, then 2220 is restored.
            if (newHolder && bottomDelta > 0 && lastBottom < realHeight) {
                // applyBottomDelta() sees the edge from before the last change, as the others did.
                int edge = lastBottom;
                lastBottom = edge + bottomDelta;
                applyBottomDelta(bottomDelta);
                lastBottom = edge;
            }
        }

        @Override
        public void setSelected(boolean selected) {
            // Selected means the controls overlay is visible, so these buttons hide; the mute word
            // follows the mute button.
            muteButton.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
            playButton.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
            muteWord.setVisibility(muteButton.getVisibility());
        }

        void showPlaying(boolean playing) {
            DetailAdapter.showPlaying(playIndicator, playWord, playing);
        }

        void showSound(boolean on) {
            DetailAdapter.showSound(muteButton, muteWord, on);
        }

        public void applyBottomOffset(int offset) {
            // Zero offsets are ignored and do not use up the single application.
            if (offset != 0 && !bottomMarginApplied) {
                bottomMarginApplied = true;
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playButton.getLayoutParams();
                params.bottomMargin += offset;
                playButton.setLayoutParams(params);

                params = (ConstraintLayout.LayoutParams) muteButton.getLayoutParams();
                params.bottomMargin += offset;
                muteButton.setLayoutParams(params);
            }
        }

        public void applyBottomDelta(int delta) {
            // With realHeight 2340, a rise from 2340 to 2220 passes 120 through and a fall back
            // from 2220 passes -120; a rise from below 2340 or a fall from 2340 adds nothing.
            if (delta != 0) {
                // no shift when the bottom bar already sits at that edge
                if ((delta < 0 && lastBottom == realHeight) ||
                        (delta > 0 && lastBottom < realHeight))
                    delta = 0;

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playButton.getLayoutParams();
                params.bottomMargin += delta;
                playButton.setLayoutParams(params);

                params = (ConstraintLayout.LayoutParams) muteButton.getLayoutParams();
                params.bottomMargin += delta;
                muteButton.setLayoutParams(params);
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The indicator toggles on its selected state, which showPlaying keeps equal to
            // playing.
            if (id == R.id.cgallery_detail_video_indicator) {
                if (playIndicator.isSelected()) {
                    showPlaying(false);
                    videoView.pause();
                    thumbView.setVisibility(View.VISIBLE);
                } else {
                    showPlaying(true);
                    videoView.start();
                    // At position 0, onInfo hides the thumbnail once frames render.
                    if (videoView.getCurrentPosition() != 0) {
                        thumbView.setVisibility(View.INVISIBLE);
                    }
                }

            } else if (id == R.id.cgallery_detail_video_playVideo) {
                // Pauses inline playback and hands the item's URI to the owner.
                if (listener != null) {
                    if (videoView.isPlaying()) videoView.pause();
                    listener.onVideoSelected(currentItem.getItemUri());
                }
            } else if (id == R.id.cgallery_detail_video_mute) {
                if (listener != null) {
                    // Selected means sound on, so the old state is the mute request: sound on
                    // sends true and flips the label to Sound off.
                    boolean mute = muteButton.isSelected();
                    showSound(!mute);
                    listener.onMuteToggled(mute);
                }
            } else {
                // Any other click is on the page itself: it toggles the owner's overlay, then the
                // buttons follow its new visibility.
                if (listener != null) {
                    listener.onSingleTap();
                    setSelected(listener.isControlsVisible());
                }
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resets the bar, the time and the Play label and brings the thumbnail back, so the
            // page looks unstarted.
            seekBar.setProgress(0);
            showPlaying(false);
            thumbView.setVisibility(View.VISIBLE);
            processTimeView.setText(DateFormatUtil.formatDuration(-1L));
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // The first rendered frame replaces the thumbnail and enables mute; true marks the
            // info as handled.
            if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                muteButton.setEnabled(true);
                thumbView.setVisibility(View.INVISIBLE);
                return true;
            }

            return false;

        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            int durationMs = mp.getDuration();
            endTimeView.setText(DateFormatUtil.formatDuration(durationMs));
            // A play request made before preparation is carried out now.
            if (pendingPlay) {
                pendingPlay = false;
                startPlayback();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                long duration = videoView.getDuration();
                // Maps the bar position to milliseconds as thousandths of the duration; e.g. 60000
                // ms at 250 gives 15000.
                long newPosition = (duration * progress) / 1000L;
                videoView.seekTo((int) newPosition);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
        }
    }

    /**
     * Holder for one photo page in a gesture view with zoom up to 5x, pan, fling, double tap and
     * bounded rotation, fitted inside and centred.
     */
    class PhotoViewHolder extends BaseMediaHolderStub {
        // outer adapter, used by the load listener
        final DetailAdapter adapter = DetailAdapter.this;
        final GestureImageView photoView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.cgallery_detail_photo);
            com.alexvasilkov.gestures.Settings settings = photoView.getController().getSettings();
            settings.setMaxZoom(5f);
            settings.enableGestures();
            settings.setPanEnabled(true);
            settings.setZoomEnabled(true);
            settings.setDoubleTapEnabled(true);
            settings.setRotationEnabled(true);
            settings.setRestrictRotation(true);
            settings.setFlingEnabled(true);
            settings.setFitMethod(com.alexvasilkov.gestures.Settings.Fit.INSIDE);
            settings.setGravity(Gravity.CENTER);
            // Single taps reach the owner through PhotoTapListener.
            photoView.getController().setOnGesturesListener(new PhotoTapListener(this, DetailAdapter.this));
        }

        @Override
        public View getThumbView() {
            return photoView;
        }

        @Override
        void bind(MediaItem item) {
            String photoPath = item.isTrashed() ? item.getTrashPath() :
                    item.isInPrivateFolder() ? item.getPrivatePath() : item.getFilePath();
            // Same shared builder and signature as video thumbnails; the listener reports the item
            // whether or not the load succeeds.
            com.bumptech.glide.RequestBuilder<Drawable> request = thumbRequest;
            request.load(photoPath);
            request = (com.bumptech.glide.RequestBuilder<Drawable>) request.signature(item.getCacheKey());
            request.listener(new PhotoLoadListener(this, item));
            request.into(photoView);
            androidx.core.view.ViewCompat.setTransitionName(photoView, String.valueOf(item.getId()));


        }

        /**
         * Photos have no buttons that depend on the overlay, so selection changes nothing.
         */
        @Override
        public void setSelected(boolean selected) {
        }
    }

    /**
     * On a music-stream volume change, switches the current video's mute control to Sound on and
     * tells the owner to unmute.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                // -1 when the extra is missing, which never matches STREAM_MUSIC.
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (streamType == AudioManager.STREAM_MUSIC) {
                    context = appContext.getApplicationContext();
                    if (context != null) {
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null) {
                            // From API 23 the stream's mute flag and whether the current video
                            // plays decide; before that only a volume above zero and a current
                            // holder are checked.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                //判断当前音量是否为0，
                                if (currentVideoHolder == null
                                        || audioManager.isStreamMute(AudioManager.STREAM_MUSIC)
                                        || !currentVideoHolder.videoView.isPlaying())
                                    return;
                                currentVideoHolder.showSound(true);
                                //disable Mute
                                if (listener != null) listener.onMuteToggled(false);
                            } else {
                                //判断当前音量是否为0
                                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0
                                        || currentVideoHolder == null)
                                    return;

                                currentVideoHolder.showSound(true);
                                //disable Mute
                                if (listener != null) listener.onMuteToggled(false);

                            }

                        }
                    }

                }
            }
        }
    }


    /**
     * Callbacks to the screen that owns the pager.
     */
    public interface DetailListener {
        /**
         * Called when a photo or video thumbnail load ends, whether it succeeded or failed.
         */
        void onItemSelected(MediaItem item);

        void onDataChanged();

        /**
         * Called on a single tap on a photo or a click on a video page.
         */
        void onSingleTap();

        /**
         * true asks to mute and false to unmute; the volume receiver always sends false.
         */
        void onMuteToggled(boolean selectedState);

        /**
         * Asks the owner to play the video at this URI, after inline playback is paused.
         */
        void onVideoSelected(Uri itemUri);

        /**
         * True while the owner's controls overlay is shown; the video page buttons are hidden
         * then.
         */
        boolean isControlsVisible();
    }

}
