/*
 * Room queries over cached weather rows keyed by dateTime; an insert replaces any row with the
 * same dateTime.
 */
package com.dordavio.blueprint.rewrite.core.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.usage.domain.ReportType

import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface WeatherDao {

    /**
     * Rows with a null timestamp never match the inclusive range, since SQL comparisons with NULL
     * are false.
     */
    @Query("SELECT * FROM weather WHERE timestamp>=:startTime AND timestamp <= :endTime AND reportType = :reportType ORDER by timestamp ASC")
    fun getWeather(startTime: Long, endTime: Long, reportType: ReportType): Maybe<List<Weather>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(usageDataList: List<Weather>)

    @Query("SELECT * FROM weather")
    fun getAllWeather(): Single<List<Weather>>

    /**
     * SQLite sorts NULL first in ascending order, so a matching row with no timestamp is returned
     * before dated ones.
     */
    @Query("SELECT * FROM weather where reportType = :reportType ORDER by timestamp ASC LIMIT 1")
    fun earliestWeather(reportType: ReportType): Maybe<Weather>
}
