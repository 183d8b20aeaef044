package com.dordavio.blueprint.commons.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dordavio.blueprint.commons.logger.Logger;

import java.util.HashMap;
import java.util.concurrent.Callable;

import java8.util.stream.StreamSupport;

import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

/**
 * Class containing common database utility functions.
 */
public class DbHelper {

    /**
     * Fragments carry their own spaces so they can be joined by plain concatenation, e.g.
     * CREATE_TABLE + "t" + OPEN_PARENTHESIS + "_id" + TYPE_INTEGER + PRIMARY_KEY +
     * CLOSE_PARENTHESIS gives "CREATE TABLE t(_id INTEGER primary key)".
     */
    private static final String PRIMARY_KEY = " primary key";
    private static final String TYPE_INTEGER = " INTEGER";
    private static final String TYPE_TEXT = " TEXT";
    private static final String TYPE_REAL = " REAL";
    private static final String TYPE_BLOB = " BLOB";
    private static final String CREATE_TABLE = "CREATE TABLE ";
    private static final String COMMA_SEP = ",";
    public static final String OPEN_PARENTHESIS = "(";
    public static final String CLOSE_PARENTHESIS = ")";
    private static final String NOT_NULL = " NOT NULL";
    private static final String SPACE = " ";

    /**
     * Spacing differs between fragments: OFFSET has no leading space, so LIMIT + "10 " + OFFSET +
     * "20" is needed to get " LIMIT 10 OFFSET 20".
     */
    public static final String SELECT = "SELECT ";
    public static final String ALL = "* ";
    public static final String DISTINCT = "DISTINCT ";
    public static final String COUNT = "COUNT(*) ";
    public static final String DELETE = "DELETE ";
    public static final String FROM = "FROM ";
    public static final String ORDER_BY = " ORDER BY ";
    public static final String WHERE = " WHERE ";
    public static final String LIMIT = " LIMIT ";
    public static final String OFFSET = "OFFSET ";
    public static final String ASCEND = "ASC";
    public static final String DESCEND = "DESC";
    public static final String AND = " AND ";
    public static final String BETWEEN = " BETWEEN ";
    private static final String DELETE_TABLE = "DROP TABLE IF EXISTS ";
    private static final String ALTER_TABLE = "ALTER TABLE ";
    private static final String ADD = " ADD";
    public static final String COLLATE = " COLLATE ";
    public static final String NOCASE = " NOCASE ";
    public static final String AS = "AS ";
    public static final String GROUP_BY = " GROUP BY ";
    public static final String CASE = "CASE ";
    public static final String WHEN = "WHEN ";
    public static final String THEN = "THEN ";
    public static final String EQUAL = "=";
    private static final String UNIQUE = "UNIQUE";
    /**
     * SQLite has no boolean type, so booleans are stored as these integers.
     */
    private static final int BOOLEAN_TRUE = 1;
    private static final int BOOLEAN_FALSE = 0;

    /**
     * Every instantiation throws, so all members are used statically.
     */
    public DbHelper() {
        throw new AssertionError("No instances.");
    }

    /**
     * Convenience method which retrieves a string from a {@link android.database.Cursor} by its column name.
     *
     * @param cursor A reference to the database cursor.
     * @param column The name of the column in the database.
     * @return Returns the value of the {@link android.database.Cursor}'s column as a {@link java.lang.String}.
     */
    public static String getString(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column name instead
        // of returning -1; the same holds for the other getters.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Convenience method which retrieves a boolean value from a {@link android.database.Cursor} by its column name.
     *
     * @param cursor A reference to the database Cursor
     * @param column The name of the column in the database.
     * @return Returns true if value == {@link DbHelper#BOOLEAN_TRUE}.
     */
    public static boolean getBoolean(Cursor cursor, String column) {
        // Only exactly 1 reads as true; a stored 2 or -1 reads as false.
        return getInt(cursor, column) == BOOLEAN_TRUE;
    }

    /**
     * Convenience method which retrieves a long value from a {@link android.database.Cursor} by its column name.
     *
     * @param cursor A reference to the database cursor.
     * @param column The name of the column in the database.
     * @return Returns the value of the {@link android.database.Cursor}'s column as a {@link java.lang.Long}
     */
    public static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Convenience method which retrieves an integer from a {@link android.database.Cursor} by its column name.
     *
     * @param cursor A reference to the database cursor.
     * @param column The name of the column in the database.
     * @return Returns the value of the {@link android.database.Cursor}'s column as a {@link java.lang.Integer}
     */
    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Convenience method which retrieves a double from a {@link android.database.Cursor} by its column name.
     *
     * @param cursor A reference to the database cursor.
     * @param column The name of the column in the database.
     * @return Returns the value of the {@link android.database.Cursor}'s column as a {@link java.lang.Double}
     */
    public static double getDouble(Cursor cursor, String column) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Convenience method which iterates through a processed {@link java.util.HashMap} of {@link java.lang.String}-formatted
     * queries and creates the corresponding DB tables.
     *
     * @param db     A reference to the DB which will house the tables.
     * @param tables A {@link java.util.HashMap} of DB tables/views encoded as {@link java.lang.String}.
     */
    public static void createTables(SQLiteDatabase db, HashMap<String, String> tables) {
        if (tables != null) {
            // Keys are ignored and only the SQL values run. They run in HashMap iteration order,
            // which is not insertion order. A null or empty map creates nothing.
            StreamSupport.stream(tables.entrySet()).forEachOrdered(entry -> db.execSQL(entry.getValue()));
        }
    }

    /**
     * Wraps a {@link java.util.concurrent.Callable} into a {@link rx.Single}.
     * <p/>
     * If a {@link java.lang.Exception} is thrown while processing the {@link java.util.concurrent.Callable}, the
     * onError method of the {@link rx.SingleSubscriber} will be triggered.
     *
     * @param callable The {@link java.util.concurrent.Callable} to be wrapped.
     * @param <T>      The element type.
     * @return Returns a {@link rx.Single} which emits the {@link java.lang.Object} returned
     * by the wrapped {@link java.util.concurrent.Callable}, observed on the {@link rx.schedulers.Schedulers#io()}
     * scheduler.
     */
    public static <T> Single<T> wrap(final Callable<T> callable) {
        // No subscribeOn here, so the callable runs on the subscribing thread; observeOn(io) only
        // moves delivery of the result or error to the io scheduler.
        return Single.create(new Single.OnSubscribe<T>() {
            @Override
            public void call(SingleSubscriber<? super T> subscriber) {
                try {
                    subscriber.onSuccess(callable.call());
                } catch (Exception e) {
                    // Any Exception, checked ones included, is printed and then passed to onError.
                    // An Error is not caught and escapes call().
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(Schedulers.io());
    }

    /**
     * Common logging scheme for all SQL handlers. Helper method which displays informational messages on the SQL log.
     *
     * @param msg SQL information to be relayed, such as SELECT, INSERT, DELETE, etc.
     */
    public static void log(String tag, String msg) {
        // Written only if the SQL filter is enabled in Logger.
        new Logger.Builder()
                .logFor(Logger.Filter.SQL)
                .setTag(tag)
                .setLogLevel(Log.DEBUG)
                .log(msg);
    }

    /**
     * Common error logging scheme for all SQL Handlers. Displays an error message on the SQL log.
     *
     * @param msg SQL error to be relayed, such as SELECT, INSERT, DELETE, etc. failures.
     */
    public static void log(String tag, String msg, Throwable throwable) {
        // Still dropped unless the SQL filter is enabled.
        new Logger.Builder().logFor(Logger.Filter.SQL).setTag(tag).setLogLevel(Log.ERROR).setException(throwable).log(msg);
    }
}
