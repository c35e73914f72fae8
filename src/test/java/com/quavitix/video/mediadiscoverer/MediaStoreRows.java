/*
 * A ContentProvider registered under the "media" authority that serves the static ROWS list as a
 * MatrixCursor. add() writes a small file under external storage and appends its row. query
 * ignores the projection, selection and sort order, and delete removes rows by file path. Tests
 * call install() first to empty the list and register the provider.
 */
package com.quavitix.video.mediadiscoverer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Test MediaStore: the video rows a test makes, served under the "media" authority. */
public class MediaStoreRows extends ContentProvider {
    /**
     * Static so that tests and the provider instance share it. Row order follows query's columns:
     * id, size, date_modified, duration, title, width, height, _data.
     */
    static final List<Object[]> ROWS = new ArrayList<>();

    /** Writes a small file under the storage root and adds its MediaStore row. */
    public static File add(String folder, String name, String title, long size, long modified, long duration) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 16 bytes, so the file exists and is not empty.
            out.write(new byte[16]);
        }
        // The id is the row's 1-based position when added; width and height are always 640x360.
        ROWS.add(new Object[]{ROWS.size() + 1, size, modified, duration, title, 640, 360, f.getPath()});
        return f;
    }

    public static void install() {
        // Rows are cleared before registering, so nothing carries over from an earlier test.
        ROWS.clear();
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
    }

    /** Installs the library the screen tests share: alpha and beta in Movies, gamma in Clips; returns alpha. */
    public static File installLibrary() throws IOException {
        install();
        File alpha = add("Movies", "alpha.mp4", "alpha", 300, 20, 1000);
        add("Movies", "beta.mp4", "beta", 100, 30, 3000);
        add("Clips", "gamma.mp4", "gamma", 200, 10, 2000);
        return alpha;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Every query returns all rows, whatever the Uri or selection.
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "_size", "date_modified", "duration", "title", "width", "height", "_data"});
        for (Object[] row : ROWS) {
            c.addRow(row);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = ROWS.size();
        // args[0] must be the file path held in column 7. The return value is the number of rows
        // removed, possibly 0.
        ROWS.removeIf(row -> row[7].equals(args[0]));
        return before - ROWS.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
