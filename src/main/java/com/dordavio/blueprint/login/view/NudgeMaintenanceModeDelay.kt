/*
 * Suspends the calling coroutine for 100 milliseconds without blocking its thread.
 */
package com.dordavio.blueprint.login.view

import kotlinx.coroutines.delay

suspend fun nudgeMaintenanceModeDelay() {
    delay(100L)
}
