/*
 * Rebuilds VideoEntity objects from a Parcel through the protected Parcel constructor, and makes
 * arrays of a given size.
 */
package com.quavitix.video.mediadiscoverer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoEntityCreator implements Parcelable.Creator<VideoEntity> {
    @Override
    public VideoEntity createFromParcel(Parcel in) {
        return new VideoEntity(in);
    }

    @Override
    public VideoEntity[] newArray(int size) {
        return new VideoEntity[size];
    }
}
