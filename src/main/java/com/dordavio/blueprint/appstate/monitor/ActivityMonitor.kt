package com.dordavio.blueprint.appstate.monitor

import android.app.Activity
import android.app.Application

import com.dordavio.blueprint.appstate.interfaces.ActivityListener
import com.dordavio.blueprint.appstate.internal.ActivityRecognizer
import com.dordavio.blueprint.appstate.internal.InternalActivityRecognizer

/**
 * [Singleton] Encapsulates Activity lifecycle triggered events.
 */
open class ActivityMonitor private constructor() {
    companion object {
        /**
         * Assigned only by create; every other method here throws
         * UninitializedPropertyAccessException if called before create has run.
         */
        private lateinit var recognizer: ActivityRecognizer

        /**
         * Instantiation point. Creates the recognizer.
         *
         * @param app  the application class.
         *
         * @return a new [ActivityMonitor]
         */
        @JvmStatic
        fun create(app: Application) : ActivityMonitor {

            // Each call replaces the recognizer, so later start, stop and listener calls reach
            // only the newest one.
            recognizer = InternalActivityRecognizer(app)
            // The returned object is not stored and has no members of its own; all behavior goes
            // through these companion methods.
            return ActivityMonitor()
        }

        /**
         * Starts the activity monitoring process.
         */
        @JvmStatic
        fun start() {
            recognizer.start()
        }

        /**
         * Stops the activity monitoring process.
         */
        @JvmStatic
        fun stop() {
            recognizer.stop()
        }

        /**
         * Adds an [ActivityListener] to receive [Activity] lifecycle callbacks.
         *
         * @param listener  the [ActivityListener] to add.
         */
        @JvmStatic
        fun addListener(listener: ActivityListener) {
            recognizer.addListener(listener)
        }

        /**
         * Removes an [ActivityListener] from receiving [Activity] lifecycle callbacks.
         *
         * @param listener  the [ActivityListener] to remove.
         */
        @JvmStatic
        fun removeListener(listener: ActivityListener) {
            recognizer.removeListener(listener)
        }

        /**
         * Helper method to retrieve the <b>current</b> [Activity].
         *
         * @return [Activity] currently attached.
         */
        @JvmStatic
        fun getCurrentActivity(): Activity? {
            return recognizer.currentActivity
        }

        /**
         * Resets the recognizer.
         */
        @JvmStatic
        fun reset() {
            recognizer.reset()
        }
    }
}
