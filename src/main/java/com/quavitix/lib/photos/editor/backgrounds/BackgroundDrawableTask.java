/*
 * Loads a background image from a path into a Drawable as a ResultTask. It builds a Glide request
 * and waits for it to finish. The wait blocks the calling thread, and a failed or interrupted load
 * gives null.
 */
package com.quavitix.lib.photos.editor.backgrounds;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.quavitix.photos.imageprocs.ResultTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class BackgroundDrawableTask extends ResultTask<Drawable>
{

    private String path;
    private String type;

    private Context context;

    public BackgroundDrawableTask(Context context, String type, String path)
    {
        this.path = path;
        this.type = type;
        this.context = context;
    }

    @Override
    public Drawable computeResult() {
        // centerInside with an override of 500 scales the image to fit inside 500x500 and keeps
        // its aspect ratio. For example, a 2000x1000 source becomes 500x250.
        final RequestOptions options = RequestOptions.centerInsideTransform().override(500, 500);
        "photo".equals(type);
        final RequestBuilder<Drawable> requestBuilder = Glide.with(context).asDrawable();
        requestBuilder.load(path);

        // submit returns a Future that completes when Glide has decoded the image.
        Future target = requestBuilder.apply(options).submit();
        try {
            // get blocks until the load ends. A load failure raises ExecutionException and an
            // interrupt raises InterruptedException. Both are printed, and the method then returns
            // null.
            return (Drawable)target.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
