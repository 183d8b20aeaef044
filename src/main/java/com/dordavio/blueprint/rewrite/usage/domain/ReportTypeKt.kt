/*
 * Finds a ReportType by code, throwing if none matches, and treats quarter-hour, half-hour and
 * hourly types as intervals.
 */
@file:JvmName("ReportTypeKt")

package com.dordavio.blueprint.rewrite.usage.domain

fun reportTypeFromCode(code: Int): ReportType = ReportType.values().first { it.code == code}

fun ReportType.isIntervalType(): Boolean {
    return listOf(ReportType.BY_QUARTER_HOUR, ReportType.BY_HALF_HOUR, ReportType.BY_HOUR).contains(this)
}
