/*
 * Shows paged albums either as a two-column grid of square cells or as a single-column list, with
 * the style fixed in the constructor. The constructor measures the screen once and builds one
 * Glide request that every holder reuses. onCreateViewHolder picks the layout for the style. Each
 * AlbumHolder's bind fills in the title, a count chosen by countMode and the cover thumbnail. A
 * tap looks up the holder's current position again and passes the album, together with the
 * thumbnail view, to the listener.
 */
package com.quavitix.lib.cgallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

public class AlbumAdapter extends androidx.paging.PagedListAdapter<AlbumItem, RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnItemActionListener clickListener;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    /**
     * Built once from requestOptions, with centre crop, a placeholder and an error image, and
     * shared by every holder's bind.
     */
    private com.bumptech.glide.RequestBuilder<Drawable> thumbnailRequest;
    /**
     * Half the screen width in pixels, used as the row height in grid style so that cells are
     * square; for example, a 1080-pixel-wide screen gives 540.
     */
    private int itemHeight;
    // 0 为网格样式，1 为列表样式
    private int viewStyle = 0;
    // 0 为全部计数，1 为图片计数，2 为视频计数
    private int countMode = 0;

    public AlbumAdapter(Context context, androidx.recyclerview.widget.DiffUtil.ItemCallback<AlbumItem> diffCallback, int viewStyle) {
        super(diffCallback);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.viewStyle = viewStyle;

        /* 仅两列 */
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // The width is read only here, so a later change in screen width does not change
        // itemHeight.
        wm.getDefaultDisplay().getMetrics(dm);

        // 正方形
        itemHeight = dm.widthPixels / 2;
        requestOptions = com.bumptech.glide.request.RequestOptions.centerCropTransform().error(R.mipmap.icon_photo6).placeholder(R.mipmap.icon_photo2);
        // Glide is bound to the application context, so these requests are not tied to an activity
        // or fragment lifecycle.
        thumbnailRequest = com.bumptech.glide.Glide.with(this.context.getApplicationContext())
                .asDrawable()
                .apply(requestOptions);
    }

    /**
     * 设置计数模式
     */
    public void setCountMode(int countMode) {
        this.countMode = countMode;
    }

    public void setClickListener(OnItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns 1 for list style and 2 otherwise, which matches the two columns that itemHeight
     * assumes.
     */
    public int getColumnCount() {
        if (viewStyle == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewStyle == 1 ? R.layout.cgallery_item_album_liststyle : R.layout.cgallery_item_album;
        View itemView = inflater.inflate(layout, parent, false);
        // Only grid rows are forced to itemHeight; list rows keep the height from their layout
        // file.
        if (viewStyle == 0) {
            // 正方形
            itemView.getLayoutParams().height = itemHeight;
        }
        return new AlbumHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumItem AbumItem = getAlbumItem(position);
        // PagedListAdapter returns null for a placeholder row that has not loaded yet, and such a
        // row is left unbound.
        if (AbumItem != null) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            albumHolder.bind(AbumItem);
        }
    }

    public AlbumItem getAlbumItem(int position) {
        return super.getItem(position);
    }

    /**
     * 绑定适配数据与UI视图
     */
    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView thumbnailView;
        private TextView titleView;
        private TextView countView;

        AlbumHolder(View childView) {
            super(childView);

            thumbnailView = childView.findViewById(R.id.cgallery_album_item_thumbnail);
            titleView = childView.findViewById(R.id.cgallery_album_item_title);
            countView = childView.findViewById(R.id.cgallery_album_item_count);

            childView.setOnClickListener(this);
            childView.setOnLongClickListener(this);
        }

        void bind(AlbumItem albumItem) {
            titleView.setText(albumItem.getBucketName());
            int count;
            // countMode 1 shows images only and 2 shows videos only; any other value, including
            // the default 0, shows the total.
            if (countMode == 1) {
                count = albumItem.getImageCount();
            }
            else if (countMode == 2) {
                count = albumItem.getVideoCount();
            }
            else {
                count = albumItem.getTotalCount();
            }
            countView.setText(String.valueOf(count));

            // The cover's cache key is passed as the Glide signature, so a different key makes
            // Glide treat the thumbnail as a new cache entry.
            MediaItem cover = albumItem.getMedia();
            thumbnailRequest.load(cover.getFilePath());
            ((com.bumptech.glide.RequestBuilder) thumbnailRequest.signature(cover.getCacheKey()))
                    .into(thumbnailView);
        }

        @Override
        public void onClick(View view) {
            // 视图可能在不再或新一轮被绑定之前已被点击成功，需进行视图验证是否一致
            int pos = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, which is returned once the holder no longer maps to
            // a row, and the tap is then dropped.
            if (pos == -1) {
                return;
            }

            // The listener gets the thumbnail view rather than the whole row.
            onItemClickView(thumbnailView, pos);
        }

        @Override
        public boolean onLongClick(View view) {
            // 视图可能在不再或新一轮被绑定之前已被点击成功，需进行视图验证是否一致
            int pos = getAdapterPosition();
            // Returning false leaves the long press unconsumed when the row is gone.
            if (pos == -1) {
                return false;
            }

            onItemLongClickPos(pos);
            // Returning true marks the long press as handled, so no ordinary click follows it.
            return true;
        }
    }

    private void onItemClickView(View itemView, int position) {
        // The album is fetched by position at tap time instead of being kept from the last bind.
        AlbumItem albumItem = getAlbumItem(position);
        if (clickListener != null) {
            clickListener.onItemClick(itemView, albumItem);
        }
    }

    private void onItemLongClickPos (int position) {
    }
}
