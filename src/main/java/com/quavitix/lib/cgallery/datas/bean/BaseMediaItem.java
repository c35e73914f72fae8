/*
 * Stores a media item's album id, media id and millisecond timestamp. From that timestamp it
 * derives a Date and two formatted strings, each built on first request and then cached. Ordering
 * follows the Date. Equality checks the two ids and the timestamp before deferring to Object.
 */
package com.quavitix.lib.cgallery.datas.bean;

import com.quavitix.lib.cgallery.util.DateFormatUtil;

import java.sql.Date;

public abstract class BaseMediaItem implements Comparable<BaseMediaItem>{
    long albumId;

    long mediaId;

    long dateMillis;

    private Date date;

    private String timeText;

    private String dateText;

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }

    @Override
    public int compareTo(BaseMediaItem another) {
        if (another != null) {
            return getDate().compareTo(another.getDate());
        }

        // A null argument makes this item sort before it.
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BaseMediaItem))
            return false;
        BaseMediaItem other = (BaseMediaItem) obj;
        if (this.dateMillis != other.getDateMillis())
            return false;
        if (this.albumId != other.getAlbumId())
            return false;
        if (this.mediaId != other.getMediaId())
            return false;
        // super here is Object.equals, so once the fields match, the result is true only when obj
        // is this same instance.
        return super.equals(obj);
    }

    public final Date getDate() {
        // Built once. A later setDateMillis changes neither this cached Date nor the cached date
        // and time texts.
        if (date == null) {
            date = new Date(getTimestamp());
        }

        return date;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getMediaId() {
        return mediaId;
    }

    public long getDateMillis() {
        return dateMillis;
    }

    public final String getDateText(){
        if(dateText == null){
            dateText = DateFormatUtil.formatDate(getTimestamp());
        }
        return dateText;
    }

    /**
     * Package-private hook that the Date and both text caches read. Here it returns dateMillis
     * unchanged.
     */
    long getTimestamp(){
        return dateMillis;
    }

    public final String getTimeText(){
        if(timeText == null){
            timeText = DateFormatUtil.formatYear(getTimestamp());
        }
        return timeText;
    }
}
