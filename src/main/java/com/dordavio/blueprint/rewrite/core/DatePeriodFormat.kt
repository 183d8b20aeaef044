/*
 * Date patterns per period: one for flags, one for x-axis labels.
 */
package com.dordavio.blueprint.rewrite.core

enum class DatePeriodFormat(val flagFormat: String, val xAxisFormat: String) {
  DAY_PERIOD("MMM dd", "EE"),
  WEEK_PERIOD("MMMMM dd", "EE"),
  MONTH_PERIOD("MMMM", "MMM");
}
