/*
 * Rebuilds TimeLineGroupItems from a Parcel. newArray clamps a negative size to zero, so it
 * returns an empty array instead of throwing.
 */
package com.quavitix.lib.cgallery.datas.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TimeLineGroupItemCreator implements Parcelable.Creator<TimeLineGroupItem> {
    @Override
    public TimeLineGroupItem createFromParcel(Parcel parcel) {
        return new TimeLineGroupItem(parcel);
    }

    @Override
    public TimeLineGroupItem[] newArray(int size) {
        return new TimeLineGroupItem[Math.max(size, 0)];
    }
}
