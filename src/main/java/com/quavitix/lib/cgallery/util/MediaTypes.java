/*
 * Maps lower-cased file extensions to a file type code and a mime type, in a static table filled
 * once at class load. getFileInfo looks up the text after the last dot, and isImage and isVideo
 * test the fileType of the FileInfo it returns.
 */
package com.quavitix.lib.cgallery.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tells image and video files apart by their extension and gives their mime type.
 */
public class MediaTypes {

    /**
     * Type codes stored in FileInfo.fileType; callers compare them through isImage and isVideo
     * rather than by the raw numbers.
     */
    private static final int FILE_TYPE_IMAGE = 1;
    private static final int FILE_TYPE_VIDEO = 2;

    private static final Map<String, FileInfo> TYPES = new HashMap<>();

    static {
        add("jpg", FILE_TYPE_IMAGE, "image/jpeg");
        add("jpeg", FILE_TYPE_IMAGE, "image/jpeg");
        add("png", FILE_TYPE_IMAGE, "image/png");
        add("gif", FILE_TYPE_IMAGE, "image/gif");
        add("bmp", FILE_TYPE_IMAGE, "image/x-ms-bmp");
        add("webp", FILE_TYPE_IMAGE, "image/webp");
        add("heic", FILE_TYPE_IMAGE, "image/heic");
        add("heif", FILE_TYPE_IMAGE, "image/heif");
        add("mp4", FILE_TYPE_VIDEO, "video/mp4");
        add("m4v", FILE_TYPE_VIDEO, "video/mp4");
        add("3gp", FILE_TYPE_VIDEO, "video/3gpp");
        add("3gpp", FILE_TYPE_VIDEO, "video/3gpp");
        add("mkv", FILE_TYPE_VIDEO, "video/x-matroska");
        add("webm", FILE_TYPE_VIDEO, "video/webm");
        add("avi", FILE_TYPE_VIDEO, "video/avi");
        add("mov", FILE_TYPE_VIDEO, "video/quicktime");
        add("ts", FILE_TYPE_VIDEO, "video/mp2ts");
    }

    private static void add(String extension, int fileType, String mimeType) {
        // A later add with the same extension would replace the earlier entry, since the map holds
        // one FileInfo per key.
        TYPES.put(extension, new FileInfo(fileType, mimeType));
    }

    /**
     * The type of a file name by its extension, or null for a name without a known one.
     */
    public static FileInfo getFileInfo(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // Lower-casing with Locale.ROOT makes "IMG.JPG" find "jpg" whatever the device language,
        // and "clip.tar.mp4" is judged by "mp4" alone.
        return TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    public static boolean isImage(int fileType) {
        return fileType == FILE_TYPE_IMAGE;
    }

    public static boolean isVideo(int fileType) {
        return fileType == FILE_TYPE_VIDEO;
    }

    /**
     * One instance per table entry, so repeated lookups of the same extension return the same
     * object.
     */
    public static class FileInfo {
        public final int fileType;
        public final String mimeType;

        FileInfo(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }
}
