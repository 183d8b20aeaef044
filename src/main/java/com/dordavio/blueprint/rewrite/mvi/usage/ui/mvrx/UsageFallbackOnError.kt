/*
 * Maps any Throwable to an empty thing-to-usage map, the same as ThingUsageFallbackOnError. The
 * error is not examined.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

import io.reactivex.functions.Function

object UsageFallbackOnError : Function<Throwable, Map<DomainThing, List<DomainUsage>>> {

    override fun apply(it: Throwable): Map<DomainThing, List<DomainUsage>> {
        return emptyMap()
    }
}
