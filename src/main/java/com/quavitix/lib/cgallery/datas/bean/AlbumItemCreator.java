/*
 * Rebuilds AlbumItem instances through AlbumItem's Parcel constructor and supplies typed arrays,
 * serving as AlbumItem.CREATOR.
 */
package com.quavitix.lib.cgallery.datas.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumItemCreator implements
        Parcelable.Creator<AlbumItem> {
    @Override
    public AlbumItem createFromParcel(Parcel in) {
        return new AlbumItem(in);
    }

    @Override
    public AlbumItem[] newArray(int size) {
        return new AlbumItem[size];
    }
}
