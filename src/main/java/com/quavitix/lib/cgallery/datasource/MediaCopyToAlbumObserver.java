/*
 * Copies media items into a named album under the pictures directory and registers the copies with
 * MediaStore. The album is given only by name, so the new bucket id is unknown until after the
 * inserts. onSuccess copies each file, inserts its clone, and collects the clones that got a row
 * id. It then queries the first new row for its BUCKET_ID and writes that value to every collected
 * clone before announcing each one. Announcements go through the change dispatcher when present,
 * otherwise refresh is called once per item. onSubscribe and onError are empty.
 */
package com.quavitix.lib.cgallery.datasource;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pair;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

class MediaCopyToAlbumObserver implements io.reactivex.SingleObserver<Pair<String, MediaItem[]>> {
    final MediaRepository repository;

    MediaCopyToAlbumObserver(MediaRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
    }

    @Override
    public void onSuccess(Pair<String, MediaItem[]> pair) {
        String bucketName = pair.first;
        MediaItem[] medias = pair.second;
        // A null album name or item array ends the call before any file is touched.
        if (bucketName == null || medias == null) {
            return;
        }
        //复制到新目录
        List<MediaItem> newItems = new ArrayList<>();
        for (MediaItem src : medias) {
            // The clone gets the new name and path, while the source item stays unchanged.
            MediaItem dist = src.clone();
            dist.setBucketName(bucketName);
            // The path is the pictures dir, then the album name, then the file name, e.g. the
            // pictures dir plus "/Trip/a.jpg" for name "Trip" and display name "a.jpg".
            String newFilePath = StoragePaths.picturesDir
                    + File.separator + bucketName + File.separator + FilenameUtils.getName(dist.getDisplayName());
            dist.setFilePath(newFilePath);

            File srcFile = new File(src.getFilePath());
            File descFile = new File(dist.getFilePath());
            try {
                // A failed copy skips the insert for this item, so it never joins newItems.
                FileUtils.copyFile(srcFile, descFile);
                ContentValues contentValues = dist.toContentValues();
                contentValues.remove(MediaStore.MediaColumns._ID);
                // Dropping _ID and BUCKET_ID keeps the source row's id and bucket out of the new
                // row.
                contentValues.remove(MediaStore.MediaColumns.BUCKET_ID);
                Uri uri = repository.getResolver().insert(dist.getContentUri(), contentValues);
                if (uri != null) {
                    int id = (int) ContentUris.parseId(uri);
                    dist.setId(id);
                    // Only clones that received a row id are collected; a null URI leaves the
                    // copied file unlisted.
                    newItems.add(dist);
                }
            } catch (IOException e) {
                Log.e("DataRepository", "Failed copy file(" + src.getFilePath() + ") 2  file(" + newFilePath + ")");
                Log.e("DataRepository", e.getMessage());
            }
        }

        // When every copy failed there is nothing to look up or announce.
        if (newItems.size() > 0) {
            Cursor cursor = null;
            try {
                // Every collected clone was placed in the same folder, so one lookup on the first
                // row supplies the bucket id for all of them.
                MediaItem mediaItem = newItems.get(0);
                cursor = repository.getResolver().query(mediaItem.getItemUri(),
                        new String[]{MediaStore.MediaColumns.BUCKET_ID},
                        null, null, null);

                // If the query yields no row, none of the copies is announced, though their rows
                // exist.
                if (cursor != null && cursor.moveToFirst()) {
                    int newBucketId = cursor.getInt(0);
                    for (MediaItem item : newItems) {
                        item.setBucketId(newBucketId);
                        if (repository.changeDispatcher != null) {
                            repository.changeDispatcher.dispatchItem(item);
                        } else {
                            repository.refresh(null);
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure in the lookup or the announcements is logged. The finally block
                // still closes the cursor.
                Log.e("DataRepository", e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {

    }
}
