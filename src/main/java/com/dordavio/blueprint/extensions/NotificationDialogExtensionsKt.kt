/*
 * Exposes the NotificationDialogExtensions helpers as extension functions on a nullable Bundle,
 * each passing its receiver along. It also adds an in-place unit conversion for DR payloads.
 */
@file:JvmName("NotificationDialogExtensionsKt")

package com.dordavio.blueprint.extensions

import android.os.Bundle
import android.util.Log

import com.dordavio.blueprint.commons.units.UnitLocale

import kotlin.math.abs

fun Bundle?.bundleToNotificationInfo(): NotificationDialogInfo = NotificationDialogExtensions.bundleToDialogInfo(this)

fun Bundle?.isDrPayload(): Boolean = NotificationDialogExtensions.isDrPayload(this)

/**
 * Converts the DR setpoint offset to Celsius when the locale uses Celsius.
 */
fun Bundle?.convertDrOffsetIfNeeded(): Bundle? {
    // Returns the same Bundle after mutating it. A null receiver gives null, and non-DR payloads
    // pass through unchanged.
    return this?.apply {
        if (isDrPayload()) {
            if (UnitLocale.usesCelsius()) {
                val event = getBundle("eventSpecifics")
                val oldOffset = event?.getDouble("setpointOffset", 0.0)

                Log.d("BUNDLE", "locale is metric-based. Converting DR offset.")

                // convert to celsius
                var newOffset = 0.0
                if (oldOffset != null) {
                    // Scales by 5/9 with no 32-degree shift, then takes the absolute value, so
                    // -9.0 becomes 5.0.
                    newOffset = abs(oldOffset * 5 / 9)
                }

                event?.putDouble("setpointOffset", newOffset)
                event?.putString("setpointOffsetUnits", "C")

                putBundle("eventSpecifics", event)
            } else {
                Log.d("BUNDLE", "locale is imperial. Returning existing bundle.")
            }
        }
    }
}

/**
 * Runs the full conversion only to read valid, which is false whenever a NullNotificationInfo
 * comes back.
 */
fun Bundle?.validPayload() = NotificationDialogExtensions.bundleToDialogInfo(this).valid

fun Bundle?.updateOptedAction() = NotificationDialogExtensions.updateOptedAction(this)
