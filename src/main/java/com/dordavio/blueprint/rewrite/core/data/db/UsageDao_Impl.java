/*
 * Stores and reads Usage records in the SQLite table `usage` through Room, as the implementation
 * of UsageDao. Writes run on the caller's thread: insertAll binds each Usage into an INSERT OR
 * REPLACE inside one transaction, and deleteAll empties the table. Each read builds a pooled
 * RoomSQLiteQuery and binds its arguments when the method is called, but runs the SQL inside an
 * RxJava Single or Maybe, so nothing touches the database until a subscriber arrives. Report type,
 * device type and source are stored as integers through three converter instances, and the same
 * instances both bind and decode, so rows written here read back through one mapping. The
 * single-row reads pick at most one row with a positive usage value by timestamp order, and
 * complete empty when nothing matches.
 */
package com.dordavio.blueprint.rewrite.core.data.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage;
import com.dordavio.blueprint.rewrite.usage.domain.DeviceType;
import com.dordavio.blueprint.rewrite.usage.domain.ReportType;
import com.dordavio.blueprint.rewrite.usage.domain.Source;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method below shares the one RoomDatabase passed to the constructor. Reads defer their work
 * to subscription time, while writes and deletes finish before they return.
 */
@SuppressWarnings("unchecked")
public final class UsageDao_Impl implements UsageDao {
  /**
   * Every statement, query and transaction in this class runs against this database; insertAll and
   * deleteAll open and close their transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT statement and rebinds it for each Usage, so one insertAll call prepares the
   * SQL once, however many rows it writes.
   */
  private final EntityInsertionAdapter<Usage> __insertionAdapterOfUsage;

  /**
   * A reusable DELETE statement; each acquire in deleteAll must be paired with a release, or the
   * shared statement is never handed back.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Turns a ReportType into the integer kept in the reportType column and back again; binding and
   * decoding both go through this one instance.
   */
  private final ReportTypeConverter __reportTypeConverter = new ReportTypeConverter();

  /**
   * Integer mapping for the deviceType column, used to bind every deviceType filter and to decode
   * each row read back.
   */
  private final DeviceTypeConverter __deviceTypeConverter = new DeviceTypeConverter();

  /**
   * Integer mapping for the source column; get and the three-argument daily lookups bind through
   * it, and every read decodes through it.
   */
  private final SourceConverter __sourceConverter = new SourceConverter();

  /**
   * Only supplies the SQL text and binding logic for the two write statements; no query runs while
   * the DAO is being built.
   */
  public UsageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter ties the INSERT text to the bind step below, which fills its
    // placeholders from one Usage at a time.
    this.__insertionAdapterOfUsage = new EntityInsertionAdapter<Usage>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholder indexes 1 to 8, and bind must use the same
        // order. With OR REPLACE, a row that collides with a unique or primary-key constraint is
        // deleted and the new row takes its place, so the insert does not fail on that conflict.
        return "INSERT OR REPLACE INTO `usage` (`timestampEpoch`,`usage`,`deviceUuid`,`reportType`,`deviceType`,`source`,`siteId`,`min`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Usage value) {
        // The timestamp is read as a primitive long here and bound directly, with no null branch,
        // unlike the nullable fields below.
        stmt.bindLong(1, value.getTimestampEpoch());
        // The usage value is a boxed Double; binding NULL when it is absent avoids the
        // NullPointerException that unboxing null into bindDouble would throw.
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getValue());
        }
        // A missing device UUID is stored as SQL NULL. The lookups that filter with deviceUuid = ?
        // can never match such a row.
        if (value.getDeviceUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceUuid());
        }
        // The three enum-like fields are stored as the integers their converters return, so the
        // WHERE clauses in the reads compare integers, not names.
        stmt.bindLong(4, __reportTypeConverter.toInt(value.getReportType()));
        stmt.bindLong(5, __deviceTypeConverter.toInt(value.getDeviceType()));
        stmt.bindLong(6, __sourceConverter.toInt(value.getSource()));
        // siteId is bound as a long here, and the reads get it back with getInt.
        stmt.bindLong(7, value.getSiteId());
        // min is nullable like the usage value and gets the same NULL guard, so a missing minimum
        // stays NULL instead of turning into 0.0.
        if (value.getMin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getMin());
        }
      }
    };
    // The delete has no parameters, so one prepared statement can be reused unchanged on every
    // call to deleteAll.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row in the table is removed, whatever its device, report
        // type or source.
        final String _query = "DELETE FROM usage";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Usage> usage) {
    // A check RoomDatabase makes before this method opens its own blocking transaction.
    __db.assertNotSuspendingTransaction();
    // All rows share one transaction, so the batch is all or nothing. For example, if three Usage
    // objects are passed and binding the second throws, the first one is rolled back as well.
    __db.beginTransaction();
    try {
      // Binds and runs the prepared INSERT once for each element, in list order. Because of OR
      // REPLACE, a later element in the list that conflicts with an earlier one overwrites it.
      __insertionAdapterOfUsage.insert(usage);
      // Must be the last step in the try. An exception thrown before it skips the commit mark, and
      // endTransaction then rolls the whole batch back.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, on success or failure; leaving it open
      // would keep the database locked for other callers.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and is handed back only in the
    // finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were deleted, but deleteAll discards that count and returns nothing.
      _stmt.executeUpdateDelete();
      // If executeUpdateDelete throws, this mark is never set, so endTransaction rolls back and
      // the table keeps its rows.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the shared statement goes back even
      // when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<Usage>> get(ReportType reportType, DeviceType deviceType, String deviceUuid,
      long timestampStart, long timestampEnd, Source source) {
    // Selects the rows for one report type, device type, device and source whose timestamp falls
    // in a half-open range, oldest first.
    final String _sql = "SELECT *\n"
            + "FROM usage\n"
            + "WHERE reportType = ?\n"
            + "AND deviceType = ?\n"
            + "AND deviceUuid = ?\n"
            + "AND source = ?\n"
            + "AND timestampEpoch >= ? AND timestampEpoch < ?\n"
            + "ORDER BY timestampEpoch ASC";
    // 6 is the number of ? placeholders in _sql. It must equal the highest index bound below, or
    // the query cannot run with all its arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // Arguments are bound by position in the order the placeholders appear in the SQL, not in the
    // method's parameter order.
    _statement.bindLong(_argIndex, __reportTypeConverter.toInt(reportType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, __deviceTypeConverter.toInt(deviceType));
    _argIndex = 3;
    // A null deviceUuid binds NULL, and deviceUuid = NULL is never true in SQL, so a null argument
    // always yields an empty list, not the rows with no UUID.
    if (deviceUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceUuid);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, __sourceConverter.toInt(source));
    _argIndex = 5;
    // The start bound is inclusive and the end is exclusive. With start 1000 and end 2000, rows at
    // 1000 and 1999 are returned but a row at 2000 is not.
    _statement.bindLong(_argIndex, timestampStart);
    _argIndex = 6;
    _statement.bindLong(_argIndex, timestampEnd);
    // Nothing runs yet. Each subscription runs the query again with the arguments bound above, so
    // later inserts show up on resubscription but changed arguments do not.
    return Single.fromCallable(new Callable<List<Usage>>() {
      @Override
      public List<Usage> call() throws Exception {
        // The query runs on whatever thread subscribes, since the Single sets no scheduler here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run rather than once per row. A
          // missing column throws, and the Single fails with that error.
          final int _cursorIndexOfTimestampEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEpoch");
          // The column named usage feeds the Usage field exposed as getValue, matching the second
          // column in the INSERT.
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUuid");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
          // Sizing the list to the row count avoids growing it during the loop. No matching rows
          // gives an empty list, never an error.
          final List<Usage> _result = new ArrayList<Usage>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once, in
          // ascending timestamp order.
          while(_cursor.moveToNext()) {
            final Usage _item;
            final long _tmpTimestampEpoch;
            _tmpTimestampEpoch = _cursor.getLong(_cursorIndexOfTimestampEpoch);
            final Double _tmpValue;
            // getDouble would return 0.0 for a NULL cell, so the isNull check keeps a missing
            // value apart from a real zero.
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            }
            final String _tmpDeviceUuid;
            _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            final ReportType _tmpReportType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReportType);
            // The stored integer is mapped back to a ReportType by the same converter that
            // produced it in bind.
            _tmpReportType = __reportTypeConverter.fromInt(_tmp);
            final DeviceType _tmpDeviceType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeviceType);
            _tmpDeviceType = __deviceTypeConverter.fromInt(_tmp_1);
            final Source _tmpSource;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSource);
            _tmpSource = __sourceConverter.fromInt(_tmp_2);
            final int _tmpSiteId;
            // siteId comes back through getInt, although bind wrote it with bindLong.
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            final Double _tmpMin;
            if (_cursor.isNull(_cursorIndexOfMin)) {
              _tmpMin = null;
            } else {
              _tmpMin = _cursor.getDouble(_cursorIndexOfMin);
            }
            // The constructor arguments follow the same field order as the INSERT columns:
            // timestamp, value, UUID, report type, device type, source, site and min.
            _item = new Usage(_tmpTimestampEpoch,_tmpValue,_tmpDeviceUuid,_tmpReportType,_tmpDeviceType,_tmpSource,_tmpSiteId,_tmpMin);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally even if decoding throws. _statement is not released
          // here, so the Single can run it again.
          _cursor.close();
        }
      }

      // Releasing the query is tied to garbage collection of this Callable, not to the end of a
      // run, so any number of subscriptions can reuse the bound statement first.
      @Override
      protected void finalize() {
        // Hands the RoomSQLiteQuery back to Room's pool once the Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Usage> getLatestMinuteSummation(DeviceType deviceType, String deviceUuid) {
    // The report type is written into the SQL as the literal 1, not bound through
    // __reportTypeConverter, so it must stay in step with the integer that converter stores for
    // the intended type. Rows are kept only when usage is present and above zero, and the newest
    // one wins.
    final String _sql = "SELECT *\n"
            + "FROM usage\n"
            + "WHERE reportType = 1\n"
            + "AND deviceType = ?\n"
            + "AND deviceUuid = ?\n"
            + "AND usage IS NOT NULL\n"
            + "AND usage > 0.0\n"
            + "ORDER BY timestampEpoch DESC\n"
            + "LIMIT 1";
    // Only deviceType and deviceUuid are placeholders here, hence the count of 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __deviceTypeConverter.toInt(deviceType));
    _argIndex = 2;
    // As in get, a null UUID can never match deviceUuid = ?, so the Maybe completes empty.
    if (deviceUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceUuid);
    }
    // A Maybe is used because at most one row comes back. A null from call makes the Maybe
    // complete without a value instead of failing.
    return Maybe.fromCallable(new Callable<Usage>() {
      @Override
      public Usage call() throws Exception {
        // LIMIT 1 in the SQL means the cursor holds zero rows or one row.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestampEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEpoch");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUuid");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
          final Usage _result;
          // moveToFirst is false on an empty cursor, which sends control to the null branch below.
          if(_cursor.moveToFirst()) {
            final long _tmpTimestampEpoch;
            // Decoding mirrors get field by field; the difference is that only the single row
            // under the cursor is read.
            _tmpTimestampEpoch = _cursor.getLong(_cursorIndexOfTimestampEpoch);
            final Double _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            }
            final String _tmpDeviceUuid;
            _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            final ReportType _tmpReportType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReportType);
            _tmpReportType = __reportTypeConverter.fromInt(_tmp);
            final DeviceType _tmpDeviceType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeviceType);
            _tmpDeviceType = __deviceTypeConverter.fromInt(_tmp_1);
            final Source _tmpSource;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSource);
            _tmpSource = __sourceConverter.fromInt(_tmp_2);
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            final Double _tmpMin;
            if (_cursor.isNull(_cursorIndexOfMin)) {
              _tmpMin = null;
            } else {
              _tmpMin = _cursor.getDouble(_cursorIndexOfMin);
            }
            // If two rows share the newest timestamp, the SQL has no tie-breaker, so either one
            // may be returned.
            _result = new Usage(_tmpTimestampEpoch,_tmpValue,_tmpDeviceUuid,_tmpReportType,_tmpDeviceType,_tmpSource,_tmpSiteId,_tmpMin);
          } else {
            // null here becomes an empty completion of the Maybe, which subscribers see as "no
            // such row" rather than as an error.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same pooled-query release as in get, tied to collection of this Callable.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Usage> getEarliestMinuteSummation(DeviceType deviceType, String deviceUuid) {
    // Same filter as getLatestMinuteSummation but ascending. For rows at 100 with usage 0.0, at
    // 200 with 1.5 and at 300 with 2.0, this returns the row at 200 and the latest lookup returns
    // the one at 300; the zero row is skipped.
    final String _sql = "SELECT *\n"
            + "FROM usage\n"
            + "WHERE reportType = 1\n"
            + "AND deviceType = ?\n"
            + "AND deviceUuid = ?\n"
            + "AND usage IS NOT NULL\n"
            + "AND usage > 0.0\n"
            + "ORDER BY timestampEpoch ASC\n"
            + "LIMIT 1";
    // Two bound arguments. The report type 1 sits in the SQL text and takes no slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __deviceTypeConverter.toInt(deviceType));
    _argIndex = 2;
    // A null deviceUuid binds NULL here too, so the lookup completes empty.
    if (deviceUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceUuid);
    }
    // The lookup is deferred like the others; each subscription reruns it with the bound type and
    // UUID.
    return Maybe.fromCallable(new Callable<Usage>() {
      @Override
      public Usage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestampEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEpoch");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUuid");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
          final Usage _result;
          // With ascending order and LIMIT 1, the first row is the oldest with positive usage for
          // this device.
          if(_cursor.moveToFirst()) {
            final long _tmpTimestampEpoch;
            _tmpTimestampEpoch = _cursor.getLong(_cursorIndexOfTimestampEpoch);
            final Double _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            }
            final String _tmpDeviceUuid;
            _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            final ReportType _tmpReportType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReportType);
            _tmpReportType = __reportTypeConverter.fromInt(_tmp);
            final DeviceType _tmpDeviceType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeviceType);
            _tmpDeviceType = __deviceTypeConverter.fromInt(_tmp_1);
            final Source _tmpSource;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSource);
            _tmpSource = __sourceConverter.fromInt(_tmp_2);
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            final Double _tmpMin;
            if (_cursor.isNull(_cursorIndexOfMin)) {
              _tmpMin = null;
            } else {
              _tmpMin = _cursor.getDouble(_cursorIndexOfMin);
            }
            _result = new Usage(_tmpTimestampEpoch,_tmpValue,_tmpDeviceUuid,_tmpReportType,_tmpDeviceType,_tmpSource,_tmpSiteId,_tmpMin);
          } else {
            // No positive-usage row of report type 1 for this device yields an empty Maybe.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns this method's pooled query once its Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Usage> getEarliestDailyUsage(DeviceType deviceType, String deviceUuid,
      Source source) {
    // Uses the literal report type 3 and adds a source filter; the oldest positive-usage row for
    // that device and source is chosen.
    final String _sql = "SELECT *\n"
            + "FROM usage\n"
            + "WHERE reportType = 3\n"
            + "AND source = ?\n"
            + "AND deviceType = ?\n"
            + "AND deviceUuid = ?\n"
            + "AND usage IS NOT NULL\n"
            + "AND usage > 0.0\n"
            + "ORDER BY timestampEpoch ASC\n"
            + "LIMIT 1";
    // Three placeholders appear, in the order source, deviceType, deviceUuid, which differs from
    // the method's parameter order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Index 1 is source because the source placeholder comes first in the WHERE clause; swapping
    // the index order would compare source against deviceType.
    _statement.bindLong(_argIndex, __sourceConverter.toInt(source));
    _argIndex = 2;
    _statement.bindLong(_argIndex, __deviceTypeConverter.toInt(deviceType));
    _argIndex = 3;
    // The UUID fills the last placeholder; null again makes the lookup empty.
    if (deviceUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceUuid);
    }
    // Work is deferred until subscription, like every read in this class.
    return Maybe.fromCallable(new Callable<Usage>() {
      @Override
      public Usage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestampEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEpoch");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUuid");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
          final Usage _result;
          // Only the first row of the ascending result is decoded.
          if(_cursor.moveToFirst()) {
            final long _tmpTimestampEpoch;
            _tmpTimestampEpoch = _cursor.getLong(_cursorIndexOfTimestampEpoch);
            final Double _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            }
            final String _tmpDeviceUuid;
            _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            final ReportType _tmpReportType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReportType);
            _tmpReportType = __reportTypeConverter.fromInt(_tmp);
            final DeviceType _tmpDeviceType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeviceType);
            _tmpDeviceType = __deviceTypeConverter.fromInt(_tmp_1);
            final Source _tmpSource;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSource);
            // The decoded source is always the one that was asked for, since the WHERE clause
            // filters on it.
            _tmpSource = __sourceConverter.fromInt(_tmp_2);
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            final Double _tmpMin;
            if (_cursor.isNull(_cursorIndexOfMin)) {
              _tmpMin = null;
            } else {
              _tmpMin = _cursor.getDouble(_cursorIndexOfMin);
            }
            _result = new Usage(_tmpTimestampEpoch,_tmpValue,_tmpDeviceUuid,_tmpReportType,_tmpDeviceType,_tmpSource,_tmpSiteId,_tmpMin);
          } else {
            // No daily row for this device and source gives an empty completion.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the three-argument query to the pool when the Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Usage> getEarliestDailyUsage(DeviceType deviceType) {
    // Unlike the three-argument overload, there is no UUID or source filter, so the oldest
    // positive daily row is chosen across every device and source of this device type.
    final String _sql = "SELECT *\n"
            + "FROM usage\n"
            + "WHERE reportType = 3\n"
            + "AND deviceType = ?\n"
            + "AND usage IS NOT NULL\n"
            + "AND usage > 0.0\n"
            + "ORDER BY timestampEpoch ASC\n"
            + "LIMIT 1";
    // One placeholder: the device type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The only bound value. Report type 3 is fixed in the SQL text.
    _statement.bindLong(_argIndex, __deviceTypeConverter.toInt(deviceType));
    // The deferred read returns the single oldest matching row or completes empty.
    return Maybe.fromCallable(new Callable<Usage>() {
      @Override
      public Usage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestampEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEpoch");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUuid");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
          final Usage _result;
          // A row here can belong to any device, so callers should read the UUID from the result
          // rather than assume one.
          if(_cursor.moveToFirst()) {
            final long _tmpTimestampEpoch;
            _tmpTimestampEpoch = _cursor.getLong(_cursorIndexOfTimestampEpoch);
            final Double _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            }
            final String _tmpDeviceUuid;
            // A row with no UUID can match here, since this query does not filter on deviceUuid;
            // getString then gives null for that field.
            _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            final ReportType _tmpReportType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReportType);
            _tmpReportType = __reportTypeConverter.fromInt(_tmp);
            final DeviceType _tmpDeviceType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeviceType);
            _tmpDeviceType = __deviceTypeConverter.fromInt(_tmp_1);
            final Source _tmpSource;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSource);
            _tmpSource = __sourceConverter.fromInt(_tmp_2);
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            final Double _tmpMin;
            if (_cursor.isNull(_cursorIndexOfMin)) {
              _tmpMin = null;
            } else {
              _tmpMin = _cursor.getDouble(_cursorIndexOfMin);
            }
            _result = new Usage(_tmpTimestampEpoch,_tmpValue,_tmpDeviceUuid,_tmpReportType,_tmpDeviceType,_tmpSource,_tmpSiteId,_tmpMin);
          } else {
            // Empty only when no row of report type 3 with positive usage exists for this device
            // type.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases this query back to the pool on collection.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Usage> getLatestDailyUsage(DeviceType deviceType) {
    // The newest counterpart of the one-argument getEarliestDailyUsage, again spanning all devices
    // and sources of the type.
    final String _sql = "SELECT *\n"
            + "FROM usage\n"
            + "WHERE reportType = 3\n"
            + "AND deviceType = ?\n"
            + "AND usage IS NOT NULL\n"
            + "AND usage > 0.0\n"
            + "ORDER BY timestampEpoch DESC\n"
            + "LIMIT 1";
    // Single placeholder for deviceType.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __deviceTypeConverter.toInt(deviceType));
    return Maybe.fromCallable(new Callable<Usage>() {
      @Override
      public Usage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestampEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEpoch");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUuid");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
          final Usage _result;
          // Descending order puts the newest positive daily row first, and only that row is read.
          if(_cursor.moveToFirst()) {
            final long _tmpTimestampEpoch;
            _tmpTimestampEpoch = _cursor.getLong(_cursorIndexOfTimestampEpoch);
            final Double _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            }
            final String _tmpDeviceUuid;
            _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            final ReportType _tmpReportType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReportType);
            _tmpReportType = __reportTypeConverter.fromInt(_tmp);
            final DeviceType _tmpDeviceType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeviceType);
            _tmpDeviceType = __deviceTypeConverter.fromInt(_tmp_1);
            final Source _tmpSource;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSource);
            _tmpSource = __sourceConverter.fromInt(_tmp_2);
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            final Double _tmpMin;
            if (_cursor.isNull(_cursorIndexOfMin)) {
              _tmpMin = null;
            } else {
              _tmpMin = _cursor.getDouble(_cursorIndexOfMin);
            }
            _result = new Usage(_tmpTimestampEpoch,_tmpValue,_tmpDeviceUuid,_tmpReportType,_tmpDeviceType,_tmpSource,_tmpSiteId,_tmpMin);
          } else {
            // An empty Maybe means no positive daily usage is stored for this device type.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Pooled query released when this Callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Usage> getLatestDailyUsage(DeviceType deviceType, String deviceUuid, Source source) {
    // The newest positive daily row for one device and source; it pairs with the three-argument
    // getEarliestDailyUsage to bound that device's daily history.
    final String _sql = "SELECT *\n"
            + "FROM usage\n"
            + "WHERE reportType = 3\n"
            + "AND source = ?\n"
            + "AND deviceType = ?\n"
            + "AND deviceUuid = ?\n"
            + "AND usage IS NOT NULL\n"
            + "AND usage > 0.0\n"
            + "ORDER BY timestampEpoch DESC\n"
            + "LIMIT 1";
    // Three placeholders, again ordered source, deviceType, deviceUuid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Source fills index 1 to match its position in the WHERE clause.
    _statement.bindLong(_argIndex, __sourceConverter.toInt(source));
    _argIndex = 2;
    _statement.bindLong(_argIndex, __deviceTypeConverter.toInt(deviceType));
    _argIndex = 3;
    // A null UUID yields an empty result, as in the other device-scoped lookups.
    if (deviceUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceUuid);
    }
    return Maybe.fromCallable(new Callable<Usage>() {
      @Override
      public Usage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestampEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEpoch");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUuid");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
          final Usage _result;
          // Reads the single newest row, if there is one.
          if(_cursor.moveToFirst()) {
            final long _tmpTimestampEpoch;
            _tmpTimestampEpoch = _cursor.getLong(_cursorIndexOfTimestampEpoch);
            final Double _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            }
            final String _tmpDeviceUuid;
            _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            final ReportType _tmpReportType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReportType);
            _tmpReportType = __reportTypeConverter.fromInt(_tmp);
            final DeviceType _tmpDeviceType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeviceType);
            _tmpDeviceType = __deviceTypeConverter.fromInt(_tmp_1);
            final Source _tmpSource;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSource);
            _tmpSource = __sourceConverter.fromInt(_tmp_2);
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            final Double _tmpMin;
            if (_cursor.isNull(_cursorIndexOfMin)) {
              _tmpMin = null;
            } else {
              _tmpMin = _cursor.getDouble(_cursorIndexOfMin);
            }
            // The returned Usage has the requested source and device type, and a usage value above
            // zero.
            _result = new Usage(_tmpTimestampEpoch,_tmpValue,_tmpDeviceUuid,_tmpReportType,_tmpDeviceType,_tmpSource,_tmpSiteId,_tmpMin);
          } else {
            // Null leads to an empty completion.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases this query to the pool.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Usage> getEarliestMeteringUsage(DeviceType deviceType, ReportType reportType) {
    // Binds the report type instead of fixing it in the SQL, so one method serves any report type,
    // but it does not filter by device UUID or source.
    final String _sql = "SELECT *\n"
            + "FROM usage\n"
            + "WHERE reportType = ?\n"
            + "AND deviceType = ?\n"
            + "AND usage IS NOT NULL\n"
            + "AND usage > 0.0\n"
            + "ORDER BY timestampEpoch ASC\n"
            + "LIMIT 1";
    // Two placeholders: reportType first, then deviceType.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // reportType is bound at index 1 even though it is the second parameter, because its
    // placeholder comes first in the SQL.
    _statement.bindLong(_argIndex, __reportTypeConverter.toInt(reportType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, __deviceTypeConverter.toInt(deviceType));
    return Maybe.fromCallable(new Callable<Usage>() {
      @Override
      public Usage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestampEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEpoch");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUuid");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
          final Usage _result;
          // The oldest row with positive usage for the given report and device type, if any.
          if(_cursor.moveToFirst()) {
            final long _tmpTimestampEpoch;
            _tmpTimestampEpoch = _cursor.getLong(_cursorIndexOfTimestampEpoch);
            final Double _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            }
            final String _tmpDeviceUuid;
            _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            final ReportType _tmpReportType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReportType);
            _tmpReportType = __reportTypeConverter.fromInt(_tmp);
            final DeviceType _tmpDeviceType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeviceType);
            _tmpDeviceType = __deviceTypeConverter.fromInt(_tmp_1);
            final Source _tmpSource;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSource);
            _tmpSource = __sourceConverter.fromInt(_tmp_2);
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            final Double _tmpMin;
            if (_cursor.isNull(_cursorIndexOfMin)) {
              _tmpMin = null;
            } else {
              _tmpMin = _cursor.getDouble(_cursorIndexOfMin);
            }
            _result = new Usage(_tmpTimestampEpoch,_tmpValue,_tmpDeviceUuid,_tmpReportType,_tmpDeviceType,_tmpSource,_tmpSiteId,_tmpMin);
          } else {
            // Nothing matching the pair gives an empty Maybe.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Pooled query released on collection.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Usage> getLatestMeteringUsage(DeviceType deviceType, ReportType reportType) {
    // The descending twin of getEarliestMeteringUsage, with the same filters and the newest row
    // taken.
    final String _sql = "SELECT *\n"
            + "FROM usage\n"
            + "WHERE reportType = ?\n"
            + "AND deviceType = ?\n"
            + "AND usage IS NOT NULL\n"
            + "AND usage > 0.0\n"
            + "ORDER BY timestampEpoch DESC\n"
            + "LIMIT 1";
    // Same two placeholders in the same order as the earliest variant.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Report type at index 1, device type at index 2, matching the SQL.
    _statement.bindLong(_argIndex, __reportTypeConverter.toInt(reportType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, __deviceTypeConverter.toInt(deviceType));
    return Maybe.fromCallable(new Callable<Usage>() {
      @Override
      public Usage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestampEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEpoch");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUuid");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
          final Usage _result;
          // Only the first row of the descending result is decoded.
          if(_cursor.moveToFirst()) {
            final long _tmpTimestampEpoch;
            _tmpTimestampEpoch = _cursor.getLong(_cursorIndexOfTimestampEpoch);
            final Double _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            }
            final String _tmpDeviceUuid;
            _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            final ReportType _tmpReportType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReportType);
            _tmpReportType = __reportTypeConverter.fromInt(_tmp);
            final DeviceType _tmpDeviceType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeviceType);
            _tmpDeviceType = __deviceTypeConverter.fromInt(_tmp_1);
            final Source _tmpSource;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSource);
            _tmpSource = __sourceConverter.fromInt(_tmp_2);
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            final Double _tmpMin;
            if (_cursor.isNull(_cursorIndexOfMin)) {
              _tmpMin = null;
            } else {
              _tmpMin = _cursor.getDouble(_cursorIndexOfMin);
            }
            _result = new Usage(_tmpTimestampEpoch,_tmpValue,_tmpDeviceUuid,_tmpReportType,_tmpDeviceType,_tmpSource,_tmpSiteId,_tmpMin);
          } else {
            // No positive row for this report and device type completes the Maybe empty.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Pooled query released on collection.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Usage> getAny(DeviceType deviceType) {
    // Filters only by device type and positive usage. With no ORDER BY, which matching row comes
    // back is not fixed, so callers can rely on whether a row exists, not on which one they get.
    final String _sql = "SELECT *\n"
            + "FROM usage\n"
            + "WHERE deviceType = ?\n"
            + "AND usage IS NOT NULL\n"
            + "AND usage > 0.0\n"
            + "LIMIT 1";
    // One placeholder, the device type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // No report type, UUID or source is bound, so a row of any report type or device can match.
    _statement.bindLong(_argIndex, __deviceTypeConverter.toInt(deviceType));
    // Completes with some matching row, or empty when this device type has no positive usage at
    // all.
    return Maybe.fromCallable(new Callable<Usage>() {
      @Override
      public Usage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestampEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEpoch");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUuid");
          final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
          final Usage _result;
          // The one row SQLite happened to return first is decoded.
          if(_cursor.moveToFirst()) {
            final long _tmpTimestampEpoch;
            _tmpTimestampEpoch = _cursor.getLong(_cursorIndexOfTimestampEpoch);
            final Double _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            }
            final String _tmpDeviceUuid;
            _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            final ReportType _tmpReportType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReportType);
            _tmpReportType = __reportTypeConverter.fromInt(_tmp);
            final DeviceType _tmpDeviceType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeviceType);
            _tmpDeviceType = __deviceTypeConverter.fromInt(_tmp_1);
            final Source _tmpSource;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSource);
            _tmpSource = __sourceConverter.fromInt(_tmp_2);
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            final Double _tmpMin;
            if (_cursor.isNull(_cursorIndexOfMin)) {
              _tmpMin = null;
            } else {
              _tmpMin = _cursor.getDouble(_cursorIndexOfMin);
            }
            // The fields of this row may differ between runs as the table changes, since nothing
            // fixes the order.
            _result = new Usage(_tmpTimestampEpoch,_tmpValue,_tmpDeviceUuid,_tmpReportType,_tmpDeviceType,_tmpSource,_tmpSiteId,_tmpMin);
          } else {
            // Empty when no row of this device type has usage above zero.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the last pooled query back to Room when its Callable is collected.
        _statement.release();
      }
    });
  }
}
