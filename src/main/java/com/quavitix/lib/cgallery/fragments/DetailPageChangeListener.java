/*
 * Reacts to DetailFragment's pager. When the scroll state becomes 1 or 2, it stops playback in the
 * current holder. On each page selection it updates the page counter, the current holder in both
 * adapters, the favorite button and the audio state. For a video page it mutes stream 3, enables
 * volume keys and, unless a slide show is running, schedules message 1 with the position after
 * 2000 ms.
 */
package com.quavitix.lib.cgallery.fragments;

import android.os.Message;

import com.quavitix.lib.cgallery.adapter.BaseMediaHolderStub;
import com.quavitix.lib.cgallery.adapter.DetailAdapter;
import com.quavitix.lib.cgallery.adapter.MediaAdapter;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.widget.pager3.ViewPager3;

class DetailPageChangeListener extends ViewPager3.OnPageChangeCallback {
    final DetailFragment owner;

    DetailPageChangeListener(DetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (1 == state || 2 == state) {
            if (this.owner.currentHolder instanceof DetailAdapter.VideoViewHolder) {
                ((DetailAdapter.VideoViewHolder) this.owner.currentHolder).stopPlayback();
            } else if (this.owner.currentHolder instanceof MediaAdapter.MediaViewHolder) {
                ((MediaAdapter.MediaViewHolder) this.owner.currentHolder).stopPlayback();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        MediaItem model;
        // The counter shows the 1-based position over lastPosition; for example, position 0 with
        // lastPosition 12 reads "1/12".
        this.owner.pageText.setText((position + 1) + "/" + this.owner.lastPosition);
        this.owner.contentView = this.owner.pager.getPageView(position);
        // When no page view is found, currentHolder and both adapters keep the previous holder.
        if (this.owner.contentView != null) {
            this.owner.currentHolder = this.owner.pager.getChildViewHolder(this.owner.contentView);
            if (this.owner.mediaAdapter != null) {
                this.owner.mediaAdapter.setCurrentHolder(this.owner.currentHolder);
            }
            if (this.owner.photoAdapter != null) {
                this.owner.photoAdapter.setCurrentHolder(this.owner.currentHolder);
            }
        }
        // Same source choice as the menu handler: detailAction 4, 5 or 6 reads from mediaAdapter;
        // other values use photoAdapter, which also sets the favorite button state.
        if (this.owner.detailAction == 4 || this.owner.detailAction == 5 || this.owner.detailAction == 6) {
            model = this.owner.mediaAdapter.getItem(position);
        } else {
            model = this.owner.photoAdapter.getItemOrNull(position);
            if (model != null) {
                this.owner.favoriteButton.setSelected(model.isSelected());
            }
        }
        // A pending message 1 from an earlier page is dropped before a new one may be scheduled,
        // so only the latest video page receives it.
        this.owner.handler.removeMessages(1);
        if (model instanceof VideoItem) {
            if (this.owner.currentHolder instanceof BaseMediaHolderStub) {
                ((BaseMediaHolderStub) this.owner.currentHolder).setSelected(this.owner.fullscreen);
            }
            if (this.owner.audioManager != null) {
                this.owner.audioManager.setStreamMute(3, true);
            }
            this.owner.volumeKeysEnabled = true;
            if (this.owner.pager.isSlideShowRunning()) {
                return;
            }
            Message message = this.owner.handler.obtainMessage(1, position, 0);
            this.owner.handler.sendMessageDelayed(message, 2000);
            return;
        }
        // Non-video pages, including a null model, disable volume keys and unmute stream 3, which
        // undoes the video branch.
        this.owner.volumeKeysEnabled = false;
        if (this.owner.audioManager != null) {
            this.owner.audioManager.setStreamMute(3, false);
        }
    }
}
