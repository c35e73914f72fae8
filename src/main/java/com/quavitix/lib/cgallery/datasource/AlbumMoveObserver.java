/*
 * Moves media items into an existing album's folder and swaps their MediaStore rows. onSuccess
 * receives the target album and the items as a pair. For each item outside that album, it clones
 * the item and retargets the clone's bucket and path. It then moves the file, deletes the source
 * row by its id, and inserts the clone's values as a new row. The old and new items are handed to
 * the repository's command queue as a ReplaceCommand, or a refresh is run when there is no queue.
 * onSubscribe and onError are empty.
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
import java.util.Collections;
import java.util.List;

import androidx.core.util.Pair;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

class AlbumMoveObserver implements io.reactivex.SingleObserver<Pair<AlbumItem, List<MediaItem>>> {
    final MediaRepository repository;

    AlbumMoveObserver(MediaRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
    }

    @Override
    public void onSuccess(Pair<AlbumItem, List<MediaItem>> value) {
        AlbumItem albumItem = value.first;
        List<MediaItem> mediaItems = value.second;
        // A null album or list makes the call do nothing.
        if (albumItem != null && mediaItems != null) {
            for (MediaItem mediaItem : mediaItems) {
                // Items already in the target bucket are left where they are.
                if (mediaItem.getBucketId() == albumItem.getBucketId()) {
                    continue;
                }
                MediaItem newItem = mediaItem.clone();
                newItem.setBucketId(albumItem.getBucketId());
                newItem.setBucketName(albumItem.getBucketName());
                // Only the file name part of the display name is kept, e.g. "a.jpg" lands at the
                // album's folder path plus "/a.jpg".
                String newFilePath = albumItem.getFolderPath() + File.separator + FilenameUtils.getName(newItem.getDisplayName());
                newItem.setFilePath(newFilePath);

                File soruceFile = new File(mediaItem.getFilePath());
                File descFile = new File(newItem.getFilePath());
                try {
                    // The file is moved before any MediaStore change; if moving throws, neither
                    // the delete nor the insert runs.
                    FileUtils.moveFile(soruceFile, descFile);

                    //删除 MediaStore 数据库的记录
                    int ret = repository.getResolver().delete(mediaItem.getContentUri(), "_id=?", new String[]{String.valueOf(mediaItem.getId())});
                    // The delete result is only logged; the insert below runs whatever the delete
                    // returned.
                    if (ret == -1) {
                        Log.e("DataRepository", "RemoteException 2 move2Album : " + mediaItem.getFilePath());
                    }

                    ContentValues contentValues = newItem.toContentValues();
                    contentValues.remove(MediaStore.MediaColumns._ID);
                    // The source row's _ID and BUCKET_ID are removed so the inserted row does not
                    // reuse them.
                    contentValues.remove(MediaStore.MediaColumns.BUCKET_ID);
                    Uri uri = repository.getResolver().insert(newItem.getContentUri(), contentValues);
                    // With a null URI the source row is already deleted, and no replacement is
                    // queued and no refresh runs.
                    if (uri != null) {
                        int id = (int) ContentUris.parseId(uri);
                        newItem.setId(id);

                        //移动后，替换旧数据
                        if (repository.commandQueue != null) {
                            // Passing both the old and the new item lets the queue replace the
                            // entry in place instead of reloading everything.
                            ReplaceCommand cmd = new ReplaceCommand(Collections.singletonList(mediaItem), Collections.singletonList(newItem));
                            repository.commandQueue.addCommand(cmd);
                        } else {
                            repository.refresh(null);
                        }
                    }
                } catch (IOException e) {
                    // The error is logged, and the loop continues with the next item.
                    Log.e("DataRepository", "Failed copy file(" + mediaItem.getFilePath() + ") 2  file(" + newFilePath + ")");
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {

    }
}
