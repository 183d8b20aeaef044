package com.dordavio.blueprint.setup.device

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

fun Throwable.asInclusionError(): InclusionException? {
    // Expects the Throwable's message to be a JSON object with error_code, domain and description.
    // Gson returns null for a null message. Exceptions other than JsonSyntaxException are not
    // caught.
    return try {
        // return mapped object
        Gson().fromJson(message, InclusionException::class.java)
    } catch (e: JsonSyntaxException) {
        // if message can't be mapped, return null
        null
    }
}
