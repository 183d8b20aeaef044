/*
 * Holds an action's id and arg as the nested JSON object Gson writes into an action event.
 */
package com.dordavio.blueprint.domain.customer.occupancy

import com.google.gson.annotations.SerializedName

    data class OccupancyActionBody(

            @SerializedName("id")  val id: Int,

            @SerializedName("arg") val arg: Long)
