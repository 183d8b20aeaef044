package com.dordavio.blueprint.rewrite.usage.domain

/**
 * Interface representing a usage data request
 */
interface UsageDataRequest {
    val reportType: ReportType
    val deviceType: DeviceType
    /**
     * End time is not part of this contract; RequestLocal adds it.
     */
    val startTimeInMillis: Long
    val siteId: Int
}
