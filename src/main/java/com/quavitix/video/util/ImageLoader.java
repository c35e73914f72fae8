package com.quavitix.video.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quavitix.video.R;

/**
 * Loads a video thumbnail from a file path into an ImageView with Glide, showing a tinted play
 * icon if the load fails, and leaves the view's scale type and padding to ImageLoadListener.
 */
public class ImageLoader {

    public static void loadThumbnail(String path, ImageView imageView) {
        final Drawable playIcon = ContextCompat.getDrawable(imageView.getContext(), R.drawable.ic_play_arrow_black_24dp);
        // SRC_IN recolors the icon with this solid color while keeping the icon's own shape.
        playIcon.setColorFilter(0xffaeaeae, PorterDuff.Mode.SRC_IN);
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext())
                .load(path);
        request.thumbnail(0.7f);
        RequestBuilder<Drawable> requestBuilder = request
                .error(playIcon)
                .centerCrop();
        requestBuilder.listener(new ImageLoadListener(imageView));
        // The listener is attached before into() so it is in place for both the success and
        // failure callbacks.
        requestBuilder.into(imageView);

    }
}
