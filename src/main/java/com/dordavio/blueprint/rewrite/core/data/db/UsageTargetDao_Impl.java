/*
 * Stores and reads usage-target rows in the usageTarget SQLite table through Room. The constructor
 * builds one insertion adapter that maps a UsageTarget's ten properties onto the positional
 * parameters of an INSERT OR REPLACE. Both insert and insertAll run that adapter inside their own
 * transaction. getUsageTarget binds its id into a pooled query at call time and returns a Maybe
 * whose callable runs the query on each subscription, mapping the first matching row back into a
 * UsageTarget in the same column order.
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

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget;

import io.reactivex.Maybe;

import java.util.List;
import java.util.concurrent.Callable;

public final class UsageTargetDao_Impl implements UsageTargetDao {

    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE statement and its bind logic; insert and insertAll share it, so
     * both write rows exactly the same way.
     */
    private final EntityInsertionAdapter<UsageTarget> __insertionAdapterOfUsageTarget;

    public UsageTargetDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUsageTarget = new EntityInsertionAdapter<UsageTarget>(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with an existing row on a unique or primary
                // key replaces the old row instead of failing, so writing the same target again
                // overwrites it.
                return "INSERT OR REPLACE INTO `usageTarget` (`fuelTypeId`,`customerId`,`customerSiteID`,`isSet`,`compare`,`created`,`actionType`,`targetValue`,`targetUnit`,`customPercent`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement stmt, UsageTarget value) {
                // Parameter indices are 1-based and must follow the column order of the list in
                // createQuery; adding or moving a column means renumbering every bind after it.
                stmt.bindLong(1, value.getFuelTypeId());
                stmt.bindLong(2, value.getCustomerId());
                stmt.bindLong(3, value.getCustomerSiteID());
                // SQLite has no boolean type, so the flag is stored as 1 or 0, and getUsageTarget
                // turns it back into a boolean.
                final int _tmp = value.isSet() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                // Nullable wrapper properties get an explicit bindNull, because unboxing a null
                // Integer into bindLong would throw; targetValue and customPercent are primitives
                // and are bound directly as doubles.
                if (value.getCompare() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getCompare());
                }
                if (value.getCreated() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCreated());
                }
                if (value.getActionType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getActionType());
                }
                stmt.bindDouble(8, value.getTargetValue());
                if (value.getTargetUnit() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getTargetUnit());
                }
                stmt.bindDouble(10, value.getCustomPercent());
            }
        };
    }

    @Override
    public void insertAll(final List<UsageTarget> usageTargetList) {
        // Fails fast if the current thread is inside a suspending transaction, before this
        // blocking transaction is opened.
        __db.assertNotSuspendingTransaction();
        // The whole list is written in one transaction. If any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of this
        // call. An empty list commits an empty transaction.
        __db.beginTransaction();
        try {
            __insertionAdapterOfUsageTarget.insert(usageTargetList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final UsageTarget usageTarget) {
        __db.assertNotSuspendingTransaction();
        // Uses the same transaction pattern as insertAll, applied to a single row.
        __db.beginTransaction();
        try {
            __insertionAdapterOfUsageTarget.insert(usageTarget);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Maybe<UsageTarget> getUsageTarget(final int fuelTypeId) {
        final String _sql = "SELECT *\n"
                + "FROM usageTarget\n"
                + "WHERE fuelTypeId = ?\n";
        // The query object comes from Room's pool and the id is bound once here, so every
        // subscription to the returned Maybe reruns the same query with the same id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fuelTypeId);
        // Maybe.fromCallable completes empty when the callable returns null, so a missing row ends
        // in completion with no value rather than an error.
        return Maybe.fromCallable(new Callable<UsageTarget>() {
            @Override
            public UsageTarget call() throws Exception {
                // The query runs when the Maybe is subscribed, on the subscriber's thread, and not
                // when getUsageTarget is called.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before any row is read, and the
                    // lookup fails if a column is absent. The mapping therefore does not depend on
                    // the table's column order.
                    final int _cursorIndexOfFuelTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTypeId");
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
                    final int _cursorIndexOfCustomerSiteID = CursorUtil.getColumnIndexOrThrow(_cursor, "customerSiteID");
                    final int _cursorIndexOfIsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "isSet");
                    final int _cursorIndexOfCompare = CursorUtil.getColumnIndexOrThrow(_cursor, "compare");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
                    final int _cursorIndexOfTargetValue = CursorUtil.getColumnIndexOrThrow(_cursor, "targetValue");
                    final int _cursorIndexOfTargetUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUnit");
                    final int _cursorIndexOfCustomPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "customPercent");
                    final UsageTarget _result;
                    // Only the first matching row is mapped; any further rows with the same
                    // fuelTypeId are ignored.
                    if(_cursor.moveToFirst()) {
                        final int _tmpFuelTypeId;
                        _tmpFuelTypeId = _cursor.getInt(_cursorIndexOfFuelTypeId);
                        final int _tmpCustomerId;
                        _tmpCustomerId = _cursor.getInt(_cursorIndexOfCustomerId);
                        final int _tmpCustomerSiteID;
                        _tmpCustomerSiteID = _cursor.getInt(_cursorIndexOfCustomerSiteID);
                        final boolean _tmpIsSet;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsSet);
                        // Any nonzero stored value counts as true: 1 or 2 give true, and only 0
                        // gives false.
                        _tmpIsSet = _tmp != 0;
                        final Integer _tmpCompare;
                        // The column is checked before getInt, because getInt on a NULL column
                        // yields 0, which could not be told apart from a stored 0.
                        if (_cursor.isNull(_cursorIndexOfCompare)) {
                            _tmpCompare = null;
                        } else {
                            _tmpCompare = _cursor.getInt(_cursorIndexOfCompare);
                        }
                        final String _tmpCreated;
                        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
                        final Integer _tmpActionType;
                        if (_cursor.isNull(_cursorIndexOfActionType)) {
                            _tmpActionType = null;
                        } else {
                            _tmpActionType = _cursor.getInt(_cursorIndexOfActionType);
                        }
                        final double _tmpTargetValue;
                        _tmpTargetValue = _cursor.getDouble(_cursorIndexOfTargetValue);
                        final Integer _tmpTargetUnit;
                        if (_cursor.isNull(_cursorIndexOfTargetUnit)) {
                            _tmpTargetUnit = null;
                        } else {
                            _tmpTargetUnit = _cursor.getInt(_cursorIndexOfTargetUnit);
                        }
                        final double _tmpCustomPercent;
                        _tmpCustomPercent = _cursor.getDouble(_cursorIndexOfCustomPercent);
                        _result = new UsageTarget(_tmpFuelTypeId,_tmpCustomerId,_tmpCustomerSiteID,_tmpIsSet,_tmpCompare,_tmpCreated,_tmpActionType,_tmpTargetValue,_tmpTargetUnit,_tmpCustomPercent);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is freed even when a column lookup or the
                    // mapping throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query goes back only when the callable itself is collected, because
                // it must stay bound as long as the Maybe can be subscribed again.
                _statement.release();
            }
        });
    }
}
