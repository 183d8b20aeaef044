package com.dordavio.blueprint.rewrite.auth.data

import com.squareup.moshi.Json

/**
 * The DTO object whose properties get mapped to from the Auth endpoints.
 * These get turned into a [Customer] instance to be used elsewhere.
 */
data class APICustomer(
        @Json(name = "CustomerID")
        val customerId: Int
)
