/*
 * Thin front for a pluggable Delegate that owns the visible media items. Selection actions read
 * the delegate's full item list and pass it to MediaRepository. Every method does nothing, or
 * returns null or false, until setDelegate has stored a non-null delegate. The range listener
 * given to the constructor is handed to each delegate as it is set.
 */
package com.quavitix.lib.cgallery;

import androidx.lifecycle.LifecycleOwner;

import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

public class GalleryController {
    /**
     * Kept so that a later delegate gets the same listener.
     */
    private RangeListener rl;
    private Delegate mDelegate;

    public GalleryController(RangeListener rl) {
        this.rl = rl;
    }

    /**
     * Passing null clears the delegate, and every other method then does nothing.
     */
    public void setDelegate(Delegate delegate) {
        this.mDelegate = delegate;
        if (delegate != null) {
            delegate.setRangeListener(this.rl);
        }
    }

    public void setItemSelected(MediaItem mediaItem, boolean b) {
        final Delegate mDelegate;
        if ((mDelegate = this.mDelegate) != null) {
            ((Delegate) mDelegate).setItemSelected(mediaItem, b);
        }
    }

    /**
     * Inverts each item rather than selecting all. For example [selected, unselected] becomes
     * [unselected, selected]. The whole list, not only the selected items, then goes to keepItems.
     */
    public void toggleAllSelection() {
        if (this.mDelegate==null){
            return;
        }
        final List<MediaItem> mediaItems = this.mDelegate.getMediaItems();
        if (mediaItems == null) {
            return;
        }
        for (MediaItem item : mediaItems) {
            item.setSelected(!item.isSelected());
        }
        final MediaRepository repository = MediaRepository.getInstance();
        List<MediaItem> items = mediaItems;
       //修改状态
        repository.keepItems(items);
    }

    /**
     * Passes every item from the delegate to restoreItems, whatever its selection state.
     */
    public void removeSelection() {
        if (this.mDelegate == null) {
            return;
        }
        final List<MediaItem> mediaItems = this.mDelegate.getMediaItems();
        if (mediaItems == null) {
            return;
        }
        MediaRepository.getInstance().restoreItems(mediaItems);
    }

    public boolean isSelecting() {
        if (this.mDelegate == null) {
            return false;
        }
        return this.mDelegate.isSelecting();
    }

    /**
     * Passes every item from the delegate to addItems, whatever its selection state.
     */
    public void exportSelection() {
        if (this.mDelegate == null) {
            return;
        }
        final List<MediaItem> mediaItems = this.mDelegate.getMediaItems();
        if (mediaItems == null) {
            return;
        }
        MediaRepository.getInstance().addItems(mediaItems);
    }

    /**
     * Passes every item from the delegate to deleteItems, whatever its selection state.
     */
    public void persistSelection() {
        final Delegate mDelegate = this.mDelegate;
        if (mDelegate == null) {
            return;
        }
        final List<MediaItem> mediaItems = mDelegate.getMediaItems();
        if (mediaItems == null) {
            return;
        }
        MediaRepository.getInstance().deleteItems(mediaItems);
    }

    /**
     * Null means either no delegate or a delegate that has no list.
     */
    public List<MediaItem> getMediaItems() {
        final Delegate mDelegate = this.mDelegate;
        if (mDelegate != null) {
            return mDelegate.getMediaItems();
        }
        return null;
    }

    public void setEditMode(boolean editMode) {
        final Delegate mDelegate = this.mDelegate;
        if (mDelegate != null) {
            mDelegate.setEditMode(editMode);
        }
    }

    public void setLifecycleCallback(LifecycleCallback lifecycleCallback) {
        final Delegate mDelegate = this.mDelegate;
        if (mDelegate != null) {
            mDelegate.setLifecycleCallback(lifecycleCallback);
        }
    }

    /**
     * A LifecycleOwner that is also told of lifecycle events. It reaches the delegate through
     * setLifecycleCallback.
     */
    public interface LifecycleCallback extends LifecycleOwner {
        void onLifecycleEvent();

    }

    public interface RangeListener {
        void onRangeChanged(int i, int i2);
    }

    public interface Delegate {
        boolean isSelecting();

        void setItemSelected(MediaItem mediaItem, boolean b);

        void setRangeListener(RangeListener rangeListener);

        void setEditMode(boolean b);

        void setLifecycleCallback(LifecycleCallback lifecycleCallback);

        List<MediaItem> getMediaItems();

    }

    /**
     * Lets a screen expose its Delegate so it can be passed to setDelegate.
     */
    public interface DelegateProvider {
        Delegate getDelegate();
    }
}
