/*
 * Wraps the PowerCore REST endpoints for the app behind two call styles. The callback methods pick
 * a service interface through service(), fill in the customer and site ids from cid() and sid(),
 * and enqueue the Retrofit Call with a callback object that receives the result. The Maybe methods
 * instead return Maybe.wrap of a supplier object that is handed this client, so subscribers get
 * what that supplier emits. The cached service instances are the class's own mutable state, and
 * every read or write of that cache holds the client's lock.
 */
package com.dordavio.blueprint.network

import android.content.Context
import com.google.gson.FieldNamingPolicy
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dordavio.blueprint.BuildConfig
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.clients.AccountBackedApiClient
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper
import com.dordavio.blueprint.apiclient.models.EmptyBody
import com.dordavio.blueprint.apiclient.models.EnergyBridgeUpdate
import com.dordavio.blueprint.apiclient.models.access.Bridge
import com.dordavio.blueprint.apiclient.models.access.Channel
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.apiclient.models.access.NetworkFeatureConfigData
import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.commons.weather.DailyWeatherDetail
import com.dordavio.blueprint.cycles.YearlyCycle
import com.dordavio.blueprint.domain.challenge.Challenges
import com.dordavio.blueprint.domain.customer.DeviceTokenUpdate
import com.dordavio.blueprint.domain.customer.DordavioCustomer
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.domain.customer.assets.AssetRequest
import com.dordavio.blueprint.domain.customer.assets.AssetReturn
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.domain.customer.devices.Device
import com.dordavio.blueprint.domain.customer.energybridge.EnergyBridgeBindRequest
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyAction
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyActionEvent
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyActionResult
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEnrollment
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEvent
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEventTrackingResult
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEventType
import com.dordavio.blueprint.domain.customer.referrals.ReferralCodeValidationRequest
import com.dordavio.blueprint.domain.customer.settings.SettingsGroup
import com.dordavio.blueprint.domain.customer.settings.SettingsGroupTypeAdapter
import com.dordavio.blueprint.domain.customer.settings.notifications.NotificationPreferences
import com.dordavio.blueprint.domain.customer.settings.notifications.NotificationPreferencesUpdate
import com.dordavio.blueprint.domain.customer.settings.notifications.TestNotificationUpdate
import com.dordavio.blueprint.domain.projectcards.CustomerProject
import com.dordavio.blueprint.domain.usage.HistoricalUsageData
import com.dordavio.blueprint.domain.usage.MetricType
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.network.supplier.GetBudgetCalculationSupplier
import com.dordavio.blueprint.network.supplier.GetCalculatorDataSupplier
import com.dordavio.blueprint.network.supplier.GetCustomerSupplier
import com.dordavio.blueprint.network.supplier.GetDordavioAdvisorNewCardCountSupplier
import com.dordavio.blueprint.network.supplier.GetEcobeeTokensSupplier
import com.dordavio.blueprint.network.supplier.GetMySpotSavedSupplier
import com.dordavio.blueprint.network.supplier.GetServiceNetworkSupplier
import com.dordavio.blueprint.network.supplier.GetSubscriptionChangedSupplier
import com.dordavio.blueprint.network.supplier.GetUsageDataSupplier
import com.dordavio.blueprint.network.supplier.HomeZoneEnrollmentSupplier
import com.dordavio.blueprint.network.supplier.HomeZoneTrackingSupplier
import com.dordavio.blueprint.network.supplier.OptimizedSchedulingSupplier
import com.dordavio.blueprint.stats.model.ScrubbedEvent
import com.dordavio.blueprint.util.Tuple2
import io.reactivex.Completable
import io.reactivex.Maybe
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * The app's client of the PowerCore API. The host and the service network come from the app's
 * settings (EndpointHelper), the credentials and the token from the account. Each service is built
 * on first use and dropped by resetServices(), so a host change rebuilds them.
 *
 * Paths are given from the host root without version; ApiVersionInterceptor puts v3 before
 * EnergyBridge and Weather paths and v2 before all others.
 */
open class PowerCoreApiClient protected constructor(context: Context) : AccountBackedApiClient(context) {

    /**
     * Assigned during construction so the base client has its logger and lookup objects before any
     * request; the lookup cache is given this client itself.
     */
    init {
        logger = PowerCoreApiClientLogger
        customerLookupResult = PowerCoreApiClientCustomerLookupResult()
        customerLookupCache = PowerCoreApiClientCustomerLookupCache(this)
    }

    val LOOKUP_FILE = "personal-data.json"

    /**
     * Appended to the WebView user agent of the app's web pages.
     */
    val userAgentAppend: String get() = " DordavioBlueprint/" + BuildConfig.VERSION_NAME

    /**
     * The API environment saved in the settings; setting it saves it there.
     */
    override var hostName: String
        get() = EndpointHelper.getEnvironment(context).also { if (super.hostName != it) super.hostName = it }
        set(value) {
            // Saved to the settings before the base value is set, so the getter, which reads the
            // settings and copies any difference into the base value, returns the new name at
            // once.
            EndpointHelper.saveEnvironment(context, value)
            super.hostName = value
        }

    /**
     * No field backs this: each read and write goes to the settings, with
     * DEFAULT_SERVICE_NETWORK_ID passed as the fallback on reads.
     */
    override var serviceNetworkId: Int
        get() = EndpointHelper.getServiceNetworkId(context, DEFAULT_SERVICE_NETWORK_ID)
        set(value) = EndpointHelper.saveServiceNetworkId(context, value)

    /**
     * Drops the saved service network, so the default applies again.
     */
    fun resetServiceNetworkId() = EndpointHelper.saveServiceNetworkId(context, -1)

    // The web pages are served by the environment's own host.
    val referralHostName: String get() = hostName
    /**
     * Each of these getters goes through hostName, so it re-reads the settings on every access
     * rather than keeping a copy.
     */
    val dordavioAdvisorHostName: String get() = hostName
    val homeProfileHostName: String get() = hostName
    val bceHostName: String get() = hostName
    val greenPowerHostName: String get() = hostName

    /**
     * The account type comes from a string resource; the two keys below name where the account
     * keeps the customer and site ids.
     */
    override val accountType: String get() = context.getString(R.string.account_type)
    override val accountCustomerIdKey: String get() = "dordavio_customer_id"
    override val accountCustomerSiteIdKey: String get() = "dordavio_customer_site_id"

    /**
     * Adds RxJava 1 call adapting, so interface methods declared to return rx.Observable (imported
     * here as Observable) can be built.
     */
    override fun additionalCallAdapterFactories(): List<CallAdapter.Factory> =
            listOf(RxJavaCallAdapterFactory.create())

    /**
     * Gson uses SettingsGroupTypeAdapter whenever a SettingsGroup is read or written through these
     * services.
     */
    override fun additionalGsonTypeAdapters(): Map<Class<*>, Any> = mapOf(SettingsGroup::class.java to SettingsGroupTypeAdapter())

    /**
     * Service implementations keyed by their interface class; filled only by service() and emptied
     * only by resetServices(), both under the instance lock.
     */
    private val services = HashMap<Class<*>, Any>()

    @Synchronized
    override fun resetServices() {
        // The base state is reset first, then the cache is cleared, so the next service() call
        // builds again through getRetrofitBuilder() instead of returning an instance made for the
        // old setup.
        super.resetServices()
        services.clear()
    }

    /**
     * Returns the cached implementation of type or builds one with Retrofit. The upperCamel flag
     * only counts when the instance is first built: a later call for the same type gets the cached
     * instance whatever flag it passes. In this class only energyBridge() passes true.
     */
    @Synchronized
    private fun <S> service(type: Class<S>, upperCamel: Boolean = false): S {
        @Suppress("UNCHECKED_CAST")
        return services.getOrPut(type) {
            // With upperCamel, Gson maps field names to capitalised JSON keys, so a field
            // energyBridgeId is written and read as EnergyBridgeId; otherwise getRetrofitBuilder()
            // is called without a converter argument.
            val builder = if (upperCamel) getRetrofitBuilder(GsonConverterFactory.create(
                    getGsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()))
            else getRetrofitBuilder()
            // Stored as Any because the map holds every service type; the cast back to S on return
            // holds because the entry for type was created from type.
            builder.build().create(type) as Any
        } as S
    }

    /**
     * Fall back to -1 when no customer or site id is known, so a call such as getCustomer(0) then
     * asks for /customer/-1 rather than failing here.
     */
    private fun cid() = customerId ?: -1
    private fun sid() = customerSiteId ?: -1

    /**
     * Public accessors for the interfaces other code may call directly; budget, stats and
     * subscriptions stay private because their interfaces are private.
     */
    fun customer(): CustomerService? = service(CustomerService::class.java)
    fun energyBridge(): EnergyBridgeUpdateService? = service(EnergyBridgeUpdateService::class.java, true)
    fun notifications(): NotificationService? = service(NotificationService::class.java)
    fun projects(): ProjectService? = service(ProjectService::class.java)
    fun challenges(): ChallengeService? = service(ChallengeService::class.java)
    fun weather(): WeatherService? = service(WeatherService::class.java)
    fun assets(): AssetManagementService? = service(AssetManagementService::class.java)
    fun referrals(): ReferralService? = service(ReferralService::class.java)
    fun dr(): DemandResponseService? = service(DemandResponseService::class.java)
    fun alexa(): AlexaService? = service(AlexaService::class.java)
    fun occupancy(): OccupancyService? = service(OccupancyService::class.java)
    private fun budget(): BudgetService = service(BudgetService::class.java)
    private fun stats(): StatsService = service(StatsService::class.java)
    private fun subscriptions(): SubscriptionService = service(SubscriptionService::class.java)

    // ---- customer and service network

    /**
     * An id of 0 or less asks for the signed-in customer.
     */
    fun getCustomer(id: Int, callback: ApiClient.ResponseCallback) {
        // With a customer id of 42, getCustomer(0, cb) and getCustomer(-5, cb) both request
        // /customer/42, while getCustomer(7, cb) requests /customer/7.
        customer()!!.get(if (id > 0) id else cid())
                .enqueue(PowerCoreApiClientGetCustomerCallback(false, callback))
    }

    /**
     * Maybe.wrap adopts the supplier as the source, and nonNull turns a null item into completion
     * with no value, so subscribers see either a customer or nothing.
     */
    fun getCustomer(id: Int = 0): Maybe<DordavioCustomer> = Maybe.wrap(GetCustomerSupplier(id, this)).nonNull()

    /**
     * The default id is read from the settings at call time, so a network saved just before the
     * call is the one requested.
     */
    fun getServiceNetwork(id: Int = serviceNetworkId, callback: ApiClient.ResponseCallback?) {
        customer()!!.getServiceNetwork(id).enqueue(PowerCoreApiClientGetServiceNetworkCallback(false, callback))
    }

    /**
     * Unlike getCustomer, no nonNull step is applied here, so what the supplier emits is passed on
     * as it is.
     */
    fun getServiceNetwork(): Maybe<NetworkFeatureConfigData> = Maybe.wrap(GetServiceNetworkSupplier(serviceNetworkId, this))

    // ---- budget

    fun billingCycles(deviceId: Int, year: Int, callback: ApiClient.ResponseCallback) {
        // Billing cycles are fetched per customer, device and year; the signed-in customer id
        // fills the first path segment.
        budget().billingCycles(cid(), deviceId, year).enqueue(PowerCoreApiClientBillingCyclesCallback(callback))
    }

    fun calculatorData(deviceId: Int, cycleId: Int, callback: ApiClient.ResponseCallback) {
        budget().calculatorData(cid(), deviceId, cycleId).enqueue(PowerCoreApiClientCalculatorDataCallback(callback))
    }

    fun getCalculatorData(deviceId: Int, cycleId: Int): Maybe<JsonObject> =
            Maybe.wrap(GetCalculatorDataSupplier(deviceId, cycleId, this))

    fun calculate(deviceId: Int, cycleId: Int, reportType: Int, extrapolate: Boolean, usage: JsonArray,
                  callback: ApiClient.ResponseCallback) {
        // The usage array goes as the JSON request body, while reportType and extrapolate ride as
        // query parameters, e.g. ?reportType=1&extrapolate=true.
        budget().calculate(cid(), deviceId, cycleId, reportType, extrapolate, usage)
                .enqueue(PowerCoreApiClientCalculateCallback(callback))
    }

    fun calculate(deviceId: Int, cycleId: Int, reportType: Int, extrapolate: Boolean, usage: JsonArray): Maybe<JsonObject> =
            Maybe.wrap(GetBudgetCalculationSupplier(deviceId, cycleId, reportType, extrapolate, usage, this))

    // ---- usage, advisor, thermostat vendor

    fun getUsageData(type: Type, reportType: ReportType, start: DateTime, count: Int, metricType: MetricType,
                     callback: ApiClient.ResponseCallback) {
        // The typed Call is cast to Call<Any?> to fit the callback's type. start is sent in epoch
        // seconds: 1600000000123 ms becomes start=1600000000, the milliseconds dropped by integer
        // division. The type's name is sent as deviceType.
        @Suppress("UNCHECKED_CAST")
        (budget().usage(cid(), sid(), type.getName(), reportType.getName(), start.millis / 1000, count, metricType.id)
                as Call<Any?>).enqueue(PowerCoreApiClientGetUsageDataCallback(callback))
    }

    /**
     * count periods of the report type from start (epoch millis).
     */
    fun getUsageFor(type: Type, reportType: ReportType, start: Long, count: Int,
                    metricType: MetricType = MetricType.UsagePerDay): Maybe<List<HistoricalUsageData>> =
            Maybe.wrap(GetUsageDataSupplier(type, reportType, startLong = start, count = count, metricType = metricType, apiClient = this))

    fun getDordavioAdvisorNewCardCount(callback: ApiClient.ResponseCallback) {
        // New advisor cards are counted per customer and site, under the /coaching path.
        budget().advisorNewCards(cid(), sid()).enqueue(PowerCoreApiClientGetDordavioAdvisorNewCardCountCallback(callback))
    }

    fun newDordavioAdvisorCardCount(): Maybe<Int> = Maybe.wrap(GetDordavioAdvisorNewCardCountSupplier(this))

    fun ecobeeTokens(code: String, callback: ApiClient.ResponseCallback) {
        // The code is sent as a query parameter on a POST with no body, e.g.
        // /thermostat/ecobee/42/tokens?code=abc.
        budget().ecobeeTokens(cid(), code).enqueue(PowerCoreApiClientEcobeeTokensCallback(callback))
    }

    fun getEcobeeTokens(code: String): Maybe<JsonElement> = Maybe.wrap(GetEcobeeTokensSupplier(code, this))

    // ---- subscriptions

    fun subscribeToSubscriptionPlan(subscription: CustomerSubscription, notes: String?, callback: ApiClient.ResponseCallback) {
        // Only the plan's id and the optional notes are sent, as a SubscriptionChange body; the
        // answer is read as a Channel.
        subscriptions().subscribe(cid(), sid(), SubscriptionChange(subscription.id, notes))
                .enqueue(SubscriptionPlanCallback(callback))
    }

    /**
     * JvmOverloads gives Java callers a one-argument form that passes null notes.
     */
    @JvmOverloads
    fun subscribeToPlan(subscription: CustomerSubscription, notes: String? = null): Maybe<Channel> =
            Maybe.wrap(GetSubscriptionChangedSupplier(subscription, notes, this)).nonNull()

    fun saveMySpotForSubscriptionOffer(subscription: CustomerSubscription, callback: ApiClient.ResponseCallback) {
        // The plan's id goes into the path, so no request body is sent.
        subscriptions().saveMySpot(cid(), sid(), subscription.id)
                .enqueue(PowerCoreApiClientSaveMySpotForSubscriptionOfferCallback(callback))
    }

    fun saveMySpotInPlan(subscription: CustomerSubscription): Maybe<Boolean> =
            Maybe.wrap(GetMySpotSavedSupplier(subscription, this))

    // ---- home zone (occupancy)

    fun getHomeZoneEnrollmentInfo(callback: ApiClient.ResponseCallback) {
        occupancy()!!.getEnrollment(cid(), sid()).enqueue(PowerCoreApiClientGetHomeZoneEnrollmentInfoCallback(callback))
    }

    fun enrollInHomeZone(enrollInHomeZone: Boolean, callback: ApiClient.ResponseCallback) {
        // The choice travels as the enroll query parameter of a PUT, e.g. ?enroll=false to leave.
        occupancy()!!.setEnrollment(cid(), sid(), enrollInHomeZone).enqueue(PowerCoreApiClientEnrollInHomeZoneCallback(callback))
    }

    /**
     * The three Maybe forms share one supplier class and differ only in its flags: statusOnly
     * reads the enrollment, enroll true or false writes it.
     */
    fun getHomeZoneEnrollmentInfo(): Maybe<OccupancyEnrollment> =
            Maybe.wrap(HomeZoneEnrollmentSupplier(statusOnly = true, apiClient = this))

    fun enrollInHomeZone(): Maybe<OccupancyEnrollment> =
            Maybe.wrap(HomeZoneEnrollmentSupplier(enroll = true, apiClient = this))

    fun unenrollFromHomeZone(): Maybe<OccupancyEnrollment> =
            Maybe.wrap(HomeZoneEnrollmentSupplier(enroll = false, apiClient = this))

    /**
     * A failed send is tried again until the third retry, whose result is delivered.
     */
    fun trackOccupancyEvent(siteId: Int, occupancyEventType: OccupancyEventType, occupancyTimestamp: Long,
                            callback: ApiClient.ResponseCallback, retried: Tuple2<Boolean, Int> = Tuple2(false, 0)) {
        // The customer id is read here, before the coroutine starts, so a later change of
        // customerId does not change the id this send uses.
        val sender = OccupancyEventSender(cid(), this, siteId, occupancyTimestamp, occupancyEventType, retried, callback)
        // GlobalScope.launch runs send() on the default dispatcher with no lifecycle tied to it,
        // so this method returns at once and the result reaches only the callback.
        GlobalScope.launch { sender.send() }
    }

    fun trackOccupancyEvent(siteId: Int, occupancyEventType: OccupancyEventType, occupancyTimestamp: Long): Maybe<OccupancyEventTrackingResult> =
            Maybe.wrap(HomeZoneTrackingSupplier(siteId, occupancyEventType, occupancyTimestamp, this))

    fun sendOptimizedScheduleAction(siteId: Int, action: OccupancyAction, occupancyEventId: String,
                                    occupancyTimestamp: Long, callback: ApiClient.ResponseCallback) {
        // Same hand-off as trackOccupancyEvent: the ids are fixed now, the sending runs in a
        // detached coroutine, and the result comes through the callback.
        val sender = OptimizedScheduleActionSender(cid(), this, action, siteId, occupancyTimestamp, occupancyEventId, callback)
        GlobalScope.launch { sender.send() }
    }

    fun trackOccupancyAction(siteId: Int, action: OccupancyAction, timestamp: Long, ruleId: String): Maybe<OccupancyActionResult> =
            Maybe.wrap(OptimizedSchedulingSupplier(siteId, action, timestamp, ruleId, this))

    // ---- analytics upload

    fun logEvent(event: ScrubbedEvent, callback: ApiClient.ResponseCallback) {
        // Each scrubbed event is posted under the customer id, with the event itself as the body.
        stats().log(cid(), event).enqueue(PowerCoreApiClientLogEventCallback(callback))
    }

    /**
     * A supplier emitting null gives Maybe.empty(), so onComplete fires with no onSuccess; a
     * non-null item is passed on unchanged.
     */
    private fun <T> Maybe<T?>.nonNull(): Maybe<T> = flatMap { if (it == null) Maybe.empty<T>() else Maybe.just(it) }

    /**
     * Property names are capitalised so that plain Gson naming writes the keys SubscriptionId and
     * Notes, since SubscriptionService is built without the upper-camel policy.
     */
    class SubscriptionChange(val SubscriptionId: Int, val Notes: String?)

    // ---- services

    interface CustomerService {
        /**
         * Return types differ per method: Call for the two gets used with callbacks above, RxJava
         * 2 Observable for getSite, and RxJava 1 Observable for the device methods.
         */
        @GET("/customer/{customerId}")
        fun get(@Path("customerId") customerId: Int): Call<DordavioCustomer>

        @GET("/servicenetwork/{serviceNetworkId}")
        fun getServiceNetwork(@Path("serviceNetworkId") serviceNetworkId: Int): Call<NetworkFeatureConfigData>

        @GET("/customer/{customerId}/site/{customerSiteId}")
        fun getSite(@Path("customerId") customerId: Int, @Path("customerSiteId") customerSiteId: Int): io.reactivex.Observable<Site>

        /**
         * Add and update differ only by verb: POST creates and PUT updates the device carried in
         * the body.
         */
        @POST("/customer/{customerId}/device")
        fun addDevice(@Path("customerId") customerId: Int, @Body device: Device): Observable<Device>

        @PUT("/customer/{customerId}/device")
        fun updateDevice(@Path("customerId") customerId: Int, @Body device: Device): Observable<Device>

        /**
         * Deleting needs the site id as well, unlike add and update.
         */
        @DELETE("/customer/{customerId}/site/{customerSiteId}/device/{deviceId}")
        fun deleteDevice(@Path("customerId") customerId: Int, @Path("customerSiteId") customerSiteId: Int,
                         @Path("deviceId") deviceId: Int): Observable<ResponseBody>
    }

    /**
     * Built with the upper-camel Gson policy in energyBridge(), so the update body and the Bridge
     * answer use capitalised JSON keys.
     */
    interface EnergyBridgeUpdateService {
        @PUT("/EnergyBridge/{energyBridgeId}")
        fun update(@Body update: EnergyBridgeUpdate, @Path("energyBridgeId") energyBridgeId: Int): Observable<Bridge>

        /**
         * Completable: only success or failure is reported, and the response body is not read.
         */
        @POST("/EnergyBridge/Bind")
        fun sendBindRequest(@Body request: EnergyBridgeBindRequest): Completable
    }

    interface NotificationService {
        @POST("/notifications/devicetoken")
        fun sendDeviceToken(@Body update: DeviceTokenUpdate): Observable<ResponseBody>

        /**
         * Retrofit leaves out query parameters whose value is null, so a null advertisingId or
         * deviceToken is simply not sent.
         */
        @DELETE("/notifications/devicetoken/{customerId}")
        fun deleteDeviceToken(@Path("customerId") customerId: Int, @Query("advertisingId") advertisingId: String?,
                              @Query("deviceToken") deviceToken: String?): Observable<ResponseBody>

        /**
         * deviceToken is non-null here, so preferences are always asked for with one device token.
         */
        @GET("/notifications/preferences/{customerId}")
        fun getNotificationPreferences(@Path("customerId") customerId: Int,
                                       @Query("deviceToken") deviceToken: String): Observable<NotificationPreferences>

        @PUT("/notifications/preferences")
        fun updateNotificationPreferences(@Body update: NotificationPreferencesUpdate): Observable<ResponseBody>

        @POST("/notifications/test")
        fun test(@Body update: TestNotificationUpdate): Observable<ResponseBody>
    }

    interface ProjectService {
        @GET("/projects/{customerId}/{customerSiteId}")
        fun get(@Path("customerId") customerId: Int, @Path("customerSiteId") customerSiteId: Int): Observable<List<CustomerProject>>

        @POST("/projects")
        fun createOrUpdateProject(@Body project: CustomerProject): Observable<CustomerProject>
    }

    interface ChallengeService {
        @GET("/challenges/{customerId}/{customerSiteId}")
        fun getChallenges(@Path("customerId") customerId: Int, @Path("customerSiteId") customerSiteId: Int,
                          @Query("flag") flag: Int): Observable<Challenges>
    }

    interface WeatherService {
        /**
         * from is required; to and allHours are left out of the query when null. frequency is sent
         * under the name type.
         */
        @GET("/Weather/{customerId}/{zipCode}")
        fun get(@Path("customerId") customerId: Int, @Path("zipCode") zipCode: String, @Query("type") frequency: String,
                @Query("from") from: String, @Query("to") to: String?, @Query("includeHourly") includeHourly: Boolean,
                @Query("allHours") allHours: Boolean?): Observable<List<DailyWeatherDetail>>
    }

    interface AssetManagementService {
        @POST("/assets/{customerId}/request")
        fun createRequest(@Path("customerId") customerId: Int, @Body request: AssetRequest): Observable<AssetRequest>

        /**
         * Completable answer: only success or failure is seen.
         */
        @POST("/assets/return/cancel")
        fun cancelReturn(@Body assetReturn: AssetReturn): Completable

        /**
         * Acceptance is sent as the accept query parameter, and the body is an EmptyBody.
         */
        @PUT("/assets/{customerId}/{customerSiteId}/terms")
        fun updateTermsAcceptance(@Path("customerId") customerId: Int, @Path("customerSiteId") customerSiteId: Int,
                                  @Query("accept") accept: Boolean, @Body body: EmptyBody): Completable
    }

    interface ReferralService {
        @POST("/referrals")
        fun postReferralCode(@Body request: ReferralCodeValidationRequest): Observable<ResponseBody>

        /**
         * 406 when the code is not valid.
         */
        @POST("/referrals/validate")
        fun validateReferralCode(@Body request: ReferralCodeValidationRequest): Observable<ResponseBody>
    }

    interface DemandResponseService {
        @PUT("/dr/acknowledgement")
        fun sendOptInAcknowledgement(@Body event: DemandResponseEvent): Observable<ResponseBody>
    }

    interface AlexaService {
        /**
         * Unlike the other services, both ids are taken as strings here.
         */
        @GET("/alexa/passcode/{customerId}/{customerSiteId}")
        fun getPasscode(@Path("customerId") customerId: String, @Path("customerSiteId") customerSiteId: String): Observable<String>
    }

    interface OccupancyService {
        /**
         * Call return types, used by the callback-style home-zone methods above.
         */
        @GET("/occupancy/enrollment/{customerId}/{customerSiteId}")
        fun getEnrollment(@Path("customerId") customerId: Int, @Path("customerSiteId") customerSiteId: Int): Call<OccupancyEnrollment>

        @PUT("/occupancy/enrollment/{customerId}/{customerSiteId}")
        fun setEnrollment(@Path("customerId") customerId: Int, @Path("customerSiteId") customerSiteId: Int,
                          @Query("enroll") enroll: Boolean): Call<OccupancyEnrollment>

        /**
         * Events and actions are posted, and their answers are read as a raw ResponseBody.
         */
        @POST("/occupancy/event")
        fun sendEvent(@Body event: OccupancyEvent): Call<ResponseBody>

        @POST("/occupancy/action")
        fun sendAction(@Body event: OccupancyActionEvent): Call<ResponseBody>
    }

    /**
     * Holds the budget, usage, coaching and thermostat endpoints; private, so they are reached
     * only through this class's wrapper methods.
     */
    private interface BudgetService {
        @GET("/budget/billingcycles/{customerId}/{deviceId}/{year}")
        fun billingCycles(@Path("customerId") customerId: Int, @Path("deviceId") deviceId: Int,
                          @Path("year") year: Int): Call<YearlyCycle>

        @GET("/budget/calculator/{customerId}/{deviceId}/{cycleId}")
        fun calculatorData(@Path("customerId") customerId: Int, @Path("deviceId") deviceId: Int,
                           @Path("cycleId") cycleId: Int): Call<JsonObject>

        @POST("/budget/calculate/{customerId}/{deviceId}/{cycleId}")
        fun calculate(@Path("customerId") customerId: Int, @Path("deviceId") deviceId: Int, @Path("cycleId") cycleId: Int,
                      @Query("reportType") reportType: Int, @Query("extrapolate") extrapolate: Boolean,
                      @Body usage: JsonArray): Call<JsonObject>

        /**
         * start is in epoch seconds, as getUsageData converts it; metric takes a MetricType id.
         */
        @GET("/usage/{customerId}/{customerSiteId}")
        fun usage(@Path("customerId") customerId: Int, @Path("customerSiteId") customerSiteId: Int,
                  @Query("deviceType") deviceType: String, @Query("reportType") reportType: String,
                  @Query("start") start: Long, @Query("count") count: Int,
                  @Query("metric") metric: Int): Call<List<HistoricalUsageData>>

        @GET("/coaching/{customerId}/{customerSiteId}/newcards")
        fun advisorNewCards(@Path("customerId") customerId: Int, @Path("customerSiteId") customerSiteId: Int): Call<JsonObject>

        @POST("/thermostat/ecobee/{customerId}/tokens")
        fun ecobeeTokens(@Path("customerId") customerId: Int, @Query("code") code: String): Call<JsonElement>
    }

    private interface StatsService {
        @POST("/stats/events/{customerId}")
        fun log(@Path("customerId") customerId: Int, @Body event: ScrubbedEvent): Call<ResponseBody>
    }

    private interface SubscriptionService {
        /**
         * Both subscription calls are keyed by customer and site; saveMySpot adds the plan id as a
         * further path segment.
         */
        @POST("/subscription/{customerId}/{customerSiteId}")
        fun subscribe(@Path("customerId") customerId: Int, @Path("customerSiteId") customerSiteId: Int,
                      @Body change: SubscriptionChange): Call<Channel>

        @POST("/subscription/{customerId}/{customerSiteId}/savemyspot/{subscriptionId}")
        fun saveMySpot(@Path("customerId") customerId: Int, @Path("customerSiteId") customerSiteId: Int,
                       @Path("subscriptionId") subscriptionId: Int): Call<ResponseBody>
    }

    companion object {
        /**
         * The service network this build is made for.
         */
        const val DEFAULT_SERVICE_NETWORK_ID = 17

        /**
         * The constructor is protected, so outside subclasses create() is how a client is made;
         * JvmStatic lets Java call PowerCoreApiClient.create(context).
         */
        @JvmStatic
        fun create(context: Context): PowerCoreApiClient {
            return PowerCoreApiClient(context)
        }
    }
}
