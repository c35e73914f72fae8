/*
 * Concrete grid adapter for MediaItems. It picks a column count from the screen width, creates
 * image or video cells by item type and forwards clicks to the OnItemActionListener. Its computed
 * itemSize feeds the base adapter's cell height and preload size, and getColumnCount lets the
 * caller build a matching grid layout.
 */
package com.quavitix.lib.cgallery.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.DiffUtil;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

public class MediaGridAdapter3<T extends MediaItem> extends BaseMediaAdapter2<T> {
    private LayoutInflater inflater;
    private int columnCount;
    private int itemSize;

    public MediaGridAdapter3(Context context, DiffUtil.ItemCallback diffCallback) {
        super(context, diffCallback);
        inflater = LayoutInflater.from(context);

        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowmanager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Width in pixels of the default display at construction time. Later rotation does not
        // recompute it.
        int totalSpace = displayMetrics.widthPixels;

        int maxItemSize = context.getResources().getDimensionPixelSize(R.dimen.cgallery_maxGridViewItemSize);

        // Smallest column count whose cell width does not exceed the maximum item size
        for (int i = 1; i < 20; i++) {
            // Example: a 1080 px screen with a 400 px maximum tries 1080 and 540, then stops at 3
            // columns of 360 px. If no count up to 19 fits, the loop ends at 19 columns.
            columnCount = i;
            itemSize = totalSpace / columnCount;
            if (itemSize <= maxItemSize) {
                break;
            }
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Clicks are ignored when no listener is set.
     */
    @Override
    protected void onItemClick(View view, int position) {
        if (listener != null) {
            MediaItem mediaItem = (MediaItem) getItem(position);
            listener.onItemClick(view, mediaItem);
        }
    }

    @Override
    protected void onItemLongClick(int position) {
        if (listener != null) {
            MediaItem mediaItem = (MediaItem) getItem(position);
            listener.onItemLongClick(mediaItem, position);
        }
    }

    /**
     * Type 1 marks a VideoItem and 0 any other item; onCreateViewHolder maps the same numbers to
     * cells.
     */
    @Override
    public int getItemViewType(int position) {
        MediaItem item = (MediaItem) getItem(position);
        if (item instanceof VideoItem) {
            return 1;
        }
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (viewType == 0) {
            holder = createImageViewHolder(inflater, parent);
        } else if (viewType == 1) {
            holder = createVideoViewHolder(inflater, parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MediaItem item = (MediaItem) getItem(position);
        holder.bind(item);
        // The zoom icon is shown only in selection mode.
        holder.zoomIcon.setVisibility(isSelecting() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getItemSize() {
        return itemSize;
    }
}
