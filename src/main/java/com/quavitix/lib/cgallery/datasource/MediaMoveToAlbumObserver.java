/*
 * Moves media items into a named album under the pictures directory and replaces their MediaStore
 * rows one item at a time. For each item, onSuccess clones it with the new album name and path and
 * moves the file. It then deletes the old row, inserts the clone's values, and reads back the new
 * row's BUCKET_ID. Once the bucket id is known, the old and new items go to the repository's
 * command queue as a ReplaceCommand, or a refresh runs when there is no queue. onSubscribe and
 * onError do nothing.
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
import java.util.Collections;

import androidx.core.util.Pair;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

class MediaMoveToAlbumObserver implements io.reactivex.SingleObserver<Pair<String, MediaItem[]>> {
    final MediaRepository repository;

    MediaMoveToAlbumObserver(MediaRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
    }

    @Override
    public void onSuccess(Pair<String, MediaItem[]> pair) {
        // A null pair, name or array ends the call with no change.
        if (pair == null || pair.first == null || pair.second == null) {
            return;
        }

        String bucketName = pair.first;
        MediaItem[] medias = pair.second;
        // Each item is handled on its own, so a failure on one does not stop the rest.
        for (MediaItem media : medias) {
            MediaItem distItem = media.clone();
            //更改相册名称，同时更改文件路径
            distItem.setBucketName(bucketName);
            // The target is the pictures dir, then the album name, then the file name, e.g. "Trip"
            // and "a.jpg" give the pictures dir plus "/Trip/a.jpg".
            String newFilePath = StoragePaths.picturesDir
                    + File.separator + bucketName + File.separator + FilenameUtils.getName(distItem.getDisplayName());
            distItem.setFilePath(newFilePath);

            //移动文件
            File srcFile = new File(media.getFilePath());
            File descFile = new File(distItem.getFilePath());
            try {
                // A failed move skips every MediaStore step for this item.
                FileUtils.moveFile(srcFile, descFile);

                //删除 MediaStore 数据库的记录
                int ret = repository.getResolver().delete(media.getContentUri(), "_id=?", new String[]{String.valueOf(media.getId())});
                // The delete result is only logged; the insert happens either way.
                if (ret == -1) {
                    Log.e("DataRepository", "RemoteException 2 move2Album : " + media.getFilePath());
                }

                //插入 MediaStore 新的记录
                ContentValues contentValues = distItem.toContentValues();
                contentValues.remove(MediaStore.MediaColumns._ID);
                // _ID and BUCKET_ID are taken out so the inserted row does not keep the old row's
                // values.
                contentValues.remove(MediaStore.MediaColumns.BUCKET_ID);
                Uri uri = repository.getResolver().insert(distItem.getContentUri(), contentValues);
                // When the insert returns null, distItem keeps the id it was cloned with, and the
                // query below uses that id.
                if (uri != null) {
                    int id = (int) ContentUris.parseId(uri);
                    distItem.setId(id);
                }

                //获取新的 bucketId
                Cursor cursor = null;
                try {
                    // Unlike the copy path, the bucket id is read back for every item, since each
                    // row is handled on its own.
                    cursor = repository.getResolver().query(distItem.getItemUri(),
                            new String[]{MediaStore.MediaColumns.BUCKET_ID},
                            null, null, null);

                    // Without a result row, no replacement is queued and no refresh runs for this
                    // item.
                    if (cursor != null && cursor.moveToFirst()) {
                        int newBucketId = cursor.getInt(0);
                        distItem.setBucketId(newBucketId);

                        //移动后，替换旧数据
                        if (repository.commandQueue != null) {
                            ReplaceCommand cmd = new ReplaceCommand(Collections.singletonList(media), Collections.singletonList(distItem));
                            repository.commandQueue.addCommand(cmd);
                        } else {
                            repository.refresh(null);
                        }
                    }

                } catch (Exception e) {
                    // Query or queue errors are logged. The finally block closes the cursor on
                    // every path.
                    Log.e("DataRepository", e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            } catch (IOException e) {
                // The file error is logged, and the next item is processed.
                Log.e("DataRepository", "Failed copy file(" + media.getFilePath() + ") 2  file(" + newFilePath + ")");
            }
        }
    }

    @Override
    public void onError(Throwable e) {

    }
}
