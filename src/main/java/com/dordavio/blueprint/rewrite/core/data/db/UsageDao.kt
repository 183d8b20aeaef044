/*
 * Room queries over the cached usage table, with enum arguments bound as integer codes through the
 * database's converters. Range reads return lists ordered by time. The single-row reads pick the
 * newest or earliest row by timestampEpoch and complete empty when nothing matches.
 */
package com.dordavio.blueprint.rewrite.core.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import com.dordavio.blueprint.rewrite.usage.domain.DeviceType
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import com.dordavio.blueprint.rewrite.usage.domain.Source

import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface UsageDao {

    /**
     * Both bounds are inclusive: startTime 100 and endTime 200 return rows stamped 100 and 200;
     * all six filters must match, and no match yields an empty list.
     */
    @Query("SELECT * FROM usage WHERE timestampEpoch>=:startTime AND timestampEpoch <=:endTime AND deviceType=:deviceType AND reportType=:reportType AND source=:source AND deviceUuid=:deviceUuid ORDER by timestampEpoch ASC")
    fun get(
            reportType: ReportType, deviceType: DeviceType, deviceUuid: String, startTime: Long, endTime: Long,
            source: Source
    ): Single<List<Usage>>

    /**
     * A row sharing deviceUuid, deviceType, source, reportType and timestampEpoch replaces the
     * stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(usage: List<Usage>)

    @Query("DELETE FROM usage")
    fun deleteAll()

    /**
     * With no ORDER BY, SQLite decides which matching row comes back.
     */
    @Query("SELECT * FROM usage WHERE deviceType =:deviceType LIMIT 1")
    fun getAny(deviceType: DeviceType): Maybe<Usage>

    /**
     * Filters by device type only, so the newest row may come from any device, source or report
     * type.
     */
    @Query("SELECT * FROM usage WHERE deviceType = :deviceType ORDER by timestampEpoch DESC LIMIT 1")
    fun getLatestDailyUsage(deviceType: DeviceType): Maybe<Usage>

    @Query("SELECT * FROM usage WHERE deviceType = :deviceType ORDER by timestampEpoch ASC LIMIT 1")
    fun getEarliestDailyUsage(deviceType: DeviceType): Maybe<Usage>

    /**
     * Narrows to one device and source, but still spans every report type.
     */
    @Query("SELECT * FROM usage WHERE deviceType = :deviceType AND source = :source AND deviceUuid = :deviceUuid ORDER by timestampEpoch DESC LIMIT 1")
    fun getLatestDailyUsage(deviceType: DeviceType, deviceUuid: String, source: Source): Maybe<Usage>

    @Query("SELECT * FROM usage WHERE deviceType = :deviceType AND source = :source AND deviceUuid = :deviceUuid ORDER by timestampEpoch ASC LIMIT 1")
    fun getEarliestDailyUsage(deviceType: DeviceType, deviceUuid: String, source: Source): Maybe<Usage>

    /**
     * Only rows with a min value qualify, across all sources and report types.
     */
    @Query("SELECT * FROM usage WHERE deviceType = :deviceType AND deviceUuid = :deviceUuid AND min IS NOT NULL ORDER by timestampEpoch DESC LIMIT 1")
    fun getLatestMinuteSummation(deviceType: DeviceType, deviceUuid: String): Maybe<Usage>

    @Query("SELECT * FROM usage WHERE deviceType = :deviceType AND deviceUuid = :deviceUuid AND min IS NOT NULL ORDER by timestampEpoch ASC LIMIT 1")
    fun getEarliestMinuteSummation(deviceType: DeviceType, deviceUuid: String): Maybe<Usage>

    @Query("SELECT * FROM usage WHERE deviceType = :deviceType AND reportType = :reportType ORDER by timestampEpoch DESC LIMIT 1")
    fun getLatestMeteringUsage(deviceType: DeviceType, reportType: ReportType): Maybe<Usage>

    @Query("SELECT * FROM usage WHERE deviceType = :deviceType AND reportType = :reportType ORDER by timestampEpoch ASC LIMIT 1")
    fun getEarliestMeteringUsage(deviceType: DeviceType, reportType: ReportType): Maybe<Usage>
}
