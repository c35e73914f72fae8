/*
 * Builds a document-tree content URI from a file path under external storage and uses it to create
 * a directory through DocumentsContract. getDocumentUri and createDocumentDir both go through
 * pathToDocumentUri, which returns null unless the platform accepts the built URI as a document
 * URI.
 */
package com.quavitix.lib.cgallery.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.IOException;

public class DocumentTreeHelper {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Uri getDocumentUri(Context context, File file) {
        String path = file.getPath();
        return pathToDocumentUri(context, path);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Uri pathToDocumentUri(Context context, String path) {

        StringBuilder buffer = new StringBuilder();

        // Append the path
        buffer.append(path);

        // Remove the first 20 characters of the path
        buffer.delete(0, 20);
        // StringBuilder.delete clamps its end to the length, so a path of 20 characters or fewer
        // leaves an empty string, which splits into one empty segment.
        path = buffer.toString();
        String[] folders = path.split("/");

        // Delete the whole buffer
        buffer.delete(0, path.length());

        // Append the common prefix
        String commonPrepend = "content://com.android.externalstorage.documents/tree/primary%3A/document/primary%3A";

        buffer.append(commonPrepend);
        // Segments are joined with %2F, the percent-encoded slash; if the remaining text is
        // DCIM/Camera, the URI ends in DCIM%2FCamera.
        for (int i = 0, len = folders.length; i < len; i++) {
            String value = folders[i];

            if (i != 0)
                buffer.append("%2F");
            buffer.append(value);
        }


        String fullPath = buffer.toString();

        //Check For Validity
        Uri uri = Uri.parse(fullPath);
        if (DocumentsContract.isDocumentUri(context, uri))
            return uri;
        else
            return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean createDocumentDir(Context context, File parentDirFile, String newDirectory) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null)
            throw new IllegalStateException("ContentResolver is null");

        // Failed preconditions throw IllegalStateException, while a null URI or an IOException
        // from createDocument returns false instead.
        if (!parentDirFile.exists())
            throw new IllegalStateException("ParentFile is not found");

        Uri parentDirUri = getDocumentUri(context, parentDirFile);
        if (parentDirUri != null) {
            try {
                Uri result = DocumentsContract.createDocument(resolver, parentDirUri, DocumentsContract.Document.MIME_TYPE_DIR, newDirectory);
                // True only when the provider returns a URI for the new directory.
                return result != null;
            } catch (IOException ignored) {
            }
        }

        return false;
    }
}
