/*
 * Static wrappers, callable from Java, that count report periods between two times by delegating
 * to the countBetween extension.
 */
package com.dordavio.blueprint.extensions

import com.dordavio.blueprint.commons.usage.ReportType

import kotlin.jvm.JvmStatic

import org.joda.time.DateTime

class DateTimeExtensions {
    companion object {
        /**
         * JvmOverloads adds a two-argument Java overload that defaults to DAILY.
         */
        @JvmStatic
        @JvmOverloads
        fun countBetweenDates(a: Long, b: Long, reportType: ReportType = ReportType.DAILY): Int {
            return (a.toDateTime()).countBetween(b.toDateTime(), reportType)
        }

        @JvmStatic
        @JvmOverloads
        fun countBetweenDates(a: DateTime, b: DateTime, reportType: ReportType = ReportType.DAILY): Int {
            return a.countBetween(b, reportType)
        }
    }
}
