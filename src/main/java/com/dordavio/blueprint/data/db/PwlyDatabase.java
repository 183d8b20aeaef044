/*
 * Builds the SQLite schema from SQL strings pieced together from DataContract names and hands it
 * to the platform open helper, which opens the file under DATABASE_VERSION. The four CREATE TABLE
 * strings go into a table-name-to-statement map that onCreate passes to DbHelper and that the
 * package can read through getTableList; the usage index is a separate statement run after the
 * tables. onUpgrade moves a local version counter forward one block at a time, so steps always run
 * in ascending order.
 */
package com.dordavio.blueprint.data.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dordavio.blueprint.commons.data.DbHelper;

import java.util.HashMap;

/**
 * Opens dordavio.db. onCreate builds the current schema in one step, and onUpgrade walks an older
 * file forward one version at a time.
 */
class PwlyDatabase extends SQLiteOpenHelper {

    // DATABASE INFO
    private static final String DATABASE_NAME = "dordavio.db";
    /**
     * onUpgrade has steps for stored versions 1 through 11, each leading to the next, so raising
     * this number needs a matching step at the end of that chain; onCreate always builds the
     * current schema directly.
     */
    private static final int DATABASE_VERSION = 12;

    // SQL STATEMENT FRAGMENTS
    private static final String CREATE_TABLE = "CREATE TABLE ";
    private static final String ALTER_TABLE = "ALTER TABLE ";
    private static final String DELETE_TABLE = "DROP TABLE IF EXISTS ";
    private static final String CREATE_INDEX =  "CREATE INDEX ";
    private static final String ON = " ON ";
    private static final String OPEN_PARENTHESIS = "(";
    private static final String CLOSE_PARENTHESIS = ")";
    private static final String TYPE_BLOB = " BLOB";
    private static final String TYPE_TEXT = " TEXT";
    private static final String TYPE_INTEGER = " INTEGER";
    private static final String TYPE_REAL = " REAL";
    /**
     * Used as a table constraint after the last column's comma, e.g. the daily statement ends icon
     * TEXT, primary key(zipCode,date)) with the space from this constant after the comma.
     */
    private static final String PRIMARY_KEY = " primary key";
    private static final String NOT_NULL = " NOT NULL";
    private static final String SPACE = " ";
    private static final String ADD = " ADD";
    private static final String UNIQUE = "UNIQUE";
    private static final String COMMA_SEP = ",";

    // TABLE - DAILY FORECAST
    private static final String SQL_CREATE_DAILY_WEATHER =
            CREATE_TABLE + DataContract.DailyWeatherDetail.TABLE_NAME + SPACE + OPEN_PARENTHESIS +
                    DataContract.DailyWeatherDetail.ZIP_CODE + TYPE_TEXT + NOT_NULL + COMMA_SEP +
                    DataContract.DailyWeatherDetail.DATE + TYPE_INTEGER + NOT_NULL + COMMA_SEP +
                    DataContract.DailyWeatherDetail.COLUMN_NAME_AVGTEMP + TYPE_INTEGER + NOT_NULL + COMMA_SEP +
                    DataContract.DailyWeatherDetail.HIGH_TEMP + TYPE_INTEGER + NOT_NULL + COMMA_SEP +
                    DataContract.DailyWeatherDetail.LOW_TEMP + TYPE_INTEGER + NOT_NULL + COMMA_SEP +
                    DataContract.DailyWeatherDetail.WEATHER_TYPE + TYPE_TEXT + COMMA_SEP +
                    DataContract.DailyWeatherDetail.ICON + TYPE_TEXT + COMMA_SEP +
                    PRIMARY_KEY + OPEN_PARENTHESIS + DataContract.DailyWeatherDetail.ZIP_CODE + COMMA_SEP +
                    DataContract.DailyWeatherDetail.DATE +
                    CLOSE_PARENTHESIS + CLOSE_PARENTHESIS;

    // TABLE - HOURLY FORECAST
    private static final String SQL_CREATE_HOURLY_WEATHER =
            CREATE_TABLE + DataContract.HourlyWeather.TABLE_NAME + SPACE + OPEN_PARENTHESIS +
                    DataContract.HourlyWeather.ZIP_CODE + TYPE_TEXT + NOT_NULL + COMMA_SEP +
                    DataContract.HourlyWeather.AVG_TEMP + TYPE_INTEGER + NOT_NULL + COMMA_SEP +
                    DataContract.HourlyWeather.HOUR_INDEX + TYPE_INTEGER + NOT_NULL + COMMA_SEP +
                    DataContract.HourlyWeather.DATE + TYPE_INTEGER + NOT_NULL + COMMA_SEP +
                    DataContract.HourlyWeather.ICON + TYPE_TEXT + COMMA_SEP +
                    PRIMARY_KEY + OPEN_PARENTHESIS + DataContract.HourlyWeather.ZIP_CODE + COMMA_SEP +
                    DataContract.HourlyWeather.DATE + COMMA_SEP + DataContract.HourlyWeather.HOUR_INDEX +
                    CLOSE_PARENTHESIS + CLOSE_PARENTHESIS;

    // TABLE - USAGE
    private static final String SQL_CREATE_USAGE =
            CREATE_TABLE + DataContract.UsageData.TABLE_NAME + SPACE + OPEN_PARENTHESIS +
                    DataContract.UsageData.CUSTOMER_ID + TYPE_INTEGER + COMMA_SEP +
                    DataContract.UsageData.SITE_ID + TYPE_INTEGER + COMMA_SEP +
                    DataContract.UsageData.DEVICE_TYPE + TYPE_INTEGER + COMMA_SEP +
                    DataContract.UsageData.REPORT_TYPE + TYPE_INTEGER + COMMA_SEP +
                    DataContract.UsageData.EPOCH_MILLIS + TYPE_INTEGER + COMMA_SEP +
                    DataContract.UsageData.USAGE_VALUE + TYPE_REAL + COMMA_SEP +
                    DataContract.UsageData.DATA_FINAL + TYPE_INTEGER + COMMA_SEP +
                    PRIMARY_KEY + OPEN_PARENTHESIS +
                            DataContract.UsageData.CUSTOMER_ID + COMMA_SEP +
                            DataContract.UsageData.SITE_ID + COMMA_SEP +
                            DataContract.UsageData.DEVICE_TYPE + COMMA_SEP +
                            DataContract.UsageData.REPORT_TYPE + COMMA_SEP +
                            DataContract.UsageData.EPOCH_MILLIS +
                    CLOSE_PARENTHESIS + CLOSE_PARENTHESIS;

    /**
     * Names the index usage_index in backquotes and covers the same five columns, in the same
     * order, as the usage primary key; it needs the usage table to exist, which is why onCreate
     * runs it after the tables.
     */
    private static final String SQL_CREATE_USAGE_INDEX =
            CREATE_INDEX + "`" + DataContract.UsageData.TABLE_NAME + "_index" + "`" + ON +
                    DataContract.UsageData.TABLE_NAME + OPEN_PARENTHESIS +
                        DataContract.UsageData.CUSTOMER_ID + COMMA_SEP +
                        DataContract.UsageData.SITE_ID + COMMA_SEP +
                        DataContract.UsageData.DEVICE_TYPE + COMMA_SEP +
                        DataContract.UsageData.REPORT_TYPE + COMMA_SEP +
                        DataContract.UsageData.EPOCH_MILLIS +
                    CLOSE_PARENTHESIS;

    // TABLE - COACHINGTIPS
    private static final String SQL_CREATE_COACHING_TIPS_DISMISSALS =
            CREATE_TABLE + DataContract.CoachingTips.TABLE_NAME + SPACE + OPEN_PARENTHESIS +

            DataContract.CoachingTips.CUSTOMER_ID + TYPE_INTEGER + COMMA_SEP +
            DataContract.CoachingTips.SITE_ID + TYPE_INTEGER + COMMA_SEP +
            DataContract.CoachingTips.CARD_TYPE_ID + TYPE_INTEGER + COMMA_SEP +
            DataContract.CoachingTips.HAS_IT + TYPE_INTEGER + COMMA_SEP +
            PRIMARY_KEY + OPEN_PARENTHESIS +
                DataContract.CoachingTips.CUSTOMER_ID + COMMA_SEP +
                DataContract.CoachingTips.SITE_ID + COMMA_SEP +
                DataContract.CoachingTips.CARD_TYPE_ID +
            CLOSE_PARENTHESIS + CLOSE_PARENTHESIS;


    private static final String TAG = PwlyDatabase.class.getSimpleName();
    /**
     * Built once when the class loads; getTableList returns this same map rather than a copy, so a
     * caller that changes it changes what onCreate creates.
     */
    private static final HashMap<String, String> TABLE_LIST = createTableList();

    /**
     * HashMap keeps no insertion order, so the tables may be created in any order; none of the
     * four statements refers to another table. The usage index is left out because it is not a
     * CREATE TABLE statement and must follow the usage table.
     */
    private static HashMap<String, String> createTableList() {
        HashMap<String, String> result = new HashMap<>();
        result.put(DataContract.DailyWeatherDetail.TABLE_NAME, SQL_CREATE_DAILY_WEATHER);
        result.put(DataContract.HourlyWeather.TABLE_NAME, SQL_CREATE_HOURLY_WEATHER);
        result.put(DataContract.UsageData.TABLE_NAME, SQL_CREATE_USAGE);
        result.put(DataContract.CoachingTips.TABLE_NAME, SQL_CREATE_COACHING_TIPS_DISMISSALS);

        return result;
    }

    static HashMap<String, String> getTableList() {
        return TABLE_LIST;
    }

    public PwlyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All tables and the index go in one transaction: if any statement throws, endTransaction
        // runs without setTransactionSuccessful and every statement is rolled back.
        db.beginTransaction();
        try {
            DbHelper.createTables(db, TABLE_LIST);

            db.execSQL(SQL_CREATE_USAGE_INDEX);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion appears only in this log line; the steps below are chosen by oldVersion
        // alone.
        DatabaseManager.log("DB", "onUpgrade - new version is " + newVersion);

        // Each block handles one stored version and then sets oldVersion to the next, so the ifs
        // act as a fall-through chain: a file at version 9 runs the 9, 10 and 11 blocks, and one
        // at version 1 runs all eleven.
        if (oldVersion == 1) {
            db.beginTransaction();
            try {
                // Dropping and recreating discards every stored row in the table; the recreate
                // uses the current statement, so the table comes out in its current shape rather
                // than the version 2 one.
                db.execSQL(DELETE_TABLE + DataContract.DailyWeatherDetail.TABLE_NAME);
                db.execSQL(SQL_CREATE_DAILY_WEATHER);
                db.execSQL(DELETE_TABLE + DataContract.HourlyWeather.TABLE_NAME);
                db.execSQL(SQL_CREATE_HOURLY_WEATHER);
                db.execSQL(DELETE_TABLE + DataContract.UsageData.TABLE_NAME);
                db.execSQL(SQL_CREATE_USAGE);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            oldVersion = 2;
        }
        if (oldVersion == 2) {
            db.beginTransaction();
            try {
                // Same drop-and-recreate of usage as the version 3 step below; running both from
                // version 2 just rebuilds the empty table twice.
                db.execSQL(DELETE_TABLE + DataContract.UsageData.TABLE_NAME);
                db.execSQL(SQL_CREATE_USAGE);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            oldVersion = 3;
        }
        if (oldVersion == 3) {
            db.beginTransaction();
            try {
                db.execSQL(DELETE_TABLE + DataContract.UsageData.TABLE_NAME);
                db.execSQL(SQL_CREATE_USAGE);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            oldVersion = 4;
        }
        if (oldVersion == 4) {
            db.beginTransaction();
            try {
                // Because this step and the version 5 one rebuild hourlyweather with the current
                // statement, which already has the icon column, any file upgraded from version 5
                // or lower reaches the version 7 step with icon present.
                db.execSQL(DELETE_TABLE + DataContract.DailyWeatherDetail.TABLE_NAME);
                db.execSQL(SQL_CREATE_DAILY_WEATHER);
                db.execSQL(DELETE_TABLE + DataContract.HourlyWeather.TABLE_NAME);
                db.execSQL(SQL_CREATE_HOURLY_WEATHER);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            oldVersion = 5;
        }
        if (oldVersion == 5) {
            db.beginTransaction();
            try {
                db.execSQL(DELETE_TABLE + DataContract.DailyWeatherDetail.TABLE_NAME);
                db.execSQL(SQL_CREATE_DAILY_WEATHER);
                db.execSQL(DELETE_TABLE + DataContract.HourlyWeather.TABLE_NAME);
                db.execSQL(SQL_CREATE_HOURLY_WEATHER);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            oldVersion = 6;
        }
        if (oldVersion == 6) {
            // No schema change for this version
            oldVersion = 7;
        }
        if (oldVersion == 7) {
            db.beginTransaction();
            try {
                // Builds ALTER TABLE hourlyweather ADD icon TEXT; SQLite raises an SQLException on
                // a duplicate column, which is the case for files that passed through the version
                // 4 or 5 rebuild.
                String add_stmt = ALTER_TABLE + DataContract.HourlyWeather.TABLE_NAME + ADD +
                        SPACE + DataContract.HourlyWeather.ICON + TYPE_TEXT;
                db.execSQL(add_stmt);
                db.setTransactionSuccessful();
            } catch (SQLException error) {
                Log.d(TAG, "icon already exists");
                // the column is there: a step left unmarked would roll the whole upgrade back
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            oldVersion = 8;
        }
        if (oldVersion == 8) {
            db.beginTransaction();
            try {
                // Only adds the coachingTips table; existing tables and their rows are left in
                // place.
                String add_stmt = SQL_CREATE_COACHING_TIPS_DISMISSALS;
                db.execSQL(add_stmt);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            oldVersion = 9;
        }
        if( oldVersion == 9 ) {
            // Version 9 to 10 changes no schema, so this step only advances the counter.
            oldVersion += 1;
        }
        if( oldVersion == 10 ) {
            db.beginTransaction();
            try {
                // The table dropped here is not one of those in TABLE_LIST; IF EXISTS lets the
                // step succeed on files that never had it.
                String drop_table = DELETE_TABLE + "deviceOdometer";
                db.execSQL(drop_table);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            oldVersion += 1;
        }
        if( oldVersion == 11 ) {
            db.beginTransaction();
            try {
                // Adds to existing files the index that onCreate builds for new ones. As the final
                // step it leaves oldVersion unchanged, so a later step placed after it needs this
                // block to advance the counter first.
                db.execSQL(SQL_CREATE_USAGE_INDEX);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
