/*
 * Possible outcomes of tracking an occupancy event, each a singleton with a fixed message;
 * Int.toOccupancyEventTrackingResult selects one from an HTTP status.
 */
package com.dordavio.blueprint.domain.customer.occupancy

    sealed class OccupancyEventTrackingResult(var code: Int? = null, val message: String) {

        /**
         * UnknownResult and GenericError start with a null code, which the conversion fills with
         * the status it received.
         */
        object UnknownResult : OccupancyEventTrackingResult(message = "Unknown result")
        object Success : OccupancyEventTrackingResult(200, "Request succeeded")
        object Unauthorized : OccupancyEventTrackingResult(401, "expired/invalid authorization token.")
        object UnknownDeviceToken : OccupancyEventTrackingResult(404, "device token does not exist (device was not registered for this program),")
        object NotEnrolled : OccupancyEventTrackingResult(400, "invalid site, or device exists but is not enabled for this program")
        object GenericError : OccupancyEventTrackingResult(message = "Generic server error")
    }
