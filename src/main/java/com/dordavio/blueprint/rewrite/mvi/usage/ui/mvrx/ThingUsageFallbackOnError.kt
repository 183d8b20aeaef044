/*
 * Maps any Throwable to an empty map from thing to usage list and discards the error, so a failed
 * load reads as having no usage.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

import io.reactivex.functions.Function

object ThingUsageFallbackOnError : Function<Throwable, Map<DomainThing, List<DomainUsage>>> {

    override fun apply(it: Throwable): Map<DomainThing, List<DomainUsage>> {
        return emptyMap()
    }
}
