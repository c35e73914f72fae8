/*
 * Tells VideoAdapter's differ which videos are the same entry and what changed between two
 * versions of one. Entries match by id. Contents match only when path, title, thumbnail path,
 * getWidth, getSize and getPlaybackPosition all agree. For a matched entry whose contents differ,
 * it builds a Bundle keyed by the VIDEO_ constants, which the adapter's partial bind reads. For
 * changes to those last three values, it also refreshes rows and reloads the adapter's lastPlayId.
 */
package com.quavitix.video.adapter;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import com.quavitix.video.util.AppPreferences;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

class VideoDiffCallback extends DiffUtil.ItemCallback<VideoEntity> {
    /**
     * These keys are shared with the adapters' partial bind, where each one selects the views to
     * refresh.
     */
    public static final String VIDEO_TITLE = "video_title";
    public static final String VIDEO_SIZE = "video_size";
    public static final String VIDEO_DURATION = "video_duration";
    public static final String VIDEO_PROGRESS = "video_progress";
    public static final String VIDEO_THUMBNAIL = "video_thumb";

    final VideoAdapter adapter;

    VideoDiffCallback(VideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean areContentsTheSame(VideoEntity o, VideoEntity n) {
        // Only these six values decide equality, so a difference only in getDuration or
        // getDateAdded counts as the same contents.
        return o.getPath().equals(n.getPath())
                && o.getTitle().equals(n.getTitle())
                && o.getThumbnailPath().equals(n.getThumbnailPath())
                && o.getWidth() == n.getWidth()
                && o.getSize() == n.getSize()
                && o.getPlaybackPosition() == n.getPlaybackPosition();
    }

    @Override
    public boolean areItemsTheSame(VideoEntity o, VideoEntity n) {
        return o.getId() == n.getId();
    }

    @Override
    public Object getChangePayload(VideoEntity o, VideoEntity n) {
        if (o.getId() != n.getId()) {
            // The default payload is null, which makes the adapter rebind the whole row.
            return super.getChangePayload(o, n);
        }
        Bundle partialUpdate = new Bundle();
        // A change in path alone also sets the title key.
        if (!o.getTitle().equals(n.getTitle()) || !o.getPath().equals(n.getPath())) {
            partialUpdate.putString(VIDEO_TITLE, n.getTitle());
        }
        if (!o.getThumbnailPath().equals(n.getThumbnailPath())) {
            partialUpdate.putString(VIDEO_THUMBNAIL, n.getThumbnailPath());
        }
        if (o.getDateAdded() != n.getDateAdded()) {
            partialUpdate.putLong(VIDEO_SIZE, n.getDateAdded());
        }
        if (o.getDuration() != n.getDuration()) {
            partialUpdate.putLong(VIDEO_DURATION, n.getDuration());
        }
        if (o.getWidth() != n.getWidth() || o.getSize() != n.getSize() || o.getPlaybackPosition() != n.getPlaybackPosition()) {
            // Refresh the previously last-played row, then reload the last-played id
            for (int i = 0; i < adapter.getCurrentList().size(); i++) {
                // This compares against lastPlayId before it is reloaded below, so the row that
                // was last played is found and redrawn.
                if (adapter.lastPlayId == adapter.getCurrentList().get(i).getId()) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            adapter.notifyItemChanged(adapter.getCurrentList().indexOf(n));
            adapter.lastPlayId = AppPreferences.getInstance(adapter.context).getLong("last_play", 0L);
            partialUpdate.putInt(VIDEO_PROGRESS, n.getWidth());
        }
        // An empty Bundle means none of the tracked fields changed, so the null default payload is
        // returned instead.
        if (partialUpdate.size() == 0) {
            return super.getChangePayload(o, n);
        }
        return partialUpdate;
    }
}
