/*
 * Groups media by bucket as an album. It keeps the bucket id and name, the folder taken from a
 * representative item's file path, and separate image and video counters. The counters start at
 * zero and change only through the increment and decrement methods, so whoever builds the album
 * must count its items, including the one passed in. Parceling appends the album fields after
 * those GroupItem writes, and the Parcel constructor reads them back in the same order.
 */
package com.quavitix.lib.cgallery.datas.bean;

import android.os.Parcel;
import android.os.Parcelable;


import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FilenameUtils;

public class AlbumItem extends GroupItem {
    public static final Parcelable.Creator<AlbumItem> CREATOR = new AlbumItemCreator();
    private final int bucketId;
    private final String bucketName;
    private final String folderPath;
    /**
     * Atomic counters let items be tallied from several threads while an album is built;
     * getTotalCount adds the two, and equals compares that sum.
     */
    private final AtomicInteger imageCount;

    private final AtomicInteger videoCount;
    public AlbumItem(MediaItem item) {
        super(item);

        bucketId = item.getBucketId();
        bucketName = item.getBucketName();
        // Strips the file name and the trailing separator, so "/sdcard/DCIM/Camera/a.jpg" yields
        // "/sdcard/DCIM/Camera".
        folderPath = FilenameUtils.getFullPathNoEndSeparator(item.getFilePath());

        imageCount = new AtomicInteger(0);
        videoCount = new AtomicInteger(0);
    }

    public AlbumItem(Parcel in) {
        super(in);

        // Must follow the exact order writeToParcel uses: bucket id, name and folder path, then
        // the image and video counts.
        bucketId = in.readInt();
        bucketName = in.readString();
        folderPath = in.readString();

        imageCount = new AtomicInteger(in.readInt());
        videoCount = new AtomicInteger(in.readInt());

    }

    public AlbumItem(AlbumItem other) {
        super(other);

        bucketId = other.bucketId;
        bucketName = other.bucketName;
        folderPath = other.getFolderPath();

        // New counters are seeded with the current values, so counting on the copy leaves the
        // original's totals unchanged.
        imageCount = new AtomicInteger(other.imageCount.intValue());
        videoCount = new AtomicInteger(other.videoCount.intValue());
    }

    @Override
    public AlbumItem clone() {
        return new AlbumItem(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Albums match on bucket id, folder path (two nulls count as equal) and total count only.
        // An album with 3 images and 1 video equals one with 0 images and 4 videos in the same
        // bucket and folder.
        if (!(obj instanceof AlbumItem))
            return false;

        AlbumItem other = (AlbumItem) obj;

        if (other.getBucketId() != getBucketId())
            return false;

        if (other.getFolderPath() == null && getFolderPath() != null)
            return false;

        if (other.getFolderPath() != null && !other.getFolderPath().equals(getFolderPath()))
            return false;

        return other.getTotalCount() == getTotalCount();
    }

    public int getBucketId() {
        return bucketId;
    }

    public int getImageCount() {
        return imageCount.get();
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public int getTotalCount() {
        return imageCount.get() + videoCount.get();
    }

    public int getVideoCount() {
        return videoCount.get();
    }

    public void decrementImageCount() {
        imageCount.decrementAndGet();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeString(folderPath);

        dest.writeInt(imageCount.intValue());
        dest.writeInt(videoCount.intValue());
    }

    public void incrementImageCount() {
        imageCount.incrementAndGet();
    }

    public void decrementVideoCount() {
        videoCount.decrementAndGet();
    }

    public void incrementVideoCount() {
        videoCount.incrementAndGet();
    }

}
