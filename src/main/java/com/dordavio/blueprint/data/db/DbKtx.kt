/*
 * Supplies a display scale for a day and historical usage streams. ktxGetScaleForDay returns a
 * user-set scale from preferences, else a cached value from CacheHelper, else starts
 * getScaleInternal in the background and returns -1.0 at once, so only a later call sees the
 * computed value. ktxGetHistoricalUsageFor reads the newest stored epoch from DatabaseManager,
 * narrows the request to what is newer, fetches it through PowerCore's API client and wraps the
 * list with the start and count it used. Both log through logd.
 */
package com.dordavio.blueprint.data.db

import android.util.Log
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.data.cache.CacheHelper
import com.dordavio.blueprint.data.models.HistoricalDataWrapper
import com.dordavio.blueprint.domain.usage.HistoricalUsageData
import com.dordavio.blueprint.extensions.offsetBy
import com.dordavio.blueprint.extensions.toDateTime
import com.dordavio.blueprint.mqttdevices.device.metadata.Category
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.util.SettingsHelper

import hu.akarnokd.rxjava.interop.RxJavaInterop

import io.reactivex.Maybe

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import org.joda.time.DateTime

class DbKtx {
    companion object {
        /**
         * Evaluated once, when the companion is first touched, so AppState.context is read at that
         * moment.
         */
        val prefs = SettingsHelper.getPreferences(AppState.context)

        @JvmStatic
        fun ktxGetScaleForDay(customerId: Int, customerSiteId: Int, deviceType: Type, reportType: ReportType,
                              startEpoch: Long, endEpoch: Long): Double {
            // A user-chosen scale overrides any cached or computed one, but only when the switch
            // is on and a value other than -1 is stored.
            if (DbKtx.prefs.getBoolean("user_set_scale_enabled", false)
                    && DbKtx.prefs.getInt("user_set_scale", -1) != -1)
                return DbKtx.prefs.getInt("user_set_scale", 1000).toDouble()

            val cachedScale = CacheHelper.scaleForDay(startEpoch, reportType)
            // A cached 0.0 counts as missing, so it triggers another computation just like an
            // absent entry.
            return if (cachedScale == null || cachedScale == 0.0) {

                // This does not wait for the computation. This call still returns -1.0, and a
                // later call finds the value in the cache.
                getScaleInternal(customerId, customerSiteId, deviceType, reportType, startEpoch, endEpoch)
                logd("[${deviceType.name}|${reportType.name}] -- no scale cache exists - returning -1.0")
                -1.0
            } else {
                logd("[${deviceType.name}|${reportType.name}] -- returning cached scale value of $cachedScale")
                cachedScale
            }
        }

        /**
         * Finds the report type with the highest count in the period, asks for the scale at a
         * percentile derived from that count, multiplies it by that type's scaleFactor and caches
         * the result.
         */
        private fun getScaleInternal(customerId: Int, customerSiteId: Int, deviceType: Type, reportType: ReportType,
                                     startEpoch: Long, endEpoch: Long) {
            // Runs on GlobalScope and is never awaited, so the caller has already returned before
            // the queries finish.
            GlobalScope.async {
                val highestCountResult =
                        Queries.getReportTypeWithHighestCount(customerId, customerSiteId, reportType, deviceType,
                                startEpoch, endEpoch, true, true)
                val highestCountReportType = highestCountResult.first

                // Default to 0 when no count is known
                val count = highestCountResult.second ?: 0

                // Stopping here leaves the cache empty, so later calls keep returning -1.0 and
                // start this job again.
                if (highestCountReportType == null || !highestCountReportType.hasDialVisibility()) {
                    return@async
                } else {
                    logd("[${deviceType.name}|${highestCountReportType.name}] -- count=$count")
                }

                // Two percent of the count. For example, a count of 500 gives 10.0, which is
                // passed as the percentile argument.
                val percentile = count * 0.02

                val scale = Queries.getScaleForDay(customerId, customerSiteId, deviceType, highestCountReportType,
                        startEpoch, endEpoch, percentile)

                val scaleFactor = highestCountReportType.scaleFactor.toDouble()
                val scaledPercentile = scale?.times(scaleFactor)

                logd("[${deviceType.name}|${highestCountReportType.name}] -- scale=$scale, scaleFactor=$scaleFactor, scaledPercentile=$scaledPercentile")
                // Stored under the caller's report type, which the lookup above uses. A null scale
                // leaves the cache unchanged.
                scaledPercentile?.apply { CacheHelper.updateScaleForDay(startEpoch, reportType, this) }
            }
        }

        @JvmStatic
        fun ktxGetHistoricalUsageFor(epochStart: Long, count: Int, deviceType: Type,
           reportType: ReportType, force: Boolean = false): Maybe<HistoricalDataWrapper> {
            var periodCount = count
            var start = epochStart

            // Non-meter types are queried as ELECTRIC_METER_AMI, while the logs and the returned
            // wrapper keep the caller's deviceType.
            val realDeviceType = if (deviceType.categoryOfType != Category.METER) Type.ELECTRIC_METER_AMI else deviceType

            // The end is the start plus count periods of the report type. For example,
            // QUARTER_HOURLY with count 4 ends 60 minutes after the start.
            val epochEnd: DateTime = when (reportType) {
                ReportType.MINUTELY     -> start.toDateTime().plusMinutes(periodCount)
                ReportType.HOURLY       -> start.toDateTime().plusHours(periodCount)
                ReportType.DAILY        -> start.toDateTime().plusDays(periodCount)
                ReportType.MONTHLY      -> start.toDateTime().plusMonths(periodCount)
                ReportType.QUARTER_HOURLY -> start.toDateTime().plusMinutes(periodCount * 15)
                ReportType.HALF_HOURLY -> start.toDateTime().plusMinutes(periodCount * 30)
            }

            // Converts the RxJava 1 Single to RxJava 2 and then to a Maybe, so flatMap can return
            // either an empty list or the API result.
            return RxJavaInterop.toV2Single(DatabaseManager
                    .getNewestUsageResult(realDeviceType, reportType, epochStart, epochEnd.millis, true))
                    .toMaybe()
                    .flatMap(
                            { result: UsageQueryResult ->
                                logd("$deviceType|$reportType -- newest epoch in DB = ${result.epoch}")
                                // start is shared with the error handler and the map below, so it
                                // is reset to the requested start before it may be moved.
                                start = epochStart

                                // Nothing newer than the requested start is stored, so there is nothing to fetch
                                if (result.epoch < epochStart && result.epoch != -1L) {
                                    logd("$deviceType|$reportType -- newest epoch is less than requested....")
                                    Maybe.just(ArrayList<HistoricalUsageData>())
                                } else {
                                    // Unless forced, the fetch begins at the newest stored epoch.
                                    // For example, with epochStart 1000 and newest 5000, the count
                                    // is recomputed from 5000 to epochEnd.
                                    if (result.epoch > epochStart && !force) {
                                        logd("$deviceType|$reportType -- newest epoch is newer than requested epoch start ($epochStart)... updating")
                                        start = result.epoch
                                    }
                                    periodCount = DateUtil.getCountBetweenEpochs(start, epochEnd.millis, reportType)

                                    // A count of zero or less throws, and the error handler below
                                    // turns that into an empty list.
                                    if (periodCount <= 0) throw RuntimeException()

                                    PowerCore.apiClient()
                                            .getUsageFor(realDeviceType, reportType,
                                            start, periodCount)
                                }
                            }
                    )
                    .onErrorResumeNext { _: Throwable ->
                        val comparison = "${DateUtil.toDateTime(start)} and ${DateUtil.toDateTime(start).offsetBy(reportType, periodCount)}"
                        // Database, count and API failures all end here as an empty list. start
                        // and periodCount keep whatever values they had when the failure happened.
                        logd ("No historical data for ${deviceType.name} - ${reportType.getName()} during $comparison")
                        Maybe.just(ArrayList<HistoricalUsageData>())
                    }
                    .map(
                            { res: List<HistoricalUsageData> ->
                                logd("getHistoricalUsageFor(): epochStart = [$start]," +
                                    "deviceType = [${deviceType.name}], reportType = [${reportType.getName()}], " +
                                    "count = [$periodCount], resCount = [${res.size}]")

                                // When the newest epoch was older than the request, periodCount is
                                // still the caller's count. Otherwise it is the recomputed count.
                                HistoricalDataWrapper(res, periodCount, start, deviceType, reportType)
                            }
                    )
        }


        /**
         * Logs at debug level under the DATA filter with the tag DbKtx.
         */
        internal fun logd(message: String) {
            DordavioApp.logger
                    .logFor(Logger.Filter.DATA)
                    .setLogLevel(Log.DEBUG)
                    .setTag("DbKtx")
                    .log(message)
        }
    }

}
