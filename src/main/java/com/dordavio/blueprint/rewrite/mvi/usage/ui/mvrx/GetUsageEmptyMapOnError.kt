/*
 * Rx error handler that maps any throwable to an empty thing-to-usage map, so a failed usage
 * request yields no entries.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import io.reactivex.functions.Function

internal object GetUsageEmptyMapOnError : Function<Throwable, Map<DomainThing, List<DomainUsage>>> {
    override fun apply(it: Throwable): Map<DomainThing, List<DomainUsage>> = emptyMap()
}
