package com.dordavio.blueprint.extensions

import android.location.Address
import android.location.Geocoder
import android.location.Location
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.util.Try
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Mean radius of the earth, in meters.
 */
const val EARTH_RADIUS = 6371009.0

/**
 * Compute the position reached by travelling `distance` meters from this position along the
 * great circle with the given initial `heading` (in degrees).
 *
 * This results in the following formulations (for some constant R).
 *     φ₂ = asin( sin φ₁ ⋅ cos δ + cos φ₁ ⋅ sin δ ⋅ cos θ )
 *     λ₂ = λ₁ + atan2( sin θ ⋅ sin δ ⋅ cos φ₁, cos δ − sin φ₁ ⋅ sin φ₂ )
 * Where δ = dist / R
 *
 * @param distance the distance to travel, in meters
 * @param heading the initial heading, in degrees
 * @return the position
 */
fun LatLng.computeOffset(distance: Double,  heading: Double): LatLng {
    // Angular distance in radians; for example, 1000 m gives about 0.000157.
    val δ = distance / EARTH_RADIUS
    val θ = Math.toRadians(heading)

    val φ1 = Math.toRadians(latitude)
    val λ1 = Math.toRadians(longitude)

    val φ2 = asin(sin(φ1) * cos(δ) + cos(φ1) * sin(δ) * cos(θ))
    val λ2 = λ1 + atan2(sin(θ) * sin(δ) * cos(φ1), cos(δ) - sin(φ1) * sin(φ2))
    return LatLng(Math.toDegrees(φ2), Math.toDegrees(λ2))
}

fun LatLng.toLocation(): Location {
    val location = Location(this.toString())
    location.latitude = latitude
    location.longitude = longitude
    return location
}

/**
 * Compute the radius of the device fence we wish to display on the map based on the visible
 * region of the map.
 */
fun GoogleMap.calculateRadiusForFence(): Double {
    // farLeft and nearRight are opposite corners, so the distance below is the visible diagonal.
    val topLeft = projection.visibleRegion.farLeft
    val bottomRight = projection.visibleRegion.nearRight

    // distanceBetween writes the distance in meters to results[0]. For example, a 7000 m diagonal
    // gives a 1000 m radius.
    val results = FloatArray(4)
    Location.distanceBetween(topLeft.latitude, topLeft.longitude,
            bottomRight.latitude, bottomRight.longitude,
            results)

    // The radius is one seventh of the diagonal of the visible region.
    return (results[0] / 7).toDouble()
}

/**
 * Return the bounding box containing the circle.
 */
fun Circle.bounds(): LatLngBounds {
    // Going r·√2 at 45° and at 225° reaches the NE and SW corners of the square around the circle.
    // For example, radius 100 gives offsets of about 141.4 m.
    val distance = radius * sqrt(2.0)
    return LatLngBounds.builder()
            .include(center.computeOffset(distance, 45.0))
            .include(center.computeOffset(distance, 225.0))
            .build()
}

/**
 * Return half the distance between the north-east and south-west corners of the circle's
 * `bounds`.
 */
fun Circle.radius(): Double {
    val bounds = bounds()
    val result = FloatArray(4)
    Location.distanceBetween(bounds.northeast.latitude,
            bounds.northeast.longitude,
            bounds.southwest.latitude,
            bounds.southwest.longitude,
            result)
    // The box diagonal is 2r·√2, so half of it is about r·√2, not r.
    return result[0].toDouble() / 2
}

fun String.toAddress(): Address? {
	val geocoder = Geocoder(AppState.context)
	return Try {
	    with(geocoder.getFromLocationName(this, 5)) {
            // An empty or null result list yields null before get(0) could throw. Only the first
            // of up to five matches is used.
            takeUnless { it.isNullOrEmpty() }?.get(0)
	    }
	}.getOrElse(null)
}

fun LatLng.toAddress(): Address? {
	val geocoder = Geocoder(AppState.context)
    return Try {
        with(geocoder.getFromLocation(latitude, longitude, 5)) {
            takeUnless { it.isNullOrEmpty() }?.get(0)
        }
    }.getOrElse(null)
}
