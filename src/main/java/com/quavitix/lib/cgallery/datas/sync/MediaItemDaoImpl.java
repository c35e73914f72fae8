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
 * shape: b(), then c(), then try { adapter call; m() } finally { e() }.
 */
public final class MediaItemDaoImpl implements MediaDao {
  /**
   * This one database is used by every query in this class and is also passed to each adapter in
   * the constructor.
   */
  private final RoomDatabase database;

  /**
   * Used by both insertImage and replaceImages.
   */
  private final EntityInsertionAdapter<ImageItem> imageInsertAdapter;

  /**
   * Used by both insertVideo and insertVideos.
   */
  private final EntityInsertionAdapter<VideoItem> videoInsertAdapter;

  /**
   * Each adapter field is bound once in the constructor and never rebound. updateImage and
   * updateImages share imageUpdateAdapter, updateVideo and updateVideos share videoUpdateAdapter,
   * and the delete methods share the two delete fields in the same way.
   */
  private final EntityDeletionOrUpdateAdapter<ImageItem> imageUpdateAdapter;
  private final EntityDeletionOrUpdateAdapter<VideoItem> videoUpdateAdapter;
  private final EntityDeletionOrUpdateAdapter<ImageItem> imageDeleteAdapter;
  private final EntityDeletionOrUpdateAdapter<VideoItem> videoDeleteAdapter;

  /**
   * Builds all six adapters up front against __db. The DAO must therefore be created with the same
   * database it later queries through the database field. Each adapter also receives this DAO
   * instance.
   */
  public MediaItemDaoImpl(RoomDatabase __db) {
    database = __db;

    imageInsertAdapter = new ImageItemInsertionAdapter(this, __db);
    videoInsertAdapter = new VideoItemInsertionAdapter(this, __db);
    imageUpdateAdapter = new ImageItemDeletionAdapter(this, __db);

    videoUpdateAdapter = new VideoItemDeletionAdapter(this, __db);
    imageDeleteAdapter = new ImageItemUpdateAdapter(this, __db);

    videoDeleteAdapter = new VideoItemUpdateAdapter(this, __db);

  }

  /**
   * Returns the image whose _id equals id, or null when no row matches. If more than one row
   * carries the id, the ORDER BY decides which one is returned: the latest datetaken wins, then
   * the larger _id.
   */
  @Override
  public ImageItem findImageById(long id) {
    // The 1 given to acquire is the count of ? placeholders in the SQL. It must stay equal to that
    // count whenever the query text changes.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC", 1);
    // SQLite bind positions start at 1, not 0.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.b();
    // The null last argument means no cancellation signal is passed, so the query cannot be
    // cancelled through this call.
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each column index is looked up by name once, before any row is read, and then reused for
      // every field. The reads below therefore do not depend on the column order that SELECT *
      // produces. A column renamed in the table must be renamed here too.
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.a(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      final ImageItem _result;
      // Only the first row is read; any further matching rows are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The id is fixed when the item is constructed. All other columns are handed to the item
        // afterwards, one call per column.
        _result = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _result.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _result.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _result.d(_tmpDateModify);

        // The calls on the item are overloaded, and Java picks the overload from the argument's
        // static type. So the declared type of each local decides which method receives the
        // column. For example, g with the int orientation and g with the String title below are
        // different methods. Changing a local's type can silently route its column to another
        // method.
        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _result.g(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _result.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _result.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _result.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        _result.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _result.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _result.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _result.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.b(_tmpCoordinateLongitude);

        // Any nonzero stored value counts as true. This matches the "!= 0" tests the queries use
        // on the same columns.
        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _result.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _result.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _result.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _result.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _result.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _result.f(_tmpCoordinateRecycleBinPath);
      } else {
        // An empty result gives null, not an empty item.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and b() is called on the statement on every path, including when a
      // column read throws. The item is fully built before this runs, so the caller never touches
      // the cursor.
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Matches the argument against the _display_name column and returns null when nothing matches.
   * Several rows can share a display name; the one with the latest datetaken wins, then the larger
   * _id.
   */
  @Override
  public ImageItem findImageByPath(String name) {
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE _display_name = ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    // A null name is bound as SQL NULL. Because "_display_name = NULL" is never true in SQL, a
    // null argument always returns null.
    if(name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.a(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      final ImageItem _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _result.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _result.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _result.d(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _result.g(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _result.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _result.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _result.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        _result.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _result.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _result.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _result.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _result.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _result.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _result.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _result.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _result.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _result.f(_tmpCoordinateRecycleBinPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Returns every video whose private flag is nonzero, whether recycled or not, newest datetaken
   * first. An empty table gives an empty list, never null.
   */
  @Override
  public List<VideoItem> getAllVideos() {
    // 0 here because the SQL has no ? placeholders.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC", 0);
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.a(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.a(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      // Sized from the cursor's row count up front. An empty cursor gives an empty list.
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one, and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The _id is read first because the constructor needs it; the other columns follow in any
        // order.
        _item = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.d(_tmpDateModify);

        // On a video item, g with a long receives duration and g with a String receives title. The
        // declared long type here is what selects the first overload.
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.g(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _item.h(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _item.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _item.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfVideoSize);
        _item.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _item.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _item.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.f(_tmpCoordinateRecycleBinPath);
        // Items are appended in cursor order, which keeps the ORDER BY of the query.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Passes the whole list to imageInsertAdapter in one a call, made between c() and m(), rather
   * than one call per item. An empty list still goes through b(), c(), m() and e().
   */
  @Override
  public void replaceImages(List<ImageItem> items) {
    // b() runs before c(), the same way it runs before every query in this class.
    database.b();
    // c() is called before the try. If c() itself throws, e() is not reached. Once c() returns,
    // e() runs on every path.
    database.c();
    try {
      imageInsertAdapter.a(items);
      // m() is the last step inside the try, so it is reached only when the adapter call returned
      // without throwing.
      database.m();
    } finally {
      // Pairs with the c() above and runs whether or not the adapter call threw.
      database.e();
    }
  }

  /**
   * Passes one image to imageInsertAdapter, between c() and m(). Uses the same adapter as
   * replaceImages, only with a single item.
   */
  @Override
  public void insertImage(ImageItem item) {
    database.b();
    database.c();
    try {
      imageInsertAdapter.a(item);
      database.m();
    } finally {
      database.e();
    }
  }

  /**
   * Passes one video to videoInsertAdapter, between c() and m(). Uses the same adapter as
   * insertVideos.
   */
  @Override
  public void insertVideo(VideoItem item) {
    database.b();
    database.c();
    try {
      videoInsertAdapter.a(item);
      // Reached only if the adapter call returned normally; e() in the finally runs either way.
      database.m();
    } finally {
      database.e();
    }
  }

  /**
   * Passes the whole list to videoInsertAdapter in one a call between c() and m(). An empty list
   * still goes through b(), c(), m() and e().
   */
  @Override
  public void insertVideos(List<VideoItem> items) {
    database.b();
    database.c();
    try {
      videoInsertAdapter.a(items);
      database.m();
    } finally {
      database.e();
    }
  }

  /**
   * Matches the argument against _display_name in VideoItem and returns null when nothing matches.
   * When several rows share the name, the latest datetaken wins, then the larger _id.
   */
  @Override
  public VideoItem findVideoByPath(String name) {
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE _display_name = ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    // A null name is bound as SQL NULL. Because "= NULL" never matches in SQL, a null argument
    // always yields null.
    if(name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.a(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.a(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      final VideoItem _result;
      // Only the first row is read; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _result.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _result.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _result.d(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _result.g(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _result.h(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _result.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _result.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _result.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfVideoSize);
        _result.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _result.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _result.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _result.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _result.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _result.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _result.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _result.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _result.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _result.f(_tmpCoordinateRecycleBinPath);
      } else {
        // An empty result gives null, not an empty item.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, and only after the item has been fully built.
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Returns videos whose private and recycled flags are both 0, newest datetaken first. Favorites
   * are included. Rows whose flag holds any nonzero value are left out.
   */
  @Override
  public List<VideoItem> getVideoItems() {
    // "== 0" on both flags is the exact complement of the "!= 0" test used when the columns are
    // read as booleans.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC", 0);
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.a(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.a(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      // An empty result gives an empty list, never null.
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.d(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.g(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _item.h(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _item.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _item.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfVideoSize);
        _item.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _item.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _item.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.f(_tmpCoordinateRecycleBinPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Returns recycled images whose recycledDate is strictly greater than the argument.
   * getImagesByTime returns those at or below it, so the two split recycled images with no overlap
   * and no gap. With an argument of 1000, rows with recycledDate 999 and 1000 come from
   * getImagesByTime, and a row with 1001 comes from here. The private flag is not checked.
   */
  @Override
  public List<ImageItem> getImagesByAlbum(long recycleDate) {
    // The strict ">" is what keeps a row whose recycledDate equals the argument out of this list.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    // Bound as a long, so it is compared against recycledDate as an integer.
    _statement.bindLong(_argIndex, recycleDate);
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.a(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      // An empty result gives an empty list, never null.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImageItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.d(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.g(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _item.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _item.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        _item.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _item.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _item.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.f(_tmpCoordinateRecycleBinPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Runs imageUpdateAdapter.handle on one item, between c() and m(). The row count that handle
   * returns is not kept, so the caller cannot tell whether any row was affected.
   */
  @Override
  public void updateImage(ImageItem item) {
    database.b();
    database.c();
    try {
      imageUpdateAdapter.handle(item);
      // Reached only when handle returned normally.
      database.m();
    } finally {
      database.e();
    }
  }

  /**
   * Runs videoUpdateAdapter.handle on one item, between c() and m(). The returned row count is not
   * kept.
   */
  @Override
  public void updateVideo(VideoItem video) {
    database.b();
    database.c();
    try {
      videoUpdateAdapter.handle(video);
      database.m();
    } finally {
      database.e();
    }
  }

  /**
   * Hands the whole list to videoUpdateAdapter.handleMultiple in one call, between c() and m(). An
   * empty list still goes through b(), c(), m() and e().
   */
  @Override
  public void updateVideos(List<VideoItem> videos) {
    database.b();
    database.c();
    try {
      videoUpdateAdapter.handleMultiple(videos);
      // Reached only when handleMultiple returned normally; e() below runs either way.
      database.m();
    } finally {
      database.e();
    }
  }

  /**
   * Returns only images that have a nonzero favorite flag and both private and recycled equal to
   * 0, newest datetaken first.
   */
  @Override
  public List<ImageItem> getAllImages() {
    // The three tests together mean a favorite that is also private or recycled is left out.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE favorite != 0  AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC", 0);
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.a(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      // An empty result gives an empty list, never null.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImageItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.d(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.g(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _item.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _item.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        _item.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _item.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _item.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.f(_tmpCoordinateRecycleBinPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Returns recycled videos whose recycledDate is strictly greater than the argument. It pairs
   * with getVideosByTime, which takes the rows at or below it. With an argument of 1000, a row at
   * 1000 goes there and a row at 1001 comes here. The private flag is not checked.
   */
  @Override
  public List<VideoItem> getVideosByAlbum(long recycledDate) {
    // The strict ">" keeps a row whose recycledDate equals the argument out of this list.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recycledDate);
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.a(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.a(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      // An empty result gives an empty list, never null.
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.d(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.g(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _item.h(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _item.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _item.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfVideoSize);
        _item.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _item.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _item.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.f(_tmpCoordinateRecycleBinPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Runs imageDeleteAdapter.handle on one item, between c() and m(). The returned row count is not
   * kept.
   */
  @Override
  public void deleteImage(ImageItem item) {
    database.b();
    database.c();
    try {
      imageDeleteAdapter.handle(item);
      // Reached only when handle returned normally.
      database.m();
    } finally {
      database.e();
    }
  }

  /**
   * Runs videoDeleteAdapter.handle on one video, between c() and m(). The returned row count is
   * not kept.
   */
  @Override
  public void deleteVideo(VideoItem video) {
    database.b();
    database.c();
    try {
      videoDeleteAdapter.handle(video);
      database.m();
    } finally {
      database.e();
    }
  }

  /**
   * Hands the whole list to imageDeleteAdapter.handleMultiple in one call, between c() and m(). An
   * empty list still goes through b(), c(), m() and e().
   */
  @Override
  public void deleteImages(List<ImageItem> items) {
    database.b();
    database.c();
    try {
      imageDeleteAdapter.handleMultiple(items);
      database.m();
    } finally {
      database.e();
    }
  }

  /**
   * Returns images whose private and recycled flags are both 0, newest datetaken first. Favorites
   * are included.
   */
  @Override
  public List<ImageItem> getImageItems() {
    // Rows whose private or recycled flag holds any nonzero value are left out.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC", 0);
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.a(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      // An empty result gives an empty list, never null.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImageItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.d(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.g(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _item.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _item.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        _item.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _item.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _item.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.f(_tmpCoordinateRecycleBinPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Returns recycled images whose recycledDate is less than or equal to the argument. This is the
   * complement of getImagesByAlbum among recycled rows. With an argument of 1000, rows at 999 and
   * 1000 come from here, and 1001 does not. The private flag is not checked.
   */
  @Override
  public List<ImageItem> getImagesByTime(long recycleDate) {
    // "<=" makes a row whose recycledDate equals the argument land here and not in
    // getImagesByAlbum.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recycleDate);
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.a(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      // An empty result gives an empty list, never null.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImageItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.d(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.g(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _item.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _item.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        _item.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _item.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _item.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.f(_tmpCoordinateRecycleBinPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Hands the whole list to imageUpdateAdapter.handleMultiple in one call, between c() and m().
   * This is the same adapter that updateImage uses for a single item.
   */
  @Override
  public void updateImages(List<ImageItem> items) {
    database.b();
    database.c();
    try {
      imageUpdateAdapter.handleMultiple(items);
      // Reached only when handleMultiple returned normally; e() below runs either way.
      database.m();
    } finally {
      database.e();
    }
  }

  /**
   * Returns only videos that have a nonzero favorite flag and both private and recycled equal to
   * 0, newest datetaken first. This is the video counterpart of getAllImages.
   */
  @Override
  public List<VideoItem> getVideosSorted() {
    // A favorite that is also private or recycled is left out.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE favorite != 0 AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC", 0);
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.a(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.a(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      // An empty result gives an empty list, never null.
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.d(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.g(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _item.h(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _item.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _item.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfVideoSize);
        _item.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _item.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _item.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.f(_tmpCoordinateRecycleBinPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Returns recycled videos whose recycledDate is less than or equal to the argument. This is the
   * complement of getVideosByAlbum among recycled rows. With an argument of 1000, a row at 1000
   * comes from here and a row at 1001 does not. The private flag is not checked.
   */
  @Override
  public List<VideoItem> getVideosByTime(long recycleDate) {
    // "<=" makes a row whose recycledDate equals the argument land here and not in
    // getVideosByAlbum.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recycleDate);
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.a(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.a(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      // An empty result gives an empty list, never null.
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.d(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.g(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _item.h(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _item.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _item.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfVideoSize);
        _item.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _item.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _item.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.f(_tmpCoordinateRecycleBinPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Hands the whole list to videoDeleteAdapter.handleMultiple in one call, between c() and m(). An
   * empty list still goes through b(), c(), m() and e().
   */
  @Override
  public void deleteVideos(List<VideoItem> videos) {
    database.b();
    database.c();
    try {
      videoDeleteAdapter.handleMultiple(videos);
      // Reached only when handleMultiple returned normally.
      database.m();
    } finally {
      database.e();
    }
  }

  /**
   * Returns the video whose _id equals id, or null when no row matches. If more than one row
   * carries the id, the latest datetaken wins, then the larger _id.
   */
  @Override
  public VideoItem findVideoById(long id) {
    // The 1 given to acquire must stay equal to the number of ? placeholders in the SQL.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfDuration = CursorUtil.a(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.a(_cursor, "resolution");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfVideoWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfVideoHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfVideoSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfVideoPath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      final VideoItem _result;
      // Only the first row is read; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result = new VideoItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _result.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _result.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _result.d(_tmpDateModify);

        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _result.g(_tmpDuration);

        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _result.h(_tmpResolution);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _result.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfVideoWidth);
        _result.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfVideoHeight);
        _result.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfVideoSize);
        _result.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfVideoPath);
        _result.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _result.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _result.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _result.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _result.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _result.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _result.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _result.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _result.f(_tmpCoordinateRecycleBinPath);
      } else {
        // An empty result gives null, not an empty item.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including when a column read throws.
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Returns every image whose private flag is nonzero, whether recycled or not, newest datetaken
   * first. This is the image counterpart of getAllVideos.
   */
  @Override
  public List<ImageItem> getAllImagesSorted() {
    // No recycled test here, so recycled private images are included.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC", 0);
    database.b();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDateTaken = CursorUtil.a(_cursor, "datetaken");
      final int _cursorIndexOfDateAdded = CursorUtil.a(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.a(_cursor, "date_modified");
      final int _cursorIndexOfOrientation = CursorUtil.a(_cursor, "orientation");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
      final int _cursorIndexOfName = CursorUtil.a(_cursor, "_display_name");
      final int _cursorIndexOfMimeType = CursorUtil.a(_cursor, "mime_type");
      final int _cursorIndexOfImageWidth = CursorUtil.a(_cursor, "width");
      final int _cursorIndexOfImageHeight = CursorUtil.a(_cursor, "height");
      final int _cursorIndexOfImageSize = CursorUtil.a(_cursor, "_size");
      final int _cursorIndexOfImagePath = CursorUtil.a(_cursor, "_data");
      final int _cursorIndexOfBucketId = CursorUtil.a(_cursor, "bucket_id");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.a(_cursor, "bucket_display_name");
      final int _cursorIndexOfLatitude = CursorUtil.a(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.a(_cursor, "longitude");
      final int _cursorIndexOfFavorite = CursorUtil.a(_cursor, "favorite");
      final int _cursorIndexOfPrivate = CursorUtil.a(_cursor, "private");
      final int _cursorIndexOfPrivatePath = CursorUtil.a(_cursor, "privatePath");

      final int _cursorIndexOfRecycled = CursorUtil.a(_cursor, "recycled");
      final int _cursorIndexOfRecycledDate = CursorUtil.a(_cursor, "recycledDate");
      final int _cursorIndexOfRecycleBinPath = CursorUtil.a(_cursor, "recycleBinPath");

      // An empty result gives an empty list, never null.
      final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImageItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new ImageItem(_tmpId);

        final long _tmpDateTaken;
        _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        _item.e(_tmpDateTaken);

        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.c(_tmpDateAdd);

        final long _tmpDateModify;
        _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModified);
        _item.d(_tmpDateModify);

        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.g(_tmpOrientation);

        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.g(_tmpTitle);

        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.b(_tmpName);

        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        _item.c(_tmpMimeType);

        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _item.f(_tmpWidth);

        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _item.d(_tmpHeight);

        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfImageSize);
        _item.c(_tmpSize);

        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfImagePath);
        _item.d(_tmpPath);

        final int _tmpBucketIdBucketId;
        _tmpBucketIdBucketId = _cursor.getInt(_cursorIndexOfBucketId);
        _item.a(_tmpBucketIdBucketId);

        final String _tmpBucketIdBucketDisplayName;
        _tmpBucketIdBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _item.a(_tmpBucketIdBucketDisplayName);

        final double _tmpCoordinateLatitude;
        _tmpCoordinateLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.a(_tmpCoordinateLatitude);

        final double _tmpCoordinateLongitude;
        _tmpCoordinateLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.b(_tmpCoordinateLongitude);

        final boolean _tmpCoordinateFavorite;
        _tmpCoordinateFavorite = (_cursor.getInt(_cursorIndexOfFavorite) != 0);
        _item.a(_tmpCoordinateFavorite);

        final boolean _tmpCoordinatePrivate;
        _tmpCoordinatePrivate = (_cursor.getInt(_cursorIndexOfPrivate) != 0);
        _item.b(_tmpCoordinatePrivate);

        final String _tmpCoordinatePrivatePath;
        _tmpCoordinatePrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.e(_tmpCoordinatePrivatePath);

        final boolean _tmpCoordinateRecycle;
        _tmpCoordinateRecycle = (_cursor.getInt(_cursorIndexOfRecycled) != 0);
        _item.c(_tmpCoordinateRecycle);

        final long _tmpCoordinateRecycleDate;
        _tmpCoordinateRecycleDate = _cursor.getLong(_cursorIndexOfRecycledDate);
        _item.f(_tmpCoordinateRecycleDate);

        final String _tmpCoordinateRecycleBinPath;
        _tmpCoordinateRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
        _item.f(_tmpCoordinateRecycleBinPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed on every path, after the list has been fully built, so the returned items never
      // refer back to the cursor.
      _cursor.close();
      _statement.b();
    }
  }

}
