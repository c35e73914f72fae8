/*
 * Orders albums so the one whose folder path is the camera folder comes before every other, for
 * the stable sort in AlbumClassifier.onFinish.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.AlbumItem;

import java.util.Comparator;

class CameraFirstAlbumComparator implements Comparator<AlbumItem> {

    final AlbumClassifier $owner;

    CameraFirstAlbumComparator(AlbumClassifier $owner) {
        this.$owner = $owner;
    }

    @Override
    public int compare(AlbumItem left, AlbumItem right) {
        // The camera folder always sorts first; other albums keep their order.
        if ("/storage/emulated/0/DCIM/Camera".equals(left.getFolderPath())) {
            // Left is checked first, so a camera left returns -1 whatever right is.
            return -1;
        } else if ("/storage/emulated/0/DCIM/Camera".equals(right.getFolderPath())) {
            return 1;
        } else {
            return 0;
        }
    }
}
