/*
 * Merges an image list and a video list into one run of onAdd callbacks on the owner's listener,
 * like the merge step of merge sort, and always returns a successful work result. One item from
 * each list is held at a time, and the item that compares greater is reported first. The output is
 * descending only when both inputs already are.
 */
package com.quavitix.lib.cgallery.datas.sync;

import androidx.work.ListenableWorker;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.List;

class MediaMergeFunction implements io.reactivex.functions.BiFunction<List<ImageItem>, List<VideoItem>, ListenableWorker.Result> {

    /**
     * Source of the listener. Every callback rechecks it for null, so with no listener the merge
     * walks the lists without reporting anything.
     */
    final MediaSynchronizer owner;

    MediaMergeFunction(MediaSynchronizer synchronizer) {
        this.owner = synchronizer;
    }

    @Override
    public ListenableWorker.Result apply(List<ImageItem> images, List<VideoItem> videos) {

        if (owner.listener != null) {
            owner.listener.onStart();
        }

        MediaItem imageItem = null;
        VideoItem videoItem = null;
        int imageIndex = 0;
        int videoIndex = 0;

        boolean hasMoreItem = true;

        // 按排序依次合并图片与视频，逐个回调
        while (hasMoreItem) {
            // A slot is refilled only when it is empty, so the item that lost the last comparison
            // waits for the next pass.
            if (imageIndex < images.size() && imageItem == null) {
                imageItem = images.get(imageIndex++);
            }

            if (videoIndex < videos.size() && videoItem == null) {
                videoItem = videos.get(videoIndex++);
            }

            if (imageItem != null && videoItem != null) {
                int result = imageItem.compareTo(videoItem);

                // Example with a numeric compareTo: images [5,2] and videos [4] report 5, then 4,
                // then 2. On a tie the image is reported before the video.
                if (result <= 0) {
                    if (result == 0) {
                        if (null != owner.listener) {
                            owner.listener.onAdd(imageItem);
                            owner.listener.onAdd(videoItem);
                        }
                        imageItem = null;
                        videoItem = null;
                    } else {
                        if (null != owner.listener) {
                            owner.listener.onAdd(videoItem);
                        }
                        videoItem = null;
                    }
                } else {
                    if (null != owner.listener) {
                        owner.listener.onAdd(imageItem);
                    }
                    imageItem = null;
                }

            } else if (imageItem == null) {
                if (videoItem != null) {
                    if (null != owner.listener) {
                        owner.listener.onAdd(videoItem);
                    }

                    videoItem = null;
                }
            } else {
                if (null != owner.listener) {
                    owner.listener.onAdd(imageItem);
                }

                imageItem = null;
            }
            // Ends only when both lists are consumed and both held items are reported. Two empty
            // lists end after one pass with only onStart called.
            if (imageIndex == images.size() && videoIndex == videos.size()
                    && imageItem == null && videoItem == null) {
                hasMoreItem = false;
            }
        }

        return ListenableWorker.Result.success();
    }
}
