/*
 * Holds login credentials plus optional push tokens, with Gson field names for the serialized
 * form.
 */
package com.dordavio.blueprint.apiclient.models

import com.google.gson.annotations.SerializedName

class LoginModel(
        @SerializedName("Username") private val userName: String?,
        @SerializedName("Password") private val password: String?
) {

    @SerializedName("DeviceToken") private var deviceToken: String? = null
    @SerializedName("Token") private var token: String? = null
    @SerializedName("PlatformId") private var platformId: Int? = null

    /**
     * Sets the Token field and the same platform id as setDeviceToken.
     */
    fun setGcmToken(token: String) {
        this.token       = token
        this.platformId  = 2
    }

    /**
     * Either setter may be called, and both can be combined in one model.
     */
    fun setDeviceToken(token: String) {
        this.deviceToken = token
        this.platformId  = 2
    }

    /**
     * Masks the password so logging the model never prints it.
     */
    override fun toString(): String {
        return "{username=$userName, password=***}"
    }

}
