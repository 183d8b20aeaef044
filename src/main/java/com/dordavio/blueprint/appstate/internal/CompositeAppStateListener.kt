/*
 * Relays the background and foreground callbacks to every registered AppStateListener in
 * registration order. The copy-on-write list lets listeners register or unregister during a
 * dispatch, and that dispatch keeps iterating the earlier snapshot.
 */
package com.dordavio.blueprint.appstate.internal

import com.dordavio.blueprint.appstate.interfaces.AppStateListener
import java.util.concurrent.CopyOnWriteArrayList

internal class CompositeAppStateListener : AppStateListener {

    private var listeners = CopyOnWriteArrayList<AppStateListener>()


    override fun onAppDidEnterBackground() {
        listeners.forEach { it.onAppDidEnterBackground() }
    }


    override fun onAppDidEnterForeground() {
        listeners.forEach { it.onAppDidEnterForeground() }
    }


    fun addListener(listener: AppStateListener) {
        listeners.addIfAbsent(listener)
    }


    fun removeListener(listener: AppStateListener) {
        listeners.remove(listener)
    }
}
