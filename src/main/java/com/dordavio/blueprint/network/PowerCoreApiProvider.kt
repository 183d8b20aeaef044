package com.dordavio.blueprint.network

/**
 * Hands out the services of the app's PowerCore client to code that has no client at hand.
 */
class PowerCoreApiProvider private constructor() {

    fun getAssetManagementService(): PowerCoreApiClient.AssetManagementService? = PowerCore.apiClient().assets()

    companion object {
        private val instance = PowerCoreApiProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
