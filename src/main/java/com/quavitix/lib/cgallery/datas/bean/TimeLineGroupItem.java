/*
 * A GroupItem for timeline grouping that carries an item counter, parceled as a serialized
 * AtomicInteger after the GroupItem fields.
 */
package com.quavitix.lib.cgallery.datas.bean;

import android.os.Parcel;

import java.util.concurrent.atomic.AtomicInteger;

public class TimeLineGroupItem extends GroupItem {
    public static final Creator<TimeLineGroupItem> CREATOR = new TimeLineGroupItemCreator();
    private final AtomicInteger itemCount;

    public TimeLineGroupItem(MediaItem item) {
        super(item);

        itemCount = new AtomicInteger(0);
    }

    public TimeLineGroupItem(Parcel in) {
        super(in);

        // AtomicInteger is Serializable, so the counter round-trips through writeSerializable and
        // readSerializable.
        itemCount = (AtomicInteger) in.readSerializable();

    }

    public TimeLineGroupItem(TimeLineGroupItem other) {
        super(other);

        // The copy shares the same AtomicInteger, so a count change through either object shows in
        // both.
        itemCount = other.itemCount;
    }

    @Override
    public TimeLineGroupItem clone() {
        return new TimeLineGroupItem(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeSerializable(itemCount);
    }
}
