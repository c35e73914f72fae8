/*
 * Reports the item to the adapter's listener when its photo load ends, success or failure, so the
 * owner hears back either way.
 */
package com.quavitix.lib.cgallery.adapter;

import android.graphics.drawable.Drawable;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class PhotoLoadListener implements com.bumptech.glide.request.RequestListener<Drawable> {
    final DetailAdapter.PhotoViewHolder photoHolder;
    final MediaItem item;

    PhotoLoadListener(DetailAdapter.PhotoViewHolder photoHolder, MediaItem item) {
        this.photoHolder = photoHolder;
        this.item = item;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        if (photoHolder.adapter.listener != null) photoHolder.adapter.listener.onItemSelected(item);
        // false lets Glide put the loaded image into the target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
        if (photoHolder.adapter.listener != null) photoHolder.adapter.listener.onItemSelected(item);

        // false lets Glide show the error drawable.
        return false;
    }
}
