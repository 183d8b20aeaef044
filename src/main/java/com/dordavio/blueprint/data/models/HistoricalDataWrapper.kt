/*
 * Wraps the usage records returned for one history request, along with the requested start epoch
 * and record count, so callers can detect gaps and find where the returned data ends. missingData
 * flags only AMI electric or gas meters on hourly or daily reports, and compares the number of
 * records returned with the number requested. The end-of-data helpers clamp to the request. The
 * last epoch falls back to the start plus at most 60 days. The last value reads the record at the
 * smaller of requestCount and the last index.
 */
package com.dordavio.blueprint.data.models

import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.domain.usage.HistoricalUsageData
import com.dordavio.blueprint.extensions.toDateTime
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import kotlin.math.min

class HistoricalDataWrapper {
    var data: List<HistoricalUsageData>
    private var requestCount: Int = 0
    var startEpoch: Long = 0
    var type: Type
    private var report: ReportType

    constructor(
        data: List<HistoricalUsageData>,
        requestCount: Int,
        startEpoch: Long,
        type: Type,
        report: ReportType,
    ) {
        this.data = data
        this.requestCount = requestCount
        this.startEpoch = startEpoch
        this.type = type
        this.report = report
    }

    fun missingData(): Boolean {
        return when (type) {
            Type.ELECTRIC_METER_AMI, Type.GAS_METER_AMI -> when (report) {
                ReportType.HOURLY, ReportType.DAILY -> {
                    checkData()
                }
                else -> false
            }
            else -> false
        }
    }

    /**
     * Returns true when some records came back but fewer than requested, or when none came back
     * for a request of 60 or more. An empty reply to a smaller request counts as complete: for
     * example, 24 requested with 20 returned gives true, but 30 requested with 0 returned gives
     * false.
     */
    private fun checkData(): Boolean {
        if (data.isNotEmpty() && data.size < requestCount) {
            return true
        }
        return data.isEmpty() && requestCount >= 60
    }

    fun lastEpochReturned(): Long {
        val requestedEndDate =
            startEpoch.toDateTime().plusDays(min(60, requestCount))
        if (data.isEmpty()) {
            return requestedEndDate.millis
        }

        val lastItem = data.last()
        val actualEndDate = lastItem.getEpochMillis(report == ReportType.DAILY).toDateTime()
        // An empty list and a last record dated before the requested start both fall back to the
        // requested end date.
        if (startEpoch.toDateTime().isAfter(actualEndDate)) {
            // If the start date requested is after the lastItem date
            return requestedEndDate.millis
        }
        // With more records than requested, this returns the epoch of the record at index
        // requestCount instead of the last one; for example, 30 requested with 35 returned reads
        // index 30.
        if (data.lastIndex > requestCount) {
            return data[requestCount].getEpochMillis(report == ReportType.DAILY)
        }
        return actualEndDate.millis
    }

    fun lastUsageValueReturned(): Double {
        // Reads the record at requestCount, clamped to the last index, so 10 requested with 5
        // returned reads index 4. On empty data lastIndex is -1, which is why the emptiness check
        // guards the read.
        val safe = min(requestCount, data.lastIndex)
        return if (data.isEmpty()) 0.0 else data[safe].totalUnit
    }

    /**
     * Pairs the end epoch with the matching usage value, using 0.0 when no records came back.
     */
    fun lastUsageResultReturned(): Pair<Long, Double> {
        if (data.isEmpty()) {
            return Pair(lastEpochReturned(), 0.0)
        }
        return Pair(lastEpochReturned(), lastUsageValueReturned())
    }

    override fun toString(): String {
        return "hw{" +
            "type=" + type + ", report=" + report + ", ret=" + data.size +
            ", missing=" + missingData() + ", startRequested=" + DateUtil.toDateTime(startEpoch) +
            ", lastEpoch=" + DateUtil.toDateTime(lastEpochReturned()) +
            "}"
    }
}
