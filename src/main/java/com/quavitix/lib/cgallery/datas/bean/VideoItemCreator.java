/*
 * Rebuilds VideoItems from a Parcel. newArray's VideoItem[] is typed as MediaItem[], so storing
 * any other MediaItem in it throws ArrayStoreException.
 */
package com.quavitix.lib.cgallery.datas.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoItemCreator implements Parcelable.Creator<MediaItem> {
    @Override
    public MediaItem createFromParcel(Parcel parcel) {
        return new VideoItem(parcel);
    }

    @Override
    public MediaItem[] newArray(int size) {
        return new VideoItem[size];
    }
}
