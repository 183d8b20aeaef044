package com.dordavio.blueprint.rewrite.usage.domain

/**
 * Base type for usage filters
 */
open class Filter
