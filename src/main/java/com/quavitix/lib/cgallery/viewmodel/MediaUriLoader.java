/*
 * Resolves a URI to a stored image or video through the shared media DAO and emits the result
 * once, wrapped in a Holder because RxJava 2 rejects null items. URIs that MediaRepository's
 * uriMatcher recognises are looked up by numeric id; any other URI falls back to its file name,
 * which MediaTypes classifies before a lookup by path. Every branch emits exactly one Holder, null
 * when nothing is found, then completes.
 */
package com.quavitix.lib.cgallery.viewmodel;

import android.content.ContentUris;
import android.net.Uri;

import com.quavitix.lib.cgallery.datasource.Holder;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.datas.sync.MediaDao;
import com.quavitix.lib.cgallery.util.MediaTypes;

import org.apache.commons.io.FilenameUtils;

class MediaUriLoader implements io.reactivex.ObservableOnSubscribe<Holder<MediaItem>> {

    final MediaRepository repository;
    final Uri uri;

    MediaUriLoader(MediaRepository repository, Uri uri) {
        this.repository = repository;
        this.uri = uri;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<Holder<MediaItem>> emitter) {

        com.quavitix.lib.cgallery.datasource.MediaRepository mediaLibrary = com.quavitix.lib.cgallery.datasource.MediaRepository.getInstance();
        MediaDao mediaDao = null;

        if (mediaLibrary != null)
            mediaDao = mediaLibrary.getDataSource();

        // Without a URI or a DAO there is nothing to query, so a null Holder is emitted.
        if (uri == null || mediaDao == null) {
            emitter.onNext(new Holder<>(null));
            emitter.onComplete();
            return;
        }

        int code = repository.uriMatcher.match(uri);

        if (code == 1) {
            ImageItem item = null;
            try {
                item = mediaDao.findImageById(ContentUris.parseId(uri));

            } catch (NumberFormatException n) {
                n.printStackTrace();
            }

            if (item != null)
                emitter.onNext(new Holder<MediaItem>(item));
            else
                emitter.onNext(new Holder<MediaItem>(null));
            emitter.onComplete();
            return;

        } else if (code == 2) {
            VideoItem video = null;
            try {
                video = mediaDao.findVideoById(ContentUris.parseId(uri));

            } catch (NumberFormatException ignored) {
            }

            if (video != null) {
                emitter.onNext(new Holder<MediaItem>(video));
            } else
                emitter.onNext(new Holder<MediaItem>(null));
            emitter.onComplete();
            return;
        }

        // Fallback for URIs the matcher rejects: for a path ending in photo.jpg, only the name
        // photo.jpg, not the full path, is passed to the path lookup.
        String path = uri.getPath();
        String fileName = FilenameUtils.getName(path);
        MediaTypes.FileInfo fileInfo = MediaTypes.getFileInfo(fileName);

        if (fileInfo != null) {
            if (MediaTypes.isImage(fileInfo.fileType)) {
                ImageItem item = mediaDao.findImageByPath(fileName);
                if (item != null)
                    emitter.onNext(new Holder<MediaItem>(item));
                else
                    emitter.onNext(new Holder<MediaItem>(null));
                emitter.onComplete();
                return;
            } else if (MediaTypes.isVideo(fileInfo.fileType)) {
                VideoItem item = mediaDao.findVideoByPath(fileName);
                if (item != null)
                    emitter.onNext(new Holder<MediaItem>(item));
                else
                    emitter.onNext(new Holder<MediaItem>(null));
                emitter.onComplete();
                return;
            }
        }

        // Reached when MediaTypes gives no file info or classes the file as neither image nor
        // video.
        emitter.onNext(new Holder<MediaItem>(null));
        emitter.onComplete();

    }
}
