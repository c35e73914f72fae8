/*
 * Observes album changes and mirrors the newest media item into the fragment's thumbnail view. It
 * records the item on the fragment, then either loads the media file into the thumbnail and
 * enables it, or shows a fixed icon and disables it.
 */
package com.quavitix.assemble.camera;

import androidx.lifecycle.Observer;

import com.quavitix.assemble.R;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

class AlbumObserver implements Observer<AlbumItem> {
    final CameraComponentFragment fragment;

    AlbumObserver(CameraComponentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(AlbumItem albumItem) {
        // Stored even when null, so lastAlbumItem on the fragment always holds the most recent
        // emission, including an empty one.
        fragment.lastAlbumItem = albumItem;
        MediaItem mediaItem = (albumItem != null) ? albumItem.getMedia() : null;
        if (mediaItem != null) {
            fragment.thumbnailView.setEnabled(true);
            if (mediaItem instanceof ImageItem) {
            } else if (mediaItem instanceof VideoItem) {
            }
            com.bumptech.glide.Glide.with(fragment.getActivity()).load(mediaItem.getFilePath())
                    .dontAnimate().placeholder(R.drawable.home_ic_photo)
                    .into(fragment.thumbnailView);
        } else {
            fragment.thumbnailView.setImageResource(R.mipmap.icon_photo6);
            fragment.thumbnailView.setEnabled(false);
        }
    }
}
