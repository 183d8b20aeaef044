/*
 * Pairs the previous and current YearOverYearResult values so they travel together.
 */
package com.dordavio.blueprint.data.db

data class UsageComparison(val previous: YearOverYearResult, val current: YearOverYearResult)
