/*
 * Reads and writes BillingCycle rows in the billingCycles table through Room. store writes a whole
 * list inside one transaction, and deleteAll empties the table through one reusable statement.
 * getAll returns a Single whose query runs each time it is subscribed. The insert and delete
 * statements are built once in the constructor and kept for the life of the DAO.
 */
package com.dordavio.blueprint.rewrite.core.data.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room access for the billingCycles table. store replaces cycles with the same cycleDateId;
 * hasData is not a column, so rows read back carry its default.
 */
public final class BillingCycleDao_Impl implements BillingCycleDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<BillingCycle> __insertionAdapterOfBillingCycle;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public BillingCycleDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBillingCycle = new EntityInsertionAdapter<BillingCycle>(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // On a conflict with a unique or primary-key column, SQLite removes the old row
                // and inserts this one; only the three listed columns are written.
                return "INSERT OR REPLACE INTO `billingCycles` (`cycleDateId`,`start`,`end`) VALUES (?,?,?)";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement stmt, BillingCycle value) {
                stmt.bindLong(1, value.getCycleDateId());
                // A null start or end is bound as SQL NULL rather than passed to bindString.
                if (value.getStart() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getStart());
                }
                if (value.getEnd() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEnd());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from billingCycles";
                return _query;
            }
        };
    }

    @Override
    public void store(final List<BillingCycle> billingCycles) {
        // Room's guard that this blocking call is not run inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // One transaction covers the whole list: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every row back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfBillingCycle.insert(billingCycles);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so it
        // returns for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public Single<List<BillingCycle>> getAll() {
        final String _sql = "SELECT * FROM billingCycles";
        // Zero bind arguments, as the query is fixed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // fromCallable defers the query until subscription, and each subscription runs it again
        // and reads the current rows.
        return Single.fromCallable(new Callable<List<BillingCycle>>() {
            @Override
            public List<BillingCycle> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up once, before the loop; a missing column
                    // throws here.
                    final int _cursorIndexOfCycleDateId = CursorUtil.getColumnIndexOrThrow(_cursor, "cycleDateId");
                    final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
                    final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
                    // Sized to the row count up front; an empty table gives an empty list.
                    final List<BillingCycle> _result = new ArrayList<BillingCycle>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BillingCycle _item;
                        final int _tmpCycleDateId;
                        _tmpCycleDateId = _cursor.getInt(_cursorIndexOfCycleDateId);
                        final String _tmpStart;
                        _tmpStart = _cursor.getString(_cursorIndexOfStart);
                        final String _tmpEnd;
                        _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
                        // Each row read back is built with true as the fourth constructor
                        // argument.
                        _item = new BillingCycle(_tmpCycleDateId, _tmpStart, _tmpEnd, true);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is freed even if reading a row throws.
                    _cursor.close();
                }
            }

            // The query object is released only when this callable is finalized, not after each
            // call, because a resubscribed Single reuses it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
