package com.quavitix.lib.cgallery.adapter;

import android.graphics.drawable.Drawable;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

/**
 * Reports the video's item as selected once its thumbnail has loaded or failed, so the screen
 * updates either way.
 */
class VideoThumbLoadListener implements com.bumptech.glide.e.g_2<Drawable> {
    final DetailAdapter.VideoViewHolder videoHolder;
    final MediaItem item;

    VideoThumbLoadListener(DetailAdapter.VideoViewHolder videoHolder, MediaItem item) {
        this.videoHolder = videoHolder;
        this.item = item;
    }

    @Override
    public boolean a(Drawable resource, Object model, com.bumptech.glide.e.a.j<Drawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
        if (videoHolder.adapter.listener != null)
            videoHolder.adapter.listener.onItemSelected(item);
        // False leaves the default handling of the result in place.
        return false;
    }

    @Override
    public boolean a(com.bumptech.glide.load.b.B e, Object model, com.bumptech.glide.e.a.j<Drawable> target, boolean isFirstResource) {
        if (videoHolder.adapter.listener != null)
            videoHolder.adapter.listener.onItemSelected(item);
        return false;
    }
}
