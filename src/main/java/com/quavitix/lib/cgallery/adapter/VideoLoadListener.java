package com.quavitix.lib.cgallery.adapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

/**
 * Reports the item on both success and failure, so the listener always hears when a video thumbnail
 * or photo request finishes. Returning false lets Glide update the target as usual.
 */
class VideoLoadListener implements RequestListener<Drawable> {

    final MediaAdapter adapter;
    final MediaItem item;

    VideoLoadListener(MediaAdapter adapter, MediaItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (adapter.listener != null) {
            adapter.listener.onMediaLoaded(item);
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (adapter.listener != null) {
            adapter.listener.onMediaLoaded(item);
        }
        return false;
    }
}
