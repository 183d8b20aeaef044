package com.dordavio.blueprint.network.util

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.units.UnitLocale
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.domain.customer.features.ChannelManager
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.SERVICE_NETWORK_ID
import kotlin.jvm.JvmStatic
import okhttp3.HttpUrl

/**
 * A class used to build URLs to send users to the necessary places, each with the necessary parameters
 *
 */

class URLBuilder {
    /**
     * All builders return null rather than throwing when a base URL is missing or HttpUrl.parse
     * rejects it. Path segments are positional, so a skipped optional segment moves every later
     * segment one place left.
     */
    companion object {

        /**
         * Build and return a referral url. If there are any issues, returns null
         *
         * @return a URL to show the user the refer-a-friend page
         */
        @JvmStatic
        fun buildReferralUrl(): HttpUrl? = HttpUrl.parse(PowerCore.apiClient().referralHostName)
                ?.newBuilder()
                ?.addPathSegment(SERVICE_NETWORK_ID.toString())
                ?.addPathSegment(AppState.customerId?.toString() ?: "")
                ?.addPathSegment("refer-a-friend")
                ?.build()

        /**
         * Build and return a EBStoreFrontUrl. If there are any issues, returns null
         *
         * @return a URL to show the user the store
         */
        @JvmStatic
        fun buildEbStoreFrontUrl(): HttpUrl? = AppState.subscription?.let {
            // Returns null when there is no subscription, when it has no store front URL, or when
            // that URL does not parse.
            it.ebStoreFrontUrl?.let { url -> HttpUrl.parse(url) }
                    ?.newBuilder()
                    ?.apply { populateQueryParameters(this, DordavioApp.site) }
                    ?.build()
        }

        /**
         * Build and return a faq URL. If there are any issues, returns null
         *
         * @return a URL to show the user the FAQ page
         */
        @JvmStatic
        fun buildFaqUrl(): HttpUrl? =
                NetworkFeatureConfigWrapper.getUtilityFaqUrl()?.let { faqUrl ->
                    HttpUrl.parse(faqUrl)
                            ?.newBuilder()
                            ?.let {
                                // Order matters: fixed value, then customer id, then site id; with
                                // customer 42 and site 7 the path ends in /17/42/7.
                                it.addPathSegment(SERVICE_NETWORK_ID.toString())
                                AppState.customerId?.let { customerId -> it.addPathSegment(customerId.toString()) }
                                DordavioApp.site?.let { site -> it.addPathSegment(site.id.toString()) }
                                // The auth token is always added as a query parameter, even when
                                // the customer or site segment is skipped.
                                it.addQueryParameter("token", PowerCore.apiClient().authToken)
                            }?.build()
                }

        /**
         * Build and return a time of use URL. If there are any issues, returns null
         *
         * @return a URL to show the user the time of use page
         */
        @JvmStatic
        fun buildToTimeOfUseUrl(): HttpUrl? =
                NetworkFeatureConfigWrapper.getUtilityFaqUrl()?.let { touUrl ->
                    HttpUrl.parse(touUrl)
                            ?.newBuilder()
                            ?.let {
                                // Same base URL and segment order as the FAQ URL; only the
                                // trailing "time-of-use" segment differs, e.g.
                                // /17/42/7/time-of-use.
                                it.addPathSegment(SERVICE_NETWORK_ID.toString())
                                AppState.customerId?.let { customerId -> it.addPathSegment(customerId.toString()) }
                                DordavioApp.site?.let { site -> it.addPathSegment(site.id.toString()) }
                                it.addPathSegment("time-of-use")
                                it.addQueryParameter("token", PowerCore.apiClient().authToken)
                            }?.build()
                }

        /**
         * Build and return a shop url. If no store front URL is available, falls back to the
         * marketplace URL when that feature is enabled; otherwise returns null
         *
         * @return a URL to show the user the shop page
         */
        @JvmStatic
        fun buildShopUrl(): HttpUrl? {
            // A store front URL that is missing or does not parse both leave the builder null,
            // which lets the marketplace fallback run.
            var builder: HttpUrl.Builder? = AppState.subscription?.storeFrontUrl?.let {
                HttpUrl.parse(it)?.newBuilder()
            }

            // fallback
            if (builder == null && ChannelManager.getInstance().isFeatureEnabled(Feature.Marketplace)) {
                // The fallback is used only when the Marketplace feature is enabled; otherwise the
                // result stays null.
                builder = NetworkFeatureConfigWrapper.getMarketplaceUrl()?.let { HttpUrl.parse(it) }?.newBuilder()
            }

            // Site query parameters go onto whichever URL was chosen, store front or marketplace.
            builder?.apply { populateQueryParameters(this, DordavioApp.site) }

            return builder?.build()
        }

        /**
         * Build and return a new url. If there are any issues, returns null
         *
         * @return a URL to show the user the advisor feed page
         */
        @JvmStatic
        fun buildAdvisorFeedUrl(): HttpUrl? {
            return HttpUrl.parse(PowerCore.apiClient().dordavioAdvisorHostName)
                    ?.newBuilder()
                    ?.apply {
                        // This path puts the site id straight after the fixed segment and carries
                        // no customer id, unlike the others.
                        addPathSegment("coaching")
                        addPathSegment(SERVICE_NETWORK_ID.toString())
                        DordavioApp.site?.let { site ->
                            addPathSegment(site.id.toString())
                        }
                        addQueryParameter("token", PowerCore.apiClient().authToken)
                        // Temperature units follow the device unit locale: "F" for imperial,
                        // otherwise "C".
                        addQueryParameter("tempUnits", if (UnitLocale.isImperial()) "F" else "C")
                    }?.build()
        }

        /**
         * Build and return a new url. If there are any issues, returns null
         *
         * @return a URL to show the user the home profile
         */
        @JvmStatic
        fun buildHomeProfileUrl(): HttpUrl? {
            return HttpUrl.parse(PowerCore.apiClient().homeProfileHostName)
                    ?.newBuilder()
                    ?.apply {
                        // Site comes before customer here; the BCE and green power builders use
                        // the opposite order.
                        addPathSegment("homeprofile")
                        addPathSegment(SERVICE_NETWORK_ID.toString())
                        DordavioApp.site?.let { site -> addPathSegment(site.id.toString()) }
                        AppState.customerId?.let { custId -> addPathSegment(custId.toString()) }
                    }?.build()
        }

        /**
         * Build and return a new url. If there are any issues, returns null
         *
         * @return a URL to show the user the BCE page
         */
        @JvmStatic
        fun buildBceUrl(): HttpUrl? {
            return HttpUrl.parse(PowerCore.apiClient().bceHostName)
                    ?.newBuilder()
                    ?.apply {
                        addPathSegment(SERVICE_NETWORK_ID.toString())
                        AppState.customerId?.let { custId -> addPathSegment(custId.toString()) }
                        DordavioApp.site?.let { site -> addPathSegment(site.id.toString()) }
                    }?.build()
        }

        /**
         * Build and return a new url. If there are any issues, returns null
         *
         * @return a URL to show mi green powers plans
         */
        @JvmStatic
        fun buildMiGreenPowerUrl(): HttpUrl? {
            return HttpUrl.parse(PowerCore.apiClient().greenPowerHostName)
                    ?.newBuilder()
                    ?.apply {
                        addPathSegment(SERVICE_NETWORK_ID.toString())
                        AppState.customerId?.let { custId -> addPathSegment(custId.toString()) }
                        DordavioApp.site?.let { site -> addPathSegment(site.id.toString()) }
                    }?.build()
        }

        private fun populateQueryParameters(builder: HttpUrl.Builder, site: Site?) {
            builder.apply {
                // With a null site the value is null, so OkHttp writes the name with no value;
                // "hasBridge" is then "0".
                addQueryParameter("customerSiteId", site?.id?.toString())
                addQueryParameter("hasBridge", if (site?.energyBridge != null) "1" else "0")
                // "verification" is added only when the site has a hash; otherwise it is left out.
                site?.verificationHash?.let { hash ->
                    addQueryParameter("verification", hash)
                }
            }
        }
    }

}
