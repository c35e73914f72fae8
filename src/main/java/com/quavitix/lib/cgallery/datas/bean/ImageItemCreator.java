/*
 * Rebuilds ImageItems from a Parcel. newArray's ImageItem[] is typed as MediaItem[], so storing
 * any other MediaItem in it throws ArrayStoreException.
 */
package com.quavitix.lib.cgallery.datas.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageItemCreator implements Parcelable.Creator<MediaItem> {
    @Override
    public MediaItem createFromParcel(Parcel parcel) {
        return new ImageItem(parcel);
    }

    @Override
    public MediaItem[] newArray(int size) {
        return new ImageItem[size];
    }
}
