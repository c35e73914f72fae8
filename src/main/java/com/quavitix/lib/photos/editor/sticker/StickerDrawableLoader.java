/*
 * Loads a sticker's full image as a Drawable for a ResultTask by blocking on a Glide request for
 * the path returned by Sticker.getPath. computeResult waits on the request's future, so it ties up
 * the calling thread until the load ends. A failed or interrupted load prints its stack trace and
 * yields null.
 */
package com.quavitix.lib.photos.editor.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.quavitix.photos.imageprocs.ResultTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class StickerDrawableLoader extends ResultTask<Drawable> {

    private final Sticker sticker;
    private Context context;

    public StickerDrawableLoader(Context context, Sticker sticker) {
        this.sticker = sticker;
        this.context = context;
    }

    @Override
    public Drawable computeResult() {
        // Scales the image down to fit within 300x300 while keeping its aspect ratio, so 600x400
        // becomes 300x200; smaller images are not enlarged.
        RequestOptions options = RequestOptions.centerInsideTransform().override(300, 300);
        RequestBuilder<Drawable> request;
        Future<Drawable> future;
        request = sticker.getType().equals("photo") ? Glide.with(context).asDrawable() : Glide.with(context).asDrawable();

        request.load(sticker.getPath());
        future = request.apply(options).submit();
        try {
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
