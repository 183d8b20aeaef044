/*
 * Mapping step that attaches one fixed DomainThing to each emitted usage list as a Pair.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import io.reactivex.functions.Function

class PairWithDomainThing(
  private val domainThing: DomainThing
) : Function<List<DomainUsage>, Pair<List<DomainUsage>, DomainThing>> {
  /**
   * The incoming list reference goes into the Pair unchanged, not copied.
   */
  override fun apply(it: List<DomainUsage>): Pair<List<DomainUsage>, DomainThing> = Pair(it, domainThing)
}
