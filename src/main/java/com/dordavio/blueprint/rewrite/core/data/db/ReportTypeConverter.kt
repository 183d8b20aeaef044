/*
 * Room converter pair that stores ReportType as its integer code and maps a stored code back
 * through reportTypeFromCode; both directions must agree for rows to round-trip.
 */
package com.dordavio.blueprint.rewrite.core.data.db

import androidx.room.TypeConverter
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import com.dordavio.blueprint.rewrite.usage.domain.reportTypeFromCode

internal class ReportTypeConverter {

    @TypeConverter
    fun fromInt(reportTypeCode: Int) = reportTypeFromCode(reportTypeCode)

    @TypeConverter
    fun toInt(reportType: ReportType) = reportType.code
}
