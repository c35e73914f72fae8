/*
 * A grid adapter for picking paged media, where each item can carry marks kept in a multimap keyed
 * by item id. The constructor picks a column count and a square thumbnail size from the screen
 * width. Clicks add marks up to a cap, unmarkItem removes them, and a bound holder shows its count
 * view whenever its id has a mark. Preselected items are passed to setItems first and become marks
 * only when the next paged list arrives through submitList.
 */
package com.quavitix.lib.cgallery.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.DiffUtil;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

public class MarkedMediaAdapter extends BaseMediaAdapter<MediaItem> {

    private LayoutInflater inflater;

    private long lastClickTime = 0;

    /**
     * Allows several marks per id; with mark-all enabled, a repeated click on the same item adds
     * another entry.
     */
    private ArrayListValuedHashMap<Integer, MediaItem> markedMap;
    private List<MediaItem> pendingItems;
    private androidx.paging.PagedList<MediaItem> pagedList;
    /**
     * Counts marks added by clicks and removed by unmarkItem; submitList does not change it, so
     * setMarkedCount has to sync it after preselection.
     */
    private int markedCount = 0;
    private boolean isMarkAllEnable = true;
    
    private int columnCount;
    private int itemSize;

    public MarkedMediaAdapter(Context context, DiffUtil.ItemCallback<MediaItem> callback) {
        super(context, callback);
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int maxSize = this.context.getResources().getDimensionPixelSize(R.dimen.cgallery_maxGridViewItemSize);
        // Takes the fewest columns, from 1 to 19, whose width fits the maximum item size. For 1080
        // px and a 300 px maximum, 1080, 540 and 360 fail, so 4 columns of 270 px are chosen. If
        // none fits, the loop ends at 19 columns.
        for (int i = 1; i < 20; i++) {
            columnCount = i;
            itemSize = screenWidth / columnCount;
            if (itemSize <= maxSize) {
                break;
            }
        }
        markedMap = new ArrayListValuedHashMap<>();
    }

    @Override
    public BaseMediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 0 and 1 come from getItemViewType; any other type yields null.
        if (viewType == 0) {
            return createImageViewHolder(inflater, parent);
        } else if (viewType == 1) {
            return createVideoViewHolder(inflater, parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseMediaHolder holder, int position) {
        MediaItem item = getItem(position);
        holder.bind(item);
        List<MediaItem> markedList = markedMap.get(item.getId());
        // The count view shows whenever the item's id has at least one mark; a null or empty list
        // hides it.
        if (markedList == null || markedList.size() == 0) {
            holder.pickerCountView.setVisibility(View.GONE);
        } else {
            holder.pickerCountView.setVisibility(View.VISIBLE);
        }
        holder.zoomIcon.setVisibility(View.VISIBLE);
    }

    public void setItems(List<MediaItem> core) {
        // Items are only stored here. They turn into marks on the next submitList call, once a
        // list exists to search.
        this.pendingItems = core;
    }

    @Override
    public void submitList(androidx.paging.PagedList<MediaItem> asc) {
        super.submitList(asc);
        this.pagedList = asc;
        // A null or empty pending list is left as it is.
        if (pendingItems == null || pendingItems.size() == 0) {
            return;
        }
        for (MediaItem item : pendingItems) {
            // The binary search needs pagedList to be ordered by this comparator. Items not found
            // are dropped, because the pending list is cleared afterwards.
            int index = Collections.binarySearch(pagedList, item, new ReverseItemComparator(this));
            if (index >= 0) {
                markedMap.put(item.getId(), item);
            }
        }
        pendingItems = null;
    }

    public void unmarkItem(MediaItem item) {
        // The search result is both the check that the item is listed and the position to rebind;
        // an item that is not found changes nothing.
        int position = Collections.binarySearch(pagedList, item, new ReverseItemOrderComparator(this));
        if (position >= 0) {
            List<MediaItem> markedList = markedMap.get(item.getId());
            if (markedList != null && markedList.size() != 0) {
                // Removes the first stored mark for the id, so an item marked twice stays marked
                // after one call.
                markedList.remove(0);
                notifyItemChanged(position);
                markedCount--;
            }
        }
    }

    @Override
    protected int getThumbnailSize() {
        return itemSize;
    }

    public void clearMarks() {
        markedCount = 0;
        markedMap.clear();
        notifyDataSetChanged();
    }

    public void setMarkAll(boolean flag) {
        this.isMarkAllEnable = flag;
    }

    @Override
    protected void onItemLongClick(int position) {

    }

    @Override
    protected void onItemClick(View clickView, int position) {
        // Clicks within 500 ms of the previous one are ignored. At 9 marks the click is ignored
        // entirely, and the listener is not called either.
        if (isClickAllowed()) {
            if (clickListener != null) {
                //增加选择个数限制
                if (markedCount < 9) {
                    MediaItem clickItem = getItem(position);
                    clickListener.onItemClick(clickView, clickItem);
                    List<MediaItem> markedList = markedMap.get(clickItem.getId());
                    // With mark-all disabled, a click adds a mark only when the id's list exists
                    // and is empty, so each id holds at most one mark.
                    if (isMarkAllEnable || (markedList != null && markedList.size() == 0)) {
                        markedMap.put(clickItem.getId(), clickItem);
                        markedCount++;
                    }
                    notifyItemChanged(position);
                }
            }
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setMarkedCount(int markedCount) {
        this.markedCount = markedCount;
    }

    private boolean isClickAllowed() {
        long lastTime = System.currentTimeMillis();
        // Every call restarts the window, even a refused one: taps at 0, 300 and 700 ms allow only
        // the first, and a tap at 1300 ms is allowed again. The absolute value keeps a clock set
        // backwards from blocking clicks.
        long timeInterval = Math.abs(lastTime - lastClickTime);
        if (timeInterval > 500) {
            lastClickTime = lastTime;
            return true;
        }
        lastClickTime = lastTime;
        return false;
    }
    
    
    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof VideoItem) {
            return 1;
        } else {
            return 0;
        }
    }
}
