/*
 * Base for grouping entries that hold one representative MediaItem alongside the dateMillis,
 * albumId and mediaId fields inherited from BaseMediaItem. It parcels those values first so that
 * subclasses can append their own fields.
 */
package com.quavitix.lib.cgallery.datas.bean;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class GroupItem extends BaseMediaItem implements Cloneable, Parcelable {
    private MediaItem media;

    public GroupItem(GroupItem other) {
        dateMillis = other.dateMillis;
        albumId = other.albumId;
        mediaId = other.mediaId;

        // The media reference is shared, not cloned, so both groups point to the same MediaItem
        // object.
        media = other.media;
    }

    public GroupItem(Parcel in) {
        dateMillis = in.readLong();
        albumId = in.readLong();
        mediaId = in.readLong();

        // A leading int flag (1 or 0) marks whether a MediaItem follows, which lets a null media
        // survive the parcel round trip.
        boolean hasMedia = in.readInt() > 0;
        if (hasMedia)
            media = in.readParcelable(MediaItem.class.getClassLoader());
    }

    public GroupItem(MediaItem media) {
        // Only the media is stored here; dateMillis, albumId and mediaId keep whatever
        // BaseMediaItem's constructor gave them.
        this.media = media;
    }

    @Override
    public abstract GroupItem clone();

    @Override
    public int describeContents() {
        return 0;
    }

    public MediaItem getMedia() {
        return media;
    }

    public void setMedia(MediaItem media) {
        this.media = media;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dateMillis);
        dest.writeLong(albumId);
        dest.writeLong(mediaId);

        dest.writeInt(media != null ? 1 : 0);
        if (media != null)
            dest.writeParcelable(media, flags);
    }
}
