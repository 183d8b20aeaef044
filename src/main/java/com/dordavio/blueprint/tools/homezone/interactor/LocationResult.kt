/*
 * Outcomes of locating the user: a Location found, permissions not granted, or a Throwable.
 */
package com.dordavio.blueprint.tools.homezone.interactor

import android.location.Location

sealed class LocationResult {
    object PermissionsNotGranted : LocationResult()
    class Found(val location: Location) : LocationResult()
    class Snag(val t: Throwable?) : LocationResult()
}
