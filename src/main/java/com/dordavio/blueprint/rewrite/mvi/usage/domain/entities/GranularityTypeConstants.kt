/*
 * Pairs each granularity with a numeric id and a lowercase key.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

enum class GranularityTypeConstants(val value: Int, val key: String) {
        SECOND(1, "second"),
        MINUTE(2, "minute"),
        INTERVAL(3, "interval"),
        HOUR(4, "hour"),
        DAY(5, "day"),
        WEEK(6, "week"),
        MONTH(7, "month"),
        /**
         * Listed before YEAR despite its higher value, so ordinal order and value order differ.
         */
        BILLING_PERIOD(9, "billingperiod"),
        YEAR(8, "year"),
        OTHER(100, "other")
}
