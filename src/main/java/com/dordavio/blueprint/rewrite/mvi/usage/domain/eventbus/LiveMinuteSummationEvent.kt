/*
 * Wraps one DomainUsage, rather than a Usage, as a live minute summation event.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

data class LiveMinuteSummationEvent(val usage: DomainUsage)
