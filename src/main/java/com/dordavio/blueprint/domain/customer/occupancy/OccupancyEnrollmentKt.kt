/*
 * Converts raw HTTP status codes into the event-tracking and action result singletons. Both
 * properties first match 200, 401, 404 and 400 exactly, then test digits().first() against 5, and
 * otherwise return UnknownResult. Only the last two branches write the status into the chosen
 * object's code.
 */
@file:JvmName("OccupancyEnrollmentKt")

package com.dordavio.blueprint.domain.customer.occupancy

import com.dordavio.blueprint.extensions.digits

// Any 5xx status maps to a generic error carrying the actual status code
val Int.toOccupancyEventTrackingResult: OccupancyEventTrackingResult
    get() = when {

    // The exact matches run before digits() is consulted, so 400 becomes NotEnrolled here but
    // BadRequest in the action mapping.
    this == 200                    -> OccupancyEventTrackingResult.Success
    this == 401                    -> OccupancyEventTrackingResult.Unauthorized
    this == 404                    -> OccupancyEventTrackingResult.UnknownDeviceToken
    this == 400                    -> OccupancyEventTrackingResult.NotEnrolled
    // also returns the same object after setting code, so the status stays on this shared
    // singleton until a later conversion overwrites it.
    this.digits().first() == 5      -> OccupancyEventTrackingResult.GenericError.also { result -> result.code = this }
    else                           -> OccupancyEventTrackingResult.UnknownResult.also { result -> result.code = this }
}

val Int.toOccupancyActionResult: OccupancyActionResult
    get() = when {

    this == 200               -> OccupancyActionResult.Success
    this == 401               -> OccupancyActionResult.Unauthorized
    this == 404               -> OccupancyActionResult.NotFound
    this == 400               -> OccupancyActionResult.BadRequest
    this.digits().first() == 5 -> OccupancyActionResult.GenericError.also { result -> result.code = this }
    else                      -> OccupancyActionResult.UnknownResult.also { result -> result.code = this }
}
