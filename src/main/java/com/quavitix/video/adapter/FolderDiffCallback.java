/*
 * Tells the folder list's AsyncListDiffer which folders are the same entry and what changed
 * between two versions. Two items are the same entry when their folder ids match. Their contents
 * match when path, name, thumbnail and, index by index, the added-within-a-week status of their
 * videos all agree. For changed entries, getChangePayload builds a Bundle whose keys
 * FolderAdapter's payload bind reads to refresh only the title, thumbnail, count or new badge.
 */
package com.quavitix.video.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.quavitix.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.quavitix.video.util.AppUtils;

class FolderDiffCallback extends DiffUtil.ItemCallback<FolderWithVideoEntity> {

    final FolderAdapter adapter;

    FolderDiffCallback(FolderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean areContentsTheSame(@NonNull FolderWithVideoEntity oldItem, @NonNull FolderWithVideoEntity newItem) {
        // Check whether the sub-video has changed, which affects the display of the new label
        boolean isSubVideoChanged = false;
        // A different number of videos counts as a change outright. With equal counts, recency is
        // compared at each index, so a reorder also counts: old [recent, old] against new [old,
        // recent] differs at index 0.
        if (oldItem.getVideos().size() != newItem.getVideos().size()) {
            isSubVideoChanged = true;
        } else {
            for (int i = 0; i < newItem.getVideos().size(); i++) {
                if (AppUtils.isAddedWithinWeek(oldItem.getVideos().get(i))
                        != AppUtils.isAddedWithinWeek(newItem.getVideos().get(i))) {
                    isSubVideoChanged = true;
                    break;
                }
            }
        }


        // Thumbnails use TextUtils.equals, so null on either side compares without an exception.
        // Path and name call equals on the old item's values.
        return oldItem.getFolder().getPath().equals(newItem.getFolder().getPath())
                && oldItem.getFolder().getName().equals(newItem.getFolder().getName())
                && TextUtils.equals(oldItem.getFolder().getThumbnail(), newItem.getFolder().getThumbnail())
                && !isSubVideoChanged;
    }

    @Override
    public boolean areItemsTheSame(@NonNull FolderWithVideoEntity oldItem, @NonNull FolderWithVideoEntity newItem) {
        return oldItem.getFolder().getId() == newItem.getFolder().getId();
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull FolderWithVideoEntity oldItem, FolderWithVideoEntity newItem) {
        if (oldItem.getFolder().getId() == newItem.getFolder().getId()) {
            Bundle bundle = new Bundle();
            // A changed name or a changed path both map to folder_title, which makes the adapter
            // reread the folder name.
            if (!oldItem.getFolder().getName().equals(newItem.getFolder().getName())
                    || !oldItem.getFolder().getPath().equals(newItem.getFolder().getPath())) {
                bundle.putString("folder_title", newItem.getFolder().getName());
            }
            if (!TextUtils.equals(oldItem.getFolder().getThumbnail(), newItem.getFolder().getThumbnail())) {
                bundle.putString("folder_thumb", newItem.getFolder().getThumbnail());
            }
            // A count change, in either the folder's stored count or the loaded video list, sends
            // video_count, which refreshes the text and the badge. Otherwise video_change carries
            // whether any video is recent, so renaming only a folder yields folder_title plus
            // video_change.
            if (oldItem.getFolder().getVideoCount() != newItem.getFolder().getVideoCount()
                    || oldItem.getVideos().size() != newItem.getVideos().size()) {
                bundle.putInt("video_count", newItem.getFolder().getVideoCount());
            } else {
                boolean isSubVideoChanged = false;
                for (int i = 0; i < newItem.getFolder().getVideoCount(); i++) {
                    if (AppUtils.isAddedWithinWeek(newItem.getVideos().get(i))) {
                        isSubVideoChanged = true;
                        break;
                    }
                }
                bundle.putBoolean("video_change", isSubVideoChanged);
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
