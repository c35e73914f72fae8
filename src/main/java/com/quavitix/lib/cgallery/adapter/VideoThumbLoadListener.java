/*
 * Reports the video's item to the adapter's listener once its thumbnail load ends, success or
 * failure, so the owner hears back either way.
 */
package com.quavitix.lib.cgallery.adapter;

import android.graphics.drawable.Drawable;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class VideoThumbLoadListener implements com.bumptech.glide.request.RequestListener<Drawable> {
    final DetailAdapter.VideoViewHolder videoHolder;
    final MediaItem item;

    VideoThumbLoadListener(DetailAdapter.VideoViewHolder videoHolder, MediaItem item) {
        this.videoHolder = videoHolder;
        this.item = item;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        if (videoHolder.adapter.listener != null)
            videoHolder.adapter.listener.onItemSelected(item);
        // false leaves showing the thumbnail to Glide.
        return false;
    }

    @Override
    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
        if (videoHolder.adapter.listener != null)
            videoHolder.adapter.listener.onItemSelected(item);
        // false lets Glide show the error drawable.
        return false;
    }
}
