/*
 * Finds the cover item for a folder by querying MediaStore for its newest image and newest video,
 * picking one of them and emitting it wrapped as an AlbumItem. It runs on the subscribing thread,
 * which MediaRepository.getAlbum sets to an IO thread. Exactly one Holder is emitted, followed by
 * completion; the Holder carries null when folderPath is null or neither query finds a row, since
 * RxJava 2 rejects null items.
 */
package com.quavitix.lib.cgallery.viewmodel;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.quavitix.lib.cgallery.datasource.Holder;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

class AlbumLoader implements io.reactivex.ObservableOnSubscribe<Holder<AlbumItem>> {

    final MediaRepository repository;
    final String folderPath;
    final ContentResolver resolver;


    AlbumLoader(MediaRepository repository, String folderPath, ContentResolver resolver) {
        this.repository = repository;
        this.folderPath = folderPath;
        this.resolver = resolver;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<Holder<AlbumItem>> emitter) {

        MediaItem base = null;
        if (folderPath != null) {

            ImageItem imageItem = null;
            // The LIKE prefix pattern matches every file whose path starts with folderPath,
            // including files in subfolders; with this sort, moveToFirst lands on the newest row
            // by date taken, and ties go to the higher id.
            Cursor cost = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ImageItem.PROJECTION,
                    "_data LIKE ?",
                    new String[]{folderPath + "%"},
                    "datetaken DESC, _id DESC");

            if (cost != null) {
                // Closing in finally frees the cursor even if fromCursor throws.
                try {
                    if (cost.moveToFirst())
                        imageItem = ImageItem.fromCursor(cost);
                } finally {
                    cost.close();
                }
            }

            MediaItem video = null;
            Cursor cost2 = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VideoItem.PROJECTION,
                    "_data LIKE ?",
                    new String[]{folderPath + "%"},
                    "datetaken DESC, _id DESC");

            if (cost2 != null) {
                try {
                    if (cost2.moveToFirst())
                        video = VideoItem.fromCursor(cost2);
                } finally {
                    cost2.close();
                }
            }

            // Pick the item that comes first in the natural order as the album cover
            if (imageItem != null && video != null) {
                // A tie, where compareTo returns 0, also picks the image.
                if (imageItem.compareTo(video) >= 0)
                    base = imageItem;
                else
                    base = video;
            } else if (imageItem == null) {
                // When both items are null this branch leaves base null.
                base = video;
            } else
                base = imageItem;
        }

        if (base != null) {
            AlbumItem album = new AlbumItem(base);
            album.setDateMillis(base.getDateMillis());
            album.setAlbumId(base.getAlbumId());
            album.setMediaId(base.getMediaId());

            emitter.onNext(new Holder<AlbumItem>(album));
            emitter.onComplete();

        } else {
            emitter.onNext(new Holder<AlbumItem>(null));
            emitter.onComplete();
        }
    }
}
