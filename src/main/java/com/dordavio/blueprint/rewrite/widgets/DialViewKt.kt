/*
 * Shared helpers and constants for the dial and weather UI: a placeholder zero-usage record,
 * geometry that turns two points into an angle and a quadrant, weather icon naming and colour
 * darkening.
 */
@file:JvmName("DialViewKt")

package com.dordavio.blueprint.rewrite.widgets

import android.graphics.Color
import android.graphics.Point

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

import org.joda.time.DateTime

import kotlin.math.atan2

//NOTE: This file should probably be renamed.
//Most of this stuff is not related to the DialView class.

const val highWeatherLabel = "High"

const val lowWeatherLabel = "Low"

const val weatherMissingMessage = "Weather data is missing for this day"

private fun stubDomainUsage(currentDate: DateTime = DateTime.now().withTimeAtStartOfDay()) = DomainUsage(
    startTime = currentDate.toUsageDateFormat(), totalUnit = 0.0,
    thing = DomainThing(
        uuid = "",
        type = "",
        category = "",
        fuel = "",
        siteId = DordavioApp.siteId
    )
)

/**
 * atan2 in degrees is shifted by 180 into the range 0–360; a pointB directly right of pointA gives
 * 0 + 180 = 180.
 */
internal fun getAngleBetweenTwoPoints(pointA: Point, pointB: Point) =
    Math.toDegrees(atan2(pointB.y.toDouble() - pointA.y, pointB.x.toDouble() - pointA.x)) + Math.toDegrees(Math.PI)

/**
 * The angle is rotated by 90 and truncated before mod 360, so 180.0 becomes 270, which gives
 * BOTTOM_LEFT.
 */
fun Double.toQuadrant() = when ((this + 90).toInt() % 360) {
    in 0 until 90 -> Quadrant.TOP_RIGHT
    in 90 until 180 -> Quadrant.BOTTOM_RIGHT
    in 180 until 270 -> Quadrant.BOTTOM_LEFT
    else -> Quadrant.TOP_LEFT
}

/**
 * For example, "partly-cloudy" becomes "weather_icon_partly_cloudy".
 */
fun String.getWeatherDrawableResourceName() = "weather_icon_${this.replace("-", "_")}"

/**
 * A ratio of 0 keeps the colour and 1 gives black.
 */
fun @receiver:ColorInt Int.darken(ratio: Float) =
    ColorUtils.blendARGB(this, Color.BLACK, ratio)


const val dial_magnified  = "dial_magnified"

const val dial_magnified_tap  = "dial_magnified_tap"

const val gaugeMax = 12800.0
