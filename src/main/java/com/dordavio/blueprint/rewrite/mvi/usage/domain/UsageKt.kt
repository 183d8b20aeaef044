/*
 * Extension helpers that turn usages into requests covering their time span and into date titles
 * for daily, weekly and monthly reports.
 */
@file:JvmName("UsageKt")

package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.core.formatDate
import com.dordavio.blueprint.rewrite.core.fromThisMonth
import com.dordavio.blueprint.rewrite.core.fromToday
import com.dordavio.blueprint.rewrite.core.startAndEndOfWeek
import com.dordavio.blueprint.rewrite.mvi.core.isThisYear
import com.dordavio.blueprint.rewrite.mvi.core.nextDateTime
import com.dordavio.blueprint.rewrite.usage.domain.ReportType

fun List<Usage>.toSiteTimeZone() = map { it.toSiteTimeZone() }

/**
 * first() throws on an empty list. The span runs from the first timestamp to the period after the
 * last, and every other field comes from the first element only.
 */
fun List<Usage>.toRequest() = UsageRequest(
  first().timestampEpoch,
  last().nextDateTime().millis,
  first().deviceType,
  first().reportType,
  first().deviceUuid,
  first().siteId
)

fun Usage.toRequest() = UsageRequest(
  timestampEpoch,
  this.nextDateTime().millis,
  deviceType,
  reportType,
  deviceUuid,
  siteId
)

/**
 * Day titles use fromToday for dates in the current year and the "MMMM d" pattern, such as "March
 * 5", otherwise. Report types other than day, week and month get an empty title.
 */
fun Usage.dateTitle() = when (reportType) {
  ReportType.BY_DAY -> {
    val simpleDate = formatDate(timestampEpoch, "MMMM d")

    if (timestampEpoch.isThisYear()) fromToday(timestampEpoch) else simpleDate
  }
  ReportType.BY_WEEK -> startAndEndOfWeek(timestampEpoch)
  ReportType.BY_MONTH -> fromThisMonth(timestampEpoch)
  else -> ""
}
