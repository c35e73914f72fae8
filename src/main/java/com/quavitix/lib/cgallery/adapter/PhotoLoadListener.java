package com.quavitix.lib.cgallery.adapter;

import android.graphics.drawable.Drawable;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

/**
 * Reports the item as selected whether its image loaded or failed, so the screen updates either
 * way.
 */
class PhotoLoadListener implements com.bumptech.glide.e.g_2<Drawable> {
    final DetailAdapter.PhotoViewHolder photoHolder;
    final MediaItem item;

    PhotoLoadListener(DetailAdapter.PhotoViewHolder photoHolder, MediaItem item) {
        this.photoHolder = photoHolder;
        this.item = item;
    }

    @Override
    public boolean a(Drawable resource, Object model, com.bumptech.glide.e.a.j<Drawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
        if (photoHolder.adapter.listener != null) photoHolder.adapter.listener.onItemSelected(item);
        // False leaves the default handling of the result in place.
        return false;
    }

    @Override
    public boolean a(com.bumptech.glide.load.b.B e, Object model, com.bumptech.glide.e.a.j<Drawable> target, boolean isFirstResource) {
        if (photoHolder.adapter.listener != null) photoHolder.adapter.listener.onItemSelected(item);

        return false;
    }
}
