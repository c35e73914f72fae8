/*
 * Maps rows of the ImageItem and VideoItem tables to and from ImageItem and VideoItem beans
 * through Room. Each read method acquires a pooled RoomSQLiteQuery, binds at most one argument,
 * runs it through DBUtil.query and resolves every column index once. It then copies each row into
 * a new bean through its setters, and closes the cursor and releases the statement in a finally
 * block. Single-row lookups return the first row or null, and list reads return a new list that
 * may be empty but is never null. Each write method hands its argument to one of six adapters that
 * the constructor builds once and every later call reuses.
 */
package com.quavitix.lib.cgallery.datas.sync;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the ImageItem and VideoItem tables. Every read sorts rows by datetaken, newest
 * first, and breaks ties by the larger _id. That makes the order fixed even when several rows
 * share a datetaken: with equal datetaken, _id 7 comes before _id 3. Every write follows the same
 * shape: assertNotSuspendingTransaction(), then beginTransaction(), then try { adapter call; setTransactionSuccessful() } finally { endTransaction() }.
 */
public final class MediaItemDaoImpl implements MediaDao {
  /**
   * Shared by every method. Reads query through it with DBUtil, and writes open and end their
   * transactions on it, so all calls on one instance work against the same RoomDatabase.
   */
  private final RoomDatabase database;

  /**
   * Built once in the constructor and reused. replaceImages passes a whole list to it and
   * insertImage passes a single item, so both methods go through this one adapter and its insert
   * overloads.
   */
  private final EntityInsertionAdapter<ImageItem> imageInsertAdapter;

  /**
   * Shared by insertVideo and insertVideos. Which insert overload runs, single item or iterable,
   * depends only on the argument type each method passes.
   */
  private final EntityInsertionAdapter<VideoItem> videoInsertAdapter;

  /**
   * Used by updateImage through handle and by updateImages through handleMultiple. Its declared
   * type matches imageDeleteAdapter's, so which statement it runs comes only from the concrete
   * class assigned in the constructor.
   */
  private final EntityDeletionOrUpdateAdapter<ImageItem> imageUpdateAdapter;
  /**
   * Used by updateVideo through handle and by updateVideos through handleMultiple. It has the same
   * declared type as videoDeleteAdapter, so the compiler would not notice if the two assignments
   * in the constructor were swapped.
   */
  private final EntityDeletionOrUpdateAdapter<VideoItem> videoUpdateAdapter;
  /**
   * Used by deleteImage through handle and by deleteImages through handleMultiple. The field type
   * says nothing about deletion; that comes from ImageItemDeletionAdapter, built in the
   * constructor.
   */
  private final EntityDeletionOrUpdateAdapter<ImageItem> imageDeleteAdapter;
  /**
   * Used by deleteVideo and deleteVideos. Like the other EntityDeletionOrUpdateAdapter fields, it
   * gets its behaviour from the concrete adapter class chosen in the constructor.
   */
  private final EntityDeletionOrUpdateAdapter<VideoItem> videoDeleteAdapter;

  /**
   * Stores the database and builds all six adapters, passing this and __db to each one. Every
   * field is final and is set here, so any method can run as soon as construction returns, and no
   * method creates an adapter later.
   */
  public MediaItemDaoImpl(RoomDatabase __db) {
    database = __db;

    // Each adapter gets the same __db that is stored in the database field. Adapter writes and the
    // transactions the write methods open therefore go through one RoomDatabase.
    imageInsertAdapter = new ImageItemInsertionAdapter(this, __db);
    videoInsertAdapter = new VideoItemInsertionAdapter(this, __db);
    imageUpdateAdapter = new ImageItemUpdateAdapter(this, __db);

    // The video update adapter is built the same way as its image counterpart above. Both get this
    // and __db, and neither depends on the other existing first.
    videoUpdateAdapter = new VideoItemUpdateAdapter(this, __db);
    imageDeleteAdapter = new ImageItemDeletionAdapter(this, __db);

    // The last of the six adapters. The construction order has no effect on behaviour, because
    // nothing runs against the database until a method is called.
    videoDeleteAdapter = new VideoItemDeletionAdapter(this, __db);

  }

  /**
   * Looks up an image by _id and returns the first matching row as a fully populated ImageItem, or
   * null when nothing matches. The ORDER BY matters only when more than one row carries the
   * requested id, because only the first row is read.
   */
  @Override
  public ImageItem findImageById(long id) {
    // The argument count of 1 sizes the pooled statement for the single placeholder. The statement
    // must go back to Room's pool through release() in the finally block below.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    // Argument positions are 1-based, so index 1 is the only placeholder, the one in the WHERE
    // clause. The id is bound as a long, exactly as the caller passed it.
    _statement.bindLong(_argIndex, id);
    // The check runs before the query, so a call made inside a suspending transaction fails before
    // any cursor exists and there is nothing to close yet.
    database.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor, and null means no cancellation signal. The live
    // cursor comes back, and the finally block is responsible for closing it.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Every column index is resolved once, before any row is read. getColumnIndexOrThrow throws
      // when the result set lacks a named column, so a schema missing any of these names fails
      // here instead of producing a half-filled item.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      // The three recycle-bin columns are looked up like the others. The mapping further down
      // reads them last, after the private-folder fields.
      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      final ImageItem _result;
      // moveToFirst returns false on an empty result, and that is the only path to a null return.
      // When rows exist, only the first in query order is copied and any further rows are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The bean is built from _id alone. Every other column is applied through setters
        // afterwards, so the constructor never sees the remaining fields.
        _result = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        // datetaken goes to setDateMillis. The same column is the primary sort key in the query,
        // so the value set here is the one that decided this row's position.
        _result.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        // date_added is passed to setAlbumId here, and date_modified goes to setMediaId just
        // below. This column-to-setter pairing is repeated in all fourteen read methods, so
        // changing it means changing every copy.
        _result.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _result.setMediaId(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        // orientation exists only in the image mapping. The video reads take duration and
        // resolution at this point instead.
        _result.setOrientation(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        // _display_name goes to setDisplayName. It is also the column that findImageByPath matches
        // on.
        _result.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _result.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        // width and height are both read with getInt and applied separately; nothing here computes
        // an aspect ratio or checks them against orientation.
        _result.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _result.setHeight(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        // Image reads take _size with getInt and pass an int to setSize. The video reads take the
        // same column name with getLong.
        _result.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        // _data goes to setFilePath. This column is only copied; no query in this class filters on
        // it.
        _result.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        // bucket_id is read with getInt, and bucket_display_name next goes to setBucketName. The
        // two are copied independently, with no check that they agree.
        _result.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _result.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        // latitude and longitude are read with getDouble and passed through unchanged. No range
        // check is made here.
        _result.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        // favorite becomes the selected flag. Any nonzero stored value, such as 1 or 2, gives
        // true, and only 0 gives false.
        _result.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        // private becomes the in-private-folder flag, using the same nonzero test. It is the
        // column the list reads filter on to separate private rows from visible ones.
        _result.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        // privatePath is copied as stored, whether or not the private flag above is set.
        _result.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // recycled becomes the trashed flag, and recycledDate, next, becomes the trashed time. The
        // two cutoff queries in this class compare that same recycledDate column.
        _result.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _result.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        // recycleBinPath is the last column copied. After this line every looked-up index has been
        // used exactly once for this row.
        _result.setTrashPath(_tmpCoordinateRecycleBinPath);
      } else {
        // Reached only when the cursor had no rows. The final local must be assigned on both
        // branches before the return.
        _result = null;
      }
      // Returned from inside the try, so the finally block closes the cursor and releases the
      // statement before the caller receives the item.
      return _result;
    } finally {
      // The cursor is closed and release() is called on the statement on every path, including when a
      // column read throws. The item is fully built before this runs, so the caller never touches
      // the cursor.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up an image whose _display_name equals name exactly and returns the first match in query
   * order, or null. For example, with two rows named a.jpg taken at 100 and 200, the one taken at
   * 200 is returned.
   */
  @Override
  public ImageItem findImageByPath(String name) {
    // The match is on _display_name, not on _data. Equality is exact, and no LIKE pattern is
    // involved.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE _display_name = ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    // A null name is bound as SQL NULL. In SQL, _display_name = NULL is never true, so a null name
    // always gives an empty cursor and a null result.
    if(name == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The string is bound unchanged, without trimming or case folding, so the comparison is done
      // entirely by SQLite.
      _statement.bindString(_argIndex, name);
    }
    // As in the other reads, the transaction check runs after binding but before the cursor is
    // opened. A failure here leaves no cursor to close, but the acquired statement is not
    // released.
    database.assertNotSuspendingTransaction();
    // Runs the bound query and returns the cursor uncopied; the try that starts next guarantees
    // that it is closed.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The column indexes are resolved once per call; a missing column throws here, and the
      // finally block still runs.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      final ImageItem _result;
      // Only the first row is examined. Duplicates in _display_name are resolved by datetaken and
      // then _id, both descending.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The item is built from _id first; the rest of the mapping fills it through setters in
        // the same order as findImageById.
        _result = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _result.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        // date_added is passed to setAlbumId and, next, date_modified to setMediaId, the same
        // pairing as in every other read.
        _result.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _result.setMediaId(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _result.setOrientation(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _result.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _result.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _result.setHeight(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        // An int from getInt goes to setSize, as in every image read.
        _result.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _result.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _result.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _result.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        // favorite is turned into a boolean by comparing with 0, so any nonzero value marks the
        // item selected.
        _result.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _result.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _result.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // recycled is mapped the same way; a nonzero value marks the item trashed.
        _result.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _result.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _result.setTrashPath(_tmpCoordinateRecycleBinPath);
      } else {
        // An empty cursor, including every call with a null name, ends here.
        _result = null;
      }
      // The finally block runs after this return value is fixed, so closing the cursor cannot
      // affect the returned item.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only VideoItem rows whose private column is nonzero, recycled or not, in the class's
   * sort order. A row with private NULL is left out, because NULL != 0 is not true in SQL.
   */
  @Override
  public List<VideoItem> getAllVideos() {
    // The argument count of 0 matches a query with no placeholders, so nothing is bound before it
    // runs.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC", 0);
    database.assertNotSuspendingTransaction();
    // The cursor is returned as-is because of the false copy flag, and the finally block closes
    // it.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // All column indexes are resolved before the loop, so each row costs only the column reads,
      // not a lookup by name.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      // duration and resolution are the two columns that video reads look up and image reads do
      // not.
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      // getCount sizes the list for the number of rows: three rows give a capacity of three, so
      // the adds never grow the array. A count of zero gives an empty list that is still returned.
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0, and the
      // loop ends when it returns false. The list keeps exactly the cursor order.
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // A fresh VideoItem is made for every row, so no bean is shared between list entries.
        _item = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        // date_added goes to setAlbumId and date_modified, next, to setMediaId, matching the image
        // mapping.
        _item.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setMediaId(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        // duration is read with getLong and passed to setDuration unchanged; no unit conversion is
        // done here.
        _item.setDuration(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        // resolution is copied as a string, exactly as stored; it is not parsed into numbers.
        _item.setResolution(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _item.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _item.setHeight(_tmpHeight);

        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfVideoSize);
        // Video _size is read with getLong, so values beyond the int range are carried through to
        // setSize.
        _item.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _item.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        // private is mapped here as well. In this method it is nonzero for every row, because the
        // WHERE clause already requires it.
        _item.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // recycled is mapped to the trashed flag and can be true or false here, since this query
        // does not filter on it.
        _item.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.setTrashPath(_tmpCoordinateRecycleBinPath);
        // The item is added only after all its setters have run. If a column read throws midway,
        // the partial item is left out and the exception passes through the finally block.
        _result.add(_item);
      }
      // The list is returned even when empty; callers can iterate it without a null check.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Passes the whole list to imageInsertAdapter in one insert call, made between beginTransaction() and setTransactionSuccessful(), rather
   * than one call per item. An empty list still goes through assertNotSuspendingTransaction(), beginTransaction(), setTransactionSuccessful() and endTransaction().
   */
  @Override
  public void replaceImages(List<ImageItem> items) {
    // assertNotSuspendingTransaction() runs before beginTransaction(), the same way it runs before every query in this class.
    database.assertNotSuspendingTransaction();
    // beginTransaction() is called before the try. If beginTransaction() itself throws, endTransaction() is not reached. Once beginTransaction() returns,
    // endTransaction() runs on every path.
    database.beginTransaction();
    try {
      // One call covers every item, so if the adapter throws partway through, none of this call's
      // rows are committed, because the transaction ends without being marked successful.
      imageInsertAdapter.insert(items);
      // setTransactionSuccessful() is the last step inside the try, so it is reached only when the adapter call returned
      // without throwing.
      database.setTransactionSuccessful();
    } finally {
      // Pairs with the beginTransaction() above and runs whether or not the adapter call threw.
      database.endTransaction();
    }
  }

  /**
   * Passes one image to imageInsertAdapter, between beginTransaction() and setTransactionSuccessful(). Uses the same adapter as
   * replaceImages, only with a single item.
   */
  @Override
  public void insertImage(ImageItem item) {
    // The assertion comes before beginTransaction, so a failing check leaves no transaction open
    // and nothing for the finally block to end.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If the adapter throws, setTransactionSuccessful is skipped, so endTransaction finishes
      // without committing this row and the exception reaches the caller.
      imageInsertAdapter.insert(item);
      database.setTransactionSuccessful();
    } finally {
      // Always paired with the beginTransaction above, so a failed insert cannot leave the
      // transaction open for later calls on this database.
      database.endTransaction();
    }
  }

  /**
   * Passes one video to videoInsertAdapter, between beginTransaction() and setTransactionSuccessful(). Uses the same adapter as
   * insertVideos.
   */
  @Override
  public void insertVideo(VideoItem item) {
    // Same ordering as every write: assert, begin, then enter the try. Nothing is written if the
    // assertion fails.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Uses the single-item overload of the shared video adapter; insertVideos passes a list to
      // the same adapter.
      videoInsertAdapter.insert(item);
      // Reached only if the adapter call returned normally; endTransaction() in the finally runs either way.
      database.setTransactionSuccessful();
    } finally {
      // Ends the transaction on both the normal and the exceptional path. Only the normal path has
      // marked it successful.
      database.endTransaction();
    }
  }

  /**
   * Passes the whole list to videoInsertAdapter in one insert call between beginTransaction() and setTransactionSuccessful(). An empty list
   * still goes through assertNotSuspendingTransaction(), beginTransaction(), setTransactionSuccessful() and endTransaction().
   */
  @Override
  public void insertVideos(List<VideoItem> items) {
    // The guard runs first, as in every write, before any transaction is started.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // A single call writes the whole list. An empty list makes the adapter do nothing, but the
      // transaction is still opened and ended.
      videoInsertAdapter.insert(items);
      // Marking success after the whole list is written makes the batch all or nothing. A failure
      // on any item means none of this call's rows are kept.
      database.setTransactionSuccessful();
    } finally {
      // Always runs once beginTransaction has returned; without it the database would be left
      // inside an open transaction.
      database.endTransaction();
    }
  }

  /**
   * Finds a video whose _display_name equals name exactly and returns the first match in query
   * order, or null. As with images, the match is on the display-name column, not on _data.
   */
  @Override
  public VideoItem findVideoByPath(String name) {
    // The query shape matches findImageByPath, with VideoItem as the table.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE _display_name = ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    // A null name is bound as SQL NULL, which never satisfies the equality in the WHERE clause, so
    // a null name returns null.
    if(name == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Bound verbatim, with no normalising of case or whitespace.
      _statement.bindString(_argIndex, name);
    }
    database.assertNotSuspendingTransaction();
    // The cursor is returned uncopied; the finally block below closes it and releases the
    // statement on every path.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The same column set as the other video reads is resolved here; a missing column throws
      // before any row is touched.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      final VideoItem _result;
      // When several videos share a display name, the newest by datetaken wins, and ties go to the
      // larger _id.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The item is built from _id, and the remaining columns follow through setters.
        _result = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _result.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _result.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _result.setMediaId(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        // duration is copied with getLong; resolution follows as a string.
        _result.setDuration(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _result.setResolution(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _result.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _result.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _result.setHeight(_tmpHeight);

        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfVideoSize);
        // Video sizes use getLong, unlike the int read in the image methods.
        _result.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _result.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _result.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _result.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        // A nonzero favorite value marks the item selected.
        _result.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _result.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _result.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _result.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _result.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _result.setTrashPath(_tmpCoordinateRecycleBinPath);
      } else {
        // Reached when the cursor is empty, which includes every call with a null name.
        _result = null;
      }
      // The returned reference stays valid after the finally block, because the item holds copied
      // values, not the cursor.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns visible videos: rows whose private and recycled columns are both exactly 0. A NULL in
   * either column drops the row, since NULL == 0 is not true in SQL.
   */
  @Override
  public List<VideoItem> getVideoItems() {
    // No placeholders, so the argument count is 0 and nothing is bound.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC", 0);
    database.assertNotSuspendingTransaction();
    // Runs on the calling thread and returns the cursor directly; the try that follows owns its
    // closing.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are looked up once here and reused for every row in the loop below.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      // The list capacity equals the row count; an empty result gives an empty, non-null list.
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      // Iterates the rows in query order, so the list is newest first by datetaken, with ties by
      // _id.
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // A new bean per row keeps the entries independent of each other.
        _item = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        // date_added flows into setAlbumId and date_modified into setMediaId, the same as in every
        // read.
        _item.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setMediaId(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _item.setResolution(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _item.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _item.setHeight(_tmpHeight);

        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfVideoSize);
        _item.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _item.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        // Always false in this method, because the WHERE clause keeps only rows with private equal
        // to 0.
        _item.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // Always false here as well, because the query requires recycled equal to 0.
        _item.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.setTrashPath(_tmpCoordinateRecycleBinPath);
        // The item is added after all its fields are set, so the list never holds a partly mapped
        // entry.
        _result.add(_item);
      }
      // The cursor is closed and the statement released in the finally block after this return
      // value is fixed.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns recycled images whose recycledDate is strictly greater than the bound value.
   * getImagesByTime uses recycledDate <= the same value, so together they split the recycled rows.
   * With a bound of 1000, a row recycled at 1000 goes only to getImagesByTime and one at 1001 only
   * here.
   */
  @Override
  public List<ImageItem> getImagesByAlbum(long recycleDate) {
    // recycled != 0 limits the query to recycled rows first. A row with a NULL recycledDate passes
    // neither this comparison nor the one in getImagesByTime.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    // The bound is the only argument and is bound as a long at position 1.
    _statement.bindLong(_argIndex, recycleDate);
    database.assertNotSuspendingTransaction();
    // The statement is executed with no copy and no cancellation signal; the finally block closes
    // the returned cursor.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are resolved once per call, and a missing name throws before the loop.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      // getCount gives the exact number of rows that passed the cutoff, and the list is sized to
      // it.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      // Rows come newest first by datetaken, not ordered by recycledDate, even though recycledDate
      // is what selects them.
      while(_cursor.moveToNext()) {
        final ImageItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // Each row becomes a fresh ImageItem keyed by its _id.
        _item = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setMediaId(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.setOrientation(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _item.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _item.setHeight(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        _item.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _item.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // Always true in this method, because the WHERE clause requires recycled to be nonzero.
        _item.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        // The trashed time copied here is always greater than the bound passed in, because of the
        // strict comparison in the query.
        _item.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.setTrashPath(_tmpCoordinateRecycleBinPath);
        // Appended after the full mapping, so an exception midway leaves the list without a
        // partial item.
        _result.add(_item);
      }
      // An empty list is returned when no recycled row is newer than the bound.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs imageUpdateAdapter.handle on one item, between beginTransaction() and setTransactionSuccessful(). The row count that handle
   * returns is not kept, so the caller cannot tell whether any row was affected.
   */
  @Override
  public void updateImage(ImageItem item) {
    // The assertion comes before the transaction begins, so a failed check never leaves a
    // transaction open.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The int that handle returns is discarded, so an item that matches no row finishes the same
      // way as one that updates a row.
      imageUpdateAdapter.handle(item);
      // Reached only when handle returns normally. Otherwise endTransaction ends the transaction
      // without committing.
      database.setTransactionSuccessful();
    } finally {
      // Always ends the transaction started above, whether handle returned or threw.
      database.endTransaction();
    }
  }

  /**
   * Runs videoUpdateAdapter.handle on one item, between beginTransaction() and setTransactionSuccessful(). The returned row count is not
   * kept.
   */
  @Override
  public void updateVideo(VideoItem video) {
    // The same guard-then-begin ordering as every other write in the class.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle is given one video, and its affected-row count is ignored.
      videoUpdateAdapter.handle(video);
      // The transaction is committed only if this line is reached.
      database.setTransactionSuccessful();
    } finally {
      // Balances beginTransaction on every path, so the database is never left mid-transaction by
      // this method.
      database.endTransaction();
    }
  }

  /**
   * Hands the whole list to videoUpdateAdapter.handleMultiple in one call, between beginTransaction() and setTransactionSuccessful(). An
   * empty list still goes through assertNotSuspendingTransaction(), beginTransaction(), setTransactionSuccessful() and endTransaction().
   */
  @Override
  public void updateVideos(List<VideoItem> videos) {
    // The check comes before beginTransaction, as in every write here.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All videos go to the adapter in one call, so they commit together or not at all.
      videoUpdateAdapter.handleMultiple(videos);
      // Reached only when handleMultiple returned normally; endTransaction() below runs either way.
      database.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not handleMultiple threw; an exception then propagates to
      // the caller after this runs.
      database.endTransaction();
    }
  }

  /**
   * Returns favourite images that are neither private nor recycled: favorite must be nonzero,
   * while private and recycled must both be exactly 0. A row with favorite 2, private 0 and
   * recycled 0 qualifies; one with private NULL does not.
   */
  @Override
  public List<ImageItem> getAllImages() {
    // The three conditions are combined with AND, so a row must satisfy all of them. No
    // placeholders are used, so the argument count is 0.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE favorite != 0  AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC", 0);
    database.assertNotSuspendingTransaction();
    // The cursor is returned uncopied and closed in the finally block.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column lookups happen once per call; every one of them must be present or
      // getColumnIndexOrThrow throws.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      // The list is presized from getCount, and an empty result still returns an empty list.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      // The loop walks the cursor in query order, newest datetaken first.
      while(_cursor.moveToNext()) {
        final ImageItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // A new ImageItem per row, constructed from its _id.
        _item = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        // date_added goes to setAlbumId and date_modified to setMediaId, as in every other read.
        _item.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setMediaId(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.setOrientation(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _item.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _item.setHeight(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        _item.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _item.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        // Always true here, because the WHERE clause keeps only rows with a nonzero favorite.
        _item.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        // Always false here, because private must equal 0 to pass the filter.
        _item.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // Likewise always false here, because recycled must equal 0.
        _item.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.setTrashPath(_tmpCoordinateRecycleBinPath);
        // The item is added only once every column has been applied.
        _result.add(_item);
      }
      // The list is returned after the finally block closes the cursor; the items keep their
      // copied values.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns recycled videos whose recycledDate is strictly greater than the bound, the video
   * counterpart of getImagesByAlbum. getVideosByTime takes the rows at or below the same bound, so
   * a row recycled exactly at the bound appears only there.
   */
  @Override
  public List<VideoItem> getVideosByAlbum(long recycledDate) {
    // A NULL recycledDate fails both > and <=, so such a row is returned by neither this method
    // nor getVideosByTime.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    // The single long bound is bound at position 1 before the query runs.
    _statement.bindLong(_argIndex, recycledDate);
    database.assertNotSuspendingTransaction();
    // The query runs with no copy and no cancellation; the cursor is closed in the finally block.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are resolved before iterating; if any column is absent, the call throws here and
      // the finally block still runs.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      // Sized to the number of recycled videos newer than the bound.
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      // Rows arrive sorted by datetaken, not by recycledDate.
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // Each row gets its own VideoItem built from _id.
        _item = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setMediaId(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        // duration is read as a long and passed through unchanged.
        _item.setDuration(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _item.setResolution(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _item.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _item.setHeight(_tmpHeight);

        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfVideoSize);
        _item.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _item.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // Always true for rows from this query, since it requires recycled to be nonzero.
        _item.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        // The value here is always above the bound, because of the strict greater-than in the
        // WHERE clause.
        _item.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.setTrashPath(_tmpCoordinateRecycleBinPath);
        // Appended only after the mapping finishes.
        _result.add(_item);
      }
      // Empty when no recycled video is newer than the bound.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs imageDeleteAdapter.handle on one item, between beginTransaction() and setTransactionSuccessful(). The returned row count is not
   * kept.
   */
  @Override
  public void deleteImage(ImageItem item) {
    // Checked before the transaction opens, as in every write.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The delete adapter's row count is discarded, so deleting an item with no matching row
      // finishes without any signal.
      imageDeleteAdapter.handle(item);
      // The transaction is committed only if handle returned normally.
      database.setTransactionSuccessful();
    } finally {
      // Runs on every path after beginTransaction returned.
      database.endTransaction();
    }
  }

  /**
   * Runs videoDeleteAdapter.handle on one video, between beginTransaction() and setTransactionSuccessful(). The returned row count is
   * not kept.
   */
  @Override
  public void deleteVideo(VideoItem video) {
    // Same guard as every other write.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The returned count of deleted rows is not kept or checked.
      videoDeleteAdapter.handle(video);
      // Reached only if the delete call did not throw.
      database.setTransactionSuccessful();
    } finally {
      // Ends the transaction, committing only if it was marked successful above.
      database.endTransaction();
    }
  }

  /**
   * Hands the whole list to imageDeleteAdapter.handleMultiple in one call, between beginTransaction() and setTransactionSuccessful(). An
   * empty list still goes through assertNotSuspendingTransaction(), beginTransaction(), setTransactionSuccessful() and endTransaction().
   */
  @Override
  public void deleteImages(List<ImageItem> items) {
    // The guard comes first, so a failing check opens no transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All items go to handleMultiple in one call, so a failure on any of them leaves every
      // deletion from this call uncommitted.
      imageDeleteAdapter.handleMultiple(items);
      // Commits the batch only when handleMultiple returns normally.
      database.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, on both the normal and the exceptional path.
      database.endTransaction();
    }
  }

  /**
   * Returns visible images: rows with private and recycled both exactly 0, sorted as in every
   * read. It is the image counterpart of getVideoItems, and unlike getAllImages it places no
   * condition on favorite.
   */
  @Override
  public List<ImageItem> getImageItems() {
    // No placeholders, so the argument count is 0.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC", 0);
    database.assertNotSuspendingTransaction();
    // The live cursor is returned and closed in the finally block.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up once here; a missing column throws before any row is mapped.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      // Capacity equals the number of visible rows, and zero rows give an empty list.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      // Walks the rows in query order, newest datetaken first.
      while(_cursor.moveToNext()) {
        final ImageItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // Each row produces a new ImageItem from its _id.
        _item = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        // The date_added to setAlbumId and date_modified to setMediaId pairing is the same as in
        // all the other reads.
        _item.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setMediaId(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.setOrientation(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _item.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _item.setHeight(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        // The int from getInt goes to setSize, as in every image read.
        _item.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _item.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        // favorite can be either value here, because this query does not filter on it.
        _item.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        // Always false here, because the WHERE clause requires private equal to 0.
        _item.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // Always false here, because recycled must be 0 for the row to be selected.
        _item.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.setTrashPath(_tmpCoordinateRecycleBinPath);
        // Added after the full mapping, so an exception never leaves a partial entry in the list.
        _result.add(_item);
      }
      // The caller receives a list that no longer depends on the cursor, which the finally block
      // closes.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns recycled images whose recycledDate is at or below the bound, the complement of
   * getImagesByAlbum among recycled rows. With a bound of 1000, rows recycled at 999 and at 1000
   * are both returned here.
   */
  @Override
  public List<ImageItem> getImagesByTime(long recycleDate) {
    // The <= comparison is inclusive, so a row recycled exactly at the bound belongs to this
    // method and not to getImagesByAlbum.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    // The bound is bound as a long at position 1.
    _statement.bindLong(_argIndex, recycleDate);
    database.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor; the finally block closes it.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // All indexes are resolved before iteration, and a missing column throws here.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      // Sized to the number of recycled images at or below the bound.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      // Rows come in datetaken order, not ordered by recycledDate.
      while(_cursor.moveToNext()) {
        final ImageItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // A fresh ImageItem per row, built from _id.
        _item = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setMediaId(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.setOrientation(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _item.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _item.setHeight(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        _item.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _item.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // Always true here, because the query selects only rows with a nonzero recycled value.
        _item.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        // The trashed time is always at most the bound in this result, because of the <= filter.
        _item.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.setTrashPath(_tmpCoordinateRecycleBinPath);
        // Appended after all setters have run.
        _result.add(_item);
      }
      // Empty when no recycled image is at or below the bound.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Hands the whole list to imageUpdateAdapter.handleMultiple in one call, between beginTransaction() and setTransactionSuccessful().
   * This is the same adapter that updateImage uses for a single item.
   */
  @Override
  public void updateImages(List<ImageItem> items) {
    // Checked before the transaction begins, as in every write.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole list goes through imageUpdateAdapter in one call, and the combined row count it
      // returns is discarded.
      imageUpdateAdapter.handleMultiple(items);
      // Reached only when handleMultiple returned normally; endTransaction() below runs either way.
      database.setTransactionSuccessful();
    } finally {
      // Ends the transaction on every path; if handleMultiple threw, the updates from this call
      // are not committed.
      database.endTransaction();
    }
  }

  /**
   * Returns favourite videos that are neither private nor recycled: favorite nonzero, private and
   * recycled exactly 0. It is the video counterpart of getAllImages; the sort is the same as in
   * every read, despite the name.
   */
  @Override
  public List<VideoItem> getVideosSorted() {
    // All three conditions must hold. A NULL in private or recycled excludes the row, because NULL
    // == 0 is not true.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE favorite != 0 AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC", 0);
    database.assertNotSuspendingTransaction();
    // The cursor is returned uncopied and closed in the finally block.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up once per call.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      // Presized from getCount; an empty result gives an empty list, never null.
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      // Iterates in query order, newest datetaken first with ties by larger _id.
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // Each row becomes its own VideoItem.
        _item = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setMediaId(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        // duration is copied as a long without any conversion.
        _item.setDuration(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _item.setResolution(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _item.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _item.setHeight(_tmpHeight);

        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfVideoSize);
        _item.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _item.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        // Always true here, because favorite must be nonzero to pass the filter.
        _item.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        // Always false here, because the query requires private equal to 0.
        _item.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // Always false here, because recycled must be 0.
        _item.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.setTrashPath(_tmpCoordinateRecycleBinPath);
        // The item is added once its mapping is complete.
        _result.add(_item);
      }
      // Returned after the finally block has run; the items hold copied values, not cursor
      // references.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns recycled videos whose recycledDate is at or below the bound, the complement of
   * getVideosByAlbum. A bound of 500 returns rows recycled at 500 and earlier, and leaves 501 and
   * later to getVideosByAlbum.
   */
  @Override
  public List<VideoItem> getVideosByTime(long recycleDate) {
    // The inclusive <= here and the strict > in getVideosByAlbum make every recycled row with a
    // non-NULL recycledDate fall into exactly one of the two methods.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    // The one long argument is bound at position 1.
    _statement.bindLong(_argIndex, recycleDate);
    database.assertNotSuspendingTransaction();
    // The cursor comes back directly and is closed in the finally block.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are resolved up front; a missing column throws here and the finally block still
      // runs.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      // Sized to the count of recycled videos at or below the bound.
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      // The order is by datetaken, not by recycledDate.
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // A new VideoItem is built from each row's _id.
        _item = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setMediaId(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _item.setResolution(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _item.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _item.setHeight(_tmpHeight);

        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfVideoSize);
        _item.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _item.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // Always true for this result set, because recycled must be nonzero.
        _item.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        // Always at most the bound here, because of the inclusive filter.
        _item.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.setTrashPath(_tmpCoordinateRecycleBinPath);
        // Appended only after all columns are set.
        _result.add(_item);
      }
      // Empty when no recycled video is at or below the bound.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Hands the whole list to videoDeleteAdapter.handleMultiple in one call, between beginTransaction() and setTransactionSuccessful(). An
   * empty list still goes through assertNotSuspendingTransaction(), beginTransaction(), setTransactionSuccessful() and endTransaction().
   */
  @Override
  public void deleteVideos(List<VideoItem> videos) {
    // The assertion runs before any transaction is opened.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All videos are deleted through one handleMultiple call, so they commit together or not at
      // all.
      videoDeleteAdapter.handleMultiple(videos);
      // Marks the batch for commit only when the call above returned normally.
      database.setTransactionSuccessful();
    } finally {
      // Ends the transaction on every path; without the success mark, this call's deletions are
      // not kept.
      database.endTransaction();
    }
  }

  /**
   * Looks up a video by _id and returns a fully populated VideoItem for the first matching row, or
   * null. It is the video counterpart of findImageById and follows the same steps.
   */
  @Override
  public VideoItem findVideoById(long id) {
    // One placeholder, so the argument count is 1. The ORDER BY picks between rows only if several
    // share the id.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    // The long id is bound at position 1.
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    // The cursor is returned uncopied; the finally block closes it and releases the statement.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are resolved before the cursor is moved; a missing column throws here.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      final VideoItem _result;
      // false from moveToFirst means no matching row, and the method then returns null; otherwise
      // only the first row is read.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The item is constructed from _id, and the other fields follow through setters.
        _result = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _result.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        // date_added goes to setAlbumId and date_modified, next, to setMediaId.
        _result.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _result.setMediaId(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        // duration is passed through unchanged as a long.
        _result.setDuration(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _result.setResolution(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _result.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _result.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _result.setHeight(_tmpHeight);

        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfVideoSize);
        // Video _size is read with getLong.
        _result.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _result.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _result.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _result.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        // A nonzero favorite value gives true.
        _result.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _result.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _result.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // The recycled flag is copied as is; this lookup does not filter on it, so trashed videos
        // are returned too.
        _result.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _result.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _result.setTrashPath(_tmpCoordinateRecycleBinPath);
      } else {
        // Only an empty cursor reaches this branch.
        _result = null;
      }
      // The finally block runs after this return value is set and before the caller gets it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every image whose private column is nonzero, recycled or not, the image counterpart of
   * getAllVideos. The order is the same as in all the reads, and a private NULL excludes the row.
   */
  @Override
  public List<ImageItem> getAllImagesSorted() {
    // There is no recycled condition, so private images in the recycle bin are included.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC", 0);
    database.assertNotSuspendingTransaction();
    // The cursor is returned directly; the finally block closes it.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are resolved once per call, before the loop.
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");

      // Sized from the row count; zero rows give an empty, non-null list.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      // Walks the cursor in query order, newest datetaken first.
      while(_cursor.moveToNext()) {
        final ImageItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // A fresh ImageItem per row, from its _id.
        _item = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.setDateMillis(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        // date_added flows into setAlbumId and date_modified into setMediaId, as in every read.
        _item.setAlbumId(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setMediaId(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.setOrientation(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setDisplayName(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.setMimeType(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _item.setWidth(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _item.setHeight(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        _item.setSize(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _item.setFilePath(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.setBucketId(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.setBucketName(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.setSelected(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        // Always true in this result, because the query requires a nonzero private value.
        _item.setInPrivateFolder(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        // Can be either value here, because recycled is not filtered.
        _item.setTrashed(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.setTrashedTime(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.setTrashPath(_tmpCoordinateRecycleBinPath);
        // Added only after the full mapping, so a failed read leaves no partial item in the list.
        _result.add(_item);
      }
      // The returned list is independent of the cursor, which is closed in the finally block
      // below.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
