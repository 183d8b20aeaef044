/*
 * Groups optional last-month and same-month-last-year usage with a usage target for comparison.
 * Its fields are mutable and default to null.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage

data class UsageTargetComparison(
  var lastMonthUsage: Usage? = null,
  var thisMonthLastYearUsage: Usage? = null,
  var usageTarget: UsageTarget? = null
)
