/*
 * A selectable recommended target: a label and its usage value, both nullable.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

data class UsageTargetRecommendation(
  val title: String?,
  val usageValue: Double?
)
