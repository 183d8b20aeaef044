/*
 * Stores and reads weather rows in the weather table through Room. Writes go through one insertion
 * adapter using INSERT OR IGNORE inside a transaction. The hourly list and the report type are not
 * stored as they are: HourlyWeatherListTypeConverter turns the list into a string, and
 * ReportTypeConverter turns the report type into an int. The read methods convert them back with
 * the same two instances. Each query binds its arguments into a pooled statement when called and
 * returns an Rx source whose callable reruns the query on each subscription. The three sources are
 * all rows as a Single, one report type's rows within a timestamp range as a Maybe list, and that
 * report type's lowest-timestamp row as a Maybe.
 */
package com.dordavio.blueprint.rewrite.core.data.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dordavio.blueprint.rewrite.mvi.weather.domain.HourlyWeather;
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather;
import com.dordavio.blueprint.rewrite.usage.domain.ReportType;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class WeatherDao_Impl implements WeatherDao {

    private final RoomDatabase __db;

    /**
     * This is the only write path, used by insertAll; its bind method reads both converter fields
     * declared below.
     */
    private final EntityInsertionAdapter<Weather> __insertionAdapterOfWeather;

    /**
     * One converter instance serves both directions, flattening the hourly list into column 7 on
     * insert and rebuilding it on every read, so the write and read formats have to match.
     */
    private final HourlyWeatherListTypeConverter __hourlyWeatherListTypeConverter = new HourlyWeatherListTypeConverter();

    /**
     * Maps ReportType to the int stored in the reportType column and back. It is also used to bind
     * the reportType query arguments, so filters compare against the same encoding as the stored
     * rows.
     */
    private final ReportTypeConverter __reportTypeConverter = new ReportTypeConverter();

    public WeatherDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWeather = new EntityInsertionAdapter<Weather>(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // OR IGNORE keeps the existing row when a new one clashes on a unique or primary
                // key. Writing the same weather again therefore does not update it, and the clash
                // is skipped silently instead of throwing.
                return "INSERT OR IGNORE INTO `weather` (`dateTime`,`icon`,`weatherDescription`,`highTemp`,`lowTemp`,`averageTemp`,`hourlyWeather`,`timestamp`,`reportType`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement stmt, Weather value) {
                // String columns bind NULL explicitly when the property is null, since bindString
                // takes no null value.
                if (value.getDateTime() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDateTime());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getIcon());
                }
                if (value.getWeatherDescription() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getWeatherDescription());
                }
                // The temperatures are primitives, so they are bound with no null branch.
                stmt.bindDouble(4, value.getHighTemp());
                stmt.bindDouble(5, value.getLowTemp());
                stmt.bindDouble(6, value.getAverageTemp());
                final String _tmp;
                // Here toList yields the String stored in column 7; a null result from the
                // converter is stored as SQL NULL.
                _tmp = __hourlyWeatherListTypeConverter.toList(value.getHourlyWeather());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                if (value.getTimestamp() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getTimestamp());
                }
                final int _tmp_1;
                // toInt returns a primitive int, so this column is never bound as NULL.
                _tmp_1 = __reportTypeConverter.toInt(value.getReportType());
                stmt.bindLong(9, _tmp_1);
            }
        };
    }

    @Override
    public void insertAll(final List<Weather> weatherList) {
        // The whole list is one transaction that commits only if every insert returns. Because of
        // OR IGNORE, rows that clash are skipped without aborting the rest of the batch.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfWeather.insert(weatherList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Single<List<Weather>> getAllWeather() {
        final String _sql = "SELECT * FROM weather";
        // The query takes no arguments, so the pooled statement has zero bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // fromCallable fails on a null result, but this callable always returns a list. An empty
        // table therefore gives an empty list.
        return Single.fromCallable(new Callable<List<Weather>>() {
            @Override
            public List<Weather> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfWeatherDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherDescription");
                    final int _cursorIndexOfHighTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "highTemp");
                    final int _cursorIndexOfLowTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "lowTemp");
                    final int _cursorIndexOfAverageTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "averageTemp");
                    final int _cursorIndexOfHourlyWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "hourlyWeather");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
                    // Presized to the row count so that adding rows never has to grow the list.
                    final List<Weather> _result = new ArrayList<Weather>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row
                    // exactly once, and an empty table skips the loop entirely.
                    while (_cursor.moveToNext()) {
                        final Weather _item;
                        final String _tmpDateTime;
                        _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                        final String _tmpIcon;
                        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        final String _tmpWeatherDescription;
                        _tmpWeatherDescription = _cursor.getString(_cursorIndexOfWeatherDescription);
                        final double _tmpHighTemp;
                        _tmpHighTemp = _cursor.getDouble(_cursorIndexOfHighTemp);
                        final double _tmpLowTemp;
                        _tmpLowTemp = _cursor.getDouble(_cursorIndexOfLowTemp);
                        final double _tmpAverageTemp;
                        _tmpAverageTemp = _cursor.getDouble(_cursorIndexOfAverageTemp);
                        final List<HourlyWeather> _tmpHourlyWeather;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfHourlyWeather);
                        // fromList receives the raw stored string, which is null when the column
                        // is NULL.
                        _tmpHourlyWeather = __hourlyWeatherListTypeConverter.fromList(_tmp);
                        final Long _tmpTimestamp;
                        // Timestamp is nullable, so a NULL value is kept as null instead of
                        // becoming getLong's 0.
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        final ReportType _tmpReportType;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfReportType);
                        // Reverses the toInt applied when the row was inserted.
                        _tmpReportType = __reportTypeConverter.fromInt(_tmp_1);
                        _item = new Weather(_tmpDateTime,_tmpIcon,_tmpWeatherDescription,_tmpHighTemp,_tmpLowTemp,_tmpAverageTemp,_tmpHourlyWeather,_tmpTimestamp,_tmpReportType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<List<Weather>> getWeather(final long firstDate, final long lastDate,
            final ReportType reportType) {
        // Both bounds are inclusive and compared with timestamp. With firstDate 100 and lastDate
        // 200, rows at 100, 150 and 200 match, while rows at 99 and 201 do not. Rows with a NULL
        // timestamp never match, and if firstDate is greater than lastDate nothing matches.
        final String _sql = "SELECT *\n"
                + "FROM weather\n"
                + "WHERE timestamp >= ?\n"
                + "AND timestamp <= ?\n"
                + "AND reportType = ?\n"
                + "ORDER BY timestamp ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, firstDate);
        _argIndex = 2;
        _statement.bindLong(_argIndex, lastDate);
        _argIndex = 3;
        // The filter value goes through the same converter as the stored rows, so it is compared
        // with the same int that insertAll wrote.
        final int _tmp;
        _tmp = __reportTypeConverter.toInt(reportType);
        _statement.bindLong(_argIndex, _tmp);
        // The callable returns a list even when no rows match, so this Maybe emits an empty list
        // as a value rather than completing empty.
        return Maybe.fromCallable(new Callable<List<Weather>>() {
            @Override
            public List<Weather> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfWeatherDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherDescription");
                    final int _cursorIndexOfHighTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "highTemp");
                    final int _cursorIndexOfLowTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "lowTemp");
                    final int _cursorIndexOfAverageTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "averageTemp");
                    final int _cursorIndexOfHourlyWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "hourlyWeather");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
                    // Presized to the row count so that adding rows never has to grow the list.
                    final List<Weather> _result = new ArrayList<Weather>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Weather _item;
                        final String _tmpDateTime;
                        _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                        final String _tmpIcon;
                        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        final String _tmpWeatherDescription;
                        _tmpWeatherDescription = _cursor.getString(_cursorIndexOfWeatherDescription);
                        final double _tmpHighTemp;
                        _tmpHighTemp = _cursor.getDouble(_cursorIndexOfHighTemp);
                        final double _tmpLowTemp;
                        _tmpLowTemp = _cursor.getDouble(_cursorIndexOfLowTemp);
                        final double _tmpAverageTemp;
                        _tmpAverageTemp = _cursor.getDouble(_cursorIndexOfAverageTemp);
                        final List<HourlyWeather> _tmpHourlyWeather;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfHourlyWeather);
                        _tmpHourlyWeather = __hourlyWeatherListTypeConverter.fromList(_tmp_1);
                        final Long _tmpTimestamp;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        final ReportType _tmpReportType;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfReportType);
                        _tmpReportType = __reportTypeConverter.fromInt(_tmp_2);
                        _item = new Weather(_tmpDateTime,_tmpIcon,_tmpWeatherDescription,_tmpHighTemp,_tmpLowTemp,_tmpAverageTemp,_tmpHourlyWeather,_tmpTimestamp,_tmpReportType);
                        _result.add(_item);
                    }
                    // The rows arrive already in ascending timestamp order because of the query's
                    // ORDER BY.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<Weather> earliestWeather(final ReportType reportType) {
        // Sorting ascending and keeping one row picks the lowest timestamp for this report type.
        // In SQLite, NULLs sort first in ascending order, so a row of this type with a NULL
        // timestamp would be returned ahead of any row that has one.
        final String _sql = "SELECT *\n"
                + "FROM weather\n"
                + "WHERE reportType = ?\n"
                + "ORDER BY timestamp ASC\n"
                + "LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = __reportTypeConverter.toInt(reportType);
        _statement.bindLong(_argIndex, _tmp);
        // When no row of this report type exists, the callable returns null and the Maybe
        // completes empty.
        return Maybe.fromCallable(new Callable<Weather>() {
            @Override
            public Weather call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfWeatherDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherDescription");
                    final int _cursorIndexOfHighTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "highTemp");
                    final int _cursorIndexOfLowTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "lowTemp");
                    final int _cursorIndexOfAverageTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "averageTemp");
                    final int _cursorIndexOfHourlyWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "hourlyWeather");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfReportType = CursorUtil.getColumnIndexOrThrow(_cursor, "reportType");
                    final Weather _result;
                    // LIMIT 1 leaves at most one row, so moveToFirst alone decides between a value
                    // and null.
                    if(_cursor.moveToFirst()) {
                        final String _tmpDateTime;
                        _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                        final String _tmpIcon;
                        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        final String _tmpWeatherDescription;
                        _tmpWeatherDescription = _cursor.getString(_cursorIndexOfWeatherDescription);
                        final double _tmpHighTemp;
                        _tmpHighTemp = _cursor.getDouble(_cursorIndexOfHighTemp);
                        final double _tmpLowTemp;
                        _tmpLowTemp = _cursor.getDouble(_cursorIndexOfLowTemp);
                        final double _tmpAverageTemp;
                        _tmpAverageTemp = _cursor.getDouble(_cursorIndexOfAverageTemp);
                        final List<HourlyWeather> _tmpHourlyWeather;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfHourlyWeather);
                        _tmpHourlyWeather = __hourlyWeatherListTypeConverter.fromList(_tmp_1);
                        final Long _tmpTimestamp;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        final ReportType _tmpReportType;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfReportType);
                        _tmpReportType = __reportTypeConverter.fromInt(_tmp_2);
                        _result = new Weather(_tmpDateTime,_tmpIcon,_tmpWeatherDescription,_tmpHighTemp,_tmpLowTemp,_tmpAverageTemp,_tmpHourlyWeather,_tmpTimestamp,_tmpReportType);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled statement only when the callable is collected, because each
                // new subscription reuses the bound report type.
                _statement.release();
            }
        });
    }
}
