/*
 * Room accessor for usage targets keyed by fuelTypeId, the table's primary key, so each fuel type
 * holds at most one target and a new write for it overwrites the old one.
 */
package com.dordavio.blueprint.rewrite.core.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget

import io.reactivex.Maybe

@Dao
interface UsageTargetDao {
    /**
     * Completes empty when no target is stored for that fuel type.
     */
    @Query("SELECT * FROM usageTarget WHERE fuelTypeId = :fuelType")
    fun getUsageTarget(fuelType: Int): Maybe<UsageTarget>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(usageTargetList: List<UsageTarget>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(usageTarget: UsageTarget)
}
