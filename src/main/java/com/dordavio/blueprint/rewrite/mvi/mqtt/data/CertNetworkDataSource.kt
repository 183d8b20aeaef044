/*
 * Requests the certificate for the customer and site held on DordavioApp from the API, and maps
 * each emitted response into an Outcome through toOutcome.
 */
package com.dordavio.blueprint.rewrite.mvi.mqtt.data

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.rewrite.core.data.network.PowerCoreApiService
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome

import io.reactivex.Single

import okhttp3.ResponseBody

class CertNetworkDataSource(private val apiService: PowerCoreApiService) {

    fun getCert(): Single<Outcome<ResponseBody>> =
        apiService.getCertForExisting(DordavioApp.currentCustomerId, DordavioApp.siteId)
            .map {
                it.toOutcome()
            }
}
