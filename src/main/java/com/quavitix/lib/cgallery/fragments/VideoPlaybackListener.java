/*
 * Connects DetailAdapter events to DetailFragment state. It starts video playback through
 * PlaybackManager and an implicit intent, resumes the postponed enter transition when the start
 * item loads, mirrors the mute state and toggles fullscreen on a tap. After an edit it restores
 * the pager page. It reads and writes the fragment's handler, flags and pager directly.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.quavitix.lib.cgallery.adapter.DetailAdapter;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.video.ui.widget.audio.PlaybackManager;

class VideoPlaybackListener implements DetailAdapter.DetailListener {
    final DetailFragment owner;

    VideoPlaybackListener(DetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoSelected(Uri uri) {
        PlaybackManager manager = PlaybackManager.getInstance(this.owner.requireActivity().getApplicationContext());
        manager.setSource(uri);
        // The action is the app's package name plus ".intent.action.VIDEO", so the intent resolves
        // only to an activity declaring that action.
        Intent intent = new Intent(this.owner.requireActivity().getPackageName() + ".intent.action.VIDEO");
        this.owner.startActivity(intent);
    }

    @Override
    public void onItemSelected(MediaItem item) {
        // Only the item the detail screen opened with resumes the postponed enter transition, and
        // pending message 2 is cancelled first.
        if (this.owner.startItem != null && this.owner.startItem.getId() == item.getId()) {
            FragmentActivity activity = this.owner.getActivity();
            if (activity != null) {
                this.owner.handler.removeMessages(2);
                activity.supportStartPostponedEnterTransition();
                this.owner.favoriteButton.setSelected(item.isSelected());
                int position = this.owner.pager.getCurrentItem();
                // On page 0 with a page listener present, the work is delegated to
                // onPageSelected(0). Any other page enables volume keys and schedules message 1
                // with the position after 2000 ms.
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
    public void onMuteToggled(boolean muted) {
        if (this.owner.audioManager != null) {
            // Volume keys are enabled exactly while the stream is muted. Nothing changes when the
            // fragment has no audio manager.
            this.owner.volumeKeysEnabled = muted;
            this.owner.audioManager.setStreamMute(3, muted);
        }
    }

    @Override
    public boolean isControlsVisible() {
        return this.owner.fullscreen;
    }

    @Override
    public void onSingleTap() {
        boolean fullscreen = this.owner.fullscreen;
        this.owner.setFullscreen(!fullscreen);
    }

    @Override
    public void onDataChanged() {
        if (this.owner.pager != null && this.owner.editingItem != null) {
            this.owner.editingItem = null;
            // pendingPage is reduced modulo 100000, so 100007 selects page 7. Clearing editingItem
            // first makes this run only once per edit.
            this.owner.pager.setCurrentItem(this.owner.pendingPage % 100000, false);
        }
    }
}
