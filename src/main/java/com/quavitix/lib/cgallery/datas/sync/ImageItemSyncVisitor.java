/*
 * Turns each keep, insert and delete command from a commons-collections sequence diff into changes
 * on state held by the MediaSynchronizer owner: the sorted deviceImages list, the itemsById map,
 * the image store and the optional listener. Keep and insert hold owner.lock while they search and
 * change deviceImages. Delete reads itemsById outside the lock and, when that map still holds an
 * ImageItem for the id, hands off to the keep path, which takes the lock. Positions come from
 * Collections.binarySearch, so deviceImages must already be sorted in the order each search's
 * comparator expects.
 */
package com.quavitix.lib.cgallery.datas.sync;

import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Collections;

import org.apache.commons.collections4.sequence.CommandVisitor;

/** Applies the diff between the stored images and the device images to keep them in sync. */
class ImageItemSyncVisitor implements CommandVisitor<ImageItem> {

    /**
     * Shared synchronizer whose lock, lists, map, store and listener these commands read and
     * change.
     */
    final MediaSynchronizer owner;

    ImageItemSyncVisitor(MediaSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public void visitKeepCommand(ImageItem item) {
        synchronized (owner.lock) {
            // A negative result means the item is not in deviceImages, so the command changes
            // nothing.
            final int keptIdx = Collections.binarySearch(
                    owner.deviceImages,
                    item,
                    new NullSafeMediaItemReverseComparator(this));
            if (keptIdx < 0) {
                return;
            }
            // With no mirror entry for this id, or one that is not an ImageItem, the method leaves
            // everything as is.
            final MediaItem mirrorItem = owner.itemsById.get(item.getId());
            if (mirrorItem == null) {
                return;
            }
            if (mirrorItem instanceof ImageItem) {
                // A mirror equal to the diffed item causes no list change, store write or listener
                // call.
                if (!item.equals(mirrorItem)) {
                    // The selected flag is copied from the diffed item onto the mirror, so the
                    // selection survives when the mirror replaces the item.
                    if (item.isSelected()) {
                        mirrorItem.setSelected(true);
                    } else {
                        mirrorItem.setSelected(false);
                    }
                    final ImageItem mirrorItemImage = (ImageItem) mirrorItem;
                    // The old entry is removed first and the mirror is placed by a fresh search,
                    // since its fields may give it another sorted position; for example, a search
                    // result of -4 gives insert index 3.
                    owner.deviceImages.remove(keptIdx);
                    final int insertIdx =
                            Collections.binarySearch(
                                    owner.deviceImages,
                                    mirrorItemImage,
                                    new ImageItemDescComparator(this));
                    // A non-negative result means an equal item is already present, so the mirror
                    // is not added, though the store, listener and map are still updated.
                    if (insertIdx < 0) {
                        owner.deviceImages.add(
                                Math.abs(insertIdx) - 1, mirrorItemImage);
                    }
                    owner.store.updateImage(mirrorItemImage);
                    if (owner.listener != null) {
                        owner.listener.onUpdate(mirrorItemImage);
                    }
                    // Removing and putting the same object under the same id leaves one map entry
                    // for that id.
                    owner.itemsById.remove(mirrorItem.getId());
                    owner.itemsById.put(mirrorItem.getId(), mirrorItemImage);
                }
            }
        }
    }

    @Override
    public void visitInsertCommand(ImageItem item) {
        // A null item returns before the lock is taken, so no store call or listener event
        // follows.
        if (item == null) {
            return;
        }
        synchronized (owner.lock) {
            final int foundIdx =
                    Collections.binarySearch(
                            owner.deviceImages,
                            item,
                            new NullSafeMediaItemDescendingComparator(this));
            // Only a missed search stores and adds the item; on a hit nothing is written, but
            // onInsert still fires.
            if (foundIdx < 0) {
                final int insertIdx = Math.abs(foundIdx) - 1;
                try {
                    // The store insert runs before the list add, so when it throws, the list is
                    // left unchanged.
                    owner.store.insertImage(item);
                    owner.deviceImages.add(insertIdx, item);
                } catch (SQLiteConstraintException e) {
                    // On a SQLite constraint violation, the message is logged and the mirror for
                    // this id, if it is an ImageItem, is written with updateImage instead.
                    Log.e("Synchro4Media2Local", e.getMessage());
                    final MediaItem mirrorItem = owner.itemsById.get(item.getId());
                    if (mirrorItem instanceof ImageItem) {
                        owner.store.updateImage((ImageItem) mirrorItem);
                    }
                }
            }
            // Fires after a constraint failure and when the item was already listed, as well as
            // after a fresh insert.
            if (owner.listener != null) {
                owner.listener.onInsert(item);
            }
        }
    }

    @Override
    public void visitDeleteCommand(ImageItem item) {
        // If the map still holds an ImageItem for this id, the command is handled as a keep and
        // reconciled with that mirror instead of being deleted.
        final MediaItem mirrorItem = owner.itemsById.get(item.getId());
        if (mirrorItem instanceof ImageItem) {
            visitKeepCommand(item);
        } else {
            final boolean isInPrivateFolder = item.isInPrivateFolder();
            final boolean isTrashed = item.isTrashed();
            // Items in the private folder or in the trash stay in the store and raise no remove
            // event; others are reported to the listener first and then deleted.
            if (!isInPrivateFolder && !isTrashed) {
                if (owner.listener != null) {
                    owner.listener.onRemove(item);
                }
                owner.store.deleteImage(item);
            }
        }
    }
}
