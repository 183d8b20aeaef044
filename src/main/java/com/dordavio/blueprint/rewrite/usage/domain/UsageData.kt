/*
 * Holds one usage reading for a device at a site, with a nullable energy value, plus a shared
 * INVALID placeholder record.
 */
package com.dordavio.blueprint.rewrite.usage.domain

/**
 * Represents usage data.
 */
data class UsageData(val timestamp: Long, val deviceUuid: String, val siteId: Int, val energyValue: Double?, val reportType: ReportType, val deviceType: DeviceType, val source: Source) {

    /**
     * Uses data class equality, so every field is compared with those of INVALID.
     */
    fun isValid() : Boolean {
        return this != INVALID
    }

    companion object {
        /**
         * Represents invalid data.
         */
        val INVALID = UsageData(-1, "Invalid", -1, -1.0, ReportType.BY_MONTH, DeviceType.ALL_USAGE, Source.MIX)
    }
}
