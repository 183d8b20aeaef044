package com.dordavio.blueprint.network.exception

import com.google.gson.JsonParser
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.exceptions.Kind
import retrofit2.Response

/**
 * A plan change that the server refused (403). Its body carries the title and the message to show
 * the customer, e.g. {"Title": "...", "Message": "..."}; without them the HTTP status message is
 * shown.
 */
class EmvRejection(response: Response<*>) : ApiException(
        response.code().toString() + "  " + response.message(),
        response.raw().request().url().toString(),
        response,
        Kind.HTTP,
        null
) {
    private val body = try {
        JsonParser().parse(response.errorBody()?.string() ?: "").takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: Exception) {
        null
    }

    val title: String? = body?.get("Title")?.takeIf { it.isJsonPrimitive }?.asString

    val rejectionMessage: String = body?.get("Message")?.takeIf { it.isJsonPrimitive }?.asString
            ?: response.message()
}
