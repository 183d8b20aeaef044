/*
 * Enumerates device property kinds, each pairing a numeric id with a readable label; fromId finds
 * the entry for a stored id by a linear search over all values.
 */
package com.dordavio.blueprint.rewrite.metadata.domain

enum class PropertyType(val id: Int, val value: String) {
    METER_RATE_CODE(1, "meter rate code"),
    BILLING_CYCLE_ID(2, "billing cycle id"),
    FIRMWARE_VERSION(3, "firmware version"),
    ICON(4, "icon"),
    MANUFACTURER(5, "manufacturer"),
    LOAD_TYPE(6, "load type"),
    GROUP(7, "group"),
    TYPE(8, "type"),
    ALIAS(9, "alias"),
    ALLOW_CONTROL(10, "allow control"),
    PRODUCT(11, "product"),
    PRIMARY_METER(12, "primary meter");

    /**
     * Ids 1 through 12 are each used once, so any id outside that range, such as 0 or 13, has no
     * match.
     */
    companion object {
        // Throws NoSuchElementException when no entry has the given id.
        fun fromId(id: Int): com.dordavio.blueprint.rewrite.metadata.domain.PropertyType =
            values().first { it.id == id }
    }
}
