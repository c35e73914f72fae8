/*
 * Feeds a RecyclerView of sticker thumbnails and turns item taps into StickerClickListener calls.
 * One Glide request builder, set up in the constructor, is reused for every row. onBindViewHolder
 * picks each image source: the Sticker object itself for type "vector", the bundled asset icon for
 * source type 0, and otherwise a remote icon URL or, when offline and the sticker is enabled, its
 * local path. The adapter-wide enabled flag sets each image view's enabled state and blocks taps
 * while false. setStickers and setEnabled rebind every row through notifyDataSetChanged.
 */
package com.quavitix.lib.photos.editor.sticker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.remote.DownLoadStickersWorker;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {

    private List<Sticker> stickers;
    private StickerClickListener clickListener;
    private LayoutInflater inflater;
    private Context context;
    private RequestBuilder requestBuilder;
    /**
     * Starts false, so taps are ignored until setEnabled(true) is called.
     */
    private boolean enabled = false;

    public StickerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Failed loads show the icon_photo6 placeholder; memory caching and caching of all disk
        // data stay on for every row.
        RequestOptions options = RequestOptions.centerCropTransform()
                .error(R.mipmap.icon_photo6);
        requestBuilder = Glide.with(this.context).asDrawable()
                .apply(options).skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.fitCenterTransform());
    }

    /**
     * A tap does nothing without a listener, while the adapter is disabled, or for a null entry; a
     * source-type-1 sticker also needs its own enabled flag, while every other source type goes
     * straight through.
     */
    private void dispatchClick(int position) {
        if (this.clickListener != null) {
            Sticker sticker = stickers.get(position);
            if (sticker != null && enabled) {
                if (sticker.getSourceType() == 1) {
                    if (sticker.isEnabled()) {
                        this.clickListener.onStickerClick(sticker);
                    }
                } else {
                    this.clickListener.onStickerClick(sticker);
                }
            }
        }
    }

    public void setClickListener(StickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (stickers != null) {
            return stickers.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.editor_sticker_list_item, parent, false);
        StickerViewHolder holder = new StickerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Sticker sticker = stickers.get(i);
        StickerViewHolder holder = (StickerViewHolder) viewHolder;
        holder.image.setEnabled(enabled ? true : false);
        RequestBuilder builder = requestBuilder;
        // The sticker's type must be non-null; "vector" stickers pass the Sticker object itself as
        // the Glide model.
        if (sticker.getType().equals("vector")) {
            builder.load(sticker);
        } else {
            if (sticker.getSourceType() == 0) {
                builder.load(sticker.getAssetIconPath());
            } else {
                // Connectivity is checked again on every bind, so rows bound offline and online
                // can use different sources.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    // The icon URL is the base-URL system property, or the built-in default when
                    // the property is unset, followed by the sticker's iconUrl.
                    builder.load(Uri.parse(System.getProperty(DownLoadStickersWorker.BASE_URL_PROPERTY, "https://sticker-cdn.example/photoeditorlib/") + sticker.getIconUrl()));
                } else {
                    // offline: use the local copy when the sticker is available
                    if (sticker.isEnabled()) {
                        builder.load(sticker.getPath());
                    } else {
                        // A sticker that is not enabled still requests the remote URL while
                        // offline.
                        builder.load(Uri.parse(System.getProperty(DownLoadStickersWorker.BASE_URL_PROPERTY, "https://sticker-cdn.example/photoeditorlib/") + sticker.getIconUrl()));
                    }
                }
            }
        }
        builder.into(holder.image);
    }

    private final class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.editor_stickerItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on a row being removed or rebound report NO_POSITION and are dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                dispatchClick(position);
            }
        }
    }

}
