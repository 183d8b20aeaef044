package com.dordavio.blueprint.rewrite.mvi.usage.ui

/**
 * Shared by the navigation events, so EVENT_TYPE_NAV_BACK is "DATE_CHANGE_back".
 */
const val EVENT_TYPE_NAV_PREFIX = "DATE_CHANGE_"
const val EVENT_TAG_ELECTRICITY_USAGE = "electricityusage"
const val EVENT_TAG_GAS_USAGE = "gasusage"
internal const val KEY_FUEL_TYPE_ID = "fuelTypeId"
internal const val URL_DEMAND_RATE = "https://support.example/helpcenter/demand-charge"

// Main
const val EVENT_TYPE_PAGE_VIEW = "page_view"

// Filters
const val EVENT_TYPE_FILTER_BUTTON = "filter_button"
const val EVENT_TYPE_FILTER_WEATHER_BUTTON = "filter_button_weather"

// Navigation
const val EVENT_TYPE_NAV_BACK = "${EVENT_TYPE_NAV_PREFIX}back"
const val EVENT_TYPE_NAV_FORWARD = "${EVENT_TYPE_NAV_PREFIX}forward"

const val EVENT_TYPE_TOU_BUDGET_TOGGLED_ON = "budget_toggle_on"
const val EVENT_TYPE_TOU_BUDGET_TOGGLED_OFF = "budget_toggle_off"

const val EVENT_TYPE_DIAL_MAGNIFIED = "dial_magnified"

/**
 * The value is sent exactly as written, including the space.
 */
const val EVENT_TYPE_DISSAG_ALWAYS_ON = "disagg_always on"
const val EVENT_TYPE_DRAWER_TAPPED = "drawer_tap"
const val EVENT_TYPE_DRAWER_SWIPED = "drawer_swipe"

const val EVENT_TYPE_UNIT_TOGGLE = "unitdollartoggle_unit"
const val EVENT_TYPE_DOLLAR_TOGGLE = "unitdollartoggle_dollar"

const val EVENT_TYPE_UPSELL_WHY_THE_DELAY = "whythedelay"
const val EVENT_TYPE_UPSELL_WHY_THE_DELAY_LEARN_MORE = "whythedelay_learnmore"
/**
 * Upsell journey codes 1 to 5, each distinct. UPSELL_JOURNEY_NO_UPSELL means no upsell is offered.
 */
const val UPSELL_JOURNEY_REQUEST_EB: Int = 1
const val UPSELL_JOURNEY_SHOPIFY_EB: Int = 2
const val UPSELL_JOURNEY_SETUP_EB: Int = 3
const val UPSELL_JOURNEY_UPGRADE_PLAN: Int = 4
const val UPSELL_JOURNEY_NO_UPSELL: Int = 5
const val EVENT_TYPE_UPSELL_UPGRADE = "upgrade"
