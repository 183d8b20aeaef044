package com.dordavio.blueprint.rewrite.usage.domain

/**
 * Usage filter
 */
data class FilterOverlay(val title: String) : Filter()
