/*
 * Throwable for a DSK that was not granted; the default message is passed to Throwable.
 */
package com.dordavio.blueprint.setup.device

class DSKNotGrantedException(
        override val message: String = "Unfortunately that DSK was not accepted. Please try again."
) : Throwable(message)
