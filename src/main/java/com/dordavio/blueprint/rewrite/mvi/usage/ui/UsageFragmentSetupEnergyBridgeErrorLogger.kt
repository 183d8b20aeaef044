/*
 * Error consumer that hands each Throwable to the tloge extension for logging.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.tloge
import io.reactivex.functions.Consumer

object UsageFragmentSetupEnergyBridgeErrorLogger : Consumer<Throwable>{
    override fun accept(error: Throwable) {
        error.tloge()
    }
}
