/*
 * Rx fallback that swallows any throwable and returns an empty map of things to usage lists,
 * letting the stream carry on.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import io.reactivex.functions.Function

internal object GetUsageEmptyMapOnErrorFallback : Function<Throwable, Map<DomainThing, List<DomainUsage>>> {
    override fun apply(it: Throwable): Map<DomainThing, List<DomainUsage>> = emptyMap()
}
