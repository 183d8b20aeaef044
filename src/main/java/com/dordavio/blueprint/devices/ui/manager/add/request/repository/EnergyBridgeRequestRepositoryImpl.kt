/*
 * Builds an Energy Bridge asset request for one customer site, submits it, and then posts an
 * optional referral code. confirmRequest turns userAddress and the selected account's credentials
 * into an AssetRequest and sends it through the assets service. A 403 reply counts as a duplicate
 * request. Either way, control passes to postReferralCode, which records the request on the site
 * held in DordavioApp.customer, tracks a stat and sends referralCode. Each network call runs on
 * the io scheduler, and its callback runs on the Android main thread.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.repository

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.exceptions.Kind
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.architecture.LoadResult
import com.dordavio.blueprint.architecture.SaveResult
import com.dordavio.blueprint.devices.ui.manager.add.request.view.UserAddress
import com.dordavio.blueprint.domain.customer.PassthroughCache
import com.dordavio.blueprint.domain.customer.assets.Asset
import com.dordavio.blueprint.domain.customer.assets.AssetRequest
import com.dordavio.blueprint.domain.customer.referrals.toValidationRequest
import com.dordavio.blueprint.extensions.splitAtIndex
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.network.PowerCoreApiClient
import com.dordavio.blueprint.network.util.URLBuilder
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.subscription.activities.downgrade.isNotNullOrEmpty
import com.dordavio.blueprint.util.AccountManagerHelper
import retrofit2.HttpException
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class EnergyBridgeRequestRepositoryImpl(
    val customerId: Int?,
    val siteId: Int?,
    val terms: String?,
    val subsAvailable: Boolean,
    val providedCode: String?) : EnergyBridgeRequestRepository {

    private var hasBridge = false
    /**
     * Starts accepted whenever no terms need showing, for example when subsAvailable is true; this
     * uses only constructor properties, so it is ready before the line runs.
     */
    private var termsAccepted = !shouldShowTerms()
    override var referralCode: String? = providedCode
    /**
     * Prefilled from the passthrough cache and never null at construction, but callers may replace
     * it or set it to null.
     */
    override var userAddress: UserAddress? = loadPersonalDataFromAccount()
    /**
     * Read once at construction; its name and stored password become the request's LoginModel.
     */
    private val account = AccountManagerHelper.getSelectedAccount(AppState.context)

    /**
     * Creates an Energy Bridge request for the site and then submits the referral code. A 403 response is
     * treated as an already existing request.
     */
    override fun confirmRequest(callback: (SaveResult) -> Unit) {

        // A null userAddress or name leaves assetRequest null, which is reported as a failure just
        // below.
        val assetRequest = userAddress?.name?.let { name ->

            val (firstName, lastName) = name.splitAtIndex(name.indexOfFirst { it == ' ' })

            // If the name has no space, indexOfFirst gives -1, which goes to splitAtIndex
            // unchanged; a null customerId or siteId is sent as -1.
            AssetRequest.Builder()
                    .setAssetTypeId(Asset.Type.ENERGY_BRIDGE)
                    .setCustomerId(customerId ?: -1)
                    .setCustomerSiteId(siteId ?: -1)
                    .setStreetAddress(userAddress!!.street)
                    .setCity(userAddress!!.city)
                    .setState(userAddress!!.state)
                    .setZipCode(userAddress!!.zipCode)
                    .setFirstName(firstName)
                    .setLastName(lastName.trim())
                    .setLoginModel(LoginModel(
                            account.name,
                            AccountManagerHelper.getAccountPassword(AppState.context, account)
                    )).build()
        }

        if (assetRequest == null) {
            callback(SaveResult(error = Throwable("Unable to create request.")))
            return
        }

        // If either service is unavailable, the callback receives a failure result.
        val assets = PowerCore.apiClient().assets()
                ?: return callback(SaveResult(error = Throwable("Unable to create request.")))
        // Fetched before the request is sent so the 403 branches can still post the referral code.
        val referrals = PowerCore.apiClient().referrals()
                ?: return callback(SaveResult(error = Throwable("Unable to create request.")))

        assets.createRequest(customerId ?: -1, assetRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ request ->

                    postReferralCode(referrals, request, callback = callback)

                }, { throwable ->

                    when (throwable) {

                        is HttpException -> {

                            // A 403 is treated as an existing request: an AssetRequest in the
                            // response body is used, otherwise the locally built one, and the flow
                            // continues as a duplicate.
                            when (throwable.code()) {
                                403 -> {

                                    val body = throwable.response()?.body()

                                    when (body) {
                                        is AssetRequest -> postReferralCode(referrals, body, true, callback)
                                        else -> postReferralCode(referrals, assetRequest, true, callback)
                                    }


                                }
                                else -> callback(SaveResult(error = throwable))

                            }

                        }

                        is ApiException -> {

                            // Mirrors the HttpException branch, reading the status from the
                            // response carried by the exception.
                            val exception = ApiException.fromThrowable(throwable)
                            val response = exception.response

                            if (response != null) {
                                when (response.code()) {
                                    403 -> {

                                        val body = response.body()

                                        when (body) {
                                            is AssetRequest -> postReferralCode(referrals, body, true, callback)
                                            else -> postReferralCode(referrals, assetRequest, true, callback)
                                        }

                                    }
                                    else -> callback(SaveResult(error = throwable))
                                }

                            } else {
                                // Without a response there is no status to check, so the error is
                                // passed on unchanged.
                                callback(SaveResult(error = throwable))
                            }

                        }

                        else -> callback(SaveResult(error = throwable))
                    }

                })
    }

    /**
     * Once reached, this always reports success; duplicate only changes the stat label.
     */
    private fun postReferralCode(referrals: PowerCoreApiClient.ReferralService,
                                 request: AssetRequest,
                                 duplicate: Boolean = false,
                                 callback: (SaveResult) -> Unit) {

        // The local site list is updated before the referral is sent, so it holds the request even
        // if the referral fails.
        updateRequestsInCustomer(request)

        StatTracker.track("AssetRequest.EnergyBridge", if (duplicate) "duprequest" else "requested")

        // Without a referral code there is nothing more to send.
        val code = referralCode ?: return callback(SaveResult(result = true))
        // The code is sent together with this repository's customerId and siteId.
        referrals.postReferralCode(
                        code.toValidationRequest(customerId, siteId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    callback(SaveResult(result = true))

                }, { _ ->

                    // The request has already been created at this point, so any error with
                    // submitting the referral code is ignored.
                    callback(SaveResult(result = true))

                })

    }

    /**
     * Returns silently when there is no cached customer, the customer has no sites, or no site has
     * id equal to siteId.
     */
    private fun updateRequestsInCustomer(assetRequest: AssetRequest) {

        val customer = DordavioApp.customer ?: return
        val sites = customer.sites ?: return
        val site = sites.firstOrNull {
            it.id == siteId
        }

        if (site != null) {

            val requestsBeforeUpdate = site.assetRequests
            val requests =
                    if (requestsBeforeUpdate.contains(assetRequest)) {
                        requestsBeforeUpdate.apply {
                            this[this.indexOf(assetRequest)] = assetRequest
                        }
                    } else {
                        requestsBeforeUpdate.apply {
                            add(assetRequest)
                        }
                    }

            site.assetRequests = requests
        }
    }

    /**
     * True only when terms passes isNotNullOrEmpty and subsAvailable is false.
     */
    override fun shouldShowTerms(): Boolean {
        return terms.isNotNullOrEmpty() && !subsAvailable
    }

    /**
     * A null terms gives an empty URL.
     */
    override val termsUrl: String get() = terms ?: ""

    override var isTermsAccepted: Boolean
        get() = termsAccepted
        set(accepted) {
            termsAccepted = accepted
        }


    /**
     * Requires referralCode to be set beforehand; a null code throws from the !! below before any
     * request is made.
     */
    override fun validateReferralCode(callback: (LoadResult) -> Unit) {

        val referrals = PowerCore.apiClient().referrals()
                ?: return callback(LoadResult(error = Throwable("Unable to validate referral code.")))

        referrals.validateReferralCode(
                referralCode!!.toValidationRequest(customerId, siteId)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->

                    callback(LoadResult(result = true))

                }, { throwable ->

                    val apiException = ApiException.fromThrowable(throwable)

                    // Only an HTTP 406 becomes ReferralCodeInvalidException carrying the current
                    // code; every other error is passed through unchanged.
                    if (apiException.kind == Kind.HTTP
                            && apiException.response?.code() == 406) {

                        callback(LoadResult(
                                error = ReferralCodeInvalidException(referralCode)
                        ))
                    } else {
                        callback(LoadResult(error = throwable))
                    }

                })
    }

    /**
     * Stored only here and read back by doesUserHaveBridgeAlready; nothing else in this class uses
     * it.
     */
    override fun setUserHasBridgeAlready(has: Boolean) {
        hasBridge = has
    }

    override fun doesUserHaveBridgeAlready() = hasBridge

    /**
     * Marketplace is used when an Energy Bridge store front URL can be built.
     */
    override fun usesMarketplace(): Boolean {
        return URLBuilder.buildEbStoreFrontUrl() != null
    }


    /**
     * Load the user's personal information from the cached passthrough data.
     */
    private fun loadPersonalDataFromAccount(): UserAddress {

        // Looked up by customerId, which may be null.
        val customer = PassthroughCache.getInstance().getBy(customerId)

        return if (customer != null) {
            // First and last names are joined with a single space, which confirmRequest later
            // splits at the first space again.
            UserAddress(
                    "${customer.firstName} ${customer.lastName}",
                    customer.getAddress(),
                    customer.getCity(),
                    customer.getState(),
                    customer.getZipCode()
            )
        } else {
            // Used when the cache has no entry, so userAddress is never null at construction.
            UserAddress()
        }

    }
}
