/*
 * Base for paged media grids that adds multi-selection, Glide thumbnail loading and list
 * preloading on top of PagedListAdapter. Subclasses supply the thumbnail size and the click hooks,
 * and they build rows through createImageViewHolder and createVideoViewHolder. The holders from
 * those methods load a thumbnail from the trash, private or normal path, and they show a checkbox
 * and a mask only while selectionMode is on. Row taps, long presses, range updates,
 * setItemSelected and selectItemAt all edit the shared selectedItems list. Each insertion goes to
 * the insertion point returned by a failed binary search in indexOfItem, and most changes are
 * followed by notifySelectionCount and a rebind of the affected rows. Turning edit mode off clears
 * the selection and detaches the observer that setLifecycleCallback attached.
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
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.GroupItem;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.GalleryController.Delegate;
import com.quavitix.lib.cgallery.GalleryController.LifecycleCallback;
import com.quavitix.lib.cgallery.GalleryController.RangeListener;
import com.quavitix.lib.cgallery.fragments.PickerSelectionListener;
import com.quavitix.lib.cgallery.util.DateFormatUtil;
import com.quavitix.lib.cgallery.widget.GalleryTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多媒体内容列表基类
 */
public abstract class BaseMediaAdapter<T extends BaseMediaItem> extends androidx.paging.PagedListAdapter<T, BaseMediaAdapter.BaseMediaHolder>
        implements com.bumptech.glide.ListPreloader.PreloadSizeProvider<T>, com.bumptech.glide.ListPreloader.PreloadModelProvider<T>, Delegate,
        GalleryTouchListener.PreloadItemProvider {

    /**
     * Set through setClickListener and possibly null; the subclass checks for null before calling
     * it.
     */
    OnItemActionListener clickListener;
    /**
     * Holds the application context, which preload requests also bind Glide to.
     */
    Context context;

    /**
     * 当前的选取状态
     */
    private boolean selectionMode = false;

    protected BaseMediaAdapter(Context context, androidx.recyclerview.widget.DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        this.context = context.getApplicationContext();
        this.requestOptions = com.bumptech.glide.request.RequestOptions.centerCropTransform()
                .error(R.mipmap.icon_photo6)
                .placeholder(R.mipmap.icon_photo2)
                ;
        thumbnailRequest = com.bumptech.glide.Glide.with(this.context).asDrawable()
                .apply(requestOptions);

        // With stable ids, RecyclerView matches rows by getItemId, so the ids below must stay the
        // same for an item across list updates.
        setHasStableIds(true);
    }

    /**
     * 指定的媒体资源是否已选取
     */
    private boolean isSelected(MediaItem mediaItem) {
        // A binary search is only meaningful when selectedItems is sorted in the comparator's
        // order; a result of 0 or more means a match.
        return Collections.binarySearch(selectedItems, mediaItem, new ReverseMediaComparator(this)) >= 0;
    }

    /**
     * 获取某个媒体资源在被选取列表中的索引
     */
    private int indexOfItem(MediaItem mediaItem) {
        // A negative result r encodes the insertion point as -r - 1, and callers insert at
        // Math.abs(r) - 1, which is the same index. For example, r = -3 puts the item at index 2,
        // which keeps the list sorted.
        return Collections.binarySearch(selectedItems, mediaItem, new NullSafeReverseComparator(this));
    }

    /**
     * 通知当前的选取计次发生了变化
     */
    private void notifySelectionCount() {
        // The second value is getItemCount, which counts every row in the paged list, group
        // headers and placeholders included, not just media.
        if (selectionCountListener != null) {
            selectionCountListener.onRangeChanged(selectedItems.size(), getItemCount());
        }
    }

    /**
     * 获取此媒体项目在列表中的位置
     */
    public int positionOf(MediaItem mediaItem) {
        // The search assumes the list is sorted in ReverseEntryComparator order. An absent item
        // gives a negative result, and when getCurrentList() returns null the result is 0.
        androidx.paging.PagedList<T> result = getCurrentList();
        if (result != null) {
            return Collections.binarySearch(result, mediaItem, new ReverseEntryComparator(this));
        }
        return 0;
    }

    @Override
    public com.bumptech.glide.RequestBuilder<?> getPreloadRequestBuilder(T item) {
        // Only media items get a request; any other item returns null, so nothing is built for
        // header rows.
        if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            // A private-folder item loads from its private path and any other item from its file
            // path. A new builder is made for each item, so the shared thumbnailRequest is left
            // untouched by preloading.
            String path = mediaItem.isInPrivateFolder() ? mediaItem.getPrivatePath() : mediaItem.getFilePath();

            com.bumptech.glide.RequestBuilder<Drawable> thumbnailRequest = com.bumptech.glide.Glide.with(context).asDrawable()
                    .apply(requestOptions);
            thumbnailRequest.load(path);
            return thumbnailRequest;
        }
        return null;
    }

    @Override
    public void onPreloadFinished(int index) {
    }

    @Override
    public List<T> getPreloadItems(int position) {
        // Collects the item at position plus up to four items after it, stopping at the last row.
        // With 10 items and position 7, nextElements is 2 and end is 9, giving items 7, 8 and 9;
        // at position 2, end is 6, giving five items.
        List<T> result = new ArrayList<>();
        int itemCount = getItemCount();
        int nextElements = (itemCount - (position + 1));
        int end = nextElements >= 4 ? position + 4 : position + nextElements;

        for (int i = position; i <= end; ++i) {
            // The PagedList returns null for placeholders, so the list can hold nulls.
            result.add(getItem(i));
        }

        return result;
    }

    /**
     * 创建图片项的视图持有者
     */
    public BaseMediaHolder createImageViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cgallery_image_grid_item, parent, false);
        // The row height is fixed to getThumbnailSize, while the width comes from the grid column.
        itemView.getLayoutParams().height = getThumbnailSize();
        return new ImageHolder(itemView);
    }

    /**
     * 创建视频项的视图持有者
     */
    public BaseMediaHolder createVideoViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cgallery_video_grid_item, parent, false);
        itemView.getLayoutParams().height = getThumbnailSize();
        return new VideoHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // A negative position, and a null placeholder or any other non-media, non-group item,
        // falls through to the default, RecyclerView.NO_ID.
        if (position > -1) {
            T item = getItem(position);

            if (item instanceof MediaItem) {
                return ((MediaItem) item).getId();
            }
            if (item instanceof GroupItem) {
                // Group headers have no media id, so their date in milliseconds serves as the row
                // id.
                return item.getDateMillis();
            }
        }

        return super.getItemId(position);
    }

    /**
     * 将此图像项标记为已选取或撤销选取
     */
    private class ImageHolder extends BaseMediaHolder<ImageItem> implements CompoundButton.OnCheckedChangeListener {
        private final ImageView thumbView;
        private final View maskView2;
        private final AppCompatCheckBox checkBox;

        ImageHolder(View itemView) {
            super(itemView);

            thumbView = itemView.findViewById(R.id.cgallery_image_thumb);
            maskView2 = itemView.findViewById(R.id.cgallery_image_masking);
            checkBox = itemView.findViewById(R.id.cgallery_image_checkbox);
            // The box is for display only: taps go to the row, whose onClick toggles the selection
            // and rebinds it, and bind then sets the checked state.
            checkBox.setClickable(false);
        }

        @Override
        public View getThumbView() {
            return thumbView;
        }

        @Override
        void bind(ImageItem imageItem) {
            if (imageItem == null) {
                return;
            }

            /* 防止数据重复加载 */
            ImageItem exist = getItem2();
            // Comparing with the item already held skips the reload when the same item is bound
            // again, for example after notifyItemChanged from a selection toggle; the selection
            // part below runs on every bind.
            if (exist == null || !exist.equals(imageItem)) {
                // 图像与动画
                String path;
                // The trash path is checked first, so an item that is both trashed and in the
                // private folder loads from its trash path.
                if (imageItem.isTrashed()) {
                    path = imageItem.getTrashPath();
                }
                else if (imageItem.isInPrivateFolder()) {
                    path = imageItem.getPrivatePath();
                }
                else {
                    path = imageItem.getFilePath();
                }

                thumbnailRequest.load(path);
                ((com.bumptech.glide.RequestBuilder) thumbnailRequest.signature(imageItem.getCacheKey())).into(thumbView);

                // The transition name and the row tag are both the media id as text, which ties
                // this view to its item for shared-element transitions.
                androidx.core.view.ViewCompat.setTransitionName(thumbView, String.valueOf(imageItem.getId()));
                itemView.setTag(String.valueOf(imageItem.getId()));

                // Stored only after a load, so getItem2 names the item whose image this row shows.
                setItem(imageItem);
            }

            // Outside selection mode the box is INVISIBLE, which keeps its layout space, while the
            // mask is GONE.
            if (selectionMode) {
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = isSelected(imageItem);
                checkBox.setChecked(selected);
                maskView2.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
            else {
                checkBox.setVisibility(View.INVISIBLE);
                maskView2.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // 获取当前绑定的项目
            ImageItem item = getItem2();
            // 找到已选取的项目
            int position = indexOfItem(item);
            boolean exist = position >= 0;
            if (b && !exist) {
                // 点击动作要选取，而此项目不在列表中
                maskView2.setVisibility(View.VISIBLE);
                selectedItems.add(Math.abs(position) - 1, item);
            }
            else if (!b && exist) {
                // 点击动作要撤销选取，而此项目确实在被选中的列表中
                maskView2.setVisibility(View.GONE);
                selectedItems.remove(position);
            }
            else {
                // 其它情况，什么也不做
                return;
            }

            // 通知计次发生了变化
            notifySelectionCount();
        }
    }

    /**
     * 此视频项标记为已选取或撤销选取
     */
    private class VideoHolder extends BaseMediaHolder<VideoItem> implements CompoundButton.OnCheckedChangeListener {
        private final ImageView thumbView;
        private final View maskView3;
        private final AppCompatCheckBox checkBox;
        private final TextView durationView;

        VideoHolder(View itemView) {
            super(itemView);

            thumbView = itemView.findViewById(R.id.cgallery_video_thumb);
            maskView3 = itemView.findViewById(R.id.cgallery_video_masking);
            checkBox = itemView.findViewById(R.id.cgallery_video_checkbox);
            durationView = itemView.findViewById(R.id.cgallery_video_duration);
            checkBox.setClickable(false);
        }

        @Override
        public View getThumbView() {
            return thumbView;
        }

        @Override
        void bind(VideoItem videoItem) {
            if (videoItem == null) {
                return;
            }

            /* 防止数据重复加载 */
            VideoItem exist = getItem2();
            // A different video refreshes the thumbnail, transition name, tag and duration text
            // together; the same video only gets its selection state refreshed.
            if (exist != null && exist.equals(videoItem)) {
                if (!exist.equals(videoItem)) {
                    setItem(videoItem);
                }
            }
            else {
                // 图像与动画
                // 显示视频缩略图
                String path;
                if (videoItem.isTrashed()) {
                    path = videoItem.getTrashPath();
                }
                else if (videoItem.isInPrivateFolder()) {
                    path = videoItem.getPrivatePath();
                }
                else {
                    path = videoItem.getFilePath();
                }

                thumbnailRequest.load(path);
                ((com.bumptech.glide.RequestBuilder) thumbnailRequest.signature(videoItem.getCacheKey())).into(thumbView);

                androidx.core.view.ViewCompat.setTransitionName(thumbView, String.valueOf(videoItem.getId()));
                itemView.setTag(String.valueOf(videoItem.getId()));

                // DateFormatUtil turns getDuration into the text shown over the thumbnail.
                durationView.setText(DateFormatUtil.formatDuration(videoItem.getDuration()));

                setItem(videoItem);
            }

            if (selectionMode) {
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = isSelected(videoItem);
                checkBox.setChecked(selected);
                maskView3.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
            else {
                checkBox.setVisibility(View.INVISIBLE);
                maskView3.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // 获取当前绑定的项目
            VideoItem item = getItem2();
            // 找到已选中的项目
            int position = indexOfItem(item);
            boolean exist = position >= 0;
            if (b && !exist) {
                // 点击动作要选取，此项目还未列入选取列表中
                maskView3.setVisibility(View.VISIBLE);
                selectedItems.add(Math.abs(position) - 1, item);
            }
            else if (!b && exist) {
                // 点击动作要撤销选取，此项目确实在已选取的列表中
                maskView3.setVisibility(View.GONE);
                selectedItems.remove(position);
            }
            else {
                return;
            }

            // 通知计次发生了变化
            notifySelectionCount();
        }
    }

    /**
     * Keeps the last bound item and turns row taps, long presses and zoom-icon taps into changes
     * to the adapter's selection. maskView, pickerCountView and zoomIcon come from findViewById
     * and are null when the layout lacks those ids.
     */
    public abstract class BaseMediaHolder<V> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private V item;
        public View maskView;
        public TextView pickerCountView;
        public AppCompatImageView zoomIcon;

        BaseMediaHolder(View itemView) {
            super(itemView);
            maskView = itemView.findViewById(R.id.cgallery_mask);
            pickerCountView = itemView.findViewById(R.id.cgallery_grid_picker_count);
            zoomIcon = itemView.findViewById(R.id.cgallery_zoom_icon);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Only layouts that have a zoom icon get this extra listener; onClick tells the two
            // sources apart by view id.
            if (zoomIcon != null) {
                zoomIcon.setOnClickListener(this);
            }
        }

        public abstract View getThumbView();

        V getItem2() {
            return item;
        }

        abstract void bind(V v);

        void setItem(V Item) {
            this.item = Item;
        }

        @Override
        public void onClick(View view) {
            // 视图可能在不再或新一轮被绑定之前已被点击成功，需进行视图验证是否一致
            int pos = getAdapterPosition();
            if (pos == -1) {
                return;
            }

            T item = getItem(pos);
            // Only media rows react to a tap; header rows and null placeholders do nothing.
            if (item instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) item;
                int position = indexOfItem(mediaItem);
                boolean exist = position >= 0;
                // A zoom-icon tap never changes the selection: it reports the item and whether it
                // is currently selected, then returns.
                if (view.getId() == R.id.cgallery_zoom_icon) {
                    if (zoomListener != null) {
                        zoomListener.onMediaToggled(mediaItem, exist);
                    }
                    return;
                }
                // In selection mode a tap toggles membership: a search result of -1 inserts at
                // index 0, while a result of 2 removes the entry at index 2.
                if (isSelecting()) {
                    int realPos = Math.abs(position);
                    if (!exist) {
                        selectedItems.add(realPos - 1, mediaItem);
                    }
                    else {
                        selectedItems.remove(position);
                    }
                    // 通知计次发生了变化
                    notifySelectionCount();
                    // 重置此项目状态
                    notifyItemChanged(pos);
                }
                else {
                    // Outside selection mode the tap goes to the subclass, together with this
                    // holder's thumbnail view.
                    onItemClick(getThumbView(), pos);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // 视图可能在不再或新一轮被绑定之前已被点击成功，需进行视图验证是否一致
            int pos = getAdapterPosition();
            if (pos == -1) {
                return false;
            }

            T item = getItem(pos);
            /* 非选取模式，且此媒体项目不在已选取列表中，则将它认定为已被选取状态 */
            if (!isSelecting() && item instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) item;
                int position = indexOfItem(mediaItem);
                boolean exist = position >= 0;

                if (!exist) {
                    selectedItems.add(Math.abs(position) - 1, mediaItem);

                    // 通知计次发生了变化
                    notifySelectionCount();
                    // 重置此项目状态
                    notifyItemChanged(pos);
                }
            }
            // Once the position is valid, onItemLongClick runs for any row, header rows included,
            // and the press is consumed.
            onItemLongClick(pos);
            return true;
        }
    }

    @Override
    public void setItemSelected(MediaItem mediaItem, boolean selected) {
        // Both the index in selectedItems and the row position are looked up first; a request that
        // would not change the selection returns before any notification.
        int position = indexOfItem(mediaItem);
        int itemPos = positionOf(mediaItem);
        if (selected) {
            if (position >= 0) {
                return;
            }
            selectedItems.add(Math.abs(position) - 1, mediaItem);
        }
        else {
            if (position < 0) {
                return;
            }
            selectedItems.remove(position);
        }

        // itemPos comes from positionOf, whose binary search relies on the current list order.
        notifyItemChanged(itemPos);
        notifySelectionCount();
    }

    @Override
    public void selectItemAt(int position) {
        // Only adds: an item that is already selected, or a non-media row, causes no change and no
        // notification.
        T item = getItem(position);
        if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            int index = indexOfItem(mediaItem);
            boolean exist = index >= 0;

            if (!exist) {
                selectedItems.add(Math.abs(index) - 1, mediaItem);

                // 重置此项目状态
                notifyItemChanged(position);
                // 通知计次发生了变化
                notifySelectionCount();
            }
        }
    }

    @Override
    public void updateSelectionRange(int startPosition, int endPosition, boolean selected) {
        // Both bounds are inclusive, non-media rows are skipped, and items already in the wanted
        // state are left alone. The final notifyItemRangeChanged covers endPosition -
        // startPosition + 1 rows, so 3 to 7 rebinds 5 rows.
        if (selected) {
            for (int i = startPosition; i <= endPosition; ++i) {
                T item = getItem(i);
                if (item instanceof MediaItem) {
                    MediaItem mediaItem = (MediaItem) item;
                    int index = indexOfItem(mediaItem);
                    boolean exist = index >= 0;
                    if (!exist) {
                        selectedItems.add(Math.abs(index) - 1, mediaItem);
                    }
                }
            }
        }
        else {
            // Deselection walks from endPosition down to startPosition, and each removal searches
            // for its index again.
            for (int i = endPosition; i >= startPosition; --i) {
                T item = getItem(i);
                if (item instanceof MediaItem) {
                    MediaItem mediaItem = (MediaItem) item;
                    int index = indexOfItem(mediaItem);
                    boolean exist = index >= 0;
                    if (exist) {
                        selectedItems.remove(index);
                    }
                }
            }
        }

        // 通知计次发生了变化
        notifySelectionCount();
        // 重置此项目状态
        notifyItemRangeChanged(startPosition, (endPosition - startPosition) + 1);
    }

    // 已选择的媒体项目列表
    ArrayList<MediaItem> selectedItems = new ArrayList<>();

    // 点击媒体项目时的回调
    protected abstract void onItemClick(View itemView, int position);

    /**
     * Called after the holder has handled a long press, with the position that was pressed.
     */
    protected abstract void onItemLongClick(int position);

    public void setClickListener(OnItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Edge of a square thumbnail in pixels, used for the heights of image and video rows and for
     * both preload dimensions.
     */
    protected abstract int getThumbnailSize();

    // 媒体资源回调监听器
    LifecycleCallback mediaSource;
    // 选中计次回调监听器
    private RangeListener selectionCountListener;
    // 缩放选择回调
    private PickerSelectionListener zoomListener;

    /**
     * 缩略图加载配置与请求
     */
    com.bumptech.glide.request.RequestOptions requestOptions;
    /**
     * Shared by every image and video holder's bind; preload requests build their own builder
     * instead.
     */
    com.bumptech.glide.RequestBuilder<Drawable> thumbnailRequest;

    /**
     * 媒体列表的LiveData及其观察者
     */
    androidx.lifecycle.MutableLiveData<List<MediaItem>> mediaLiveData = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Attached only by setLifecycleCallback and detached when edit mode is turned off.
     */
    private androidx.lifecycle.Observer<List<MediaItem>> mediaObserver = new MediaListObserver(this);

    @Override
    public void setLifecycleCallback(LifecycleCallback mediaListener) {
        this.mediaSource = mediaListener;

        // observe takes mediaListener as the LifecycleOwner, so deliveries follow its lifecycle.
        // The observer is attached before the Single below is subscribed.
        mediaLiveData.observe(mediaListener, mediaObserver);
        // Single.create runs MediaItemEmitter when subscribe is called; with no scheduler given,
        // that happens on the calling thread.
        io.reactivex.Single.create(new MediaItemEmitter(this)).subscribe(new MediaListSubscriber(this));
    }

    @Override
    public void setRangeListener(RangeListener selectionCountListener) {
        this.selectionCountListener = selectionCountListener;
    }

    public void setZoomListener(PickerSelectionListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.selectionMode = editMode;
        /* 重置已选取列表 */
        if (!selectionMode) {
            // Leaving edit mode detaches the media observer and drops every selected item;
            // entering edit mode keeps the current selection.
            mediaLiveData.removeObserver(mediaObserver);
            selectedItems.clear();
        }
        // Every row is rebound so that checkboxes, masks and, in subclasses, zoom icons follow the
        // new mode.
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelecting() {
        return selectionMode;
    }

    @Override
    public int[] getPreloadSize(T item, int adapterPosition, int perItemPosition) {
        // Preloads use the same square edge as the on-screen cells.
        return new int[]{getThumbnailSize(), getThumbnailSize()};
    }

    @Override
    public List<MediaItem> getMediaItems() {
        // Returns a copy, so changes to the returned list do not reach the adapter's selection.
        return new ArrayList<>(selectedItems);
    }
}
