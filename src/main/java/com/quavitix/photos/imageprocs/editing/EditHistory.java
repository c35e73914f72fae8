/*
 * Keeps the recorded EditImage states of one picture, drawing images from the shared image pool
 * and giving them the shared bitmap pool. Recording a new state discards every newer state ahead
 * of the current position and returns those images to the image pool. Undo and redo move the
 * position and pass the new current image to its processor's result cache. writeJson writes the
 * Preview-stage processors of the current and older states. Recorded images are locked, so
 * EditImage.release does nothing for them.
 */
package com.quavitix.photos.imageprocs.editing;

import android.net.Uri;
import android.util.JsonWriter;

import com.quavitix.photos.imageprocs.ItemCallback;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.TaskBatch;
import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.c.SerializableRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Edit history of one image. record inserts at index 0 (newest first), position marks the current
 * entry, undo moves it toward the last index (older) and redo back toward 0, and both are clamped.
 */
public class EditHistory implements SerializableRequest<TaskBatch> {

    private List<EditImage> entries = new ArrayList<>();
    private int position = 0;
    private final BitmapPool bitmapPool;
    private final EditManager.EditImagePool imagePool;

    EditHistory(BitmapPool bitmapPool, EditManager.EditImagePool imagePool) {
        this.bitmapPool = bitmapPool;
        this.imagePool = imagePool;
    }

    // Drops the entries before the current position, then inserts the image at the given index
    private void insert(EditImage image, int at) {
        // At position 0 there is no newer state to drop. Example: entries [A, B, C] at position 1;
        // recording N keeps [B, C], drops A, and ends with [N, B, C] at position 0.
        if (position != 0) {
            Vector<EditImage> tmp = new Vector<>();
            for (int i = position; i < size(); i++) {
                tmp.add(entryAt(i));
            }
            EditImage gone;
            for (int i = 0; i < position; i++) {
                gone = entryAt(i);
                if (gone != null) {
                    // A recorded entry is locked, so release does nothing here. The image keeps
                    // its bitmap and goes back to the image pool, whose reset clears the lock when
                    // it is reused.
                    gone.release();
                    imagePool.recycle(gone);
                }
            }
            clearEntries();
            entries.addAll(0, tmp);
            position = at;
        }
        image.setLocked(true);
        entries.add(at, image);
        // Takes the image out of the pool's in-use set, so the pool no longer tracks it as handed
        // out.
        imagePool.unmark(image);
        position = at;
    }

    private void insertAtStart(EditImage image) {
        insert(image, 0);
    }

    private void clearEntries() {
        entries.clear();
    }

    private void notifyCurrent() {
        EditImage current = current();
        if (current != null) {
            PipelineRequest request = current.getProcessor();
            if (request != null) {
                ItemCallback resultCache = request.getResultCache();
                if (resultCache != null) {
                    resultCache.onChanged(current);
                }
            }
        }
    }

    public int size() {
        return entries.size();
    }

    public EditImage entryAt(int position) {
        // An index past the end gives null, so current() is null on an empty history.
        if (position >= entries.size()) {
            return null;
        }
        return entries.get(position);
    }

    public EditImage createPreviewEntry(PipelineRequest requester, Uri uri) {
        EditImage result = new EditImage(requester, uri);
        // Built directly, without the image pool or a bitmap pool; writeJson removes any preview
        // entry it walks over.
        result.setPreview(true);
        return result;
    }

    public EditImage obtainEntry(PipelineRequest requester, Uri uri) {
        EditImage result = imagePool.obtain(requester, uri);
        // With the bitmap pool set, the image's release can hand its bitmap back for reuse.
        result.setPool(bitmapPool);
        return result;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.name("PRESETS");
        writer.beginArray();
        int i = size() - 1;
        List<EditImage> temp = new ArrayList<>();
        // Walks from the oldest entry to the current one, so output is oldest first and newer redo
        // states are left out.
        while (i >= position) {
            EditImage image = entryAt(i);
            if (image != null) {
                PipelineRequest processor = image.getProcessor();
                if (processor.getKey() == ProcessStage.Preview) {
                    processor.writeJson(writer);
                }
                if (image.isPreview()) {
                    temp.add(image);
                }
            }
            i--;
        }
        // Preview entries are removed only after the loop, so the indices used while walking stay
        // valid.
        for (EditImage editImage : temp) {
            entries.remove(editImage);
        }
        writer.endArray();
    }

    public void record(EditImage entry) {
        // A locked image is already recorded, so recording it again is ignored.
        if (!entry.isLocked()) {
            insertAtStart(entry);
        }
    }

    public void attachListener(ItemCallback itemCallback) {
        for (EditImage image : entries) {
            image.getProcessor().setResultCache(itemCallback);
        }
    }

    public EditImage current() {
        return entryAt(position);
    }

    public int getPosition() {
        return position;
    }

    public List<EditImage> getEntries() {
        // Returns the live list, so changes made by a caller alter the history.
        return entries;
    }

    final void releaseAll() {
        // Locked entries keep their bitmaps because EditImage.release skips them; the list is
        // cleared regardless.
        for (int i = 0; i < size(); i++) {
            EditImage image = entryAt(i);
            if (image != null) {
                image.release();
            }
        }
        clearEntries();
    }

    public int undo() {
        position++;
        // Clamped to the oldest entry: with 3 entries, undo from 2 stays at 2. On an empty
        // history, max(-1, 0) keeps the position at 0.
        if (position >= size()) {
            position = Math.max(size() - 1, 0);
        }
        notifyCurrent();
        return position;
    }

    public int redo() {
        position--;
        // Clamped at the newest entry, index 0.
        if (position < 0) {
            position = 0;
        }
        notifyCurrent();
        return position;
    }
}
