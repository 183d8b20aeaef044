package com.dordavio.blueprint.stats.model

/**
 * Determines the key for an [Event].
 *
 * @return appropriate key for the [Event]
 */
val Event.key: String
    get() {
        // Login-type events key on their type alone, keeping its original casing.
        return when (type.lowercase()) {
            "login", "login_auto", "lookup", "logout" -> type
            else -> "${tag.lowercase()}|${type.lowercase()}"
        }
    }
