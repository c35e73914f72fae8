package com.quavitix.video.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavitix.video.R;

/**
 * Glide listener that fits the target ImageView to the result of a load: on success the image
 * fills and crops the view with no padding, and on failure the error drawable is centered inside
 * padded space over a placeholder color. Both callbacks return false, so Glide still puts the
 * loaded image or the error drawable into the view itself.
 */
final class ImageLoadListener implements RequestListener<Drawable> {

    final ImageView imageView;

    ImageLoadListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        //loaded
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clearing padding matters because a view that failed an earlier load keeps that padding
        // until it is reset here.
        imageView.setPadding(0, 0, 0, 0);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable>
            target, boolean isFirstResource) {
        //failed
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = imageView.getContext()
                .getResources()
                .getDimensionPixelOffset(R.dimen.default_padding);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setBackgroundResource(R.color.colorPlaceHolder);
        return false;
    }
}
