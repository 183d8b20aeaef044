package com.dordavio.blueprint.rewrite.usage.domain

/**
 * Usage filter
 */
data class FilterUsage(val title: String) : Filter()
