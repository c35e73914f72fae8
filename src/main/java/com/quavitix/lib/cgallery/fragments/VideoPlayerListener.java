/*
 * Plays the same role as VideoPlaybackListener, but for MediaAdapter.ActionListener. It plays
 * video through PlaybackManager and an implicit VIDEO intent, and resumes DetailFragment's
 * postponed enter transition when the start item loads. It also mirrors the mute state and toggles
 * fullscreen.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.quavitix.lib.cgallery.adapter.MediaAdapter;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.video.ui.widget.audio.PlaybackManager;

class VideoPlayerListener implements MediaAdapter.ActionListener {
    final DetailFragment owner;

    VideoPlayerListener(DetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPlayVideo(Uri uri) {
        PlaybackManager manager = PlaybackManager.getInstance(this.owner.requireActivity().getApplicationContext());
        manager.setSource(uri);
        Intent intent = new Intent(this.owner.requireActivity().getPackageName() + ".intent.action.VIDEO");
        this.owner.startActivity(intent);
    }

    @Override
    public void onMediaLoaded(MediaItem item) {
        // Only the start item resumes the enter transition and updates the favorite button;
        // pending message 2 is cancelled before the transition starts.
        if (this.owner.startItem != null && this.owner.startItem.getId() == item.getId()) {
            FragmentActivity activity = this.owner.getActivity();
            if (activity != null) {
                this.owner.handler.removeMessages(2);
                activity.supportStartPostponedEnterTransition();
                this.owner.favoriteButton.setSelected(item.isSelected());
                int position = this.owner.pager.getCurrentItem();
                // On page 0 with a page listener present, the work is delegated to
                // onPageSelected(0); any other page schedules message 1 with the position after
                // 2000 ms.
                if (position != 0 || this.owner.pageListener == null) {
                    this.owner.volumeKeysEnabled = true;
                    Message message = this.owner.handler.obtainMessage(1, position, 0);
                    this.owner.handler.removeMessages(1);
                    this.owner.handler.sendMessageDelayed(message, 2000);
                    return;
                }
                this.owner.pageListener.onPageSelected(position);
            }
        }
    }

    @Override
    public void onMuteChanged(boolean muted) {
        // When the fragment has no audio manager, neither the mute state nor the volume-key flag
        // changes.
        if (this.owner.audioManager != null) {
            this.owner.volumeKeysEnabled = muted;
            this.owner.audioManager.setStreamMute(3, muted);
        }
    }

    @Override
    public boolean isControlsHidden() {
        // Returns the fragment's fullscreen flag, so fullscreen counts as controls hidden.
        return this.owner.fullscreen;
    }

    @Override
    public void toggleControls() {
        this.owner.setFullscreen(!this.owner.fullscreen);
    }
}
