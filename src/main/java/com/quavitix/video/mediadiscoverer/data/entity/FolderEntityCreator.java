/*
 * Rebuilds FolderEntity objects from a Parcel through the protected Parcel constructor, and makes
 * arrays of a given size.
 */
package com.quavitix.video.mediadiscoverer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class FolderEntityCreator implements Parcelable.Creator<FolderEntity> {
    @Override
    public FolderEntity createFromParcel(Parcel in) {
        return new FolderEntity(in);
    }

    @Override
    public FolderEntity[] newArray(int size) {
        return new FolderEntity[size];
    }
}
