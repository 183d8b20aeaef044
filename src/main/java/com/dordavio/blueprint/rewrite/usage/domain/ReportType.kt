/*
 * Report granularities with integer codes; coarser ones name a finer fallback, forming chains such
 * as BY_WEEK to BY_DAY to BY_MINUTE.
 */
package com.dordavio.blueprint.rewrite.usage.domain

enum class ReportType(val code: Int, val fallback: ReportType? = null) {
    THREE_SECOND(0),
    BY_MINUTE(1),
    BY_QUARTER_HOUR(15, BY_MINUTE),
    BY_HALF_HOUR(30, BY_MINUTE),
    BY_HOUR(2, BY_MINUTE),
    BY_DAY(3, BY_MINUTE),
    BY_WEEK(5, BY_DAY),
    BY_MONTH(4, BY_DAY),
    BY_BILL_CYCLE(100, BY_DAY)
}
