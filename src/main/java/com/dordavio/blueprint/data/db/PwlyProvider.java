/*
 * Exposes four SQLite tables (daily weather, hourly weather, usage and coaching tips) through
 * Android's ContentProvider interface, and also hands out a shared SqlBrite wrapper over the same
 * database. A static UriMatcher maps each table's collection path, and that path plus one extra
 * segment, to an integer code. getType, query, insert, bulkInsert, update and delete all switch on
 * that code to pick a table and, for item URIs, a where clause bound to the last path segment. The
 * database helper, the SqlBrite instance and the BriteDatabase are static and are set only by
 * init, so init must run before any data method on any instance. Each write runs in a transaction
 * and then notifies observers of the request URI.
 */
package com.dordavio.blueprint.data.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.commons.data.DbHelper;
import com.dordavio.blueprint.commons.logger.Logger;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import java.util.HashMap;

import rx.Single;
import rx.schedulers.Schedulers;

public class PwlyProvider extends ContentProvider {
    /**
     * Every registered URI carries this authority; a URI with any other authority fails to match
     * and falls to each method's default branch.
     */
    private static final String AUTHORITY = "com.dteenergy.insight.dataprovider";

    /**
     * Each table gets a collection code and an item code one higher; the item code marks URIs with
     * one extra path segment, which is taken as the row key.
     */
    private static final int DAILY_WEATHER = 100;
    private static final int DAILY_WEATHER_ID = 101;
    /**
     * Where clause for item URIs on the daily weather table; the "?" is bound to the URI's last
     * path segment, so the key is passed as an argument rather than spliced into the SQL text. The
     * other tables' clauses work the same way.
     */
    private static final String DAILY_WEATHER_WHERE_ID_CLAUSE = "dailyWeatherId=?";

    private static final int HOURLY_WEATHER = 200;
    private static final int HOURLY_WEATHER_ID = 201;
    private static final String HOURLY_WEATHER_WHERE_ID_CLAUSE = "hourlyWeatherId=?";

    private static final int USAGE = 300;
    private static final int USAGE_ID = 301;
    private static final String USAGE_WHERE_ID_CLAUSE = "usageDataId=?";

    private static final int COACHING_TIPS = 800;
    private static final int COACHING_TIPS_ID = 801;
    private static final String COACHING_TIPS_WHERE_ID_CLAUSE = "coachingTipId=?";

    /**
     * NO_MATCH makes match return -1 for unregistered URIs, which every switch below sends to its
     * default branch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * These three are static, so all provider instances share one helper and one BriteDatabase.
     * They stay null until init runs, and calling init again replaces them.
     */
    private static PwlyDatabase databaseHelper;
    private static BriteDatabase mBriteDb;
    private static SqlBrite sqlBrite;

    static {
        // "*" matches any single segment, so "usage/abc" gives USAGE_ID while "usage/abc/def"
        // matches nothing.
        sUriMatcher.addURI(AUTHORITY, "usage", USAGE);
        sUriMatcher.addURI(AUTHORITY, "usage/*", USAGE_ID);

        sUriMatcher.addURI(AUTHORITY, "hourlyweather", HOURLY_WEATHER);
        sUriMatcher.addURI(AUTHORITY, "hourlyweather/*", HOURLY_WEATHER_ID);

        sUriMatcher.addURI(AUTHORITY, "dailyweather", DAILY_WEATHER);
        sUriMatcher.addURI(AUTHORITY, "dailyweather/*", DAILY_WEATHER_ID);

        sUriMatcher.addURI(AUTHORITY, "coachingtips", COACHING_TIPS);
        sUriMatcher.addURI(AUTHORITY, "coachingtips/*", COACHING_TIPS_ID);
    }

    /**
     * Routes SqlBrite's messages into the app logger under the SQL filter at debug level, tagged
     * with SqlBrite's simple class name.
     */
    private static SqlBrite.Logger logger = message -> DordavioApp
            .getLogger()
            .logFor(Logger.Filter.SQL)
            .setLogLevel(Log.DEBUG)
            .setTag(SqlBrite.class.getSimpleName())
            .log(message);

    /**
     * Builds the shared database helper and SqlBrite objects and returns a fresh provider. That
     * instance has no context until the platform attaches one, so notifyChange on it returns
     * early.
     */
    public static PwlyProvider init(final Context context) {
        databaseHelper = new PwlyDatabase(context);
        sqlBrite = new SqlBrite.Builder().logger(logger).build();
        // Wrapping with Schedulers.io means the BriteDatabase runs its reactive queries on
        // RxJava's io scheduler.
        mBriteDb = sqlBrite.wrapDatabaseHelper(databaseHelper, Schedulers.io());
        mBriteDb.setLoggingEnabled(true);
        return new PwlyProvider();
    }

    /**
     * Returns null until init has run.
     */
    public static BriteDatabase getBriteDb() {
        return mBriteDb;
    }

    public static SqlBrite sqlBrite() {
        return sqlBrite;
    }

    /**
     * Looks up the table's creation SQL in PwlyDatabase's table map under the same name and passes
     * the drop-and-recreate to DbHelper.wrap as a lambda. The raw HashMap value is cast to String,
     * and a name absent from the map yields a null SQL string.
     */
    private static Single<Boolean> dropAndRecreateTable(final String table) {
        final HashMap sql = PwlyDatabase.getTableList();
        return DbHelper.wrap(() -> Queries.dropAndRecreateTable(table, (String) sql.get(table)));
    }

    /**
     * Resets only the usage table; daily weather, hourly weather and coaching tips rows stay in
     * place.
     */
    public static Single<Boolean> logOut() {
        final Single<Boolean> dropUsageTable = dropAndRecreateTable("usage");
        return dropUsageTable;
    }

    /**
     * Returns true without opening anything; the database comes from the static helper set by
     * init.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(final Uri uri) {
        // Collection codes map to "vnd.android.cursor.dir" types and item codes to
        // "vnd.android.cursor.item" types, the platform convention for many rows versus one row.
        switch (sUriMatcher.match(uri)) {
            case DAILY_WEATHER:
                return "vnd.android.cursor.dir/vnd.dordavio.dailyweatherlist";
            case DAILY_WEATHER_ID:
                return "vnd.android.cursor.item/vnd.dordavio.dailyweather";
            case HOURLY_WEATHER:
                return "vnd.android.cursor.dir/vnd.dordavio.hourlyweatherlist";
            case HOURLY_WEATHER_ID:
                return "vnd.android.cursor.item/vnd.dordavio.hourlyweather";
            case USAGE:
                return "vnd.android.cursor.dir/vnd.dordavio.usagelist";
            case USAGE_ID:
                return "vnd.android.cursor.item/vnd.dordavio.usage";
            case COACHING_TIPS:
                return "vnd.android.cursor.dir/vnd.dordavio.coachingtipslist";
            case COACHING_TIPS_ID:
                return "vnd.android.cursor.item/vnd.dordavio.coachingtips";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        // databaseHelper is assigned only in init, so that call must come first for this line to
        // reach a database.
        final SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor;

        switch (sUriMatcher.match(uri)) {
            case DAILY_WEATHER:
                cursor = db.query("dailyweather", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case DAILY_WEATHER_ID:
                final String dailyWeatherId = uri.getLastPathSegment();
                // The item form ignores the caller's selection and selectionArgs and filters only
                // on the key. For "dailyweather/7" the query runs with dailyWeatherId=? and the
                // argument "7".
                cursor = db.query("dailyweather", projection, DAILY_WEATHER_WHERE_ID_CLAUSE, new String[]{dailyWeatherId}, null, null, sortOrder);
                break;

            case HOURLY_WEATHER:
                cursor = db.query("hourlyweather", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case HOURLY_WEATHER_ID:
                final String hourlyWeatherId = uri.getLastPathSegment();
                cursor = db.query("hourlyweather", projection, HOURLY_WEATHER_WHERE_ID_CLAUSE, new String[]{hourlyWeatherId}, null, null, sortOrder);
                break;

            case USAGE:
                cursor = db.query("usage", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case USAGE_ID:
                final String usageId = uri.getLastPathSegment();
                cursor = db.query("usage", projection, USAGE_WHERE_ID_CLAUSE, new String[]{usageId}, null, null, sortOrder);
                break;

            case COACHING_TIPS:
                // The table is named "coachingTips" while the URI path is all lowercase, so a new
                // table's path and table name must each be written out in every switch.
                cursor = db.query("coachingTips", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case COACHING_TIPS_ID:
                final String coachingTipsId = uri.getLastPathSegment();
                cursor = db.query("coachingTips", projection, COACHING_TIPS_WHERE_ID_CLAUSE, new String[]{coachingTipsId}, null, null, sortOrder);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // The cursor is returned open; the caller owns it and must close it.
        return cursor;
    }

    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] values) {
        String table;

        switch (sUriMatcher.match(uri)) {
            case DAILY_WEATHER:
                table = "dailyweather";
                break;

            case HOURLY_WEATHER:
                table = "hourlyweather";
                break;

            case USAGE:
                table = "usage";
                break;

            case COACHING_TIPS:
                table = "coachingTips";
                break;

            default:
                // Item URIs and unknown URIs fall to the platform default, which calls insert once
                // per value, and insert throws UnsupportedOperationException for both.
                return super.bulkInsert(uri, values);
        }

        int rowsInserted = 0;

        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // One transaction covers the whole array, so all rows commit together rather than one
        // commit per row, and an exception escaping the loop rolls every row back.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // CONFLICT_REPLACE deletes any existing row that clashes on a unique key and then
                // inserts the new one. insertWithOnConflict returns -1 rather than throwing when
                // an insert fails, so a failed row is just not counted. For five values with one
                // failure the method returns 4.
                long rowPos = db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowPos != -1) {
                    rowsInserted++;
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Observers are notified after the transaction ends, even when no rows were inserted.
        notifyChange(uri);

        return rowsInserted;
    }

    /**
     * getContext is null on a provider the platform has not attached, so notification is skipped
     * there. A null observer argument means every registered observer is told, and false asks for
     * no network sync.
     */
    private void notifyChange(Uri uri) {
        final Context context = getContext();
        if (null == context) return;
        final ContentResolver contentResolver = context.getContentResolver();
        if (null == contentResolver) return;
        contentResolver.notifyChange(uri, null, false);
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        String table;

        switch (sUriMatcher.match(uri)) {
            case DAILY_WEATHER:
                table = "dailyweather";
                break;
            case HOURLY_WEATHER:
                table = "hourlyweather";
                break;
            case USAGE:
                table = "usage";
                break;

            case COACHING_TIPS:
                table = "coachingTips";
                break;

            case DAILY_WEATHER_ID:
            case HOURLY_WEATHER_ID:
            case USAGE_ID:
            case COACHING_TIPS_ID:
                // Inserts are accepted only on collection URIs; a URI that names a row is rejected
                // before the database is opened.
                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long id;
        db.beginTransaction();
        try {
            // With CONFLICT_REPLACE, a row with the same unique key is replaced instead of raising
            // an error. id is the new row's rowid, or -1 on failure.
            id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        // Builds the result from the encoded path only. Inserting at path "/usage" with row id 42
        // returns "/usage/42", and a failed insert returns "/usage/-1".
        return Uri.parse(uri.getEncodedPath() + "/" + id);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // Each branch below runs one delete inside its own transaction, so numRowsDeleted is
        // always set before the switch exits or an exception leaves.
        int numRowsDeleted;

        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String id;

        switch (sUriMatcher.match(uri)) {
            case DAILY_WEATHER:
                db.beginTransaction();
                try {
                    // A null selection deletes every row in the table, and delete then still
                    // returns the number removed.
                    numRowsDeleted = db.delete("dailyweather", selection, selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case DAILY_WEATHER_ID:
                db.beginTransaction();
                try {
                    id = uri.getLastPathSegment();
                    // As in query, the item form ignores selection and selectionArgs and removes
                    // only the row whose key equals the last segment; a missing key gives zero.
                    numRowsDeleted = db.delete("dailyweather", DAILY_WEATHER_WHERE_ID_CLAUSE, new String[]{id});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case HOURLY_WEATHER:
                db.beginTransaction();
                try {
                    numRowsDeleted = db.delete("hourlyweather", selection, selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case HOURLY_WEATHER_ID:
                db.beginTransaction();
                try {
                    id = uri.getLastPathSegment();
                    numRowsDeleted = db.delete("hourlyweather", HOURLY_WEATHER_WHERE_ID_CLAUSE, new String[]{id});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case USAGE:
                db.beginTransaction();
                try {
                    numRowsDeleted = db.delete("usage", selection, selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case USAGE_ID:
                db.beginTransaction();
                try {
                    id = uri.getLastPathSegment();
                    numRowsDeleted = db.delete("usage", USAGE_WHERE_ID_CLAUSE, new String[]{id});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case COACHING_TIPS:
                db.beginTransaction();
                try {
                    numRowsDeleted = db.delete("coachingTips", selection, selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case COACHING_TIPS_ID:
                db.beginTransaction();
                try {
                    id = uri.getLastPathSegment();
                    numRowsDeleted = db.delete("coachingTips", COACHING_TIPS_WHERE_ID_CLAUSE, new String[]{id});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // This line is reached only after a matching branch finishes, so unknown URIs throw before
        // any notification goes out.
        notifyChange(uri);
        return numRowsDeleted;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        // Follows the same per-branch transaction shape as delete, so numRowsUpdated is set on
        // every path that reaches the return.
        int numRowsUpdated;

        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String id;

        switch (sUriMatcher.match(uri)) {
            case DAILY_WEATHER:
                db.beginTransaction();
                try {
                    // Columns absent from values keep their old contents, and a null selection
                    // updates every row in the table.
                    numRowsUpdated = db.update("dailyweather", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case DAILY_WEATHER_ID:
                db.beginTransaction();
                try {
                    id = uri.getLastPathSegment();
                    // The item form replaces the caller's selection with the key clause; for
                    // "dailyweather/7" only rows with dailyWeatherId "7" change.
                    numRowsUpdated = db.update("dailyweather", values, DAILY_WEATHER_WHERE_ID_CLAUSE, new String[]{id});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case HOURLY_WEATHER:
                db.beginTransaction();
                try {
                    numRowsUpdated = db.update("hourlyweather", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case HOURLY_WEATHER_ID:
                db.beginTransaction();
                try {
                    id = uri.getLastPathSegment();
                    numRowsUpdated = db.update("hourlyweather", values, HOURLY_WEATHER_WHERE_ID_CLAUSE, new String[]{id});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case USAGE:
                db.beginTransaction();
                try {
                    numRowsUpdated = db.update("usage", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case USAGE_ID:
                db.beginTransaction();
                try {
                    id = uri.getLastPathSegment();
                    numRowsUpdated = db.update("usage", values, USAGE_WHERE_ID_CLAUSE, new String[]{id});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case COACHING_TIPS:
                db.beginTransaction();
                try {
                    numRowsUpdated = db.update("coachingTips", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case COACHING_TIPS_ID:
                db.beginTransaction();
                try {
                    id = uri.getLastPathSegment();
                    numRowsUpdated = db.update("coachingTips", values, COACHING_TIPS_WHERE_ID_CLAUSE, new String[]{id});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        notifyChange(uri);
        // Returns the number of rows changed, which is zero when nothing matched; observers are
        // notified either way.
        return numRowsUpdated;
    }
}
