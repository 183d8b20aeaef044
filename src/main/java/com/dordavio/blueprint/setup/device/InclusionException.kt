/*
 * Gson fills these fields in asInclusionError from JSON keys with matching names.
 */
package com.dordavio.blueprint.setup.device

data class InclusionException(val error_code: Int, val domain: String, val description: String)
    : Throwable()
