/*
 * Exposes the top-level at and inTime schedulers as static methods for Java callers, wrapping each
 * Runnable in a Kotlin lambda and returning the Job so the caller can cancel it.
 */
package com.dordavio.blueprint.commons

import kotlinx.coroutines.Job

import org.joda.time.DateTime

class TimerObserver {

    companion object {
        // region at
        @JvmStatic
        fun doAt(date: DateTime, callback: Runnable): Job = at(date) { callback.run() }

        @JvmStatic
        fun doAt(timestamp: Long, callback: Runnable): Job = at(timestamp) { callback.run() }
        // endregion


        // region in
        /** Timestamp expected in milliseconds */
        @JvmStatic
        fun doIn(timestamp: Long, callback: Runnable): Job = inTime(timestamp) { callback.run() }
        // endregion
    }
}
