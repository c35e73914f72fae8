/*
 * Timeline grid that shows paged images and videos as square cells and date headers as full-width
 * rows in a GridLayoutManager. The constructor picks the column count from the screen width and a
 * maximum cell size. That column count then sets the thumbnail size, the preload size and the span
 * lookup. getItemViewType maps each item to an image, video or header type, and onCreateViewHolder
 * builds the matching holder. onBindViewHolder binds it and shows the zoom icon only during
 * selection. The same item types also answer the sticky-header callbacks.
 */
package com.quavitix.lib.cgallery.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.TimeLineGroupItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.widget.StickyHeaderProvider;

public class MediaGridAdapter2 extends BaseMediaAdapter<BaseMediaItem> implements StickyHeaderProvider<RecyclerView.ViewHolder> {
    /**
     * Keeps the context that was passed in for inflating and measuring, since the base class
     * stores only the application context.
     */
    private Context context2;
    private LayoutInflater inflater;
    /**
     * Edge of one square cell in pixels: the screen width divided by spanCount, rounded down by
     * integer division.
     */
    private int itemSize;
    private int spanCount;
    // 屏幕宽度
    private int screenWidth;

    public MediaGridAdapter2(Context context, androidx.recyclerview.widget.DiffUtil.ItemCallback<BaseMediaItem> diffCallback) {
        super(context, diffCallback);
        context2 = context;
        inflater = LayoutInflater.from(context2);

        WindowManager wm = (WindowManager) context2.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        int maxItemSize = context2.getResources().getDimensionPixelSize(R.dimen.cgallery_maxGridViewItemSize);
        // 找到使单项宽度不超过最大尺寸的最小列数
        for (int i = 1; i < 20; ++i) {
            // For example, a 1080 px screen with a 300 px maximum gives 1080, 540 and 360, which
            // are all too big, then 270 at 4 columns, so spanCount is 4. If no count up to 19
            // fits, 19 columns are used.
            spanCount = i;
            itemSize = screenWidth / spanCount;
            if (itemSize <= maxItemSize) {
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createTitleHolder(ViewGroup parent) {
        return MediaGridAdapter2.this.inflateTitleHolder(inflater, parent);
    }

    @Override
    protected void onItemClick(View itemView, int position) {
        BaseMediaItem mediaItem = getItem(position);
        if (clickListener != null) {
            clickListener.onItemClick(itemView, mediaItem);
        }
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int posiiton) {
        BaseMediaItem entryItem = getItem(posiiton);
        // Only header and media items are bound here; a null placeholder leaves the holder as it
        // is.
        if (entryItem instanceof TimeLineGroupItem || entryItem instanceof MediaItem) {
            BaseMediaHolder gridHolder = (BaseMediaHolder) holder;
            gridHolder.bind(entryItem);
        }
    }

    @Override
    public void onBindViewHolder(BaseMediaHolder holder, int position) {
        BaseMediaItem item = getItem(position);
        // A null placeholder is not bound, but the zoom icon still follows the selection mode.
        if (item != null) {
            holder.bind(item);
        }

        if (holder.zoomIcon != null) {
            holder.zoomIcon.setVisibility(isSelecting() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isHeaderPosition(int position) {
        // A row is a header only when its item is a TimeLineGroupItem; placeholders are not
        // headers.
        BaseMediaItem entryItem = getItem(position);
        return entryItem instanceof TimeLineGroupItem;
    }

    @Override
    protected void onItemLongClick(int position) {
        BaseMediaItem mediaItem = getItem(position);
        if (clickListener != null && mediaItem instanceof MediaItem) {
            clickListener.onItemLongClick((MediaItem) mediaItem, position);
        }
    }

    @Override
    protected int getThumbnailSize() {
        return itemSize;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new TimelineSpanLookup();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is a header and 1 is a video; everything else gets 0, including images and null
        // placeholders, which therefore get image holders.
        BaseMediaItem mediaItem = getItem(position);
        if (mediaItem instanceof TimeLineGroupItem) {
            return 2;
        }
        else if (mediaItem instanceof VideoItem) {
            return 1;
        }
        return 0;
    }

    @Override
    public BaseMediaAdapter.BaseMediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (0 == viewType) {
            return createImageViewHolder(inflater, parent);
        }
        else if (1 == viewType) {
            return createVideoViewHolder(inflater, parent);
        }
        else if (2 == viewType) {
            return inflateTitleHolder(inflater, parent);
        }
        return null;
    }

    private BaseMediaHolder inflateTitleHolder(LayoutInflater inflater, ViewGroup parent) {
        View titleView = inflater.inflate(R.layout.cgallery_title_grid_tiem, parent, false);
        return new TimelineHolder(titleView);
    }

    /**
     * 时间线适配
     */
    class TimelineSpanLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            /* timeline */
            int type = getItemViewType(position);
            // A header takes all spanCount columns so that each date starts its own row; image and
            // video cells take one column each.
            if (2 == type) {
                return spanCount;
            }
            else if (0 == type || 1 == type) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * 地址和时间标题
     */
    private class TimelineHolder extends BaseMediaHolder<BaseMediaItem> {
        private final TextView timelineView;
        private final TextView locationView;

        TimelineHolder(View childView) {
            super(childView);

            timelineView = childView.findViewById(R.id.cgallery_timeline);
            locationView = childView.findViewById(R.id.cgallery_location);
        }

        @Override
        public View getThumbView() {
            // Headers have no thumbnail; taps on them never reach onItemClick, because the base
            // onClick acts only on media items.
            return null;
        }

        @Override
        void bind(BaseMediaItem mediaItem) {
            // Stores the item for getItem2 and shows only its date text.
            setItem(mediaItem);

            /* 时间线 */
            timelineView.setText(mediaItem.getDateText());
        }
    }
}
