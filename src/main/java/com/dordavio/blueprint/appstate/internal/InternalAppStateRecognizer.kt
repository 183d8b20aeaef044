/*
 * Tracks whether the app is in the foreground or background and notifies registered listeners on
 * each transition. Activity lifecycle callbacks, memory-trim callbacks and screen-off/on
 * broadcasts all lead into the same two transition methods. Those methods update appState and then
 * forward the event to compositeListener. All state and callback objects live in the companion, so
 * every instance shares one state, one listener set and one running flag. start() must run before
 * stop() has any effect, and reset() rearms first-launch handling without notifying listeners.
 */
package com.dordavio.blueprint.appstate.internal

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Context.ACTIVITY_SERVICE
import android.content.Intent
import android.content.Intent.ACTION_SCREEN_OFF
import android.content.Intent.ACTION_SCREEN_ON
import android.content.IntentFilter
import android.util.Log
import com.dordavio.blueprint.appstate.constant.State
import com.dordavio.blueprint.appstate.constant.State.BACKGROUND
import com.dordavio.blueprint.appstate.constant.State.FOREGROUND
import com.dordavio.blueprint.appstate.interfaces.AppStateListener
import com.dordavio.blueprint.appstate.monitor.ActivityMonitor
import java.lang.reflect.Field
import java.util.concurrent.atomic.AtomicBoolean

internal class InternalAppStateRecognizer(var app: Application) : AppStateRecognizer {

    companion object {
        /**
         * Shared by all instances; stop() checks it so it never unregisters receivers that were
         * not registered, because Android throws when unregistering an unknown receiver.
         */
        private var isRunning = false
        private val compositeListener = CompositeAppStateListener()
        private val activityStartedCallback = ActivityStartedCallback()
        private val uiHiddenCallback = UiHiddenCallback()
        private val screenOffBroadcastReceiver = ScreenOffBroadcastReceiver()
        private val screenOnBroadcastReceiver = ScreenOnBroadcastReceiver()

        /**
         * True until the first onActivityStarted after construction or reset(); that first start
         * reports foreground unconditionally.
         */
        private val isFirstLaunch = AtomicBoolean(true)

        /**
         * Starts as BACKGROUND, so nothing reads as foreground until an activity starts or the
         * screen-on check passes.
         */
        private var appState = BACKGROUND
            private set

        private fun isAppInForeground() = (appState == FOREGROUND)

        private fun isAppInBackground() = (appState == BACKGROUND)

        /**
         * The state is set before listeners are called, so a listener that reads state sees the
         * new value.
         */
        private fun onAppDidEnterForeground() {
            appState = FOREGROUND
            compositeListener.onAppDidEnterForeground()
        }

        private fun onAppDidEnterBackground() {
            appState = BACKGROUND
            compositeListener.onAppDidEnterBackground()
        }

        /**
         * Runs callback for each running process that has IMPORTANCE_FOREGROUND, reason code 0 and
         * a hidden processState of 2. If the manager, the process list or the field is
         * unavailable, callback is not run.
         */
        @SuppressLint("PrivateApi")
        private fun isProcessFront(ctx: Context, callback: (() -> Unit)? = null) {

            val manager = ctx.getSystemService(ACTIVITY_SERVICE) as? ActivityManager

            manager?.runningAppProcesses?.forEach {

                if (it.importance == IMPORTANCE_FOREGROUND && it.importanceReasonCode == 0) {

                    // processState is a hidden field, so it is looked up by reflection
                    val field: Field? = try {

                        ActivityManager.RunningAppProcessInfo::class.java.getDeclaredField("processState")

                    } catch (e: Exception) {

                        // A null field makes processState null below, so the check fails and no
                        // callback runs for this process.
                        null
                    }

                    val processState = field?.getInt(it)

                    // 2 is the value of a hidden ActivityManager process state constant
                    if(processState != null && processState == 2) {
                        callback?.invoke()
                    }

                }
            }
        }

        private class ActivityStartedCallback : NoOpActivityLifecycleCallbacks() {

            override fun onActivityStarted(activity: Activity) {

                // The first start after construction or reset() reports foreground regardless of
                // appState. Later starts report it only when coming from background, so moving
                // between activities does not repeat the event.
                if (isFirstLaunch.compareAndSet(true, false)) {

                    onAppDidEnterForeground()
                    return
                }

                if (isAppInBackground()) {
                    onAppDidEnterForeground()
                }
            }

            override fun onActivityStopped(activity: Activity) {

                super.onActivityStopped(activity)

                // Only stopping the activity returned by ActivityMonitor.getCurrentActivity()
                // moves the app to background; stops of any other activity are ignored.
                if (activity == ActivityMonitor.getCurrentActivity()) {

                    if (isAppInForeground()) {
                        onAppDidEnterBackground()
                    }

                }
            }
        }

        private class UiHiddenCallback : NoOpComponentCallbacks2() {

            override fun onTrimMemory(level: Int) {

                // TRIM_MEMORY_UI_HIDDEN and every higher level count. Because of the foreground
                // check, a later and more severe trim while already in background does nothing.
                if (level >= TRIM_MEMORY_UI_HIDDEN && isAppInForeground()) {
                    onAppDidEnterBackground()
                }
            }
        }

        private class ScreenOffBroadcastReceiver : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {

                // Turning the screen off always counts as leaving the foreground.
                if (isAppInForeground()) {
                    onAppDidEnterBackground()
                }
            }
        }

        private class ScreenOnBroadcastReceiver : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {

                // Screen-on alone does not show the app is visible, so foreground is reported only
                // if isProcessFront confirms it. A null context skips the check entirely.
                if (isAppInBackground() && context != null) {

                    isProcessFront(context) {
                        onAppDidEnterForeground()
                    }
                }
            }
        }
    }

    /**
     * Reads the companion's shared appState, so every instance reports the same value.
     */
    override val state: State get() {

        return appState
    }

    override fun addListener(listener: AppStateListener) {

        compositeListener.addListener(listener)
    }

    override fun removeListener(listener: AppStateListener) {

        compositeListener.removeListener(listener)
    }

    override fun start() {

        isRunning = true

        app.registerActivityLifecycleCallbacks(activityStartedCallback)

        app.registerComponentCallbacks(uiHiddenCallback)

        // Separate receivers with one action each let each receiver react without inspecting the
        // intent.
        app.registerReceiver(screenOffBroadcastReceiver, IntentFilter(ACTION_SCREEN_OFF))
        app.registerReceiver(screenOnBroadcastReceiver, IntentFilter(ACTION_SCREEN_ON))
    }

    override fun stop() {

        if (!isRunning) {

            Log.w(TAG, "Attempted to stop already stopped AppStateMonitor. Ignoring this call.")
            return
        }

        app.unregisterActivityLifecycleCallbacks(activityStartedCallback)

        app.unregisterComponentCallbacks(uiHiddenCallback)

        app.unregisterReceiver(screenOffBroadcastReceiver)
        app.unregisterReceiver(screenOnBroadcastReceiver)

        // Cleared only after all four unregistrations have returned.
        isRunning = false
    }

    override fun reset() {

        // Listeners are not notified here; the next activity start reports foreground through the
        // first-launch branch.
        isFirstLaunch.set(true)
        appState = BACKGROUND
    }
}
