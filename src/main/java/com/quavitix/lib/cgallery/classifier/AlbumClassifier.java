/*
 * Groups media items into albums by bucket id, keeping each album's image and video counts and a
 * cover item. Four structures stay in step under albumLock: albums in display order, albumsById,
 * mediaByAlbum with each bucket's items, and mediaById with the current instance for each item id.
 * Items drained from the queue are appended. Edits insert and remove by binary search with a
 * comparator that reverses MediaItem's natural order, so each bucket's list must stay sorted that
 * way for lookups to work. onFinish then moves the camera folder album to the front.
 */
package com.quavitix.lib.cgallery.classifier;

import android.util.SparseArray;

import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

public class AlbumClassifier extends AbstractClassifier {

    /**
     * Guards all four structures; getAlbum and getAlbums read without it.
     */
    private final Object albumLock = new Object();

    private final ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>();
    private final SparseArray<AlbumItem> albumsById = new SparseArray<AlbumItem>();
    /**
     * The list from get is a view backed by the map, so adding to or removing from it changes the
     * map directly.
     */
    private ArrayListValuedHashMap<Integer, MediaItem> mediaByAlbum = new ArrayListValuedHashMap();
    /**
     * Maps an item id to the instance last stored, so the old version of a changed item can be
     * found.
     */
    private SparseArray<MediaItem> mediaById = new SparseArray<MediaItem>();

    /**
     * A null album, or an item that is neither image nor video, changes no count.
     */
    private void updateAlbumCounts(AlbumItem albumItem, MediaItem mediaItem) {
        if (albumItem == null) {
            return;
        }
        if (mediaItem instanceof ImageItem) {
            albumItem.incrementImageCount();
        } else if (mediaItem instanceof VideoItem) {
            albumItem.incrementVideoCount();
        }
    }

    public AlbumItem getAlbum(int id) {
        return albumsById.get(id);
    }

    /**
     * Null when item is null or a ConcurrentModificationException is caught.
     */
    public List<MediaItem> getMedia(AlbumItem item) {
        synchronized (this.albumLock) {
            if (item != null) {
                try {
                    return this.mediaByAlbum.get(Integer.valueOf(item.getBucketId()));
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Replaces a known item (same id) with the new instance at its sorted spot in the new item's
     * bucket; unknown ids return without change.
     */
    @Override
    public void onItemAdded(MediaItem mediaItem) {
        super.onItemAdded(mediaItem);
        int bucketId = mediaItem.getBucketId();
        MediaItem old = this.mediaById.get(mediaItem.getId());
        if (old == null) {
            return;
        }
        synchronized (this.albumLock) {
            List<MediaItem> mediaItemList = this.mediaByAlbum.get(Integer.valueOf(bucketId));
            try {
                int oldIndex = Collections.binarySearch(mediaItemList, old, new DescendingItemComparator6(this));
                if (oldIndex < 0) {
                    return;
                }
                mediaItemList.remove(oldIndex);
                int newIndex = Collections.binarySearch(mediaItemList, mediaItem, new DescendingItemComparator7(this));
                if (newIndex < 0) {
                    // binarySearch returns minus the insertion point minus one, so -3 gives abs 3
                    // minus 1, index 2.
                    mediaItemList.add(Math.abs(newIndex) - 1, mediaItem);
                    mediaById.remove(mediaItem.getId());
                    mediaById.put(mediaItem.getId(), mediaItem);
                }
                notifyListeners();
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works in three steps. It drops any earlier version with the same id from its old bucket,
     * adjusting counts and cover and removing an emptied album. It creates the album for the
     * item's bucket if neither map has it. It then stores the item, as the flag chooses.
     */
    @Override
    protected synchronized void classify(MediaItem mediaItem, boolean batch) {
        synchronized (this.albumLock) {
            MediaItem old = this.mediaById.get(mediaItem.getId());
            if (old != null) {
                List<MediaItem> items = this.mediaByAlbum.get(old.getBucketId());
                int index = Collections.binarySearch(items, old, new DescendingItemComparator1(this));
                if (index >= 0) {
                    this.mediaById.remove(mediaItem.getId());
                    items.remove(index);
                    AlbumItem item = this.albumsById.get(old.getBucketId());
                    if (old instanceof ImageItem) {
                        item.decrementImageCount();
                    } else {
                        item.decrementVideoCount();
                    }
                    int oldBucketId = old.getBucketId();
                    AlbumItem albumItem = this.albumsById.get(oldBucketId);
                    // An emptied bucket loses its album entirely; otherwise the first, greatest
                    // item becomes the cover.
                    if (items.isEmpty()) {
                        this.mediaByAlbum.remove(oldBucketId);
                        this.albumsById.remove(oldBucketId);
                        if (albumItem != null) {
                            this.albums.remove(albumItem);
                        }
                    } else {
                        albumItem.setMedia(items.get(0));
                    }
                }
            }
            int bucketId = mediaItem.getBucketId();
            AlbumItem albumItem = this.albumsById.get(bucketId);
            if (!this.mediaByAlbum.containsKey(bucketId) && albumItem == null) {
                albumItem = new AlbumItem(mediaItem);
                albumItem.setDateMillis(mediaItem.getDateMillis());
                albumItem.setAlbumId(mediaItem.getAlbumId());
                albumItem.setMediaId(mediaItem.getMediaId());
                this.albumsById.put(bucketId, albumItem);
                // The camera folder album goes straight to the front, before onFinish sorts.
                if ("/storage/emulated/0/DCIM/Camera".equals(albumItem.getFolderPath())) {
                    this.albums.add(0, albumItem);
                } else {
                    this.albums.add(albumItem);
                }
            }
            // Queue path: append without searching, replacing any earlier mediaById entry.
            if (!batch) {
                if (old != null) {
                    this.mediaById.remove(old.getId());
                }
                this.mediaById.put(mediaItem.getId(), mediaItem);
                this.mediaByAlbum.put(bucketId, mediaItem);
                updateAlbumCounts(albumItem, mediaItem);
            } else if (!isRunning()) {
                List<MediaItem> items = this.mediaByAlbum.get(bucketId);
                if (items != null) {
                    int index = Collections.binarySearch(items, mediaItem, new DescendingItemComparator2(this));
                    if (index < 0) {
                        int insertIndex = Math.abs(index) - 1;
                        this.mediaById.put(mediaItem.getId(), mediaItem);
                        items.add(insertIndex, mediaItem);
                        updateAlbumCounts(albumItem, mediaItem);
                        // Example: a search result of -1 gives insertIndex 0, so the new item
                        // becomes the cover.
                        if (insertIndex == 0) {
                            albumItem.setMedia(mediaItem);
                        }
                    }
                } else {
                    this.mediaById.put(mediaItem.getId(), mediaItem);
                    this.mediaByAlbum.put(bucketId, mediaItem);
                    updateAlbumCounts(albumItem, mediaItem);
                }
            }
        }
    }

    /**
     * Empties all four structures together under albumLock.
     */
    @Override
    protected void reset() {
        synchronized (this.albumLock) {
            this.mediaByAlbum.clear();
            this.albums.clear();
            this.albumsById.clear();
            this.mediaById.clear();
        }
    }

    /**
     * The item is found by binary search, so it must compare equal to the stored one. Counts and
     * cover change only if the bucket still has items. An emptied bucket drops its album, and
     * mediaById loses the entry only in that case.
     */
    @Override
    public void onItemDeleted(MediaItem mediaItem) {
        int bucketId = mediaItem.getBucketId();
        boolean modified = false;

        synchronized (this.albumLock) {
            List<MediaItem> items = this.mediaByAlbum.get(bucketId);
            if (items != null && !items.isEmpty()) {
                int index = Collections.binarySearch(items, mediaItem, new DescendingItemComparator3(this));
                if (index >= 0) {
                    modified = true;
                    items.remove(index);
                    AlbumItem albumItem = this.albumsById.get(bucketId);
                    if (albumItem != null && !items.isEmpty()) {
                        if (mediaItem instanceof ImageItem) {
                            albumItem.decrementImageCount();
                        } else if (mediaItem instanceof VideoItem) {
                            albumItem.decrementVideoCount();
                        }
                        albumItem.setMedia(items.get(0));
                    }
                }
            }
            if (items != null && items.isEmpty()) {
                modified = true;
                this.mediaByAlbum.remove(bucketId);
                AlbumItem albumItem = this.albumsById.get(bucketId);
                this.albumsById.remove(bucketId);
                this.mediaById.remove(mediaItem.getId());
                if (albumItem != null && !this.albums.remove(albumItem)) {
                    // Not the same instance: look the album up by its bucket id.
                    int index = -1;
                    for (int i = 0; i < this.albums.size(); i++) {
                        if (this.albums.get(i).getBucketId() == albumItem.getBucketId()) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        this.albums.remove(index);
                    }
                }
            }
            // Listeners are called while albumLock is still held.
            if (modified) {
                notifyListeners();
            }
        }
    }

    /**
     * Each item notifies listeners separately when it changes anything.
     */
    @Override
    public void visitDeleteCommand(List<MediaItem> list) {
        for (MediaItem mediaItem : list) {
            onItemDeleted(mediaItem);
        }
    }

    /**
     * Collections.sort is stable, so with a comparator that returns 0 for all other pairs, only
     * the camera album moves, to the front.
     */
    @Override
    protected void onFinish() {
        Collections.sort(this.albums, new CameraFirstAlbumComparator(this));
    }

    /**
     * Swaps the stored instance for a new one with the same id, moving it to its sorted spot in
     * the new item's bucket; unknown ids are skipped, and counts and covers stay as they were.
     */
    @Override
    public void visitKeepCommand(List<MediaItem> list) {
        synchronized (this.albumLock) {
            for (MediaItem mediaItem : list) {
                MediaItem mediaItem2 = this.mediaById.get(mediaItem.getId());
                if (mediaItem2 == null) {
                    continue;
                }
                List<MediaItem> oldItems = this.mediaByAlbum.get(mediaItem2.getBucketId());
                int index = Collections.binarySearch(oldItems, mediaItem2, new DescendingItemComparator4(this));
                if (index >= 0) {
                    oldItems.remove(index);
                }
                List<MediaItem> items = this.mediaByAlbum.get(mediaItem.getBucketId());
                items.add(Math.abs(Collections.binarySearch(items, mediaItem, new DescendingItemComparator5(this))) - 1, mediaItem);
                this.mediaById.remove(mediaItem2.getId());
                this.mediaById.put(mediaItem.getId(), mediaItem);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later changes.
     */
    public List<AlbumItem> getAlbums() {
        return this.albums;
    }

    /**
     * The first album is the camera album after onFinish when there is one; no albums gives an
     * empty list.
     */
    public List<MediaItem> getFirstAlbumMedia() {
        synchronized (this.albumLock) {
            if (this.albums.size() > 0) {
                AlbumItem albumItem = (AlbumItem) this.albums.get(0);

                try {
                    return this.mediaByAlbum.get(albumItem.getBucketId());
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                    return Collections.emptyList();
                }
            } else {
                return Collections.emptyList();
            }
        }
    }
}
