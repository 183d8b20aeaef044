/*
 * Login request body whose fields Gson serializes under the SerializedName keys. The credentials
 * are fixed at construction, while the tokens are set afterwards.
 */
package com.dordavio.network.models

import com.google.gson.annotations.SerializedName

class LoginModel(userName: String?, password: String?) {
    @SerializedName("DeviceToken")
    private var deviceToken: String? = null

    @SerializedName("PlatformId")
    private var platformId: Int? = null

    @SerializedName("Token")
    private var gcmToken: String? = null

    @SerializedName("Username")
    private val userName: String? = userName

    @SerializedName("Password")
    private val password: String? = password

    /**
     * Either token setter sets platformId to 2. Until one of them is called, platformId stays
     * null, and Gson's default settings omit null fields from the JSON.
     */
    fun setGcmToken(token: String) {
        this.gcmToken = token
        platformId = 2
    }

    fun setDeviceToken(token: String) {
        this.deviceToken = token
        platformId = 2
    }

    /**
     * Output lists the username and a masked password; the token fields are left out.
     */
    override fun toString(): String {
        return "{" +
                "username=" + userName +
                ", password=***" +
                '}'
    }
}
