/*
 * Fans each onActivityChanged call out to every registered ActivityListener, in registration
 * order.
 */
package com.dordavio.blueprint.appstate.internal

import android.app.Activity
import com.dordavio.blueprint.appstate.interfaces.ActivityListener
import java.util.concurrent.CopyOnWriteArrayList

internal class CompositeActivityListener : ActivityListener {

    private var listeners = CopyOnWriteArrayList<ActivityListener>()


    override fun onActivityChanged(act: Activity) {
        listeners.forEach { it.onActivityChanged(act) }
    }


    fun addListener(listener: ActivityListener) {
        // addIfAbsent compares with equals, so a repeated registration adds nothing and each
        // listener is called once per change.
        listeners.addIfAbsent(listener)
    }


    fun removeListener(listener: ActivityListener) {
        listeners.remove(listener)
    }
}
