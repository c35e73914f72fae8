/*
 * Serves MediaStore-style content URIs from a throwaway SQLite database, with an images table and
 * a video table that share one column set. The table comes from the URI's second path segment. A
 * URI with more than three segments counts as a single-row URI, and its trailing id replaces the
 * caller's selection in query, update, delete and getType. insert takes ids from one counter. add
 * writes a three-byte file and inserts a row pointing at it, so openFile can later open that file.
 */
package com.quavitix.lib.cgallery.datasource;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** The "media" provider of the test: the image and video tables of MediaStore in a memory database. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Column names follow MediaStore's, so code that reads these columns by name sees what it
     * expects; both tables use this one definition.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT,"
            + " mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER,"
            + " date_added INTEGER, date_modified INTEGER, width INTEGER, height INTEGER, latitude REAL,"
            + " longitude REAL, orientation INTEGER, _size INTEGER, _data TEXT, resolution TEXT, duration INTEGER)";
    private SQLiteDatabase db;
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so every provider instance starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images " + COLUMNS);
        db.execSQL("CREATE TABLE video " + COLUMNS);
        return true;
    }

    private static String table(Uri uri) {
        // For external/images/media the second segment is images, and for external/video/media it
        // is video, matching the two table names.
        return uri.getPathSegments().get(1);
    }

    private static String where(Uri uri, String selection) {
        // A collection URI has three segments. Appending an id, as in external/images/media/4,
        // makes four, and the caller's selection is then replaced by a match on that id.
        return uri.getPathSegments().size() > 3 ? "_id = " + ContentUris.parseId(uri) : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("_id", nextId++); // one id space for images and videos, as in MediaStore
        // The returned URI carries the row id from db.insert, which equals the _id put into values
        // above.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = query(uri, new String[] {"mime_type"}, null, null, null)) {
            // A collection URI gives null even when rows exist. A single-row URI gives that row's
            // mime_type, or null when no row matches.
            return uri.getPathSegments().size() > 3 && row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /** The file that the row's _data names, as MediaStore opens it for an app with legacy storage. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[] {"_data"}, null, null, null)) {
            if (!row.moveToFirst() || row.getString(0) == null) {
                throw new FileNotFoundException(uri + " names no file");
            }
            // parseMode turns a mode string such as "r" or "rw" into the descriptor's open flags.
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** Writes a small file and adds its row; returns the file. */
    File add(Uri tableUri, File dir, String name, String mime, int bucketId, long dateTaken) throws IOException {
        // mkdirs lets the caller pass a folder that does not exist yet, such as DCIM/Camera under
        // a fresh external storage root.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        ContentValues values = new ContentValues();
        values.put("title", name);
        values.put("_display_name", name);
        values.put("mime_type", mime);
        values.put("bucket_id", bucketId);
        // The bucket name is the folder's own name, for example Camera for DCIM/Camera.
        values.put("bucket_display_name", dir.getName());
        values.put("datetaken", dateTaken);
        // Matches the three bytes written above.
        values.put("_size", 3);
        values.put("_data", file.getPath());
        // insert assigns the id, so rows are numbered in the order add is called: 1, 2, 3 and so
        // on.
        insert(tableUri, values);
        return file;
    }
}
