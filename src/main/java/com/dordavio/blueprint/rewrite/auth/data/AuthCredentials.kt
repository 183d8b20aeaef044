/*
 * Holds the username and password that Moshi writes as the JSON body of the lookup, login and
 * register requests.
 */
package com.dordavio.blueprint.rewrite.auth.data

import com.squareup.moshi.Json

data class AuthCredentials(
        @Json(name = "username")
        val username: String,
        @Json(name = "password")
        val password: String
)
