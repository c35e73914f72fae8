/*
 * Tells a differ for the private video list which entries are the same video and what changed
 * between two versions. Items match by id. Contents match on path, title, thumbnail, progress,
 * last play time and play state. getChangePayload returns a Bundle of changed fields. When
 * playback fields change, it also rebinds rows directly through the adapter's current list, its
 * lastPlayId and its context.
 */
package com.quavitix.video.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.quavitix.video.util.AppPreferences;

class PrivateVideoDiffCallback extends DiffUtil.ItemCallback<PrivateVideoEntity> {

    final PrivateVideoAdapter adapter;

    PrivateVideoDiffCallback(PrivateVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean areContentsTheSame(@NonNull PrivateVideoEntity oldItem, @NonNull PrivateVideoEntity newItem) {
        // Size and duration are not compared here. Since getChangePayload is called only for
        // same-item pairs whose contents differ, those two fields reach the payload only when one
        // of the fields below also changed.
        return oldItem.getPath().equals(newItem.getPath())
                && oldItem.getTitle().equals(newItem.getTitle())
                && oldItem.getThumbnail().equals(newItem.getThumbnail())
                && oldItem.getProgress() == newItem.getProgress()
                && oldItem.getLastPlayTime() == newItem.getLastPlayTime()
                && oldItem.getPlayState() == newItem.getPlayState();
    }

    @Override
    public boolean areItemsTheSame(@NonNull PrivateVideoEntity oldItem, @NonNull PrivateVideoEntity newItem) {
        return oldItem.getId() == newItem.getId();
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull PrivateVideoEntity oldItem, @NonNull PrivateVideoEntity newItem) {
        if (oldItem.getId() == newItem.getId()) {
            Bundle bundle = new Bundle();
            if (!oldItem.getTitle().equals(newItem.getTitle())
                    || !oldItem.getPath().equals(newItem.getPath())) {
                bundle.putString("video_title", newItem.getTitle());
            }
            if (!oldItem.getThumbnail().equals(newItem.getThumbnail())) {
                bundle.putString("video_thumb", newItem.getThumbnail());
            }
            if (oldItem.getSize() != newItem.getSize()) {
                bundle.putLong("video_size", newItem.getSize());
            }
            if (oldItem.getDuration() != newItem.getDuration()) {
                bundle.putLong("video_duration", newItem.getDuration());
            }
            // A progress, last play time or play state change first rebinds the row of the
            // previous last-played video and then this item's row. Only after that is last_play
            // reread from preferences, defaulting to 0, so the old id is still the one used to
            // find the old row.
            if (oldItem.getProgress() != newItem.getProgress()
                    || oldItem.getLastPlayTime() != newItem.getLastPlayTime()
                    || oldItem.getPlayState() != newItem.getPlayState()) {
                for (int i = 0; i < adapter.getCurrentList().size(); i++) {
                    if (adapter.lastPlayId == adapter.getCurrentList().get(i).getId()) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                adapter.notifyItemChanged(adapter.getCurrentList().indexOf(newItem));
                adapter.lastPlayId = AppPreferences.getInstance(adapter.context)
                        .getLong("last_play", 0L);
                // Only progress goes into the Bundle; last play time and play state changes show
                // through the direct rebinds above.
                bundle.putInt("video_progress", newItem.getProgress());
            }
            if (bundle.size() != 0) {
                return bundle;
            } else {
                return super.getChangePayload(oldItem, newItem);
            }
        }
        return super.getChangePayload(oldItem, newItem);
    }
}
