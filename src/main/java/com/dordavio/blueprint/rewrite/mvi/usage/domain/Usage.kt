/*
 * Models one usage reading at a timestamp and the ways readings are built: from API records paired
 * with a request, from three kinds of live message, as value-less placeholders, or as random
 * stubs. API conversion wraps each record in an Outcome and passes the per-record outcomes to
 * getSuccessData, so one bad record does not abort the whole list. A null value marks a missing
 * reading, which isMissing and value(default) both read. toSiteTimeZone returns a shifted copy and
 * leaves the receiver unchanged.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.deviceUuid
import com.dordavio.blueprint.rewrite.mvi.core.Error
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.getSuccessData
import com.dordavio.blueprint.rewrite.mvi.core.getCurrentSiteTimeZone
import com.dordavio.blueprint.rewrite.mvi.core.inMillis
import com.dordavio.blueprint.rewrite.mvi.core.intervalInMillis
import com.dordavio.blueprint.rewrite.mvi.core.toErrorOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toTimeZone
import com.dordavio.blueprint.rewrite.mvi.usage.data.APIUsage
import com.dordavio.blueprint.rewrite.mvi.usage.data.GasAmrLiveUsage
import com.dordavio.blueprint.rewrite.mvi.usage.data.HeartBeatUsage
import com.dordavio.blueprint.rewrite.mvi.usage.data.LiveMinuteSummationUsage
import com.dordavio.blueprint.rewrite.usage.domain.DeviceType
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import com.dordavio.blueprint.rewrite.usage.domain.Source
import org.joda.time.DateTime
import org.joda.time.Days
import kotlin.random.Random

/**
 * A null value means the reading is missing; min stays null in every factory here except stub,
 * which sets it to 0.0.
 */
data class Usage(
  val timestampEpoch: Long,
  val value: Double?,
  val deviceUuid: String,
  val reportType: ReportType,
  val deviceType: DeviceType,
  val source: Source,
  val siteId: Int,
  val min: Double?
) {

  val isMissing
    get() = value == null

  /**
   * A missing reading yields the caller's default, 0.0 unless one is given, so sums over gaps
   * treat them as zero.
   */
  fun value(default: Double = 0.0) = value?.toDouble() ?: default

  fun toSiteTimeZone(): Usage {
    // The site zone is read on every call, not cached, so a zone change applies to later
    // conversions.
    val timezone = getCurrentSiteTimeZone()
    return this.copy(timestampEpoch = timezone.toTimeZone(timestampEpoch))
  }

  override fun toString(): String {
    // The timestamp is printed as a DateTime so logs show a readable date instead of a raw epoch.
    return "Usage(timestampEpoch=${DateTime(timestampEpoch)}, value=$value, deviceUuid='$deviceUuid', reportType=$reportType, deviceType=$deviceType, source=$source, siteId=$siteId, min=$min)"
  }

  companion object {
    private fun fromApiAndRequest(
      apiUsage: APIUsage,
      deviceUuid: String,
      request: UsageRequest
    ): Outcome<Usage> {
      // The constructor call sits in a try so that any exception, such as from the time
      // conversion, becomes a Fail outcome instead of propagating.
      val outcome: Outcome<Usage> = try {
        Usage(
          apiUsage.epochInSeconds.toLong().inMillis(),
          apiUsage.value,
          deviceUuid,
          request.reportType,
          request.deviceType,
          Source.POWER_CORE,
          request.siteId,
          null
        ).toOutcome()
      } catch (e: Exception) {
        e.toErrorOutcome()
      }
      // Every failure is re-wrapped under the one message "Transformation Error", with the
      // original cause kept for debugging.
      return when (outcome) {
        is Outcome.Fail -> Outcome.Fail(Error("Transformation Error", outcome.error.cause))
        is Outcome.Success -> outcome
      }
    }

    /**
     * Every record shares the same deviceUuid and request, so all results get the request's report
     * type, device type and site.
     */
    fun fromApiAndRequest(
      apiUsageList: List<APIUsage>,
      deviceUuid: String,
      usageDataRequest: UsageRequest
    ) = apiUsageList.map { fromApiAndRequest(it, deviceUuid, usageDataRequest) }.getSuccessData()

    /**
     * The live factories take the device id from deviceUuid() and fix ALL_USAGE and MQTT; minute
     * summations are tagged BY_MINUTE.
     */
    fun fromLiveSummation(
      liveMinuteSummationUsageData: LiveMinuteSummationUsage,
      siteId: Int
    ) = Usage(
      liveMinuteSummationUsageData.time,
      liveMinuteSummationUsageData.value,
      deviceUuid(),
      ReportType.BY_MINUTE,
      DeviceType.ALL_USAGE,
      Source.MQTT,
      siteId,
      null
    )

    /**
     * Heartbeats use demand as the value and are tagged THREE_SECOND, the same as gas AMR
     * readings.
     */
    fun fromHeartBeat(heartBeatUsage: HeartBeatUsage, siteId: Int) = Usage(
      heartBeatUsage.time,
      heartBeatUsage.demand,
      deviceUuid(),
      ReportType.THREE_SECOND,
      DeviceType.ALL_USAGE,
      Source.MQTT,
      siteId,
      null
    )

    fun fromGasAmrLiveData(gasAmrLiveUsage: GasAmrLiveUsage, siteId: Int) = Usage(
      gasAmrLiveUsage.time,
      gasAmrLiveUsage.usage,
      deviceUuid(),
      ReportType.THREE_SECOND,
      DeviceType.ALL_USAGE,
      Source.MQTT,
      siteId,
      null
    )

    /**
     * Both value and min are null, so isMissing is true for the result.
     */
    fun createMissing(
      timestampEpoch: Long,
      deviceUuid: String,
      reportType: ReportType,
      deviceType: DeviceType,
      source: Source,
      siteId: Int
    ) = Usage(timestampEpoch, null, deviceUuid, reportType, deviceType, source, siteId, null)

    // One missing entry per report interval from the request's start up to its end; at least one is always added.
    fun generateMissingList(usageRequest: UsageRequest, source: Source): List<Usage> {
      // The step is recomputed from the current epoch each pass, so intervals of varying length
      // stay aligned. If the end is at or before the start, the list still holds one entry at the
      // start.
      var nextStartEpoch = usageRequest.startTimeEpoch
      val arrayList = arrayListOf<Usage>()
      do {
        arrayList.add(
          createMissing(
            nextStartEpoch,
            usageRequest.deviceUuid,
            usageRequest.reportType,
            usageRequest.deviceType,
            source,
            usageRequest.siteId
          )
        )
        nextStartEpoch += intervalInMillis(usageRequest.reportType, nextStartEpoch)
      } while (nextStartEpoch < usageRequest.endTimeEpoch)
      return arrayList
    }

    /**
     * The value is random in [0, 100) with site 1, so each stub call differs.
     */
    fun stub(
      timestampEpoch: Long = DateTime.now().withTimeAtStartOfDay().millis,
      reportType: ReportType = ReportType.BY_DAY
    ) = Usage(
      timestampEpoch,
      Random.nextDouble(100.0),
      deviceUuid(),
      reportType,
      DeviceType.ALL_USAGE,
      Source.MIX,
      1,
      0.0
    )

    fun stubList(size: Int = 7) =
      (0 until size).map {
        // For size 7 the entries run from seven days ago to yesterday at midnight; today is not
        // included.
        stub(
          DateTime
            .now()
            .minusDays(size - it)
            .withTimeAtStartOfDay()
            .millis
        )
      }

    fun stubDialData(timestamp: Long = DateTime.now().withTimeAtStartOfDay().millis) =
      (0 until Days.ONE.toStandardMinutes().minutes).map {
        stub(
          DateTime(
            timestamp
          )
            .plusMinutes(it)
            .millis,
          ReportType.BY_MINUTE
        )
      }
  }
}
