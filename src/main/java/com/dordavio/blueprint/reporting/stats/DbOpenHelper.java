/*
 * Creates and migrates the SQLite file "stats.db", which holds the analytical-events table named
 * in Contract. The CREATE statement is assembled once from string constants when the class loads.
 * onCreate runs it on a new database. onUpgrade from version 1 drops and recreates the table, so
 * every stored event is discarded. Any other old version is left unchanged.
 */
package com.dordavio.blueprint.reporting.stats;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This is a SQLiteOpenHelper, which handles tasks
 * to open, create or upgrade an existing database.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = DbOpenHelper.class.getSimpleName();
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old number on the next
     * open, and only old version 1 is handled there.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "stats.db";

    private static final String COMMA_SEP = ",";
    private static final String OPEN_PARENTHESIS = "(";
    private static final String CLOSE_PARENTHESIS = ")";
    private static final String SPACE = " ";
    private static final String NOT_NULL = " NOT NULL";
    private static final String ADD = " ADD";
    private static final String ALTER_TABLE = "ALTER TABLE ";

    private static final String TYPE_TEXT = " TEXT";
    private static final String TYPE_INTEGER = " INTEGER";
    private static final String TYPE_BLOB = " BLOB";
    private static final String TYPE_REAL = " REAL";

    /**
     * The leading space, placed after a comma, yields ", primary key(...)", a table-level
     * constraint rather than a column attribute.
     */
    private static final String PRIMARY_KEY = " primary key";
    private static final String UNIQUE = "UNIQUE";

    private static final String CREATE_TABLE = "CREATE TABLE ";

    private static final String DELETE_TABLE =
            "DROP TABLE IF EXISTS ";
    /**
     * Expands to "CREATE TABLE analyticalEvents (customerId TEXT,platform TEXT,...,companyId
     * INTEGER, primary key(deviceId,type,tag,startTime))". Two rows therefore conflict only when
     * device, type, tag and start time all match.
     */
    private static final String SQL_CREATE_ANALYTICAL_EVENTS =
            CREATE_TABLE + Contract.AnalyticalEvents.TABLE_NAME + SPACE + OPEN_PARENTHESIS +
                    Contract.AnalyticalEvents.CUSTOMER_ID + TYPE_TEXT + COMMA_SEP +
                    Contract.AnalyticalEvents.PLATFORM + TYPE_TEXT + COMMA_SEP +
                    Contract.AnalyticalEvents.PLATFORM_VERSION + TYPE_INTEGER + COMMA_SEP +
                    Contract.AnalyticalEvents.SERVICE_NETWORK + TYPE_INTEGER + COMMA_SEP +
                    Contract.AnalyticalEvents.VERSION_CODE + TYPE_INTEGER + COMMA_SEP +
                    Contract.AnalyticalEvents.EVENT_TAG + TYPE_TEXT + COMMA_SEP +
                    Contract.AnalyticalEvents.EVENT_TYPE + TYPE_TEXT + COMMA_SEP +
                    Contract.AnalyticalEvents.EVENT_TIMED + TYPE_INTEGER + COMMA_SEP +
                    Contract.AnalyticalEvents.START_TIME + TYPE_BLOB + COMMA_SEP +
                    Contract.AnalyticalEvents.END_TIME + TYPE_TEXT + COMMA_SEP +
                    Contract.AnalyticalEvents.SCRUBBED + TYPE_INTEGER + COMMA_SEP +
                    Contract.AnalyticalEvents.DEVICE_ID + TYPE_TEXT + COMMA_SEP +
                    Contract.AnalyticalEvents.DEVICE_MODEL + TYPE_TEXT + COMMA_SEP +
                    Contract.AnalyticalEvents.COMPANY_ID + TYPE_INTEGER + COMMA_SEP +
                    PRIMARY_KEY + OPEN_PARENTHESIS +
                        Contract.AnalyticalEvents.DEVICE_ID + COMMA_SEP +
                        Contract.AnalyticalEvents.EVENT_TYPE + COMMA_SEP +
                        Contract.AnalyticalEvents.EVENT_TAG + COMMA_SEP +
                        Contract.AnalyticalEvents.START_TIME +
                    CLOSE_PARENTHESIS +
            CLOSE_PARENTHESIS;

    public DbOpenHelper(Context context) {
        // Passing null as the cursor factory selects SQLite's default cursors. The version given
        // here is what SQLiteOpenHelper compares against the file to choose between onCreate and
        // onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file has no schema yet.
        db.execSQL(SQL_CREATE_ANALYTICAL_EVENTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases do not fall through. A future version 3 would need its own case for old version 2,
        // and old version 1 would then also need that step.
        switch (oldVersion) {
            case 1:
                // The drop and the create commit together. If the create throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back, so the old
                // table survives.
                db.beginTransaction();
                try {
                    db.execSQL(DELETE_TABLE + Contract.AnalyticalEvents.TABLE_NAME);
                    db.execSQL(SQL_CREATE_ANALYTICAL_EVENTS);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            default:
                break;
        }
    }
}
