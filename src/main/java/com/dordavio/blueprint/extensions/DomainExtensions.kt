/*
 * Java-callable wrapper giving a metric list's usage to date, or 0.0 when the list is null.
 */
package com.dordavio.blueprint.extensions

import com.dordavio.blueprint.mqttdevices.device.metrics.Metric
import org.joda.time.DateTime

class DomainExtensions {
    companion object {

        @JvmStatic
        fun getMetricsUsageToDay(metrics: List<Metric>?, date: DateTime) = metrics?.usageToDay(date) ?: 0.0

    }

}
