/*
 * Builds the SQLite open helper for schema version 6 and wires Room's open, create, migrate and
 * validate hooks into it. Opening runs through the delegate: onOpen stores the connection and
 * readies the invalidation tracker, which watches the four tables named in
 * createInvalidationTracker, and only then are user callbacks run. clearAllTables empties those
 * tables in one transaction, then checkpoints the write-ahead log and vacuums. Each DAO accessor
 * builds its DAO lazily with double-checked locking, so each DAO is built at most once per
 * database object and shared by all callers.
 */
package com.dordavio.blueprint.rewrite.core.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room's implementation of {@link Database} (pwlyDB, version 6): creates the four entity tables,
 * checks an opened or migrated file against them, and hands out one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // Stays null until usageDao() first runs. Volatile lets a thread that skips the lock see a fully
  // built DAO written by another thread; the three fields below work the same way for their
  // accessors.
  private volatile UsageDao _usageDao;

  private volatile UsageTargetDao _usageTargetDao;

  private volatile WeatherDao _weatherDao;

  private volatile BillingCycleDao _billingCycleDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares the delegate's version 6 with the file's version. The two trailing strings are
    // the identity hash checked against room_master_table and an older-format hash that is also
    // accepted.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Five columns form the key, in the order deviceUuid, deviceType, source, reportType,
        // timestampEpoch. Two readings equal in all five map to one row even if siteId or usage
        // differ. IF NOT EXISTS leaves an existing table and its rows as they are.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `usage` (`timestampEpoch` INTEGER NOT NULL, `usage` REAL, `deviceUuid` TEXT NOT NULL, `reportType` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `source` INTEGER NOT NULL, `siteId` INTEGER NOT NULL, `min` REAL, PRIMARY KEY(`deviceUuid`, `deviceType`, `source`, `reportType`, `timestampEpoch`))");
        // There is one row per dateTime text. The three temperature columns are NOT NULL REAL, and
        // the other columns may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `weather` (`dateTime` TEXT NOT NULL, `icon` TEXT, `weatherDescription` TEXT, `highTemp` REAL NOT NULL, `lowTemp` REAL NOT NULL, `averageTemp` REAL NOT NULL, `hourlyWeather` TEXT, `timestamp` INTEGER, `reportType` INTEGER, PRIMARY KEY(`dateTime`))");
        // Keyed on fuelTypeId alone, so at most one stored target exists per fuel type, whatever
        // the customer or site columns hold.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `usageTarget` (`fuelTypeId` INTEGER NOT NULL, `customerId` INTEGER NOT NULL, `customerSiteID` INTEGER NOT NULL, `isSet` INTEGER NOT NULL, `compare` INTEGER, `created` TEXT, `actionType` INTEGER, `targetValue` REAL NOT NULL, `targetUnit` INTEGER, `customPercent` REAL NOT NULL, PRIMARY KEY(`fuelTypeId`))");
        // There is one row per cycleDateId. start and end are stored as text and must be present.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `billingCycles` (`cycleDateId` INTEGER NOT NULL, `start` TEXT NOT NULL, `end` TEXT NOT NULL, PRIMARY KEY(`cycleDateId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash under the fixed id 42, and OR REPLACE keeps a single row on
        // repeat runs. It must equal the first hash passed to RoomOpenHelper, or the identity
        // check fails when the file is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bc39a4104bb28df3d01e1dfe83e3851d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room rebuilds the file destructively. Every row in the four tables is lost,
        // and callbacks hear of it only after all the drops.
        _db.execSQL("DROP TABLE IF EXISTS `usage`");
        _db.execSQL("DROP TABLE IF EXISTS `weather`");
        _db.execSQL("DROP TABLE IF EXISTS `usageTarget`");
        _db.execSQL("DROP TABLE IF EXISTS `billingCycles`");
        // mCallbacks is null when no callback was registered, and then the loop is skipped;
        // onCreate and onOpen below guard the same way.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker and callbacks run, so any call they make
        // back through this database finds it set.
        mDatabase = _db;
        // Sets up Room's table-change tracking on this connection before any user callback runs.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any triggers Room made to keep full-text tables in sync, before the migration
        // steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected shape of each table and compares it with what is in the file, in the
      // order usage, weather, usageTarget, billingCycles. The first mismatch returns false with an
      // Expected/Found message naming the entity class, and Room then refuses the file.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUsage = new HashMap<String, TableInfo.Column>(8);
        // The fourth argument is the column's position in the primary key, with 0 meaning not in
        // it. Here deviceUuid is 1 and timestampEpoch 5, matching the PRIMARY KEY clause in
        // createAllTables. Types, nullability and these positions must match the CREATE statement
        // exactly, or validation fails.
        _columnsUsage.put("timestampEpoch", new TableInfo.Column("timestampEpoch", "INTEGER", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsage.put("usage", new TableInfo.Column("usage", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsage.put("deviceUuid", new TableInfo.Column("deviceUuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsage.put("reportType", new TableInfo.Column("reportType", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsage.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsage.put("source", new TableInfo.Column("source", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsage.put("siteId", new TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsage.put("min", new TableInfo.Column("min", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsage = new TableInfo("usage", _columnsUsage, _foreignKeysUsage, _indicesUsage);
        // Reads the table's columns, foreign keys and indices from the open file. A missing table
        // reads back with no columns, so it cannot equal the expected info.
        final TableInfo _existingUsage = TableInfo.read(_db, "usage");
        if (! _infoUsage.equals(_existingUsage)) {
          return new RoomOpenHelper.ValidationResult(false, "usage(com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage).\n"
                  + " Expected:\n" + _infoUsage + "\n"
                  + " Found:\n" + _existingUsage);
        }
        final HashMap<String, TableInfo.Column> _columnsWeather = new HashMap<String, TableInfo.Column>(9);
        _columnsWeather.put("dateTime", new TableInfo.Column("dateTime", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeather.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeather.put("weatherDescription", new TableInfo.Column("weatherDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeather.put("highTemp", new TableInfo.Column("highTemp", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeather.put("lowTemp", new TableInfo.Column("lowTemp", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeather.put("averageTemp", new TableInfo.Column("averageTemp", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeather.put("hourlyWeather", new TableInfo.Column("hourlyWeather", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeather.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeather.put("reportType", new TableInfo.Column("reportType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeather = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeather = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeather = new TableInfo("weather", _columnsWeather, _foreignKeysWeather, _indicesWeather);
        final TableInfo _existingWeather = TableInfo.read(_db, "weather");
        if (! _infoWeather.equals(_existingWeather)) {
          return new RoomOpenHelper.ValidationResult(false, "weather(com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather).\n"
                  + " Expected:\n" + _infoWeather + "\n"
                  + " Found:\n" + _existingWeather);
        }
        final HashMap<String, TableInfo.Column> _columnsUsageTarget = new HashMap<String, TableInfo.Column>(10);
        _columnsUsageTarget.put("fuelTypeId", new TableInfo.Column("fuelTypeId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageTarget.put("customerId", new TableInfo.Column("customerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageTarget.put("customerSiteID", new TableInfo.Column("customerSiteID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageTarget.put("isSet", new TableInfo.Column("isSet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageTarget.put("compare", new TableInfo.Column("compare", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageTarget.put("created", new TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageTarget.put("actionType", new TableInfo.Column("actionType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageTarget.put("targetValue", new TableInfo.Column("targetValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageTarget.put("targetUnit", new TableInfo.Column("targetUnit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageTarget.put("customPercent", new TableInfo.Column("customPercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsageTarget = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsageTarget = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsageTarget = new TableInfo("usageTarget", _columnsUsageTarget, _foreignKeysUsageTarget, _indicesUsageTarget);
        final TableInfo _existingUsageTarget = TableInfo.read(_db, "usageTarget");
        if (! _infoUsageTarget.equals(_existingUsageTarget)) {
          return new RoomOpenHelper.ValidationResult(false, "usageTarget(com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget).\n"
                  + " Expected:\n" + _infoUsageTarget + "\n"
                  + " Found:\n" + _existingUsageTarget);
        }
        final HashMap<String, TableInfo.Column> _columnsBillingCycles = new HashMap<String, TableInfo.Column>(3);
        _columnsBillingCycles.put("cycleDateId", new TableInfo.Column("cycleDateId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBillingCycles.put("start", new TableInfo.Column("start", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBillingCycles.put("end", new TableInfo.Column("end", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBillingCycles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBillingCycles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBillingCycles = new TableInfo("billingCycles", _columnsBillingCycles, _foreignKeysBillingCycles, _indicesBillingCycles);
        final TableInfo _existingBillingCycles = TableInfo.read(_db, "billingCycles");
        if (! _infoBillingCycles.equals(_existingBillingCycles)) {
          return new RoomOpenHelper.ValidationResult(false, "billingCycles(com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle).\n"
                  + " Expected:\n" + _infoBillingCycles + "\n"
                  + " Found:\n" + _existingBillingCycles);
        }
        // Reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bc39a4104bb28df3d01e1dfe83e3851d", "48193c7899bf7ded10623b5cbb703def");
    // The helper takes its file name from Room's configuration. A null name makes SQLite open an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so whoever built the database chooses the concrete
    // SQLite driver.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps stay empty. Observers can
    // watch only the four table names passed here.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "usage","weather","usageTarget","billingCycles");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so a failing DELETE leaves every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `usage`");
      _db.execSQL("DELETE FROM `weather`");
      _db.execSQL("DELETE FROM `usageTarget`");
      _db.execSQL("DELETE FROM `billingCycles`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so the transaction closes even if a DELETE throws. The
      // checkpoint and VACUUM below then run in both cases.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file so that VACUUM can shrink
      // it. The cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller still holds an outer
      // transaction around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the unlocked read serves the usual case, and the second null check
  // under the lock stops two threads that both saw null from building two DAOs. The other three
  // accessors follow the same pattern with their own fields.
  @Override
  public UsageDao usageDao() {
    if (_usageDao != null) {
      return _usageDao;
    } else {
      synchronized(this) {
        if(_usageDao == null) {
          _usageDao = new UsageDao_Impl(this);
        }
        return _usageDao;
      }
    }
  }

  @Override
  public UsageTargetDao usageTargetDao() {
    if (_usageTargetDao != null) {
      return _usageTargetDao;
    } else {
      synchronized(this) {
        if(_usageTargetDao == null) {
          _usageTargetDao = new UsageTargetDao_Impl(this);
        }
        return _usageTargetDao;
      }
    }
  }

  @Override
  public WeatherDao weatherDao() {
    if (_weatherDao != null) {
      return _weatherDao;
    } else {
      synchronized(this) {
        if(_weatherDao == null) {
          _weatherDao = new WeatherDao_Impl(this);
        }
        return _weatherDao;
      }
    }
  }

  @Override
  public BillingCycleDao billingCycleDao() {
    if (_billingCycleDao != null) {
      return _billingCycleDao;
    } else {
      synchronized(this) {
        if(_billingCycleDao == null) {
          _billingCycleDao = new BillingCycleDao_Impl(this);
        }
        return _billingCycleDao;
      }
    }
  }
}
