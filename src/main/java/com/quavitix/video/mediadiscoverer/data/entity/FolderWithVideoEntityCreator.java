/*
 * Rebuilds FolderWithVideoEntity objects from a Parcel by way of its protected Parcel constructor,
 * and makes arrays of the requested size.
 */
package com.quavitix.video.mediadiscoverer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class FolderWithVideoEntityCreator implements Parcelable.Creator<FolderWithVideoEntity> {
    @Override
    public FolderWithVideoEntity createFromParcel(Parcel in) {
        return new FolderWithVideoEntity(in);
    }

    @Override
    public FolderWithVideoEntity[] newArray(int size) {
        return new FolderWithVideoEntity[size];
    }
}
