/*
 * Glide hands the decoded bitmap to this target, which puts it straight into one image view; the
 * two ints passed to the constructor go to SimpleTarget as the requested width and height.
 */
package com.quavitix.lib.grid.simple;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows each bitmap delivered to onResourceReady(...) in the image view given at construction.
 */
class BitmapImageTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    final ImageView imageView;
    final SimpleGridEditActivity.GridEditAdapter owner;

    BitmapImageTarget(SimpleGridEditActivity.GridEditAdapter gridEditAdapter, int i, int i2, ImageView imageView) {
        super(i, i2);
        this.owner = gridEditAdapter;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> bVar) {
        this.imageView.setImageBitmap(bitmap);
    }
}
