/*
 * Applies edit commands on lists of media items to the media store through a ContentResolver.
 * Delete commands move untrashed items to trash, onDelete from ItemEditCommand moves items to a
 * private folder, and onInsert writes items back and refreshes their ids.
 */
package com.quavitix.lib.cgallery.datasource;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

public class MediaStoreCommandVisitor implements EditVisitor<List<MediaItem>> {

    /**
     * True by default, so deletes move items to trash until setMarkOnDelete(false) is called.
     */
    private boolean markOnDelete = true;
    private ContentResolver resolver;

    public MediaStoreCommandVisitor(ContentResolver contentResolver) {
        resolver = contentResolver;
    }

    @Override
    public void onInsert(List<MediaItem> object) {
        for (MediaItem mediaItem : object) {
            // Each item is inserted at its own content uri; a null result leaves that item
            // unchanged.
            Uri uri = resolver.insert(mediaItem.getContentUri(), mediaItem.toContentValues());
            if (uri != null) {
                mediaItem.restore();
                // If the store assigns a new id, for example 57 for an item whose id was 42, then
                // 57 becomes the original id and the bucket id is read back from the new row.
                // Query failures are only logged, and the cursor is closed in every case.
                int untrashedImageId = (int) ContentUris.parseId(uri);
                if (untrashedImageId != mediaItem.getId()) {
                    mediaItem.setOriginalId(untrashedImageId);
                    Cursor cursor = null;
                    try {
                        cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.BUCKET_ID}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            mediaItem.setBucketId(cursor.getInt(0));
                        }
                    } catch (Exception e) {
                        Log.e("MediaCommandVisitor", e.getMessage());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void visitInsertCommand(List<MediaItem> object) {
        // do nothing
    }


    @Override
    public void visitKeepCommand(List<MediaItem> object) {
        //  do nothing
    }


    @Override
    public void visitDeleteCommand(List<MediaItem> object) {
        for (MediaItem mediaItem : object) {
            // Items already in trash are skipped. Others go to trash only when markOnDelete is
            // set, and each one gets the resolver either way.
            if(!mediaItem.isTrashed()) {
                    if (markOnDelete)
                        mediaItem.moveToTrash();
                    mediaItem.onResolverReady(resolver);

            }
        }
    }


    @Override
    public void onDelete(List<MediaItem> object) {
        // Reached through ItemEditCommand.accept: every item, trashed or not, is moved to the
        // private folder and then handed the resolver.
        for (MediaItem mediaItem : object) {
            mediaItem.moveToPrivateFolder();
            mediaItem.onResolverReady(resolver);
        }
    }


    @Override
    public void onReplace(List<MediaItem> add, List<MediaItem> remove) {
        // do nothing
    }

    public void setMarkOnDelete(boolean markOnDelete) {
        this.markOnDelete = markOnDelete;
    }

}
