/*
 * Stand-in for TuSDK's album entry (org.lasque.tusdk, not served): a picture saved in the album.
 */
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {
    public String path;

    public ImageSqlInfo(String path) {
        this.path = path;
    }
}
