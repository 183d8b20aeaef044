/*
 * Holds a network name and an already encrypted password and serializes them into a two-key JSON
 * string.
 */
package com.dordavio.blueprint.rewrite.wifi.domain

import org.json.JSONObject

/**
 * Used for sending over bluetooth chars
 */
data class WifiCredentials(
    val ssid: String,
    val encryptedPassword: String
){

    companion object {
        const val EB_JSON_SSID_KEY = "ssid"
        const val EB_JSON_PASSWORD_KEY = "pwd"
    }

    /**
     * For example, ssid "home" and encryptedPassword "x1" give {"ssid":"home","pwd":"x1"}, and
     * org.json escapes quotes inside either value.
     */
    fun toEbCharacteristic(): String {
        val ebCharValues = JSONObject().apply {
            put(EB_JSON_SSID_KEY,ssid)
            put(EB_JSON_PASSWORD_KEY,encryptedPassword)
        }.toString()

        return ebCharValues
    }
}
