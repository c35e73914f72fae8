/*
 * Holds what to play and carries it between components as a Parcelable. That is a path or URL
 * string, an optional Uri, a title and an int start position. getOnlineSource decides whether the
 * source is streamed by looking at the Uri first and at the string only when there is no Uri.
 */
package com.quavitix.coplayer.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the player plays: a path or URL string (data) or a Uri, with a title and, in size, the
 * saved position (ms) the player starts from.
 */
public class DataSource implements Parcelable {

    private String data;
    private Uri uri;
    private String title;
    private int size;

    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The two must change
     * together, or every later field reads the wrong bytes.
     */
    protected DataSource(Parcel in) {
        data = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        title = in.readString();
        size = in.readInt();
    }

    public static final Creator<DataSource> CREATOR = new Creator<DataSource>() {
        @Override
        public DataSource createFromParcel(Parcel in) {
            return new DataSource(in);
        }

        @Override
        public DataSource[] newArray(int size) {
            return new DataSource[size];
        }
    };

    public String getData() {
        return data;
    }

    public String getPath() {
        return data;
    }

    /**
     * The http(s) address this source streams from, or null for a local file or content Uri.
     */
    public String getOnlineSource() {
        String source = uri != null ? uri.toString() : data;
        if (source != null && (source.startsWith("http://") || source.startsWith("https://"))) {
            return source;
        }
        return null;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeParcelable(uri, flags);
        dest.writeString(title);
        dest.writeInt(size);
    }
}
