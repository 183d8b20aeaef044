/*
 * Lists the app's tooltips, each holding its message text, a Balloon arrow orientation and a
 * fractional arrow position along the tooltip.
 */
package com.dordavio.blueprint.rewrite.mvi.util

import com.skydoves.balloon.ArrowOrientation

/**
 * arrowPosition is a var on an enum constant, so a change made anywhere persists for every later
 * use of that constant in the process.
 */
enum class ToolTip(val message: String, val arrowOrientation: ArrowOrientation, var arrowPosition: Float) {
  TOOL_TIP_DIAL("Tap or spin the dial to see more details", ArrowOrientation.TOP , 0.5F),
  TOOL_TIP_TOGGLE("Switch between dollar & kWh usage views", ArrowOrientation.TOP, 0.9F),
  TOOL_TIP_WEATHER("You can now find the weather overlay here", ArrowOrientation.BOTTOM, 0.875F),
  TOOL_TIP_BOTTOMSHEET("Swipe this up for more Usage details", ArrowOrientation.BOTTOM, 0.5F),
  TOOL_TIP_PERIOD_DAY("Tap again to return to this day", ArrowOrientation.BOTTOM, .125F),
  /**
   * Each NO_BILL entry repeats its counterpart's message and differs only in arrow position, such
   * as .165 here against .125 for TOOL_TIP_PERIOD_DAY.
   */
  TOOL_TIP_PERIOD_DAY_NO_BILL("Tap again to return to this day", ArrowOrientation.BOTTOM, .165F),
  TOOL_TIP_PERIOD_WEEK("Tap again to return to this week", ArrowOrientation.BOTTOM, .375F),
  TOOL_TIP_PERIOD_WEEK_NO_BILL("Tap again to return to this week", ArrowOrientation.BOTTOM, .495F),
  TOOL_TIP_PERIOD_MONTH("Tap again to return to this month", ArrowOrientation.BOTTOM, .625F),
  TOOL_TIP_PERIOD_MONTH_NO_BILL("Tap again to return to this month", ArrowOrientation.BOTTOM, .825F),
  TOOL_TIP_PERIOD_BILL("Tap again to return to this bill cycle", ArrowOrientation.BOTTOM, .875F),
}
