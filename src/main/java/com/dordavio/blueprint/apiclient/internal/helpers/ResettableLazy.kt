/*
 * Property delegate whose lazy value can be discarded and computed again. Each new Lazy registers
 * with the manager on its first read, so manager.reset() touches only delegates that were
 * initialised.
 */
package com.dordavio.blueprint.apiclient.internal.helpers

import kotlin.reflect.KProperty

class ResettableLazy<PROPTYPE : Any?>(private val manager: ResettableLazyManager, private val init: () -> PROPTYPE) : Resettable {
    @Volatile var lazyHolder: Lazy<PROPTYPE> = makeInitBlock()

    operator fun getValue(thisRef: Any?, property: KProperty<*>): PROPTYPE = lazyHolder.value

    override fun reset() {
        lazyHolder = makeInitBlock()
    }

    private fun makeInitBlock(): Lazy<PROPTYPE> = lazy {
        // Registration sits inside the lazy block, so a reset delegate registers again on its next
        // read.
        manager.register(this)
        init.invoke()
    }
}

fun <PROPTYPE> resettableLazy(manager: ResettableLazyManager, init: () -> PROPTYPE): ResettableLazy<PROPTYPE> = ResettableLazy(manager, init)
fun resettableManager() = ResettableLazyManager()
