/*
 * Defines the database entry point: one query object per query group, plus Transacter's
 * transaction support for grouping their calls. The companion's invoke builds the implementation
 * for a given SqlDriver through the newInstance extension, and Schema exposes the schema a driver
 * uses to create or migrate the database.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.app.schema
import com.dordavio.blueprint.app.newInstance
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface DB : Transacter {
    val applicabilityQueries: ApplicabilityQueries

    val billingUsageQueries: BillingUsageQueries

    val costContainerQueries: CostContainerQueries

    val dailyUsageQueries: DailyUsageQueries

    val forecastQueries: ForecastQueries

    val granularityTypeQueries: GranularityTypeQueries

    val hourlyUsageQueries: HourlyUsageQueries

    val intervalUsageQueries: IntervalUsageQueries

    val minuteUsageQueries: MinuteUsageQueries

    val monthlyUsageQueries: MonthlyUsageQueries

    val rateGroupQueries: RateGroupQueries

    val rateIntervalTypeQueries: RateIntervalTypeQueries

    val thingAssociationQueries: ThingAssociationQueries

    val thingCategoryQueries: ThingCategoryQueries

    val thingPropertiesQueries: ThingPropertiesQueries

    val thingQueries: ThingQueries

    val thingTypeQueries: ThingTypeQueries

    val weeklyUsageQueries: WeeklyUsageQueries

    companion object {
        /**
         * Lets callers write DB(driver) as if calling a constructor; the result depends on the
         * driver passed in.
         */
        operator fun invoke(driver: SqlDriver): DB = DB::class.newInstance(driver)

        val Schema: SqlDriver.Schema
            get() = DB::class.schema
    }
}
