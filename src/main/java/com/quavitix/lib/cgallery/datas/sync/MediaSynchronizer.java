/*
 * Keeps a local media store in step with the images and videos found on the device. Each item
 * arrives through classify. Items either go into cachedImages and cachedVideos plus the itemsById
 * map, or, for device changes while isRunning() is false, are patched into those lists and the
 * store straight away. The first onFinish writes the collected lists to the store and records that
 * in SharedPreferences. Later onFinish calls diff the store lists (deviceImages, deviceVideos)
 * against the collected ones with SequencesComparator and let visitor classes apply each edit. The
 * insert, delete, replace and visit callbacks update the same lists, map and store under the
 * shared lock, while addListener reads both lists from the store and reports completion through
 * SyncCompletionHandler.
 */
package com.quavitix.lib.cgallery.datas.sync;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;
import android.util.SparseArray;

import androidx.work.ListenableWorker;

import com.quavitix.lib.cgallery.classifier.AbstractClassifier;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.datasource.MediaOperationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.sequence.EditScript;
import org.apache.commons.collections4.sequence.SequencesComparator;

public class MediaSynchronizer extends AbstractClassifier {
    /**
     * Called by SyncCompletionHandler once addListener's store reads and merge have finished; it
     * receives no data, only the signal.
     */
    public interface SyncCallback {
        void onSynced();
    }

    /**
     * Package-private because ImageListSource, VideoListSource and VideoCommandVisitor read and
     * write the store through it.
     */
    final MediaDao store;
    /**
     * Used only for the isMediaSynchronized flag, read in the constructor and written in the
     * first-run branch of onFinish.
     */
    private final SharedPreferences prefs;

    /**
     * May be null; every call through it is guarded. classify sends onInsert,
     * SyncCompletionHandler sends onInit, and VideoCommandVisitor sends onRemove, onInsert and
     * onUpdate.
     */
    MediaOperationListener listener;

    /**
     * False until the first onFinish writes the collected media to the store; it chooses between
     * that bulk write and the diff.
     */
    private boolean mediaSynchronized;
    /**
     * Guards the collected lists, the store lists and itemsById; it is package-visible so the
     * visitor classes can synchronize on the same object.
     */
    Object lock = new Object();

    /**
     * Filled by classify. The sorted-insert paths place items at the binarySearch insertion point,
     * so they assume the list is ordered as the comparator passed to the search defines.
     */
    private ArrayList<ImageItem> cachedImages;
    private ArrayList<VideoItem> cachedVideos;
    /**
     * Store contents, loaded lazily by syncImages and syncVideos and null until then, which is why
     * every update path checks them for null first. Items are added at the insertion point that
     * binarySearch reports.
     */
    List<ImageItem> deviceImages;
    List<VideoItem> deviceVideos;
    /**
     * Holds the latest item per int id; classify and the delete paths use it to find the older
     * entry that an incoming item with the same id replaces.
     */
    SparseArray<MediaItem> itemsById;

    public MediaSynchronizer(MediaDao store, SharedPreferences prefs) {
        this.store = store;
        this.prefs = prefs;
        // A missing key counts as not yet synchronized, so the first onFinish takes the bulk-write
        // branch.
        mediaSynchronized = prefs.getBoolean("isMediaSynchronized", false);
        cachedImages = new ArrayList<>();
        cachedVideos = new ArrayList<>();
        itemsById = new SparseArray<>();
    }

    // Diffs the stored images against the freshly scanned ones.
    private void syncImages() {
        // Loaded from the store only once; later diffs reuse the list that the update callbacks
        // have been patching in place.
        if (deviceImages == null) {
            deviceImages = store.getImageItems();
        }
        // The script lists the edits that turn deviceImages into cachedImages. Deletes are stored
        // items absent from the collected list, inserts are collected items absent from the store,
        // and keeps are pairs that ImageItemEquator treats as equal.
        EditScript<ImageItem> imagesScript =
                new SequencesComparator<>(deviceImages, cachedImages, new ImageItemEquator(this)).getScript();
        // The visitor receives the edits in script order and applies each one to the store and the
        // lists.
        imagesScript.visit(new ImageItemSyncVisitor(this));
    }

    // Diffs the stored videos against the freshly scanned ones.
    private void syncVideos() {
        // Same lazy load and diff as for images, with VideoItemIdEquator deciding matches and
        // VideoCommandVisitor applying each delete, insert and keep.
        if (deviceVideos == null) deviceVideos = store.getVideoItems();
        EditScript<VideoItem> videosScript =
                new SequencesComparator<>(deviceVideos, cachedVideos,
                        new VideoItemIdEquator(this))
                        .getScript();
        videosScript.visit(new VideoCommandVisitor(this));
    }

    public void setSyncListener(MediaOperationListener listener) {
        this.listener = listener;
    }

    @Override
    public void classify(final MediaItem item, boolean fromDeviceChanged) {
        // All reads and writes of the shared lists and the map in this method happen while holding
        // lock.
        synchronized (lock) {
            // The entry previously recorded under this id, if any; it can be an image or a video
            // whatever type item has.
            MediaItem cachedItem = itemsById.get(item.getId());
            boolean foundInCache = false;
            // Only device changes made while isRunning() is false are applied in place with store
            // writes; every other call takes the plain append branch below.
            if (fromDeviceChanged && !isRunning()) {
                if (item instanceof ImageItem) {
                    if (cachedItem instanceof ImageItem) {
                        // The older entry for this id is removed from both lists first, so the
                        // incoming item is inserted fresh instead of being found as already
                        // present.
                        int index = Collections.binarySearch(cachedImages,
                                cachedItem, new ReverseMediaComparator62(this));
                        if (index >= 0) {
                            cachedImages.remove(index);
                            itemsById.remove(item.getId());
                            // Records that the id was known, which turns the store write below
                            // into an update instead of an insert.
                            foundInCache = true;
                        }
                        if (deviceImages != null) {
                            index = Collections.binarySearch(deviceImages, cachedItem,
                                    new ReverseMediaComparator8(this));
                            if (index >= 0) {
                                deviceImages.remove(index);
                            }
                        }
                    }
                    // A negative result means absent and encodes the insertion point; for example
                    // -3 gives Math.abs(-3) - 1 = 2.
                    int index = Collections.binarySearch(cachedImages, item,
                            new ReverseMediaComparator19(this));
                    // If the item is already in cachedImages, nothing is stored or inserted, but
                    // the listener below still receives onInsert.
                    if (index < 0) {
                        if (!foundInCache) {
                            // A constraint failure on insert is only logged; the item is still
                            // added to the lists below.
                            try {
                                this.store.insertImage(((ImageItem) item));
                            } catch (SQLiteConstraintException e) {
                                Log.e("Synchro4Media2Local",
                                        "Single insertImage failed.");
                            }
                        } else {
                            this.store.updateImage(((ImageItem) item));
                        }
                        int insertIndex = Math.abs(index) - 1;
                        // deviceImages gets its own insertion point, since its length can differ
                        // from cachedImages. An out-of-range add is caught, and the cache keeps the
                        // item either way because it was added first.
                        try {
                            this.cachedImages.add(insertIndex, ((ImageItem) item));
                            if (deviceImages != null) {
                                int deviceIndex = Collections.binarySearch(deviceImages, item,
                                        new ReverseMediaComparator8(this));
                                if (deviceIndex < 0)
                                    deviceImages.add(Math.abs(deviceIndex) - 1, ((ImageItem) item));
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (item instanceof VideoItem) {
                    // The video branch follows the same steps with the video lists and their
                    // comparators.
                    if (cachedItem instanceof VideoItem) {
                        int index = Collections.binarySearch(cachedVideos,
                                cachedItem, new MediaItemReverseComparator(this));
                        if (index >= 0) {
                            cachedVideos.remove(index);
                            itemsById.remove(item.getId());
                            foundInCache = true;
                        }
                        if (deviceVideos != null) {
                            index = Collections.binarySearch(this.deviceVideos, cachedItem,
                                    new MediaItemInverseComparator(this));
                            if (index >= 0) {
                                deviceVideos.remove(index);
                            }
                        }
                    }
                    int index = Collections.binarySearch(cachedVideos, item,
                            new MediaItemRevertComparator(this));
                    if (index < 0) {
                        if (!foundInCache) {
                            try {
                                this.store.insertVideo(((VideoItem) item));
                            } catch (SQLiteConstraintException e) {
                                Log.e("Synchro4Media2Local",
                                        "Single insertImage failed.");
                            }
                        } else {
                            this.store.updateVideo(((VideoItem) item));
                        }
                        int insertIndex = Math.abs(index) - 1;
                        try {
                            this.cachedVideos.add(insertIndex, ((VideoItem) item));
                            if (deviceVideos != null) {
                                int deviceIndex = Collections.binarySearch(deviceVideos, item,
                                        new MediaItemInverseComparator(this));
                                if (deviceIndex < 0)
                                    this.deviceVideos.add(Math.abs(deviceIndex) - 1, ((VideoItem) item));
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Fires after every in-place change on this branch, including calls where the item
                // was already present.
                if (listener != null) {
                    listener.onInsert(item);
                }
            } else {
                // Appends in arrival order with no store write; the collected lists are written or
                // diffed later by onFinish.
                if (item instanceof ImageItem) {
                    this.cachedImages.add(((ImageItem) item));
                } else if (item instanceof VideoItem) {
                    this.cachedVideos.add(((VideoItem) item));
                }
            }
            // Both branches reach this line, so the map ends with the incoming item under its id.
            itemsById.put(item.getId(), item);

        }
    }

    public void addListener(final SyncCallback callback) {
        // Observable.create runs its source once per subscription, so each addListener call reads
        // the store afresh, with both reads on io threads.
        io.reactivex.Observable<List<ImageItem>> singleImages =
                io.reactivex.Observable.create(new ImageListSource(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        io.reactivex.Observable<List<VideoItem>> singleVideos =
                io.reactivex.Observable.create(new VideoListSource(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        // zip waits for one list of each kind; MediaMergeFunction turns the pair into a Result,
        // whose value SyncCompletionHandler does not use.
        io.reactivex.Observable<ListenableWorker.Result> singleSyncedMedia =
                io.reactivex.Observable.zip(singleImages, singleVideos, new MediaMergeFunction(this));
        // Completion is handled on a computation thread; the subscription is not kept, so the
        // caller cannot cancel it.
        singleSyncedMedia.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new SyncCompletionHandler(this, callback));

    }


    @Override
    public void onDelete(List<MediaItem> mediaItems) {
        // Each item leaves cachedImages or cachedVideos but stays in the store list and the store:
        // its store-list entry is overwritten with the passed instance and the store gets an
        // update.
        synchronized (lock) {
            for (MediaItem item : mediaItems) {
                if (item instanceof ImageItem) {
                    // Same reference as item, only cast; the map and the store list end up holding
                    // the passed instance.
                    ImageItem cachedItem = (ImageItem) item;
                    int index = Collections.binarySearch(cachedImages, item,
                            new ReverseMediaComparator14(this));
                    if (index >= 0) {
                        cachedImages.remove(index);
                    }
                    if (deviceImages != null) {
                        index = Collections.binarySearch(deviceImages, item,
                                new ReverseMediaComparator15(this));
                        if (index >= 0) {
                            // set keeps the list's size and the slot, so the order holds only if
                            // the new instance sorts where the old one did.
                            deviceImages.set(index, cachedItem);
                        }
                    }
                    // Remove followed by put points the id at the passed instance.
                    itemsById.remove(item.getId());
                    itemsById.put(item.getId(), cachedItem);
                    store.updateImage((ImageItem) item);
                } else if (item instanceof VideoItem) {
                    VideoItem cachedItem = (VideoItem) item;
                    int index = Collections.binarySearch(cachedVideos, item,
                            new ReverseMediaComparator16(this));
                    if (index >= 0) {
                        cachedVideos.remove(index);
                    }
                    if (deviceVideos != null) {
                        index = Collections.binarySearch(deviceVideos, item,
                                new ReverseMediaComparator17(this));
                        if (index >= 0) {
                            this.deviceVideos.set(index, cachedItem);
                        }
                    }
                    itemsById.remove(item.getId());
                    itemsById.put(item.getId(), cachedItem);
                    store.updateVideo((VideoItem) item);

                }
            }
        }
    }

    @Override
    public void onItemDeleted(MediaItem item) {

    }

    @Override
    public void onReplace(List<MediaItem> oldItems, List<MediaItem> newItems) {
        // Items are paired by position, so the sizes must match; the check runs before the lock is
        // taken, so a mismatch changes nothing.
        if (oldItems.size() != newItems.size()) {
            throw new IllegalArgumentException();
        }
        synchronized (lock) {
            for (int i = 0; i < oldItems.size(); i++) {
                String msg = null;
                MediaItem oldItem = oldItems.get(i);
                MediaItem newItem = newItems.get(i);
                if (oldItem instanceof ImageItem) {
                    // The old item is removed from the cache, store, map and store list only when
                    // it is found in cachedImages; otherwise only the new item is handled.
                    int index = Collections.binarySearch(cachedImages, oldItem,
                            new ReverseMediaComparator52(this));
                    if (index >= 0) {
                        cachedImages.remove(index);
                        store.deleteImage(((ImageItem) oldItem));
                        itemsById.remove(oldItem.getId());
                        if (deviceImages != null) {
                            index = Collections.binarySearch(deviceImages, oldItem,
                                    new ReverseMediaComparator72(this));
                            if (index >= 0) {
                                deviceImages.remove(index);
                            }
                        }
                    }
                    // If the new item is already in cachedImages, this pair is finished and
                    // nothing is inserted.
                    index = Collections.binarySearch(cachedImages, newItem,
                            new ReverseMediaComparator82(this));
                    if (index >= 0) {
                        continue;
                    }
                    {
                        // For example, index -1 gives insertion point 0, the head of the list.
                        int insertIndex = Math.abs(index) - 1;
                        cachedImages.add(insertIndex, ((ImageItem) newItem));
                        itemsById.put(newItem.getId(), newItem);
                        // The store insert follows the cache and map updates and is not caught
                        // here, so if it throws, the pairs before it stay applied.
                        store.insertImage(((ImageItem) newItem));
                        // Without a loaded store list, only the cache, the map and the store are
                        // updated.
                        if (deviceImages == null) continue;
                        index = Collections.binarySearch(deviceImages, newItem,
                                new ReverseMediaComparator92(this));
                        if (index < 0) {
                            insertIndex = Math.abs(index) - 1;
                            try {
                                deviceImages.add(insertIndex, ((ImageItem) newItem));
                            } catch (SQLiteConstraintException exception) {
                                msg = exception.getMessage();
                            }
                        }
                    }
                } else if (oldItem instanceof VideoItem) {
                    // Videos follow the same steps with the video lists, comparators and store
                    // calls.
                    int index = Collections.binarySearch(cachedVideos, oldItem,
                            new ReverseMediaComparator1(this));
                    if (index >= 0) {
                        cachedVideos.remove(index);
                        store.deleteVideo(((VideoItem) oldItem));
                        itemsById.remove(oldItem.getId());
                        if (deviceVideos != null) {
                            index = Collections.binarySearch(deviceVideos, oldItem,
                                    new ReverseMediaComparator2(this));
                            if (index >= 0) {
                                deviceVideos.remove(index);
                            }
                        }
                    }
                    index = Collections.binarySearch(cachedVideos, newItem,
                            new ReverseMediaComparator3(this));
                    if (index >= 0) {
                        continue;
                    }
                    {
                        int insertIndex = Math.abs(index) - 1;
                        cachedVideos.add(insertIndex, ((VideoItem) newItem));
                        itemsById.put(newItem.getId(), newItem);
                        store.insertVideo(((VideoItem) newItem));
                        if (deviceVideos == null) continue;
                        index = Collections.binarySearch(deviceVideos, newItem,
                                new ReverseMediaComparator4(this));
                        if (index < 0) {
                            insertIndex = Math.abs(index) - 1;
                            try {
                                deviceVideos.add(insertIndex, ((VideoItem) newItem));
                            } catch (SQLiteConstraintException exception) {
                                msg = exception.getMessage();
                            }
                        }
                    }
                }
                // msg starts as null for each pair, so a logged message always belongs to the
                // current pair.
                if (msg != null) {
                    Log.e("Synchro4Media2Local", msg);
                }
            }
        }
    }

    @Override
    protected void reset() {
        // Clears only the collected lists and the map; deviceImages, deviceVideos and the
        // synchronized flag are kept.
        synchronized (lock) {
            cachedImages.clear();
            cachedVideos.clear();
            itemsById.clear();
        }
    }

    /**
     * When an item's id differs from getOriginalId, its entry is removed from the device list and
     * setId(getOriginalId()) is applied before the item is placed again.
     */
    @Override
    public void onInsert(List<MediaItem> mediaItems) {
        synchronized (lock) {
            for (MediaItem item : mediaItems) {
                if (item instanceof ImageItem) {
                    // Worked case with id 7 and original id 3: the store entry for the item is
                    // deleted and its store-list entry removed, the id becomes 3 and the item is
                    // inserted afresh. The map is then keyed by 3, and any entry under 7 is left
                    // as it is.
                    if (item.getId() != item.getOriginalId()) {
                        store.deleteImage((ImageItem) item);
                        if (this.deviceImages != null) {
                            int index = Collections.binarySearch(deviceImages, item,
                                    new ReverseMediaComparator18(this));
                            if (index >= 0) {
                                deviceImages.remove(index);
                            }
                        }
                        item.setId(item.getOriginalId());
                        store.insertImage((ImageItem) item);
                    } else {
                        // Matching ids mean the record already exists, so it is updated in place.
                        store.updateImage((ImageItem) item);
                    }
                    // An item already present is removed and searched again, so it is placed where
                    // the comparator now puts it instead of keeping its old slot.
                    if (this.deviceImages != null) {
                        int index = Collections.binarySearch(deviceImages, item,
                                new ReverseMediaComparator20(this));
                        if (index < 0) {
                            deviceImages.add(Math.abs(index) - 1, (ImageItem) item);
                        } else {
                            deviceImages.remove(index);
                            index = Collections.binarySearch(this.deviceImages, item,
                                    new ReverseMediaComparator21(this));
                            if (index < 0) {
                                deviceImages.add(Math.abs(index) - 1, (ImageItem) item);
                            }
                        }
                    }
                    // The map and the cache are updated after the id may have changed, so both use
                    // the final id.
                    itemsById.remove(item.getId());
                    itemsById.put(item.getId(), (ImageItem) item);
                    // The cache insert happens only when the item is absent, which avoids
                    // duplicates when the same item arrives twice.
                    int index = Collections.binarySearch(cachedImages, item,
                            new ReverseMediaComparator22(this));
                    if (index >= 0) {
                        continue;
                    }
                    {
                        int insertIndex = Math.abs(index) - 1;
                        cachedImages.add(insertIndex, ((ImageItem) item));
                    }
                } else if (item instanceof VideoItem) {
                    if (item.getId() != item.getOriginalId()) {
                        store.deleteVideo((VideoItem) item);
                        if (deviceVideos != null) {
                            int index = Collections.binarySearch(deviceVideos, item,
                                    new ReverseMediaComparator23(this));
                            if (index >= 0) {
                                deviceVideos.remove(index);
                            }
                        }
                        item.setId(item.getOriginalId());
                        // Unlike the image path, the video is placed in deviceVideos before its
                        // store insert; the block below then finds it and places it again.
                        if (deviceVideos != null) {
                            int index = Collections.binarySearch(deviceVideos, item,
                                    new ReverseMediaComparator24(this));
                            if (index < 0) {
                                deviceVideos.add(Math.abs(index) - 1, (VideoItem) item);
                            }
                        }
                        store.insertVideo(((VideoItem) item));
                    } else {
                        store.updateVideo((VideoItem) item);
                    }
                    if (deviceVideos != null) {
                        int index = Collections.binarySearch(deviceVideos, item,
                                new ReverseMediaComparator25(this));
                        if (index < 0) {
                            deviceVideos.add(Math.abs(index) - 1, (VideoItem) item);
                        } else {
                            deviceVideos.remove(index);
                            index = Collections.binarySearch(deviceVideos, item,
                                    new ReverseMediaComparator26(this));
                            if (index < 0) {
                                deviceVideos.add(Math.abs(index) - 1, (VideoItem) item);
                            }
                        }
                    }
                    itemsById.remove(item.getId());
                    itemsById.put(item.getId(), (VideoItem) item);
                    int index = Collections.binarySearch(cachedVideos, item,
                            new MediaItemDescendingComparator(this));
                    if (index >= 0) {
                        continue;
                    }
                    {
                        int insertIndex = Math.abs(index) - 1;
                        itemsById.put(item.getId(), (VideoItem) item);
                        cachedVideos.add(insertIndex, ((VideoItem) item));
                    }
                }
            }
        }
    }


    // The first run stores everything scanned; later runs diff against the stored lists.
    @Override
    protected void onFinish() {
        // The flag flips before the writes and is persisted even if either write throws, because
        // each failure is only logged.
        if (!mediaSynchronized) {
            mediaSynchronized = true;
            try {
                // Images go through replaceImages and videos through insertVideos. Each write has
                // its own try, so a failure in one does not skip the other.
                store.replaceImages(cachedImages);
            } catch (Exception e) {
                Log.e("Synchro4Media2Local", e.getMessage());
            }
            try {
                store.insertVideos(cachedVideos);
            } catch (Exception e) {
                Log.e("Synchro4Media2Local", e.getMessage());
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isMediaSynchronized", true);
            // apply writes asynchronously; the field above already holds true for this instance.
            editor.apply();
        } else {
            // Images are diffed before videos; each diff loads its store list on first use.
            syncImages();
            syncVideos();
        }
    }

    /**
     * Returns the synchronized flag: true after the first onFinish, whether in this instance or in
     * an earlier session restored from prefs.
     */
    public boolean waitWhilePaused() {
        return mediaSynchronized;
    }


    @Override
    public void visitDeleteCommand(List<MediaItem> mediaItems) {
        // For each item, the search prefers the map's entry under the same id. If that entry is
        // found in the collected list, it leaves that list while the item stays in the store list
        // and the store as an update; if not, the item is deleted from the store, the map and the
        // store list, and its file is removed.
        synchronized (lock) {
            for (MediaItem item : mediaItems) {
                MediaItem cachedItem = itemsById.get(item.getId());
                int index;
                if (item instanceof ImageItem) {
                    // Searching with the map's entry matters when it differs from item in the
                    // fields the comparator reads.
                    if (cachedItem instanceof ImageItem) {
                        index = Collections.binarySearch(cachedImages,
                                cachedItem, new ReverseMediaComparator5(this));
                    } else {
                        index = Collections.binarySearch(cachedImages,
                                item, new ReverseMediaComparator6(this));
                    }

                    if (index >= 0) {
                        cachedImages.remove(index);
                        if (deviceImages != null) {
                            index = Collections.binarySearch(deviceImages, item,
                                    new ReverseMediaComparator7(this));
                            if (index >= 0) {
                                deviceImages.set(index, (ImageItem) item);
                            }
                        }
                        itemsById.remove(item.getId());
                        itemsById.put(item.getId(), (ImageItem) item);
                        store.updateImage((ImageItem) item);
                    } else {
                        store.deleteImage((ImageItem) item);
                        // The not-found branch here, and its video counterpart, are the only
                        // places in this class that call deleteFile().
                        item.deleteFile();
                        itemsById.remove(item.getId());
                        if (deviceImages != null) {
                            index = Collections.binarySearch(deviceImages, item,
                                    new ReverseMediaComparator9(this));
                            if (index >= 0) {
                                deviceImages.remove(index);
                            }
                        }
                    }
                } else if (item instanceof VideoItem) {
                    // Videos follow the same found and not-found handling with the video lists and
                    // store calls.
                    if (cachedItem instanceof VideoItem) {
                        index = Collections.binarySearch(cachedVideos,
                                cachedItem, new ReverseMediaComparator10(this));
                    } else {
                        index = Collections.binarySearch(cachedVideos,
                                item, new ReverseMediaComparator11(this));
                    }

                    if (index >= 0) {
                        cachedVideos.remove(index);
                        if (deviceVideos != null) {
                            index = Collections.binarySearch(deviceVideos, item,
                                    new ReverseMediaComparator12(this));
                            if (index >= 0) {
                                deviceVideos.set(index, (VideoItem) item);
                            }
                        }
                        itemsById.remove(item.getId());
                        itemsById.put(item.getId(), (VideoItem) item);
                        store.updateVideo((VideoItem) item);
                    } else {
                        store.deleteVideo((VideoItem) item);
                        item.deleteFile();
                        itemsById.remove(item.getId());
                        if (deviceVideos != null) {
                            index = Collections.binarySearch(deviceVideos, item,
                                    new ReverseMediaComparator13(this));
                            if (index >= 0) {
                                deviceVideos.remove(index);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void visitKeepCommand(List<MediaItem> mediaItems) {
        // Items are gathered by type, and each type is written to the store in one batch after the
        // loop instead of one update per item.
        synchronized (lock) {
            List<ImageItem> images = null;
            List<VideoItem> videos = null;
            for (MediaItem item : mediaItems) {
                // The id is pointed at the incoming instance first, for both types.
                itemsById.remove(item.getId());
                itemsById.put(item.getId(), item);
                if (item instanceof ImageItem) {
                    if (images == null) {
                        images = new ArrayList<>();
                    }
                    images.add(((ImageItem) item));
                    // continue skips only the store-list step; the item is already queued for the
                    // batch update.
                    if (deviceImages == null) continue;
                    int index = Collections.binarySearch(deviceImages, item,
                            new ReverseMediaComparator(this));
                    if (index < 0) {
                        deviceImages.add(Math.abs(index) - 1, (ImageItem) item);
                    } else {
                        // Remove and search again places an existing entry where the comparator
                        // puts the incoming instance.
                        deviceImages.remove(index);
                        index = Collections.binarySearch(this.deviceImages, item,
                                new ReverseMediaComparator27(this));
                        if (index < 0) {
                            deviceImages.add(Math.abs(index) - 1, (ImageItem) item);
                        }
                    }
                } else if (item instanceof VideoItem) {
                    if (videos == null) {
                        videos = new ArrayList<>();
                    }
                    videos.add(((VideoItem) item));
                    if (deviceVideos == null) continue;
                    int index = Collections.binarySearch(deviceVideos, item,
                            new ReverseMediaComparator32(this));
                    if (index < 0)
                        deviceVideos.add(Math.abs(index) - 1, ((VideoItem) item));
                    else {
                        deviceVideos.remove(index);
                        index = Collections.binarySearch(deviceVideos, item,
                                new ReverseMediaComparator42(this));
                        if (index < 0) {
                            deviceVideos.add(Math.abs(index) - 1, (VideoItem) item);
                        }
                    }
                }
            }
            // Batch writes run once per call and only for types that appeared, so an empty input
            // list writes nothing.
            if (images != null && images.size() > 0) store.updateImages(images);
            if (videos != null && videos.size() > 0) store.updateVideos(videos);
        }
    }

}
