/*
 * Implements EditorDao on Room for four tables: Sticker, StickerGroup, Background and
 * BackgroundGroup. Reads take two forms. The get methods run a bound query at once on the calling
 * thread and map cursor rows by column name. The observe methods bind the same kind of query and
 * pass the statement to a callable, which the invalidation tracker re-runs whenever the named
 * table changes. Writes go through insertion and update adapters built once in the constructor,
 * and each call is wrapped in its own transaction.
 */
package com.quavitix.lib.photos.editor.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.quavitix.lib.photos.editor.backgrounds.BackgroundGroup;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundItem;
import com.quavitix.lib.photos.editor.sticker.Sticker;
import com.quavitix.lib.photos.editor.sticker.StickerGroup;

import java.util.ArrayList;
import java.util.List;

public final class EditorDaoImpl implements EditorDao {
  /**
   * Package-visible so that helper callables can reach it; StickerGroupLoader queries through the
   * DAO reference it is given.
   */
  final RoomDatabase database;

  /**
   * The insertion adapters are built once per DAO and reused by every insert method that follows.
   */
  private final EntityInsertionAdapter<Sticker> stickerInsertionAdapter;

  private final EntityInsertionAdapter<StickerGroup> stickerGroupInsertionAdapter;

  private final EntityInsertionAdapter<BackgroundItem> backgroundInsertionAdapter;

  private final EntityInsertionAdapter<BackgroundGroup> backgroundGroupInsertionAdapter;

  /**
   * The update adapters: updateStickerGroup uses the single-entity handle, and updateStickers uses
   * the list form handleMultiple.
   */
  private final EntityDeletionOrUpdateAdapter<StickerGroup> stickerGroupUpdateAdapter;

  private final EntityDeletionOrUpdateAdapter<Sticker> stickerUpdateAdapter;

  /**
   * Each adapter is created here exactly once and receives both this DAO and the database.
   */
  public EditorDaoImpl(RoomDatabase database) {
    this.database = database;
    this.stickerInsertionAdapter = new StickerInsertionAdapter(this, database);
    this.stickerGroupInsertionAdapter = new StickerGroupInsertionAdapter(this, database);
    this.backgroundInsertionAdapter = new BackgroundInsertionAdapter(this, database);
    this.backgroundGroupInsertionAdapter = new BackgroundGroupInsertionAdapter(this, database);
    this.stickerGroupUpdateAdapter = new StickerGroupUpdateAdapter(this, database);
    this.stickerUpdateAdapter = new StickerUpdateAdapter(this, database);
  }

  /**
   * Returns a new LiveData on every call. StickerQuery runs the query, not this method, and runs
   * it again each time the Sticker table is invalidated. The statement is not released here
   * because that callable keeps using it. A null groupName is bound as SQL NULL, and groupName =
   * NULL is never true in SQL, so that query yields no rows.
   */
  @Override
  public LiveData<List<Sticker>> observeStickers(String groupName) {
    final String _sql = "SELECT * FROM Sticker WHERE groupName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The statement was acquired with one argument slot, and argument indexes are 1-based, so the
    // only slot is 1.
    int _argIndex = 1;
    if(groupName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupName);
    }
    // The false flag means the callable is not wrapped in a transaction when the tracker re-runs
    // it.
    return database.getInvalidationTracker().createLiveData(new String[]{"Sticker"}, false, new StickerQuery(this, _statement));
  }

  /**
   * Runs synchronously on the caller's thread and returns a fresh list, which is empty when no row
   * matches, including for a null groupName.
   */
  @Override
  public List<Sticker> getStickers(String groupName) {
    final String _sql = "SELECT * FROM Sticker WHERE groupName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if(groupName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupName);
    }
    // Room throws here if this blocking call is made from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop, so the mapping does not depend on the
      // column order of SELECT *. A missing column throws rather than reading the wrong field.
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      int _cursorIndexOfHighRes = CursorUtil.getColumnIndexOrThrow(_cursor, "highRes");
      int _cursorIndexOfHighResUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "highResUrl");
      int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
      int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
      // The capacity is the row count, so the list never has to grow while rows are added.
      List<Sticker> _result = new ArrayList<Sticker>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sticker _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final int _tmpNetType;
        _tmpNetType = _cursor.getInt(_cursorIndexOfNetType);
        // The constructor takes only id, name, groupName, type and netType; the other columns are
        // applied through setters afterwards.
        _item = new Sticker(_tmpId,_tmpName,_tmpGroupName,_tmpType,_tmpNetType);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _item.setIconUrl(_tmpIconUrl);
        final String _tmpHighRes;
        _tmpHighRes = _cursor.getString(_cursorIndexOfHighRes);
        _item.setHighRes(_tmpHighRes);
        final String _tmpHighResUrl;
        _tmpHighResUrl = _cursor.getString(_cursorIndexOfHighResUrl);
        _item.setHighResUrl(_tmpHighResUrl);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item.setLocalPath(_tmpLocalPath);
        final boolean _tmpDownloaded;
        final int _tmp;
        // SQLite stores the flag as an integer: 0 maps to false, and any other value, such as 1 or
        // 2, maps to true.
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        _tmpDownloaded = _tmp != 0;
        // The downloaded column feeds setEnabled, and the text versionCode column feeds
        // setVersion.
        _item.setEnabled(_tmpDownloaded);
        final String _tmpVersionCode;
        _tmpVersionCode = _cursor.getString(_cursorIndexOfVersionCode);
        _item.setVersion(_tmpVersionCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Follows the same pattern as observeStickers, but over StickerGroup, with StickerGroupLoader
   * doing the mapping. The LiveData carries null while no row has that name.
   */
  @Override
  public LiveData<StickerGroup> observeStickerGroup(String groupName) {
    final String _sql = "SELECT * FROM StickerGroup WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if(groupName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupName);
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false, new StickerGroupLoader(this, _statement));
  }

  /**
   * Blocking lookup by name that returns null when the cursor is empty.
   */
  @Override
  public StickerGroup getStickerGroup(String groupName) {
    final String _sql = "SELECT * FROM StickerGroup WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if(groupName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupName);
    }
    database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
      int _cursorIndexOfDownloadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadCount");
      int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
      int _cursorIndexOfPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "payment");
      int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
      final StickerGroup _result;
      // The schema puts no unique constraint on name, so if several rows share it, only the first
      // row the cursor returns is mapped.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpNetType;
        _tmpNetType = _cursor.getInt(_cursorIndexOfNetType);
        // The remaining columns pair with setters as follows, and StickerGroupLoader must keep the
        // same pairing: count to setState, iconUrl to setIconName, downloadCount to setCount,
        // downloaded to setVisible, paid to setLoaded, payment to setDownloaded, versionCode to
        // setVersion.
        _result = new StickerGroup(_tmpId,_tmpName,_tmpNetType);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _result.setIcon(_tmpIcon);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _result.setState(_tmpCount);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _result.setIconName(_tmpIconUrl);
        final int _tmpDownloadCount;
        _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
        _result.setCount(_tmpDownloadCount);
        final boolean _tmpDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        _tmpDownloaded = _tmp != 0;
        _result.setVisible(_tmpDownloaded);
        final boolean _tmpPaid;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPaid);
        _tmpPaid = _tmp_1 != 0;
        _result.setLoaded(_tmpPaid);
        final boolean _tmpPayment;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPayment);
        _tmpPayment = _tmp_2 != 0;
        _result.setDownloaded(_tmpPayment);
        final String _tmpVersionCode;
        _tmpVersionCode = _cursor.getString(_cursorIndexOfVersionCode);
        _result.setVersion(_tmpVersionCode);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No argument is bound, so the statement is acquired with zero slots. StickerGroupQuery maps
   * every StickerGroup row on each invalidation.
   */
  @Override
  public LiveData<List<StickerGroup>> observeStickerGroups() {
    final String _sql = "SELECT * FROM StickerGroup";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false, new StickerGroupQuery(this, _statement));
  }

  /**
   * Filters Background rows by groupName and refreshes when the Background table changes; as
   * above, a null groupName matches nothing.
   */
  @Override
  public LiveData<List<BackgroundItem>> observeBackgrounds(String groupName) {
    final String _sql = "SELECT * FROM Background WHERE groupName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if(groupName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupName);
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"Background"}, false, new BackgroundQuery(this, _statement));
  }

  /**
   * The whole list is written in one transaction. If the adapter throws, setTransactionSuccessful
   * is skipped and endTransaction rolls back every row of the call.
   */
  @Override
  public void insertBackgrounds(List<BackgroundItem> items) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      backgroundInsertionAdapter.insert(items);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Uses the same transaction pattern with the adapter's list form, so either every sticker in the
   * list is updated or none is.
   */
  @Override
  public void updateStickers(List<Sticker> items) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      stickerUpdateAdapter.handleMultiple(items);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts the whole list of background groups in one transaction, as insertBackgrounds does.
   */
  @Override
  public void insertBackgroundGroups(List<BackgroundGroup> group) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      backgroundGroupInsertionAdapter.insert(group);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Lists every BackgroundGroup row and re-queries whenever that table changes.
   */
  @Override
  public LiveData<List<BackgroundGroup>> observeBackgroundGroups() {
    final String _sql = "SELECT * FROM BackgroundGroup";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"BackgroundGroup"}, false, new BackgroundGroupQuery(this, _statement));
  }

  /**
   * Applies the update adapter to the single group inside its own transaction.
   */
  @Override
  public void updateStickerGroup(final StickerGroup group) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      stickerGroupUpdateAdapter.handle(group);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts the whole list of sticker groups in one transaction; a failure leaves none of them
   * stored.
   */
  @Override
  public void insertStickerGroups(final List<StickerGroup> group) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      stickerGroupInsertionAdapter.insert(group);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts the whole list of stickers in one transaction; a failure leaves none of them stored.
   */
  @Override
  public void insertStickers(List<Sticker> stickerList) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      stickerInsertionAdapter.insert(stickerList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
