package com.quavitix.lib.photos.editor.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.b_2;
import com.bumptech.glide.e.h;
import com.bumptech.glide.l;
import com.quavitix.photos.imageprocs.ResultTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Loads a sticker image synchronously. computeResult blocks until the load ends, so it must not
 * run on the main thread.
 */
public class StickerDrawableLoader extends ResultTask<Drawable> {

    private final Sticker sticker;
    private Context context;

    public StickerDrawableLoader(Context context, Sticker sticker) {
        this.sticker = sticker;
        this.context = context;
    }

    @Override
    public Drawable computeResult() {
        h options = h.M().a(300, 300);
        l<Drawable> request;
        Future<Drawable> future;
        request = sticker.getType().equals("photo") ? b_2.b(context).b() : b_2.b(context).b();

        request.a(sticker.getPath());
        future = request.a(options).L();
        try {
            // Blocks until loaded. On failure or interruption, the error is printed and null is
            // returned.
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
