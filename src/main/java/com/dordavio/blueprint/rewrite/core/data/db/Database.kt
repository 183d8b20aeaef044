/*
 * Room database declaring the four cached tables and one accessor per table; the listed converters
 * apply database-wide, so enum and hourly weather list fields can be stored as columns.
 */
package com.dordavio.blueprint.rewrite.core.data.db

import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather

@TypeConverters(SourceConverter::class, ReportTypeConverter::class, DeviceTypeConverter::class, HourlyWeatherListTypeConverter::class)
@androidx.room.Database(
    entities = [Usage::class, Weather::class, UsageTarget::class, BillingCycle::class],
    version = 6
)
abstract class Database : RoomDatabase() {
    abstract fun usageDao(): UsageDao
    abstract fun usageTargetDao(): UsageTargetDao
    abstract fun weatherDao(): WeatherDao
    abstract fun billingCycleDao(): BillingCycleDao

}
