/*
 * Outcomes of an occupancy action request, each a singleton pairing an HTTP status with a message;
 * Int.toOccupancyActionResult picks one from a status code.
 */
package com.dordavio.blueprint.domain.customer.occupancy

    sealed class OccupancyActionResult(var code: Int? = null, val message: String) {

        object Success : OccupancyActionResult(200, "Request Succeeded")

        object Unauthorized : OccupancyActionResult(401, "expired/invalid authorization token.")

        object NotFound : OccupancyActionResult(404, "bad route, no active energy bridge.")

        object BadRequest : OccupancyActionResult(400, "invalid site, invalid id in action element.")

        /**
         * These last two start with a null code. The conversion stores the received status on the
         * single shared object.
         */
        object GenericError : OccupancyActionResult(message = "Generic server error")

        object UnknownResult : OccupancyActionResult(message = "Unknown result")
    }
