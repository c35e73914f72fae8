/*
 * Static helpers for URL-safe Base64 encoding of a string and for renaming a file only when the
 * source exists and the target does not.
 */
package com.quavitix.video.mediadiscoverer.util;

import android.util.Base64;

import java.io.File;

public class FileUtils2 {
    public static String encodeBase64(String input) {
        // URL_SAFE uses - and _ in place of + and /; without NO_WRAP or NO_PADDING, the output
        // keeps = padding and line breaks.
        return Base64.encodeToString(input.getBytes(), Base64.URL_SAFE);
    }

    public static boolean renameFile(java.io.File file, File f) {
        boolean result = file.exists() && !f.exists() ? file.renameTo(f) : false;
        return result;
    }
}
