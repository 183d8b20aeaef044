/*
 * Pairs one usage record with its share shown as a percentage.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

data class ThingsUsageBreakDown(val usage: DomainUsage,
                                val percent: Float)
