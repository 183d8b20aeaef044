/*
 * Room converter pair that stores DeviceType as its integer code and maps a stored code back
 * through deviceTypeFromCode; both directions must agree for rows to round-trip.
 */
package com.dordavio.blueprint.rewrite.core.data.db

import androidx.room.TypeConverter
import com.dordavio.blueprint.rewrite.usage.domain.DeviceType
import com.dordavio.blueprint.rewrite.usage.domain.deviceTypeFromCode

internal class DeviceTypeConverter {

    @TypeConverter
    fun fromInt(deviceTypeCode: Int) = deviceTypeFromCode(deviceTypeCode)

    @TypeConverter
    fun toInt(deviceType: DeviceType) = deviceType.code
}
