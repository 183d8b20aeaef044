/*
 * Callback for a filter choice, which may be null, and for weather taps.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing

interface OnFilterClickedListener {
    fun onFilterSelected(domainThing: DomainThing?)
    fun onWeatherClicked()
}
