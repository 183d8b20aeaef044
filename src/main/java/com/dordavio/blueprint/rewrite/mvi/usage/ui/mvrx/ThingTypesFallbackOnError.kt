/*
 * Maps any Throwable to an empty list of thing types. The error itself is not inspected or kept.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType

import io.reactivex.functions.Function

object ThingTypesFallbackOnError : Function<Throwable, List<DomainThingType>> {

    override fun apply(it: Throwable): List<DomainThingType> {
        return emptyList()
    }
}
