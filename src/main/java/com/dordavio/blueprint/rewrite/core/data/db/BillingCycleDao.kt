/*
 * Room accessor that caches billing cycles as a whole: read every row, store a list, or clear the
 * table.
 */
package com.dordavio.blueprint.rewrite.core.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle

import io.reactivex.Single

@Dao
interface BillingCycleDao {

    @Query("SELECT * FROM billingCycles")
    fun getAll(): Single<List<BillingCycle>>

    /**
     * A cycle whose cycleDateId, the table's primary key, is already stored overwrites that row.
     */
    @Insert(onConflict = REPLACE)
    fun store(billingCycles: List<BillingCycle>)

    @Query("DELETE from billingCycles")
    fun deleteAll()
}
