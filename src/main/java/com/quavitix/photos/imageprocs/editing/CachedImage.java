/*
 * Holds a bitmap together with the Uri it belongs to and an optional BitmapPool, which supplies
 * copies and takes the bitmap back on release.
 */
package com.quavitix.photos.imageprocs.editing;

import android.graphics.Bitmap;
import android.net.Uri;

public abstract class CachedImage {
    protected boolean released = false;
    private Bitmap bitmap;
    private Uri uri;
    private BitmapPool pool;

    public CachedImage(Uri uri) {
        this.uri = uri;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(Bitmap entry) {
        this.bitmap = entry;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    final void setPool(BitmapPool pool) {
        this.pool = pool;
    }

    /**
     * Prefers a pooled copy. Without a pool it uses Bitmap.createBitmap, and a failed pooled copy
     * comes back as the held bitmap itself. Returns null when no bitmap is held.
     */
    public final Bitmap copyBitmap() {
        Bitmap result = null;
        if (bitmap != null) {
            if (pool != null) {
                result = pool.copy(bitmap);
            }
            if (result == null) {
                result = Bitmap.createBitmap(this.bitmap);
            }
        }
        return result;
    }

    public Uri getUri() {
        return uri;
    }

    public final boolean isReleased() {
        return released;
    }

    /**
     * Acts only once, and only when a pool is set. The bitmap is recycled and cleared when the
     * pool reports it already held; otherwise the field keeps referring to it.
     */
    public void release() {
        if (!released && bitmap != null) {
            if (pool != null) {
                released = true;
                if (pool.release(bitmap)) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
    }
}
