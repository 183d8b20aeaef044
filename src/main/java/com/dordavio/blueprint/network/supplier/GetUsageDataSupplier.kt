/*
 * Fetches historical usage records for one device type and report type through getUsageData and
 * exposes them as an RxJava MaybeSource of List<HistoricalUsageData>. The start point comes from
 * either startLong, converted with toDateTime, or startDate. One callback object serves whichever
 * branch runs and forwards the list or the ApiException.
 */
package com.dordavio.blueprint.network.supplier

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.domain.usage.HistoricalUsageData
import com.dordavio.blueprint.domain.usage.MetricType
import com.dordavio.blueprint.extensions.toDateTime
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.network.PowerCoreApiClient

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

import org.joda.time.DateTime

class GetUsageDataSupplier(private val deviceType: Type,
                           private val reportType: ReportType,
                           private val startDate: DateTime? = null,
                           private val startLong: Long? = null,
                           private val count: Int,
                           private val metricType: MetricType = MetricType.UsagePerDay,
                           private val apiClient: PowerCoreApiClient?) : MaybeSource<List<HistoricalUsageData>> {

  override fun subscribe(observer: MaybeObserver<in List<HistoricalUsageData>>) {
    val cb = object : ApiClient.ResponseCallback {

      override fun onSuccess(response: Any?) {
        // Because of type erasure, as? checks only that the response is a List; the element types
        // are not verified here.
        observer.onSuccess(response as? List<HistoricalUsageData>)
      }

      override fun onError(exception: ApiException) {
        observer.onError(exception)
      }
    }
    // startLong takes precedence over startDate
    when {
      startLong != null -> apiClient?.getUsageData(deviceType, reportType, startLong.toDateTime(), count, metricType, cb)

      startDate != null -> apiClient?.getUsageData(deviceType, reportType, startDate, count, metricType, cb)
    }
  }

}
