/*
 * Tracks the most recently started or resumed Activity by registering lifecycle callbacks on the
 * Application between start and stop, and tells listeners when that activity changes. All state
 * lives in the companion object, so every instance shares one current activity, listener set and
 * running flag.
 */
package com.dordavio.blueprint.appstate.internal

import android.app.Activity
import android.app.Application
import android.content.ContentValues.TAG
import android.util.Log
import com.dordavio.blueprint.appstate.interfaces.ActivityListener
import java.lang.ref.WeakReference

internal class InternalActivityRecognizer(var app: Application) : ActivityRecognizer {

    companion object {

        /**
         * Weak so the tracked activity can still be garbage collected, after which currentActivity
         * returns null.
         */
        private var activityWeakReference : WeakReference<Activity>? = null
        private var isRunning: Boolean = false

        private val compositeListener = CompositeActivityListener()
        private val activityStartedCallback = ActivityStartedCallback()

        private class ActivityStartedCallback : NoOpActivityLifecycleCallbacks() {

            override fun onActivityStarted(activity: Activity) {
                handleActivityChange(activity)
            }


            override fun onActivityResumed(activity: Activity) {
                handleActivityChange(activity)
            }


            private fun handleActivityChange(activity: Activity) {

                val currentActivity = activityWeakReference?.get()
                // Started and resumed both fire for the same activity. This check keeps listeners
                // to one call, so a start followed by a resume of activity A notifies once.
                if (currentActivity == activity) {
                    return
                }

                activityWeakReference = WeakReference(activity)
                compositeListener.onActivityChanged(activity)
            }

        }

    }


    override val currentActivity: Activity?
        get() = activityWeakReference?.get()


    override fun addListener(listener: ActivityListener) {
        compositeListener.addListener(listener)
    }


    override fun removeListener(listener: ActivityListener) {
        compositeListener.removeListener(listener)
    }


    override fun start() {
        isRunning = true
        app.registerActivityLifecycleCallbacks(activityStartedCallback)
    }


    override fun stop() {

        if (!isRunning) {
            Log.w(TAG, "Attempted to stop already stopped ActivityMonitor. Ignoring this call.")
            return
        }

        app.unregisterActivityLifecycleCallbacks(activityStartedCallback)
        isRunning = false
    }


    /**
     * Clears only the tracked activity; the listeners, the running flag and the registered
     * callback stay as they are.
     */
    override fun reset() {
        activityWeakReference = null
    }

}
