/*
 * Base RecyclerView adapter for a media grid that shows image and video thumbnails, tracks a
 * multi-selection and feeds Glide preloading. The displayed list lives in an AsyncListDiffer and
 * is replaced through setItems. The selection lives in selectedItems, which is kept in descending
 * compareTo order so that lookups and inserts can use binary search. Clicks, long clicks, checkbox
 * changes, range drags and controller calls all edit that list and then report counts through the
 * RangeListener. The LiveData observer is registered only in setLifecycleCallback, after the
 * callback it calls has been stored.
 */
package com.quavitix.lib.cgallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.quavitix.lib.cgallery.GalleryController;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.fragments.PickerSelectionListener;
import com.quavitix.lib.cgallery.util.DateFormatUtil;
import com.quavitix.lib.cgallery.widget.GalleryTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseMediaAdapter2<T extends BaseMediaItem> extends RecyclerView.Adapter<BaseMediaAdapter2.BaseViewHolder>
    implements ListPreloader.PreloadSizeProvider<T>, ListPreloader.PreloadModelProvider<T>,
    GalleryController.Delegate, GalleryTouchListener.PreloadItemProvider {
    protected OnItemActionListener listener;
    protected Context context;
    private boolean selectionMode = false;
    private GalleryController.RangeListener selectionCountListener;
    private PickerSelectionListener zoomListener;

    /**
     * Items are inserted at the insertion point a binary search returns, which keeps the
     * descending compareTo order that later searches rely on.
     */
    ArrayList<MediaItem> selectedItems = new ArrayList<>();
    /**
     * Holds the displayed list. getItem, getItemCount and getItemId all read its current list, and
     * setItems replaces it after a diff computed off the main thread.
     */
    AsyncListDiffer<T> differ;
    /**
     * Set in setLifecycleCallback and called by ListChangeObserver on each LiveData change.
     */
    GalleryController.LifecycleCallback loader;
    /**
     * Receives the list that MediaLoadObserver posts. Each change triggers ListChangeObserver.
     */
    androidx.lifecycle.MutableLiveData<List<MediaItem>> itemsLiveData = new androidx.lifecycle.MutableLiveData<>();

    protected RequestBuilder<Drawable> thumbnailRequest;
    protected RequestOptions requestOptions;

    private Observer<List<MediaItem>> observer = new ListChangeObserver(this);

    /**
     * Only the application context is kept, and Glide is bound to it. Every thumbnail shares one
     * RequestOptions: center crop, a placeholder while loading and an error image on failure.
     * Stable ids are on, so getItemId must give each item a fixed id.
     */
    public BaseMediaAdapter2(Context context, DiffUtil.ItemCallback<T> diffCallback) {
        this.context = context.getApplicationContext();
        requestOptions = RequestOptions.centerCropTransform().error(R.mipmap.icon_photo6).placeholder(R.mipmap.icon_photo2);
        thumbnailRequest = Glide.with(this.context).asDrawable().apply(requestOptions);
        differ = new AsyncListDiffer<T>(this, diffCallback);
        setHasStableIds(true);
    }

    /**
     * Shared grid cell that routes clicks and long clicks of the whole cell and of the optional
     * zoom icon. It remembers the last bound item so subclasses can skip reloading an unchanged
     * thumbnail.
     */
    protected abstract class BaseViewHolder<V> extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {
        private V boundItem;
        protected final AppCompatImageView zoomIcon;

        BaseViewHolder(View itemView) {
            super(itemView);
            zoomIcon = itemView.findViewById(R.id.cgallery_zoom_icon);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            // A layout may have no zoom icon, so it gets a listener only when found.
            if (zoomIcon != null) {
                zoomIcon.setOnClickListener(this);
            }
        }

        /**
         * @return the thumbnail view handed to the item click callback
         */
        abstract View getThumbView();

        abstract void bind(V item);

        V getBoundItem() {
            return boundItem;
        }

        void setBoundItem(V boundItem) {
            this.boundItem = boundItem;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            int position = getAdapterPosition();
            // NO_POSITION means the holder no longer maps to an adapter row, so the click is
            // dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            T item = getItem(position);
            // Only MediaItem entries react to clicks.
            if (item instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) item;
                boolean selected = indexOfSelected(mediaItem) >= 0;
                // A tap on the zoom icon reports the item and its current selection state to
                // zoomListener and stops there, leaving the selection unchanged. Without a
                // zoomListener it falls through to the normal handling.
                if (id == R.id.cgallery_zoom_icon && zoomListener != null) {
                    zoomListener.onMediaToggled(mediaItem, selected);
                    return;
                }

                if (isSelecting()) {
                    int selectedBinaryIndex = indexOfSelected(mediaItem);
                    // When the item is absent, binarySearch returns -(insertionPoint) - 1, so
                    // Math.abs(index) - 1 is the insertion point. For example, -3 gives index 2,
                    // which keeps the list sorted.
                    if (!selected) {
                        BaseMediaAdapter2.this.selectedItems.add(Math.abs(selectedBinaryIndex) - 1,
                            mediaItem);
                    } else {
                        BaseMediaAdapter2.this.selectedItems.remove(selectedBinaryIndex);
                    }
                    notifySelectionCountChanged();
                    notifyItemChanged(position);
                } else {
                    // Outside selection mode a tap is handed to the subclass together with the
                    // thumbnail view.
                    onItemClick(getThumbView(), position);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }

            T item = getItem(position);
            // A long press outside selection mode adds the item to the selection if it is absent.
            // It does not switch selection mode on. onItemLongClick runs for every valid position,
            // and the event is always consumed.
            if (!isSelecting() && item instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) item;
                int selectedBinaryIndex = indexOfSelected(mediaItem);
                boolean selected = selectedBinaryIndex >= 0;
                if (!selected) {
                    BaseMediaAdapter2.this.selectedItems.add(Math.abs(selectedBinaryIndex) - 1,
                        mediaItem);
                    notifySelectionCountChanged();
                    notifyItemChanged(position);
                }
            }

            onItemLongClick(position);
            return true;
        }
    }

    /**
     * Cell for still images: a thumbnail, a checkbox and a mask overlay shown while the item is
     * selected.
     */
    private class ImageViewHolder extends BaseViewHolder<ImageItem> implements
        CompoundButton.OnCheckedChangeListener {
        private final ImageView thumbView;
        private final View maskView;
        private final AppCompatCheckBox checkBox;

        ImageViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.cgallery_image_thumb);
            maskView = view.findViewById(R.id.cgallery_image_masking);
            checkBox = view.findViewById(R.id.cgallery_image_checkbox);
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        View getThumbView() {
            return thumbView;
        }

        @Override
        void bind(ImageItem item) {
            ImageItem boundItem = getBoundItem();
            // The thumbnail is reloaded only when the holder gets a different item. Rebinding
            // after a selection change therefore leaves the image as it is.
            if (boundItem == null || !boundItem.equals(item)) {
                String path;
                // Source preference is the trash path, then the private path, then the original
                // path.
                if (item.isTrashed()) {
                    path = item.getTrashPath();
                } else if (item.isInPrivateFolder()) {
                    path = item.getPrivatePath();
                } else {
                    path = item.getFilePath();
                }
                thumbnailRequest.load(path);
                ((RequestBuilder) thumbnailRequest.signature(item.getCacheKey())).into(thumbView);
                // The item id becomes the transition name, so a shared-element transition can pair
                // this thumbnail with a view that carries the same name.
                androidx.core.view.ViewCompat.setTransitionName(thumbView, String.valueOf(item.getId()));
                setBoundItem(item);
            }
            // The selection UI is refreshed on every bind, even when the image is kept. setChecked
            // fires onCheckedChanged only on a state change. The box is set to match the selection
            // list, so that callback finds nothing to edit and only re-reports the count.
            if (isSelecting()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = isSelected(item);
                checkBox.setChecked(selected);
                maskView.setVisibility(selected ? View.VISIBLE : View.GONE);
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space in the layout.
                checkBox.setVisibility(View.INVISIBLE);
                maskView.setVisibility(View.GONE);
            }
        }

        /**
         * Syncs the list with the checkbox. Checking an unselected item inserts it at its sorted
         * place and shows the mask. Unchecking a selected item removes it and hides the mask. Any
         * other combination changes nothing, but the count is still reported.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ImageItem item = getBoundItem();
            int selectedBinaryIndex = indexOfSelected(item);
            boolean selected = selectedBinaryIndex >= 0;
            if (isChecked && !selected) {
                maskView.setVisibility(View.VISIBLE);
                BaseMediaAdapter2.this.selectedItems.add(Math.abs(selectedBinaryIndex) - 1, item);
            } else if (!isChecked && selected) {
                maskView.setVisibility(View.GONE);
                BaseMediaAdapter2.this.selectedItems.remove(selectedBinaryIndex);
            }

            BaseMediaAdapter2.this.notifySelectionCountChanged();
        }
    }

    /**
     * Same as the image cell plus a duration label. Path choice, reload skipping and selection
     * handling follow ImageViewHolder.
     */
    private class VideoViewHolder extends BaseViewHolder<VideoItem>
        implements CompoundButton.OnCheckedChangeListener {
        private final ImageView thumbView;
        private final View maskView;
        private final AppCompatCheckBox checkBox;
        private final TextView durationView;

        VideoViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.cgallery_video_thumb);
            maskView = view.findViewById(R.id.cgallery_video_masking);
            checkBox = view.findViewById(R.id.cgallery_video_checkbox);
            durationView = view.findViewById(R.id.cgallery_video_duration);
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        View getThumbView() {
            return thumbView;
        }

        @Override
        void bind(VideoItem item) {
            VideoItem boundItem = getBoundItem();
            if (boundItem == null || !boundItem.equals(item)) {
                String path;
                if (item.isTrashed()) {
                    path = item.getTrashPath();
                } else if (item.isInPrivateFolder()) {
                    path = item.getPrivatePath();
                } else {
                    path = item.getFilePath();
                }
                thumbnailRequest.load(path);
                ((RequestBuilder) thumbnailRequest.signature(item.getCacheKey())).into(thumbView);
                androidx.core.view.ViewCompat.setTransitionName(thumbView, String.valueOf(item.getId()));

                // The duration is set only when the item changes, together with the thumbnail.
                durationView.setText(DateFormatUtil.formatDuration(item.getDuration()));
                setBoundItem(item);
            }

            if (isSelecting()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = isSelected(item);
                checkBox.setChecked(selected);
                maskView.setVisibility(selected ? View.VISIBLE : View.GONE);
            } else {
                checkBox.setVisibility(View.INVISIBLE);
                maskView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VideoItem item = getBoundItem();
            int selectedBinaryIndex = indexOfSelected(item);
            boolean selected = selectedBinaryIndex >= 0;
            if (isChecked && !selected) {
                maskView.setVisibility(View.VISIBLE);
                BaseMediaAdapter2.this.selectedItems.add(Math.abs(selectedBinaryIndex) - 1, item);
            } else if (!isChecked && selected) {
                maskView.setVisibility(View.GONE);
                BaseMediaAdapter2.this.selectedItems.remove(selectedBinaryIndex);
            }
            BaseMediaAdapter2.this.notifySelectionCountChanged();
        }
    }

    @Override
    public void onItemSwipe(int direction) {
    }

    /**
     * Both lookup helpers search with comparators that reverse compareTo, matching the descending
     * order of selectedItems. This one only answers membership.
     */
    private boolean isSelected(MediaItem mediaItem) {
        return Collections.binarySearch(selectedItems, mediaItem,
            new MediaItemDescComparator(this)) >= 0;
    }

    /**
     * Returns the index when the item is present. Otherwise it returns -(insertionPoint) - 1,
     * which callers turn into an insert index.
     */
    private int indexOfSelected(MediaItem mediaItem) {
        return Collections.binarySearch(selectedItems, mediaItem,
            new MediaItemReverseComparator(this));
    }

    protected abstract void onItemClick(View itemView, int position);

    protected abstract void onItemLongClick(int position);

    /**
     * Cell edge in pixels. It is used as the row height of new cells and as both preload
     * dimensions.
     */
    protected abstract int getItemSize();

    public void setItemListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the item is already in the requested state. Otherwise it updates the list,
     * redraws the row found by getPosition and reports the count.
     */
    @Override
    public void setItemSelected(MediaItem mediaItem, boolean selected) {
        int position = getPosition(mediaItem);
        if (selected) {
            int binaryIndex = indexOfSelected(mediaItem);
            if (binaryIndex >= 0) {
                return;
            }
            selectedItems.add(Math.abs(binaryIndex) - 1, mediaItem);
        } else {
            int binaryIndex = indexOfSelected(mediaItem);
            if (binaryIndex < 0) {
                return;
            }
            selectedItems.remove(binaryIndex);
        }
        notifyItemChanged(position);
        notifySelectionCountChanged();
    }

    @Override
    public void setRangeListener(GalleryController.RangeListener rangeListener) {
        selectionCountListener = rangeListener;
    }

    public void setZoomListener(PickerSelectionListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * The callback is stored first because ListChangeObserver calls it, then itemsLiveData is
     * observed under its lifecycle. The Single builds the MediaItem list from the current items.
     * With no scheduler given, it runs on the calling thread, and MediaLoadObserver posts the
     * result.
     */
    @Override
    public void setLifecycleCallback(GalleryController.LifecycleCallback callback) {
        loader = callback;
        itemsLiveData.observe(callback, observer);
        MediaItemSource mediaItemSource = new MediaItemSource(this);
        io.reactivex.Single.create(mediaItemSource).subscribe(new MediaLoadObserver(this));
    }

    /**
     * The new list is diffed against the current one. Until the diff is applied, getItems and
     * getItemCount still show the old list.
     */
    public void setItems(List<T> items) {
        differ.submitList(items);
    }

    /**
     * Binary search with descending compareTo order, so the current list must be sorted that way
     * for the index to be right. A missing item gives a negative value, and a null list gives 0.
     */
    public int getPosition(MediaItem mediaItem) {
        List<T> currents = getItems();
        if (currents != null) {
            return Collections.binarySearch(currents, mediaItem, new ItemDescComparator(this));
        }
        return 0;
    }

    @Override
    public boolean isSelecting() {
        return selectionMode;
    }

    /**
     * Leaving selection mode drops the whole selection. Every row is rebound either way, so
     * checkboxes, masks and zoom icons appear or vanish.
     */
    @Override
    public void setEditMode(boolean editable) {
        selectionMode = editable;
        if (!selectionMode) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Adds (offOrOn true) or removes every MediaItem in the inclusive range start..end, skipping
     * items already in the wanted state. For example, start 2 and end 5 redraw positions 2 to 5,
     * four rows.
     */
    @Override
    public void onSelectionRangeChanged(int start, int end, boolean offOrOn) {
        if (offOrOn) {
            for (int i = start; i <= end; i++) {
                T item = getItem(i);
                if (item instanceof MediaItem) {
                    MediaItem mediaItem = (MediaItem) item;
                    int binaryIndex = indexOfSelected(mediaItem);
                    if (binaryIndex < 0) {
                        selectedItems.add(Math.abs(binaryIndex) - 1, mediaItem);
                    }
                }
            }
        } else {
            for (int i = end; i >= start; i--) {
                T item = getItem(i);
                if (item instanceof MediaItem) {
                    MediaItem mediaItem = (MediaItem) item;
                    int binaryIndex = indexOfSelected(mediaItem);
                    if (binaryIndex >= 0) {
                        selectedItems.remove(binaryIndex);
                    }
                }
            }
        }

        notifySelectionCountChanged();
        notifyItemRangeChanged(start, end - start + 1);
    }

    /**
     * Returns a copy, so callers cannot change the selection through it.
     */
    @Override
    public List<MediaItem> getMediaItems() {
        return new ArrayList<>(selectedItems);
    }

    /**
     * Only selects. An absent MediaItem is inserted at its sorted place, its row is redrawn and
     * the count is reported. An item that is already selected is left as is.
     */
    @Override
    public void toggleSelection(int position) {
        T item = getItem(position);
        if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            boolean selected = indexOfSelected(mediaItem) >= 0;
            if (!selected) {
                int binaryIndex = indexOfSelected(mediaItem);
                selectedItems.add(Math.abs(binaryIndex) - 1, mediaItem);
                notifyItemChanged(position);
                notifySelectionCountChanged();
            }
        }
    }

    /**
     * The inflated cell's height is set to getItemSize before the holder is built.
     */
    public BaseViewHolder createImageViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cgallery_image_grid_item, parent, false);

        itemView.getLayoutParams().height = getItemSize();
        return new ImageViewHolder(itemView);
    }

    public BaseViewHolder createVideoViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cgallery_video_grid_item, parent, false);

        itemView.getLayoutParams().height = getItemSize();
        return new VideoViewHolder(itemView);
    }

    /**
     * Preloads at the cell size in both dimensions.
     */
    @Override
    public int[] getPreloadSize(T item, int adapterPosition, int perItemPosition) {
        return new int[]{getItemSize(), getItemSize()};
    }

    /**
     * One preload model per adapter position; a null item yields none.
     */
    @Override
    public List<T> getPreloadItems(int position) {
        T item = getItem(position);
        return item == null ? Collections.emptyList() : Collections.singletonList(item);
    }

    /**
     * Builds a fresh request with the shared options for each preloaded item. Non-MediaItem
     * entries return null.
     */
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(T item) {
        if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            String path;
            // Preloading skips the trash path that bind prefers. It uses the private path when
            // present, otherwise the original path.
            if (mediaItem.isInPrivateFolder()) {
                path = mediaItem.getPrivatePath();
            } else {
                path = mediaItem.getFilePath();
            }
            RequestBuilder<Drawable> request = Glide.with(context).asDrawable().apply(requestOptions);
            request.load(path);
            return request;
        }
        return null;
    }

    public List<T> getItems() {
        return differ.getCurrentList();
    }

    protected T getItem(int position) {
        return differ.getCurrentList().get(position);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    /**
     * With stable ids on, a MediaItem is identified by its own id, so it keeps its view across
     * list changes. Other items fall back to their position, and negative positions fall back to
     * the default id.
     */
    @Override
    public long getItemId(int position) {
        if (position > -1) {
            final T item = getItem(position);
            if (item instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) item;
                return mediaItem.getId();
            }
            return position;
        }
        return super.getItemId(position);
    }

    /**
     * Reports the selected count and the total item count; without a listener nothing happens.
     */
    private void notifySelectionCountChanged() {
        if (selectionCountListener != null) {
            selectionCountListener.onRangeChanged(selectedItems.size(), getItemCount());
        }
    }
}
