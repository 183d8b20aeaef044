/*
 * A plain Kotlin function object that passes each Throwable to tloge.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.rewrite.tloge

object HomeActivityKeyStoreStateErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.tloge()
    }
}
