/*
 * Applies the video diff steps from MediaSynchronizer.syncVideos to the store, to deviceVideos and
 * to the listener. Deletes are stored videos the scan did not return, inserts are scanned videos
 * not yet stored, and keeps are matched pairs. Inserts and keeps hold the owner's lock while they
 * search and modify deviceVideos; deletes read itemsById without it.
 */
package com.quavitix.lib.cgallery.datas.sync;

import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.Collections;

import org.apache.commons.collections4.sequence.CommandVisitor;

class VideoCommandVisitor implements CommandVisitor<VideoItem> {
    final MediaSynchronizer owner;

    VideoCommandVisitor(MediaSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public void visitDeleteCommand(VideoItem object) {
        MediaItem cachedItem = owner.itemsById.get(object.getId());
        // An image under the same id sends the video to the keep path. That path acts only on
        // video entries, so it changes nothing, and the stored video is neither removed nor
        // deleted.
        if (cachedItem != null && cachedItem instanceof ImageItem) {
            visitKeepCommand(object);
        } else if (!object.isInPrivateFolder() && !object.isTrashed()) {
            if (owner.listener != null) {
                owner.listener.onRemove(object);
            }
            owner.store.deleteVideo(object);
        }
    }

    @Override
    public void visitInsertCommand(VideoItem object) {
        if (object == null) return;
        synchronized (owner.lock) {
            // A video already in deviceVideos skips the store insert, but the listener still
            // receives onInsert.
            int index = Collections.binarySearch(owner.deviceVideos, object, new NullSafeMediaItemComparator(this));
            if (index < 0) {
                int insert = Math.abs(index) - 1;
                try {
                    owner.deviceVideos.add(insert, object);
                    owner.store.insertVideo(object);
                } catch (SQLiteConstraintException exception) {
                    Log.e("Synchro4Media2Local", exception.getMessage());
                    MediaItem currentItem = owner.itemsById.get(object.getId());
                    if (currentItem instanceof VideoItem) {
                        owner.store.updateVideo((VideoItem) currentItem);
                    }
                }
            }
            if (owner.listener != null) {
                owner.listener.onInsert(object);
            }
        }
    }

    @Override
    public void visitKeepCommand(VideoItem object) {
        // The search runs under the lock, so the index still holds at the remove. Nothing happens
        // unless the video is in deviceVideos and its id has an entry.
        synchronized (owner.lock) {
            // The searched entry is the one removed below if the map holds a different video for
            // the id.
            int index = Collections.binarySearch(owner.deviceVideos, object, new MediaItemDescComparator(this));
            if (index < 0) return;
            MediaItem currentItem = owner.itemsById.get(object.getId());
            if (currentItem == null) {
                return;
            }
            if (currentItem instanceof VideoItem) {
                // Only a differing current entry is touched. It takes object's selected flag,
                // replaces the searched entry in deviceVideos, is stored, and triggers onUpdate.
                if (!object.equals(currentItem)) {
                    if (object.isSelected()) {
                        currentItem.setSelected(true);
                    } else {
                        currentItem.setSelected(false);
                    }
                    VideoItem currentVideoItem = (VideoItem) currentItem;
                    owner.deviceVideos.remove(index);
                    index = Collections.binarySearch(owner.deviceVideos, currentVideoItem,
                                new VideoItemDescComparator(this));
                    if ( index < 0) {
                        owner.deviceVideos.add(Math.abs(index) - 1, currentVideoItem);
                    }
                    owner.store.updateVideo(currentVideoItem);
                    if (owner.listener != null) {
                        owner.listener.onUpdate(currentVideoItem);
                    }
                }
            }
        }
    }
}
