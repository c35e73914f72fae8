/*
 * Owns one EditHistory per image Uri, created on first request, plus the bitmap pool and image
 * pool that all histories share. releaseAll releases every history's entries, then the pooled
 * images, and only then flushes the bitmap pool, so bitmaps handed back by those releases are
 * recycled too. The image pool tracks handed-out images in an in-use set and idle ones in an
 * available list, holding both through weak references.
 */
package com.quavitix.photos.imageprocs.editing;

import android.net.Uri;
import android.util.SparseArray;

import com.quavitix.photos.imageprocs.b.PipelineRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class EditManager {
  private final Map<Uri, EditHistory> histories = new HashMap<>();
  private final BitmapPool bitmapPool = new BitmapPool();
  private final EditImagePool imagePool = new EditImagePool();

  public EditHistory getHistory(Uri uri) {
    EditHistory history = histories.get(uri);
    if (history == null) {
      history = new EditHistory(bitmapPool, imagePool);
      histories.put(uri, history);
    }
    return history;
  }

  public final void releaseAll() {
    for (Map.Entry<Uri, EditHistory> entry : histories.entrySet()) {
      entry.getValue().releaseAll();
    }
    imagePool.releaseAll();
    bitmapPool.flushAll();
  }

  final class EditImagePool {
    private final ArrayList<WeakReference<EditImage>> available = new ArrayList<>();
    /**
     * Keyed by hashCode, which EditImage and CachedImage do not override.
     */
    private final SparseArray<WeakReference<EditImage>> inUse = new SparseArray<>();

    // Moves released images from the in-use set back to the available list
    private synchronized void evictReleased() {
      int i = 0;
      while (i < inUse.size()) {
        WeakReference<EditImage> ref = inUse.valueAt(i);
        EditImage image = ref.get();
        // Collected or released images leave the in-use set, and live ones return to the available
        // list. i is not advanced after a removal, because the next entry shifts into slot i.
        if (image == null || image.isReleased()) {
          int id = inUse.keyAt(i);
          inUse.remove(id);
          if (image != null) {
            recycle(image);
          }
        } else {
          i++;
        }
      }
    }

    private synchronized void pruneCleared() {
      int i = 0;
      while (i < available.size()) {
        WeakReference<EditImage> ref = available.get(i);
        EditImage image = ref.get();
        if (image == null) {
          available.remove(i);
        } else {
          i++;
        }
      }
    }

    /**
     * Reuses the oldest available image after reset, or creates a new one. Either way, the image
     * stays in the in-use set until a history records it or it is released.
     */
    final synchronized EditImage obtain(PipelineRequest processor, Uri uri) {
      evictReleased();
      pruneCleared();
      EditImage image = null;
      if (available.size() > 0) {
        WeakReference<EditImage> reference = available.remove(0);
        image = reference.get();
      }
      if (image == null) {
        image = new EditImage(processor, uri);
      } else {
        image.reset(processor, uri);
      }
      WeakReference<EditImage> ref = new WeakReference<>(image);
      inUse.put(image.hashCode(), ref);
      return image;
    }

    final synchronized void releaseAll() {
      // Only images on the available list are released here.
      for (int i = 0; i < available.size(); i++) {
        EditImage editImage = available.get(i).get();
        if (editImage != null) {
          editImage.release();
        }
      }
    }

    synchronized void unmark(EditImage image) {
      inUse.remove(image.hashCode());
    }

    /**
     * Returns true when the image is already available, so it is never listed twice; otherwise it
     * adds the image and returns false.
     */
    public synchronized boolean recycle(EditImage image) {
      for (int i = 0; i < available.size(); i++) {
        WeakReference<EditImage> reference = available.get(i);
        if (reference.get() == image) {
          return true;
        }
      }
      available.add(new WeakReference<>(image));
      return false;
    }
  }
}
