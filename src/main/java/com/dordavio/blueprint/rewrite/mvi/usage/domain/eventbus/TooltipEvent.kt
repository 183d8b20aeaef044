/*
 * Carries a single string value as a tooltip event on the event bus.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus

data class TooltipEvent(val value: String)
