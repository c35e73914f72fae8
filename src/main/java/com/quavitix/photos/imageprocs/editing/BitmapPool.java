/*
 * Keeps reusable bitmaps grouped by exact size, so callers can get a mutable ARGB_8888 bitmap
 * without always allocating one. obtain takes a bitmap from the bucket for the requested size or
 * creates a new one. release files a mutable bitmap under its own size, copy draws a source into
 * an obtained bitmap, and flushAll recycles whatever is still held. Buckets hold bitmaps only
 * through weak references, so the garbage collector may empty them at any time.
 */
package com.quavitix.photos.imageprocs.editing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import androidx.core.util.Pools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BitmapPool {
    private HashMap<Long, BitmapBucket> buckets = new HashMap<>();

    BitmapPool() {
    }

    // Packs width into the high 32 bits and height into the low ones
    private Long key(long width, long height) {
        // For 4 x 3 the key is 4 << 32 | 3 = 17179869187.
        return width << 32 | height;
    }

    public synchronized Bitmap obtain(int w, int h) {
        Bitmap result = null;
        Long i = key(w, h);
        BitmapBucket set = buckets.get(i);
        if (set != null) {
            result = set.acquire();
            // A bucket that gave nothing, or is now empty, is dropped; release creates a new one
            // on demand.
            if (result == null || set.size() == 0) {
                buckets.remove(i);
            }
        }
        // The size check guards the reuse; when nothing was pooled, a new bitmap is allocated.
        if (result == null || result.getWidth() != w || result.getHeight() != h) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        return result;
    }

    public final void flushAll() {
        for (Map.Entry<Long, BitmapBucket> entry : buckets.entrySet()) {
            entry.getValue().recycleAll();
        }
    }

    /**
     * Returns true for null or immutable bitmaps and for a bitmap already in its bucket. Returns
     * false when the bitmap was added or its bucket already held 36. CachedImage.release recycles
     * the bitmap on true.
     */
    public synchronized boolean release(Bitmap bitmap) {
        if (bitmap == null) {
            return true;
        }
        if (!bitmap.isMutable()) {
            Log.e("BitmapPools", "Trying to cache a non mutable bitmap");
            return true;
        }
        Long i = key(bitmap.getWidth(), bitmap.getHeight());
        BitmapBucket set = buckets.get(i);
        if (set == null) {
            set = new BitmapBucket();
            buckets.put(i, set);
        }
        return set.release(bitmap);
    }

    /**
     * Draws the source at 0,0 into a pooled bitmap of the same size. If drawing throws a
     * RuntimeException, the original itself is returned instead of a copy.
     */
    public synchronized Bitmap copy(Bitmap original) {
        Bitmap copy = obtain(original.getWidth(), original.getHeight());
        try {
            Canvas canvas = new Canvas(copy);
            canvas.drawBitmap(original, 0, 0, null);
            return copy;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return original;
    }

    final class BitmapBucket implements Pools.Pool<Bitmap> {
        /**
         * Per-size cap: release stops adding once a bucket holds this many references.
         */
        private final int maxSize = 36;
        final ArrayList<WeakReference<Bitmap>> refs = new ArrayList<>();

        @Override
        public Bitmap acquire() {
            // Cleared references are swept out first, so the oldest live entry sits at index 0 and
            // is handed out.
            int i = 0;
            while (i < refs.size()) {
                Bitmap entry = refs.get(i).get();
                if (entry == null) {
                    refs.remove(i);
                } else {
                    i++;
                }
            }
            if (refs.size() > 0) {
                WeakReference<Bitmap> ref = refs.remove(0);
                // Can still be null if the bitmap was collected after the sweep; obtain then
                // allocates a new one.
                return ref.get();
            }
            return null;
        }

        @Override
        public boolean release(Bitmap bitmap) {
            if (refs.size() < maxSize) {
                for (int i = 0; i < refs.size(); i++) {
                    WeakReference<Bitmap> ref = refs.get(i);
                    if (ref.get() == bitmap) {
                        return true;
                    }
                }
                refs.add(new WeakReference<>(bitmap));
            }
            return false;
        }

        public final void recycleAll() {
            // Walks from the end, removing every reference so the bucket ends empty. Only bitmaps
            // still alive and not yet recycled are recycled.
            for (int i = refs.size() - 1; i >= 0; i--) {
                WeakReference<Bitmap> ref = refs.remove(i);
                Bitmap bitmap = ref.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        public int size() {
            return refs.size();
        }
    }
}
