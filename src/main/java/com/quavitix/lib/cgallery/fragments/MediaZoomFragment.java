/*
 * Full-screen preview of one media item for the picker. newInstance packs the item and two flags
 * into arguments, onAttach reads them and builds a Glide request sized to the display, and
 * onViewCreated shows either a zoomable image or a video layout with play and mute buttons. The
 * check box holds the user's pick, which buildResultIntent reports under the same keys used for
 * the arguments. Play, mute and video clicks all route through this fragment's onClick, and a
 * volume broadcast receiver lives from view creation until detach.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.widget.CompatVideoView;

public class MediaZoomFragment extends Fragment implements View.OnClickListener {

  /**
   * Inflated once and reused, so onCreateView returns the same view if the fragment's view is
   * created again.
   */
  private View rootView;
  private boolean picked;
  /**
   * Defaults to true, but onAttach overwrites it whenever arguments exist, and getBoolean yields
   * false for a missing key.
   */
  private boolean canCheck = true;
  private MediaItem item;

  private RequestBuilder<Drawable> requestBuilder;
  private RequestOptions requestOptions;
  private VolumeReceiver volumeReceiver;
  private AppCompatCheckBox checkBox;
  private ConstraintLayout videoLayout;
  CompatVideoView videoView;
  AudioManager audioManager;
  AppCompatImageView muteButton;
  AppCompatImageView videoThumb;
  AppCompatImageView playButton;

  /**
   * Keys here must match those read in onAttach; buildResultIntent reuses two of them for the
   * result.
   */
  public static MediaZoomFragment newInstance(MediaItem item, boolean picked, boolean canCheck) {
    MediaZoomFragment fragment = new MediaZoomFragment();
    Bundle args = new Bundle();
    args.putParcelable("args-item", item);
    args.putBoolean("key-item-picked", picked);
    args.putBoolean("key-item_can_check", canCheck);
    fragment.setArguments(args);
    return fragment;
  }

  public Intent buildResultIntent() {
    Intent intent = new Intent();
    intent.putExtra("args-item", item);
    // Reads checkBox, so this must only be called after onViewCreated has assigned it; the result
    // carries the current check state, not the initial picked flag.
    intent.putExtra("key-item-picked", checkBox.isChecked());
    return intent;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    Bundle args = getArguments();
    if (args != null) {
      item = args.getParcelable("args-item");
      picked = args.getBoolean("key-item-picked");
      canCheck = args.getBoolean("key-item_can_check");
    }

    // Images are loaded no larger than the display: on a 1080 by 2340 screen the override is 1080
    // by 2340 and centerInside scales the picture to fit within it.
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    manager.getDefaultDisplay().getMetrics(metrics);
    requestOptions = RequestOptions.centerInsideTransform()
        .override(metrics.widthPixels, metrics.heightPixels)
        .error(R.mipmap.icon_photo6)
        .placeholder(R.mipmap.icon_photo2);
    requestBuilder = Glide.with(context).asDrawable().apply(requestOptions);

    // When no audio manager is obtained, mute clicks and volume broadcasts do nothing.
    Context applicationContext = context.getApplicationContext();
    if (applicationContext != null) {
      audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
    }
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.cgallery_picker_zoom_video_mute) {
      if (audioManager != null) {
        // The state before the click decides the call: a selected button becomes unselected and
        // the music stream is muted; an unselected one becomes selected, the stream is unmuted
        // and, if its volume is 0, set to 5 with a feedback sound.
        boolean mute = muteButton.isSelected();
        muteButton.setSelected(!mute);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
        if (!mute) {
          if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, AudioManager.FLAG_PLAY_SOUND);
          }
        }
      }
    } else if (id == R.id.cgallery_picker_zoom_video_play) {
      // Selected means playing: a press while selected pauses, otherwise playback starts, the
      // thumbnail is hidden and ShowOverlayRunnable is posted for 2000 ms later.
      if (playButton.isSelected()) {
        if (videoView.isPlaying()) {
          videoView.pause();
        }
        playButton.setSelected(false);
      } else {
        if (!videoView.isPlaying()) {
          videoView.start();
          videoThumb.setVisibility(View.GONE);
        }
        playButton.setSelected(true);
        playButton.postDelayed(new ShowOverlayRunnable(this), 2000L);
      }
    } else if (id == R.id.cgallery_picker_zoom_video) {
      // Tapping the video itself shows the play button and posts HideOverlayRunnable2 for 2000 ms
      // later.
      playButton.setVisibility(View.VISIBLE);
      playButton.postDelayed(new HideOverlayRunnable2(this), 2000L);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.cgallery_fragment_picker_zoom, container, false);
    }
    return rootView;
  }

  @Override public void onDetach() {
    super.onDetach();
    Context context = getContext();
    // Unregisters only when a receiver was registered and a context is still available; nulling
    // the field keeps a later detach from unregistering again.
    if (context != null && volumeReceiver != null) {
      context.unregisterReceiver(volumeReceiver);
      volumeReceiver = null;
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Toolbar toolbar = view.findViewById(R.id.cgallery_picker_zoom_toolbar);
    toolbar.setNavigationIcon(R.mipmap.common_btn_back_white);
    toolbar.setNavigationOnClickListener(new BackToolbarClickListener(this));

    AppCompatTextView title = view.findViewById(R.id.cgalelry_picker_zoom_title);
    title.setSelected(true);
    checkBox = view.findViewById(R.id.cgallery_picker_zoom_check);
    // The picked flag can only turn the box on; an unpicked item keeps the layout's default state.
    if (picked) {
      checkBox.setChecked(true);
    }

    if (canCheck) {
      checkBox.setEnabled(true);
    } else {
      checkBox.setEnabled(false);
    }

    GestureImageView image = view.findViewById(R.id.cgallery_picker_zoom_photo);
    videoLayout = view.findViewById(R.id.cgallery_picker_zoom_video_layout);
    videoView = view.findViewById(R.id.cgallery_picker_zoom_video);
    muteButton = view.findViewById(R.id.cgallery_picker_zoom_video_mute);
    videoThumb = view.findViewById(R.id.cgallery_picker_zoom_video_thumb);
    playButton = view.findViewById(R.id.cgallery_picker_zoom_video_play);
    playButton.setOnClickListener(this);
    // Starting unselected sends the first mute click down the unmute branch in onClick.
    muteButton.setSelected(false);
    muteButton.setOnClickListener(this);

    // With no item the title and media views stay as inflated; images load by URI into the gesture
    // view, while videos play from the file path and the same request loads a thumbnail that stays
    // until playback starts.
    if (item != null) {
      title.setText(item.getDisplayName());
      if (item instanceof ImageItem) {
        image.setVisibility(View.VISIBLE);
        requestBuilder.load(item.getItemUri());
        requestBuilder.into(image);
      } else if (item instanceof VideoItem) {
        videoLayout.setVisibility(View.VISIBLE);
        videoView.setVideoPath(item.getFilePath());
        videoView.setOnClickListener(this);
        videoView.setOnPreparedListener(new PlaybackPreparedListener(this));
        videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
        requestBuilder.load(item.getItemUri());
        requestBuilder.into(videoThumb);
      }
    }

    // A receiver is registered on each view creation, and onDetach is the only place it is
    // unregistered.
    Context context = getContext();
    if (context != null) {
      volumeReceiver = new VolumeReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.media.VOLUME_CHANGED_ACTION");
      context.registerReceiver(volumeReceiver, filter);
    }
  }

  // Keeps the mute button in step with the media volume while a video plays
  private class VolumeReceiver extends BroadcastReceiver {

    /**
     * Only music-stream changes while the video is playing update the button, which becomes
     * selected when the volume is above 0.
     */
    @Override public void onReceive(Context context, Intent intent) {
      if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
        // The -1 default means a broadcast without a stream type never matches STREAM_MUSIC.
        int stream = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
        if (stream == AudioManager.STREAM_MUSIC && audioManager != null) {
          if (videoView.isPlaying()) {
            muteButton.setSelected(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
          }
        }
      }
    }
  }
}
