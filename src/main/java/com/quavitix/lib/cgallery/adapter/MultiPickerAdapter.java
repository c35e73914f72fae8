/*
 * Holds the user's picked media in an ArrayList and shows each entry as a fixed-size square
 * thumbnail, using an image or a video layout. addItem appends an entry. A tap on a thumbnail
 * removes that row, and removeItem removes by id. Both removals report the removed item to an
 * optional OnItemRemovedListener. Thumbnails load through one shared Glide request builder with
 * center-crop, placeholder and error images. Holders skip reloading when they are bound again to
 * an equal item.
 */
package com.quavitix.lib.cgallery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.util.DateFormatUtil;

import java.util.ArrayList;

public class MultiPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Built once in the constructor on the application context, so its requests follow the
     * application lifecycle rather than an activity's.
     */
    com.bumptech.glide.RequestBuilder<Drawable> imageLoader;
    /**
     * Fixed dimension used for both width and height of every inflated row.
     */
    protected int itemSize;
    com.bumptech.glide.request.RequestOptions placeholderOptions;
    private LayoutInflater inflater;
    private final ArrayList<MediaItem> items;
    private OnItemRemovedListener listener;
    private boolean darkOverlay = false;

    public MultiPickerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        itemSize = context.getResources().getDimensionPixelSize(R.dimen.cgallery_multiPickerItemSize);
        placeholderOptions = com.bumptech.glide.request.RequestOptions.centerCropTransform()
                .error(R.mipmap.icon_photo6)
                .placeholder(R.mipmap.icon_photo2);
        imageLoader = com.bumptech.glide.Glide.with(context.getApplicationContext())
                .asDrawable()
                .apply(placeholderOptions);
        items = new ArrayList<>();
    }

    private void removeAt(int position) {
        // The range check drops stale positions. The listener receives the entry that was removed,
        // after the adapter has been notified.
        if (position > -1 && position < items.size()) {
            MediaItem entry = items.remove(position);
            notifyItemRemoved(position);

            if (listener != null) {
                listener.onItemRemoved(entry);
            }
        }
    }

    private MediaItem getItem(int position) {
        return items.get(position);
    }

    public void setListener(OnItemRemovedListener listener) {
        this.listener = listener;
    }

    public void addItem(MediaItem item) {
        // The size before the add is the new item's index, e.g. 3 items means the new one sits at
        // position 3.
        int lastPosition = items.size();
        items.add(item);
        notifyItemInserted(lastPosition);
    }

    public void removeItem(MediaItem item) {
        int removePos = -1;
        // The loop does not stop at the first match, so if several entries share an id, the last
        // one is removed.
        for (int i = 0, length = items.size(); i < length; i++) {
            MediaItem entry = items.get(i);
            if (entry.getId() == item.getId()) {
                removePos = i;
            }
        }

        if (removePos != -1) {
            items.remove(removePos);
            notifyItemRemoved(removePos);

            if (listener != null) {
                // The listener receives the argument passed in, not the stored entry that matched
                // it.
                listener.onItemRemoved(item);
            }
        }
    }

    public void setDarkOverlay(boolean darkOverlay) {
        this.darkOverlay = darkOverlay;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself; changes made through it are not reported to the
     * RecyclerView.
     */
    public ArrayList<MediaItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        final MediaItem item = getItem(position);

        if (item instanceof VideoItem) {
            return 1;
        }
        return 0;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MediaItem item = getItem(position);

        // A holder and item of different kinds are silently left unbound.
        if (holder instanceof ImageViewHolder && item instanceof ImageItem) {
            ((ImageViewHolder) holder).bind((ImageItem) item);
        } else if (holder instanceof VideoViewHolder && item instanceof VideoItem) {
            ((VideoViewHolder) holder).bind((VideoItem) item);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;

        if (0 == viewType) {
            view = inflater.inflate(R.layout.cgallery_item_multi_picker_image, parent, false);
            // Overrides the inflated size so every thumbnail is an itemSize square.
            view.getLayoutParams().width = itemSize;
            view.getLayoutParams().height = itemSize;
            return new ImageViewHolder(view);
        } else if (1 == viewType) {
            view = inflater.inflate(R.layout.cgallery_item_multi_picker_video, parent, false);
            view.getLayoutParams().width = itemSize;
            view.getLayoutParams().height = itemSize;
            return new VideoViewHolder(view);
        }

        // Reached only for view types other than 0 and 1, which getItemViewType never returns.
        return null;
    }

    public interface OnItemRemovedListener {
        void onItemRemoved(MediaItem item);
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbView;
        private ImageItem image;

        ImageViewHolder(View itemView) {
            super(itemView);

            thumbView = (ImageView) itemView.findViewById(R.id.cgallery_multi_picker_thumb);
            itemView.setOnClickListener(this);
        }

        public ImageItem getImage() {
            return image;
        }

        void bind(ImageItem item) {
            // Skipping an equal item avoids restarting the Glide load when a row is rebound to the
            // same media.
            final MediaItem old = getImage();
            if (null != old && old.equals(item)) {
                return;
            }

            String path = null;
            // Path priority is trash path first, then private path, then the normal file path.
            if (item.isTrashed()) {
                path = item.getTrashPath();
            } else if (item.isInPrivateFolder()) {
                path = item.getPrivatePath();
            } else {
                path = item.getFilePath();
            }

            // The cache-key signature makes Glide treat a changed item as a new image rather than
            // reuse a cached thumbnail.
            imageLoader.load(path);
            ((com.bumptech.glide.RequestBuilder) imageLoader.signature(item.getCacheKey())).into(thumbView);

            // The transition name and tag both carry the item id as a string, matching the video
            // holder.
            androidx.core.view.ViewCompat.setTransitionName(thumbView, String.valueOf(item.getId()));
            itemView.setTag(String.valueOf(item.getId()));
            setImage(item);
        }

        public void setImage(ImageItem image) {
            this.image = image;
        }

        @Override public void onClick(View v) {
            // NO_POSITION means the holder is no longer bound to a row, so there is nothing to
            // remove.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            removeAt(pos);
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbView;
        TextView durationView;
        private VideoItem video;

        VideoViewHolder(View itemView) {
            super(itemView);

            thumbView = (ImageView) itemView.findViewById(R.id.cgallery_multi_picker_thumb);
            durationView = (TextView) itemView.findViewById(R.id.cgallery_multi_picker_duration);
            itemView.setOnClickListener(this);
        }

        public VideoItem getVideo() {
            return video;
        }

        void bind(VideoItem item) {
            final MediaItem old = getVideo();
            if (null != old && old.equals(item)) {
                return;
            }

            String path = null;
            // Videos have no trash case; the private path wins over the file path.
            if (item.isInPrivateFolder()) {
                path = item.getPrivatePath();
            } else {
                path = item.getFilePath();
            }

            imageLoader.load(path);
            ((com.bumptech.glide.RequestBuilder) imageLoader.signature(item.getCacheKey())).into(thumbView);

            androidx.core.view.ViewCompat.setTransitionName(thumbView, String.valueOf(item.getId()));
            itemView.setTag(String.valueOf(item.getId()));

            durationView.setText(DateFormatUtil.formatDuration(item.getDuration()));
            // With darkOverlay set, the duration label gets a translucent dark background.
            if (darkOverlay) {
                durationView.setBackgroundColor(Color.parseColor("#50000000"));
            }

            setVideo(item);
        }

        public void setVideo(VideoItem video) {
            this.video = video;
        }

        @Override public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            removeAt(pos);
        }
    }
}
