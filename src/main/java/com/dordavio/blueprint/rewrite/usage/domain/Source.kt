/*
 * Origin tags for usage records, each with an integer code.
 */
package com.dordavio.blueprint.rewrite.usage.domain

enum class Source(val code: Int) {
    MISSING(0),
    POWER_CORE(1),
    MQTT(2),
    MIX(3)
}
