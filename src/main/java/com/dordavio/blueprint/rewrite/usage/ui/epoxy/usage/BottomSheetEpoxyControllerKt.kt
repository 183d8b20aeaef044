/*
 * Fixed model id strings for the bottom sheet cards, letting Epoxy match each card across
 * rebuilds.
 */
@file:JvmName("BottomSheetEpoxyControllerKt")

package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

const val breakdownHeaderID = "breakdownHeader"
const val touBreakdownID = "touBreakdown"
const val usageTargetID = "usageTarget"
const val weatherFilterID = "weather"
const val yoyID = "yoy"
const val upsellID = "upsell"
