/*
 * Shows collage layouts as a horizontal strip of thumbnails, each one fifth of the screen width,
 * and tracks which one is selected. Rows are filled from an ItemList set by setLayouts or
 * setLayoutProvider; until then the list is empty. A tap on a row goes from the holder's onClick
 * to selectLayout, which pushes the chosen layout to the HistoryControls listener. selectedIndex
 * and previousIndex are shared between selection and binding so that both the old and the new row
 * are redrawn.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.HistoryControls;
import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.g.DeviceUtils;
import com.quavitix.lib.photos.editor.g.ItemList;

/**
 * 版式列表控制
 */
public class CollageLayoutAdapter extends RecyclerView.Adapter<CollageLayoutAdapter.LayoutItemHolder> {
    /**
     * Rows map to layouts in two steps: keyAt(position) gives a key, and get(key) gives the
     * Layout.
     */
    private ItemList<Layout> layouts;
    private LayoutInflater inflater;

    /**
     * selectedIndex is the highlighted row; previousIndex is reset to it on every bind, so the
     * next change can refresh the row that loses the highlight.
     */
    private int selectedIndex = 0;
    private int previousIndex = 0;
    private int itemWidth;
    private HistoryControls listener;
    private RequestBuilder glide;

    public CollageLayoutAdapter(Context context, RequestBuilder glide) {
        inflater = LayoutInflater.from(context);
        // 计算列表子项目的宽度
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Example: a 1080 px wide display gives 216 px per item, so about five thumbnails fit
        // across.
        itemWidth = dm.widthPixels / 5;
        this.glide = glide;
    }

    /**
     * Runs from a row tap with the holder's adapter position, resolved to a Layout the same way as
     * in onBindViewHolder.
     */
    private void selectLayout(int adapterPosition) {
        selectedIndex = adapterPosition;
        int layoutPosition = layouts.keyAt(adapterPosition);
        Layout layout = layouts.get(layoutPosition);
        if (listener != null) {
            // Without a provider the highlight still moves, but no history entry is pushed.
            listener.pushEntry(layout, adapterPosition);
        }
        // Both rows are rebound: the old one clears its selected state and the new one sets it.
        notifyItemChanged(previousIndex);
        notifyItemChanged(selectedIndex);
    }

    /**
     * listener must be non-null, because its history is read at once as the adapter's data.
     */
    public void setLayoutProvider(HistoryControls listener) {
        this.listener = listener;
        setLayouts(listener.getHistory());
    }

    public final void setLayouts(ItemList<Layout> layouts) {
        this.layouts = layouts;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(LayoutItemHolder holder, int position) {
        int layoutPosition = layouts.keyAt(position);
        Layout layout = layouts.get(layoutPosition);
        Log.d("CollageLayoutAdapter", "onBindViewHolder");
        // A missing layout or asset URL returns before the image load and before the selected
        // state is set for this row.
        if (layout == null || layout.getAssetUrl() == null) {
            return;
        }
        Log.d("CollageLayoutAdapter", "onBindViewHolder ++ " + layout.getAssetUrl());
        glide.load(layout.getAssetUrl());
        glide.into(holder.thumbnail);
        //更新选择状态
        holder.thumbnail.setSelected(position == selectedIndex);
        // Keeps previousIndex equal to the current selection for the next selectLayout or
        // setSelectedIndex call.
        previousIndex = selectedIndex;
    }

    /**
     * Moves the highlight without telling the listener, which suits restoring a saved position.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyItemChanged(position);
        notifyItemChanged(previousIndex);
    }

    @Override
    public int getItemCount() {
        return layouts != null ? layouts.size() : 0;
    }

    @Override
    public LayoutItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId = -1;
        // DeviceUtils decides which of the two item layouts is inflated; both must contain
        // editor_layoutItem.
        if (DeviceUtils.useDefaultItemLayout()) {
            resId = R.layout.editor_fragment_layout_page_item;
        } else {
            resId = R.layout.editor_fragment_layout_page_item_loppip;
        }
        View itemView = inflater.inflate(resId, parent, false);
        // Inflating with attachToRoot false still creates layout params from the parent, so the
        // width can be forced here.
        itemView.getLayoutParams().width = itemWidth;
        return new LayoutItemHolder(itemView);
    }

    class LayoutItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;

        public LayoutItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.editor_layoutItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, reported when the holder is no longer bound to a
            // position, so the tap is dropped.
            if (position == -1) {
                return;
            }
            selectLayout(position);
        }
    }
}
