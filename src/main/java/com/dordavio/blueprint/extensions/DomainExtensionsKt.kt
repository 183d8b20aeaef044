@file:JvmName("DomainExtensionsKt")

package com.dordavio.blueprint.extensions

import com.dordavio.blueprint.apiclient.models.EmptyBody
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.cycles.JodaCycle
import com.dordavio.blueprint.domain.customer.DordavioCustomer
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.mqttdevices.device.metrics.Metric
import com.dordavio.blueprint.network.PowerCore
import io.reactivex.Completable
import org.joda.time.DateTime
import com.dordavio.blueprint.mqttdevices.device.metrics.Type as MetricType

/**
 * Kotlin extension functions for domain classes.
 */

/**
 * Updates terms acceptance for customer's current Site.
 */
fun DordavioCustomer?.updateTerms(accept: Boolean): Completable? =
        PowerCore.apiClient().assets()
                ?.updateTermsAcceptance(
                    this?.id ?: 0,
                    this?.selectedSite?.id ?: 0,
                    accept,
                    EmptyBody()
                        )

/**
 * Returns the AMI usage to date, estimated from the usage-per-day metric over the
 * elapsed part of the billing cycle, or -1 when there is no such metric.
 */
fun List<Metric>.usageToDay(date: DateTime): Double {
    // The billing cycle that contains the given date, using the AMI electric meter's cycle rules.
    val billingCycle = JodaCycle.`as`(Type.ELECTRIC_METER_AMI).from(date)
    // Only the first usage-per-day metric is used; later duplicates are ignored.
    val usagePerDayMetric = this.firstOrNull {
        it.getMetricType() == MetricType.USAGE_PER_DAY
    }
    return when (usagePerDayMetric) {
        null -> -1.0
        else -> {
            val usagePerDay = usagePerDayMetric.value
            val estimatedUsageForCycle = usagePerDay * billingCycle.daysInCycle
            // A current cycle is prorated up to now; a past cycle runs to its end, so the full
            // estimate is returned.
            val endRef = if (billingCycle.isCurrent) DateUtil.getCurrentTime() else billingCycle.endDate
            // Example: 10 per day over a 30-day cycle gives 300; 15 of 30 days elapsed gives 150.
            estimatedUsageForCycle * (endRef.millis - billingCycle.startDate.millis) / (billingCycle.endDate.millis - billingCycle.startDate.millis)
        }
    }
}
