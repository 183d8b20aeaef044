package com.dordavio.network.models

import com.google.gson.a.c_2

class LoginModel(userName: String?, password: String?) {
    @c_2(a = "DeviceToken")
    private var deviceToken: String? = null

    @c_2(a = "PlatformId")
    private var platformId: Int? = null

    @c_2(a = "Token")
    private var gcmToken: String? = null

    @c_2(a = "Username")
    private val userName: String? = userName

    @c_2(a = "Password")
    private val password: String? = password

    /**
     * Either token setter also sets platformId to 2; until one is called, platformId stays null.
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
