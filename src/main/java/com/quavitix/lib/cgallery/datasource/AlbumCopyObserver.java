/*
 * Copies media items into an existing album's folder and registers each copy with MediaStore.
 * onSuccess takes the album and the items as one pair. For each item not already in that album, it
 * clones the item, points the clone at the album's bucket and folder, copies the file, inserts the
 * clone's values, and takes the new row id from the returned URI. Each copy is then announced
 * through the repository's change dispatcher, or a full refresh is run when there is none.
 * onSubscribe and onError do nothing, so an upstream error ends the operation with no effect here.
 */
package com.quavitix.lib.cgallery.datasource;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

import androidx.core.util.Pair;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

class AlbumCopyObserver implements io.reactivex.SingleObserver<Pair<AlbumItem, List<MediaItem>>> {
    final MediaRepository repository;

    AlbumCopyObserver(MediaRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
    }

    @Override
    public void onSuccess(Pair<AlbumItem, List<MediaItem>> value) {
        AlbumItem albumItem = value.first;
        List<MediaItem> mediaItems = value.second;
        // A null album or a null list skips the whole batch without any log.
        if (albumItem != null && mediaItems != null) {
            for (MediaItem mediaItem : mediaItems) {
                // Items whose bucket id already equals the album's are skipped, so copying an
                // album onto itself copies nothing.
                if (mediaItem.getBucketId() == albumItem.getBucketId()) {
                    continue;
                }
                // All changes go to the clone; the source item keeps its bucket, path and id.
                MediaItem newItem = mediaItem.clone();
                newItem.setBucketId(albumItem.getBucketId());
                newItem.setBucketName(albumItem.getBucketName());
                // FilenameUtils.getName keeps only the last name segment, e.g. folder
                // "/sdcard/Pictures/Trip" and display name "a.jpg" give
                // "/sdcard/Pictures/Trip/a.jpg".
                String newFilePath = albumItem.getFolderPath() + File.separator + FilenameUtils.getName(newItem.getDisplayName());
                newItem.setFilePath(newFilePath);
                File soruceFile = new File(mediaItem.getFilePath());
                File descFile = new File(newItem.getFilePath());
                try {
                    // If the copy throws, the insert is never reached and the loop goes on with
                    // the next item.
                    FileUtils.copyFile(soruceFile, descFile);
                    ContentValues contentValues = newItem.toContentValues();
                    // The source row's _ID and BUCKET_ID are dropped so the insert does not carry
                    // them over to the new row.
                    contentValues.remove(MediaStore.MediaColumns._ID);
                    contentValues.remove(MediaStore.MediaColumns.BUCKET_ID);
                    Uri uri = repository.getResolver().insert(newItem.getContentUri(), contentValues);
                    if (uri != null) {
                        // The new row id is the URI's last path segment, narrowed to int.
                        int id = (int) ContentUris.parseId(uri);
                        newItem.setId(id);
                        // With a null URI the copy exists on disk but is neither dispatched nor
                        // refreshed.
                        if (repository.changeDispatcher != null) {
                            repository.changeDispatcher.dispatchItem(newItem);
                        } else {
                            repository.refresh(null);
                        }
                    }

                } catch (IOException e) {
                    // The failure is only logged, and the remaining items are still processed.
                    Log.e("DataRepository", "Failed copy file(" + mediaItem.getFilePath() + ") 2  file(" + newFilePath + ")");
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {

    }
}
