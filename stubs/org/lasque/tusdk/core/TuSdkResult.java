/*
 * Stand-in for TuSDK's component result (org.lasque.tusdk, not served): the picture a capture or
 * an edit produced, as a temporary file or as an album entry.
 */
package org.lasque.tusdk.core;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

import java.io.File;

public class TuSdkResult {
    public File imageFile;
    public ImageSqlInfo imageSqlInfo;
}
