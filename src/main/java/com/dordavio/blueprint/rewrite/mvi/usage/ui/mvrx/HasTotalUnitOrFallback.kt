/*
 * Step returning a Single that keeps the minute list when it carries any totalUnit, otherwise
 * switching to the hour-interval Single given at construction.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import io.reactivex.Single
import io.reactivex.functions.Function

class HasTotalUnitOrFallback(
  private val hourInterval: Single<MutableList<DomainUsage>>
) : Function<MutableList<DomainUsage>, Single<MutableList<DomainUsage>>> {
  /**
   * One non-null totalUnit is enough to keep the minutes; an empty list, or one with every
   * totalUnit null, takes the fallback.
   */
  override fun apply(minutes: MutableList<DomainUsage>): Single<MutableList<DomainUsage>> = if (minutes.any { it.totalUnit != null }) {
            Single.just(minutes)
        } else {
            hourInterval
        }
}
