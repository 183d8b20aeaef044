/*
 * Tag and event-type strings passed to StatTracker.track by the breakdown view's click handlers.
 */
@file:JvmName("TouAverageBreakdownCompoundViewKt")

package com.dordavio.blueprint.rewrite.widgets

const val TOU_EVENT_TAG = "tou.bottomsheet."

const val TOU_EVENT_SHIFT_CTA_TYPE = "cta_click.how_to_shift_my_usage"

const val TOU_EVENT_INFO_TYPE = "info"

const val TOU_EVENT_PEAK_CTA = "cta_click."
