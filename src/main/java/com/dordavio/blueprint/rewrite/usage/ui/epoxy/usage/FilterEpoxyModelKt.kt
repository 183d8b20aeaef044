/*
 * Shared constants for the usage models: card background colour resources and StatTracker
 * event-name strings.
 */
@file:JvmName("FilterEpoxyModelKt")

package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.dordavio.blueprint.R

const val constBackgroundColor = R.color.fab
const val constBackgroundColorDisabled = R.color.white

const val eventTypeDissagWeather = "dissag_weather"
const val eventTypeDissagTypePrefix = "dissag_"
