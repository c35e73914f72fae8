/*
 * Drives a paged media grid whose column count and cell size come from the screen width, and which
 * tracks a selection that is shown as a mask over each cell. The selection list and the last
 * submitted paged list are both searched with Collections.binarySearch using descending compareTo
 * comparators, so both must stay in that order. Clicks are throttled and, in selection mode, a
 * click on an already-selected item can be routed to a separate listener. Callers toggle selection
 * and visibility flags, which take effect when rows are rebound.
 */
package com.quavitix.lib.cgallery.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaGridAdapter extends BaseMediaAdapter<MediaItem> {
    private LayoutInflater inflater;

    /**
     * Kept sorted in descending compareTo order: entries are only inserted at the insertion point
     * binarySearch reports, and every lookup depends on that order.
     */
    private List<MediaItem> selectedItems2;
    private boolean selectionMode2 = false;
    private long lastClickTime = 0;
    private boolean forceVisible = false;

    private int spanCount;
    private int itemSize;

    /**
     * Last list passed to submitList; the binary searches below assume it is sorted in descending
     * compareTo order.
     */
    private androidx.paging.PagedList<MediaItem> sourceItems;

    private OnSelectedClickListener clickListener2;

    public MediaGridAdapter(Context context, androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback) {
        super(context, diffCallback);
        inflater = LayoutInflater.from(context);
        selectedItems2 = new ArrayList<>();

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int maxItemSize = this.context.getResources().getDimensionPixelSize(R.dimen.cgallery_maxGridViewItemSize);

        // Use the smallest column count whose cell width fits the maximum item size
        for (int i = 1; i < 20; i++) {
            spanCount = i;
            // Integer division. For example, a width of 1080 and a maximum of 300 gives 1080, 540,
            // 360, then 270, which fits, so there are 4 columns of 270 px. If nothing fits, the
            // loop stops with 19 columns.
            itemSize = screenWidth / spanCount;
            if (itemSize <= maxItemSize) {
                break;
            }
        }
    }

    // Ignores clicks that follow the previous one within 500 ms
    private boolean canClick() {
        long currentTime = System.currentTimeMillis();

        if (Math.abs(currentTime - lastClickTime) > 500) {
            lastClickTime = currentTime;
            return true;
        }

        // A rejected click also resets the timestamp, so taps kept under 500 ms apart stay ignored
        // until a pause. Math.abs also lets a clock that moves backward by more than 500 ms pass.
        lastClickTime = currentTime;
        return false;
    }

    @Override
    protected void onItemClick(View v, int position) {
        // Both routes need clickListener to be set, including the onSelectedClick route.
        if (canClick() && clickListener != null) {
            MediaItem entry = getItem(position);
            // An already-selected item clicked in selection mode goes to clickListener2 when one
            // is set. Otherwise the click falls through to the ordinary item click.
            if (selectionMode2 && Collections.binarySearch(selectedItems2, entry, new ClickSelectionComparator(this)) >= 0) {
                if (clickListener2 != null) {
                    clickListener2.onSelectedClick(entry);
                    return;
                }
            }
            clickListener.onItemClick(v, entry);
        }
    }

    public void setLifecycleCallback(OnSelectedClickListener clickListener2) {
        this.clickListener2 = clickListener2;
    }

    @Override
    public void onBindViewHolder(BaseMediaHolder holder, int position) {
        MediaItem entry = getItem(position);
        holder.bind(entry);

        // Outside selection mode the mask is left untouched, so a recycled holder keeps its
        // previous mask state.
        if (selectionMode2) {
            if (Collections.binarySearch(selectedItems2, entry, new SelectionCheckComparator(this)) < 0) {
                holder.maskView.setVisibility(View.GONE);
            } else {
                holder.maskView.setVisibility(View.VISIBLE);
            }
        }

        if (isSelecting() || forceVisible) {
            holder.zoomIcon.setVisibility(View.VISIBLE);
        } else {
            holder.zoomIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void submitList(androidx.paging.PagedList<MediaItem> items) {
        super.submitList(items);

        sourceItems = items;
    }

    /**
     * Adds entry to the selection only when it is found in sourceItems and is not already
     * selected. It is inserted at the decoded insertion point, e.g. a result of -3 gives index 2.
     * The row is then rebound at its source index.
     */
    public void isSelected(MediaItem entry) {
        int index = Collections.binarySearch(sourceItems, entry, new SourceInsertComparator(this));

        if (index < 0) {
            return;
        }

        int selectedIndex = Collections.binarySearch(selectedItems2, entry, new SelectedInsertComparator(this));
        if (selectedIndex < 0) {
            selectedItems2.add(Math.abs(selectedIndex) - 1, entry);
            notifyItemChanged(index);
        }
    }

    /**
     * Does not notify the adapter; the zoom icon changes only when rows are next bound.
     */
    public void setForceVisible(boolean vision) {
        this.forceVisible = vision;
    }

    /**
     * Mirror of isSelected: removes entry from the selection only when it is present in both
     * lists, then rebinds its row.
     */
    public void indexOfItem(MediaItem entry) {
        int index = Collections.binarySearch(sourceItems, entry, new SourceRemoveComparator(this));

        if (index < 0) {
            return;
        }

        int selectedIndex = Collections.binarySearch(selectedItems2, entry, new SelectedRemoveComparator(this));
        if (selectedIndex >= 0) {
            selectedItems2.remove(selectedIndex);
            notifyItemChanged(index);
        }
    }

    /**
     * No notification here either; masks update on the next bind.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode2 = selectionMode;
    }

    @Override
    protected int getThumbnailSize() {
        return itemSize;
    }

    /**
     * Empties the selection and rebinds every row, which hides all masks while selection mode is
     * on.
     */
    public void notifySelectionCount() {
        selectedItems2.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void onItemLongClick(int position) {
        if (clickListener != null) {
            MediaItem entry = getItem(position);
            clickListener.onItemLongClick(entry, position);
        }
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getItemViewType(int position) {
        final MediaItem item = getItem(position);
        if (item instanceof VideoItem) {
            return 1;
        }
        return 0;
    }

    @Override
    public BaseMediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (0 == viewType) {
            return createImageViewHolder(inflater, parent);
        } else if (1 == viewType) {
            return createVideoViewHolder(inflater, parent);
        }
        // Reached only for view types other than 0 and 1.
        return null;
    }

    public interface OnSelectedClickListener {
        void onSelectedClick(MediaItem entry);
    }
}
