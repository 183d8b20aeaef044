/*
 * Holds a site's usage target for one fuel type, with Moshi mapping each property to its JSON key.
 * The target value is treated as a monthly figure that can be rescaled to a daily or weekly share.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.domain

import com.dordavio.blueprint.rewrite.core.totalWeeksInMonth
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import com.squareup.moshi.Json

import org.joda.time.DateTime

data class UsageTarget(
    @Json(name = "FuelTypeID") val fuelTypeId: Int,
    @Json(name = "CustomerID") val customerId: Int,
    @Json(name = "CustomerSiteID") val customerSiteID: Int,
    @Json(name = "IsSet") val isSet: Boolean,
    @Json(name = "Compare") val compare: Int?,
    @Json(name = "Created") val created: String?,
    @Json(name = "ActionType") val actionType: Int?,
    @Json(name = "TargetValue") val targetValue: Double,
    @Json(name = "TargetUnit") val targetUnit: Int?,
    @Json(name = "CustomPercent") val customPercent: Double
) {
    companion object {
        /**
         * Builds an instance from fixed defaults, and any field can be overridden by name.
         */
        fun stub(
            fuelTypeId: Int = 1,
            customerId: Int = 1,
            customerSiteID: Int = 1,
            isSet: Boolean = true,
            compare: Int? = null,
            created: String? = null,
            actionType: Int? = null,
            targetValue: Double = 0.0,
            targetUnit: Int? = null,
            customPercent: Double = 0.0
        ) = UsageTarget(
            fuelTypeId,
            customerId,
            customerSiteID,
            isSet,
            compare,
            created,
            actionType,
            targetValue,
            targetUnit,
            customPercent
        )
    }

    fun scaleToReportType(
        reportType: ReportType,
        timeStamp: Long
    ): UsageTarget {
        // Joda reads the epoch millis in the default time zone, so near a month boundary the
        // device zone decides which month's length is used.
        val time = DateTime(timeStamp)
        val scaledTarget = when (reportType) {
            // Splits the monthly target evenly across the days of that month, so a target of 310
            // in a 31-day month becomes 10 per day.
            ReportType.BY_DAY -> targetValue / time.dayOfMonth().maximumValue
            ReportType.BY_WEEK -> targetValue / (totalWeeksInMonth(time))
            ReportType.BY_MONTH -> targetValue
            else -> targetValue
        }
        // Returns a new instance with only targetValue changed and leaves the receiver untouched,
        // so repeated calls on one object never compound the division.
        return copy(targetValue = scaledTarget)
    }
}
