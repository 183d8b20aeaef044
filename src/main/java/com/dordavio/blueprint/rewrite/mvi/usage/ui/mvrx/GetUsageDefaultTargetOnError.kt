package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import io.reactivex.functions.Function

internal object GetUsageDefaultTargetOnError : Function<Throwable, UsageTarget> {
    /**
     * Any error yields a stub target with isSet false.
     */
    override fun apply(it: Throwable): UsageTarget = UsageTarget.stub(isSet = false)
}
