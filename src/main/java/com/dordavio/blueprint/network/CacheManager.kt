/*
 * Fetches customer lookup data and caches a passthrough record when auto-login is requested. It
 * then chains a fetch of the customer and stores that customer's channel in AppState.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData
import com.dordavio.blueprint.apiclientrx.ApiClientRx
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.domain.customer.Passthrough
import com.dordavio.blueprint.domain.customer.DordavioCustomer
import com.dordavio.blueprint.stats.StatTracker

import io.reactivex.Maybe

import kotlin.jvm.JvmStatic

object CacheManager {
    @JvmStatic
    var advisorCards = 0

    @JvmStatic
    fun getLookupDataMaybe(autoLogin: Boolean): Maybe<CustomerLookupData> {
        return ApiClientRx.lookup(client = PowerCore.apiClient()).map { ret ->
            if (autoLogin) {
                //passthrough save
                Passthrough.create(ret)?.cache()
            }
            ret
        }
    }

    @JvmStatic
    fun lookupAndGetCustomer(id: Int = 0, autoLogin: Boolean): Maybe<DordavioCustomer> {
        // Runs at call time, before any subscription, so the wrappers are prepared even if the
        // Maybe is never subscribed.
        StatTracker.instance.prepWrappers()
        // The lookup result itself is ignored, and an empty or failed lookup ends the chain before
        // getCustomer runs.
        return getLookupDataMaybe(autoLogin).flatMap { _ ->
            PowerCore.apiClient().getCustomer(id)
        }.doOnSuccess {
            AppState.channel = it.channel
        }
    }
}
