/*
 * Wraps the backend's login, customer lookup and energy bridge endpoints behind suspend and
 * callback methods, building each Retrofit service on first use and caching it until the host
 * changes. Credentials go first through login, whose Authorization response header becomes the
 * auth token, and then through a lookup that fills the customer id and site id. The energy bridge
 * methods need those ids; when one is missing they run one blocking lookup and retry once. Results
 * reach callers through ResponseCallback, and lookup data also goes to the optional result
 * listener and cache. Login and registration use their own lean OkHttp clients, while the energy
 * bridge uses the shared authenticated one.
 */
package com.dordavio.blueprint.apiclient.clients

import android.content.Context
import android.text.TextUtils
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.internal.interceptors.ApiVersionInterceptor
import com.dordavio.blueprint.apiclient.internal.interceptors.BasicAuthInterceptor
import com.dordavio.blueprint.apiclient.internal.interceptors.UserAgentInterceptor
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate
import com.dordavio.blueprint.apiclient.models.access.Bridge
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData
import com.dordavio.blueprint.apiclient.sockets.TrafficStatsTaggedSocketFactory
import com.dordavio.blueprint.commons.network.DateTimeTypeConverter
import com.dordavio.blueprint.apiclient.typeadapters.PostProcessingEnabler
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

/**
 * The constructor is protected, so instances come from create or from subclasses. A subclass can
 * override the interceptor, call adapter and Gson hooks below, which are read when a service or
 * the shared OkHttp builder is first built.
 */
open class ApiClient protected constructor(context: Context) : BaseApiClient(context) {

    /**
     * Posts the login model to the login service and stores the Authorization header
     * of a successful response as the auth token, notifying the token invalidation listener.
     * Returns the token, or null if the response carries none.
     */
    @JvmOverloads
    suspend fun invalidateAuthToken(auth: LoginModel? = null): String? {
        // If login() is null the chain yields null, nothing matches Result.Ok and null is
        // returned; Error and Exception results also end in null.
        login()
            ?.attempt(serviceNetworkId, auth ?: loginModel)
            ?.awaitResult()
            .apply {
                // The header name is matched ignoring case, so "authorization" and "Authorization"
                // both count.
                if (this is Result.Ok) {
                    response.apply {
                        (headers() ?: Headers.of(""))
                            .names()
                            .firstOrNull { it.equals("Authorization", ignoreCase = true) }
                            ?.let {
                                // authToken is overwritten before the emptiness check, so an empty
                                // header value stays stored even though null is returned and no
                                // listener fires.
                                authToken = response.headers()[it]
                                authToken?.let {
                                    if (!TextUtils.isEmpty(it)) {
                                        // The flag tells the listener whether explicit credentials
                                        // were passed instead of the stored loginModel, and only
                                        // in that case is rlm reset.
                                        tokenInvalidation?.onTokenInvalidated(it, auth != null)
                                        if (auth != null) rlm.reset()
                                        // This non-local return leaves the suspend function from
                                        // inside the lambdas with the new token, skipping the
                                        // final return null.
                                        return authToken
                                    }
                                }
                            }
                    }
                }
            }
        return null
    }

    /**
     * Two-argument overload that always invalidates, for callers that cannot use the default
     * argument.
     */
    open fun credentials(
        user: String,
        pass: String,
    ) = credentials(user, pass, true)

    open fun credentials(
        user: String,
        pass: String,
        autoInvalidate: Boolean = true,
    ) {
        username = user
        password = pass
        // With autoInvalidate false only the stored username and password change, and the token
        // and ids keep their old values.
        if (autoInvalidate) {
            // Blocks the calling thread until both calls finish; the lookup starts only after the
            // login call has completed.
            runBlocking {
                invalidateAuthToken()
                requestLookupForIds(loginModel)
            }
        }
    }

    /**
     * Retrieve customer id and primary customer site id
     * If unsuccessful at extracting both ids then one or the other or both may be null
     * If successful a non-null customer id will be attached to ApiClient to be used in
     * requests that require the client to be identified by an id i.e. EnergyBridge requests
     */
    protected fun requestLookupForIds(
        auth: LoginModel? = null,
        callback: (() -> Unit)? = null,
    ) {
        // This blocks the caller, and the callback runs on the calling thread inside runBlocking.
        // The callback runs once the lookup has ended, whatever its result, so a caller's retry
        // finds the ids still missing after a failure and reports it.
        runBlocking {
            // Only Result.Ok changes state; Error, Exception or a null service leave the ids,
            // listener and cache untouched.
            registration()
                ?.lookup(serviceNetworkId, auth ?: loginModel)
                ?.awaitResult()
                ?.let {
                    (it as? Result.Ok)?.let {
                        it.value.apply {
                            // Ids are filled only while still null. If customerId is already 5 and
                            // the response says 7, it stays 5, so moving to another customer needs
                            // the fields cleared first.
                            this@ApiClient.customerId = this@ApiClient.customerId ?: this.customerId
                            this@ApiClient.customerSiteId = this@ApiClient.customerSiteId ?: this.primarySiteId
                            customerLookupResult?.onLookup(this)
                            customerLookupCache?.toCache(this)
                        }
                    }
                }
            callback?.invoke()
        }
    }

    /**
     * Customer id request callback
     */
    open var customerLookupResult: OnCustomerLookupResult? = null

    /**
     * Customer id fast storage
     */
    open var customerLookupCache: OnCustomerLookupCache? = null

    /**
     * Starts from the base class value; the override exists to hook the setter.
     */
    override var hostName = super.hostName
        set(value) {
            // Services are dropped only on a real change, so assigning the same host keeps the
            // cached services. The next accessor rebuilds them through getRetrofitBuilder, which
            // reads hostName. okbuilder is kept, since it holds no base URL.
            if (field != value) {
                resetServices()
            }
            field = value
        }

    /**
     * Clears the three cached services, so the next call to energyBridge(), registration() or
     * login() builds a fresh one with the current hostName, logger and logLevel. The energy bridge
     * still gets its interceptors from okbuilder, which is built only once.
     */
    open fun resetServices() {
        energyBridge = null
        registration = null
        login = null
    }

    /**
     * Read whenever a logging interceptor is created: for each new registration or login service,
     * and once for okbuilder. Later changes never reach the shared builder.
     */
    open var logger: HttpLoggingInterceptor.Logger =
        HttpLoggingInterceptor.Logger.DEFAULT
    open var logLevel: HttpLoggingInterceptor.Level =
        HttpLoggingInterceptor.Level.BASIC

    /**
     * override to add or specify new interceptors
     */
    open fun additionalInterceptors(): List<Interceptor> = arrayListOf(
        ApiVersionInterceptor(this.ctx!!),
        BasicAuthInterceptor(this.ctx!!),
    )

    /**
     * override to add or specify new network interceptors
     */
    open fun additionalNetworkInterceptors(): List<Interceptor> =
        listOf(UserAgentInterceptor(this.ctx!!))

    /**
     * override to add or specify new call adapters
     */
    open fun additionalCallAdapterFactories(): List<CallAdapter.Factory> =
        emptyList()

    /**
     * Each value goes to GsonBuilder.registerTypeAdapter, which accepts only a serializer,
     * deserializer, instance creator or TypeAdapter and throws IllegalArgumentException for
     * anything else.
     */
    open fun additionalGsonTypeAdapters(): Map<Class<*>, Any> = emptyMap()

    /**
     * Creates a new interceptor on each call with the logger and level current at that moment.
     */
    protected fun getLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor(logger).apply {
            level = logLevel
        }
    }

    /**
     * Defaults are evaluated on each call, giving a new Gson and a new OkHttpClient built from the
     * shared okbuilder. Registration and login pass their own client, and energyBridge passes a
     * converter with a naming policy.
     */
    protected fun getRetrofitBuilder(
        factory: Converter.Factory = GsonConverterFactory.create(
            getGsonBuilder().create()
        ),
        okHttpClient: OkHttpClient = getAuthenticatedOkHttpClient().build(),
    ): Retrofit.Builder = Retrofit.Builder()
        .baseUrl(hostName)
        .client(okHttpClient)
        .addConverterFactory(factory)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .apply {
            // Extra factories follow RxJava2. Retrofit uses the first factory that claims a return
            // type, and the Call-returning methods here fall through to its built-in adapter.
            additionalCallAdapterFactories().forEach {
                addCallAdapterFactory(it)
            }
        }

    /**
     * Returns a new builder each time, so the naming policy energyBridge adds does not leak into
     * other services. Joda DateTime values use DateTimeTypeConverter.
     */
    fun getGsonBuilder(): GsonBuilder = GsonBuilder()
        .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
        .registerTypeAdapterFactory(PostProcessingEnabler())
        .apply {
            // Extra adapters are registered after the built-in DateTime converter and
            // PostProcessingEnabler.
            additionalGsonTypeAdapters().forEach {
                registerTypeAdapter(it.key, it.value)
            }
        }

    protected fun getAuthenticatedOkHttpClient(): OkHttpClient.Builder {
        // The apply block is part of the assignment, so the override hooks are read only when the
        // builder is first created. Read, write and connect timeouts are 40 seconds each. Logging
        // is the first interceptor, so its log shows the request before later application
        // interceptors change it.
        if (okbuilder == null) okbuilder = OkHttpClient.Builder()
            .readTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .connectTimeout(40, TimeUnit.SECONDS)
            .addInterceptor(getLoggingInterceptor())
            .socketFactory(
                TrafficStatsTaggedSocketFactory(
                    SocketFactory.getDefault()
                )
            ).apply {
                // Application interceptors run in list order after logging, once per call.
                for (interceptor in additionalInterceptors()) {
                    addInterceptor(interceptor)
                }
                // Network interceptors run for each request actually sent over the network.
                for (interceptor in additionalNetworkInterceptors()) {
                    addNetworkInterceptor(interceptor)
                }
            }
        // Returns the shared, mutable builder; each build() makes a separate client from its
        // settings at that moment.
        return okbuilder!!
    }


    /**
     * Registers the login model with the registration service and passes the result to the callback.
     */
    open fun register(auth: LoginModel? = null, callback: ResponseCallback) {
        // The callback runs on the main thread. Unlike lookup, this stores no ids and calls
        // neither the listener nor the cache. If registration() is null, no callback is made.
        GlobalScope.async(Dispatchers.Main) {
            registration()
                ?.register(serviceNetworkId, auth ?: loginModel)
                ?.awaitResult()
                ?.let {
                    // A non-2xx response (Error) and a thrown failure (Exception) both become an
                    // ApiException; on success the raw CustomerLookupData goes to onSuccess.
                    when (it) {
                        is Result.Ok -> {
                            callback.onSuccess(it.value)
                        }
                        is Result.Exception -> {
                            callback.onError(
                                ApiException.fromThrowable(
                                    it.exception
                                )
                            )
                        }
                        is Result.Error -> {
                            callback.onError(
                                ApiException.fromThrowable(
                                    it.exception
                                )
                            )
                        }
                    }
                }
        }
    }

    /**
     * Uses the stored loginModel.
     */
    open fun register(callback: ResponseCallback) {
        register(null, callback)
    }

    /**
     * Looks up the customer ids; on failure (other than a 401) a valid cached lookup is returned instead.
     */
    open fun lookup(auth: LoginModel? = null, callback: ResponseCallback) {

        // The cache is read and checked once on the calling thread before the request, so data
        // this same lookup writes is never its own fallback.
        val cache = customerLookupCache?.fromCache()
        val cacheRet = cache?.isValid() ?: false

        GlobalScope.async(Dispatchers.Main) {
            registration()
                ?.lookup(serviceNetworkId, auth ?: loginModel)
                ?.awaitResult()
                ?.let { result ->
                    when (result) {
                        is Result.Ok -> {
                            // A null body leaves the ids untouched but still reports
                            // onSuccess(null).
                            result.value?.let {
                                with(it) {
                                    this@ApiClient.customerId = this@ApiClient.customerId ?: this.customerId
                                    this@ApiClient.customerSiteId =
                                        this@ApiClient.customerSiteId ?: this.primarySiteId
                                    customerLookupResult?.onLookup(this)
                                    customerLookupCache?.toCache(this)
                                }
                            }
                            callback.onSuccess(result.value)
                        }
                        is Result.Exception -> {
                            // On a thrown failure, such as no network, a valid cache goes to both
                            // the listener and the callback; otherwise the error is reported. This
                            // fallback does not copy ids from the cache.
                            cache?.takeIf { cacheRet }?.let {
                                customerLookupResult?.onLookup(it)
                                callback.onSuccess(it)
                            } ?: callback.onError(
                                ApiException.fromThrowable(
                                    result.exception
                                )
                            )
                        }
                        is Result.Error -> {
                            when {
                                // A 401 is always an error, even with a valid cache. Any other
                                // code, for example 503 with a valid cache, reports the cached
                                // data as success.
                                result.response.code() == 401 -> {
                                    callback.onError(
                                        ApiException.fromThrowable(
                                            result.exception
                                        )
                                    )
                                }
                                cache?.takeIf { cacheRet } != null -> {
                                    customerLookupResult?.onLookup(cache)
                                    callback.onSuccess(cache)
                                }
                                else -> {
                                    callback.onError(
                                        ApiException.fromThrowable(
                                            result.exception
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * Uses the stored loginModel.
     */
    open fun lookup(callback: ResponseCallback) {
        lookup(null, callback)
    }

    /**
     * Retrieves the energy bridge of the customer site.
     * If the customer ids are missing they are looked up once before retrying.
     */
    open fun getEnergyBridge(
        callback: ResponseCallback,
        retried: Boolean = false,
    ) {
        // customerId is checked first, so when both ids are null one lookup covers both before the
        // single retry.
        when {
            // Missing ids trigger one blocking lookup and a single retry with retried = true. If
            // ids are still null after the lookup, failed or not, an error is reported.
            customerId == null -> {
                // requestLookupForIds blocks inside runBlocking, so the retry, and any onError it
                // reports, run on the caller's thread and not on Main.
                if (!retried) {
                    requestLookupForIds {
                        getEnergyBridge(callback, true)
                    }
                } else {
                    callback.onError(
                        ApiException.fromThrowable(
                            Throwable("Unable to resolve customerId")
                        )
                    )
                }
            }
            // Reached only when customerId is set, for example when an earlier lookup returned a
            // customer id but no primary site id.
            customerSiteId == null -> {
                if (!retried) {
                    requestLookupForIds {
                        getEnergyBridge(callback, true)
                    }
                } else {
                    callback.onError(
                        ApiException.fromThrowable(
                            Throwable("Unable to resolve customerSiteId")
                        )
                    )
                }
            }
            else -> {
                // The ids, shown non-null by the branches above, are copied into locals, so the
                // request uses the values held when it started even if the fields change later.
                val cid = customerId!!
                val sid = customerSiteId!!
                // The callback runs on the main thread.
                GlobalScope.async(Dispatchers.Main) {
                    energyBridge()
                        ?.get(cid, sid)
                        ?.awaitResult()
                        ?.let { result ->
                            when (result) {
                                is Result.Ok -> {
                                    // The Bridge is parsed with the upper camel case naming of
                                    // energyBridge().
                                    callback.onSuccess(result.value)
                                }
                                is Result.Exception -> {
                                    callback.onError(
                                        ApiException.fromThrowable(
                                            result.exception
                                        )
                                    )
                                }
                                is Result.Error -> {
                                    callback.onError(
                                        ApiException.fromThrowable(
                                            result.exception
                                        )
                                    )
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * Same id precondition and single retry as getEnergyBridge.
     */
    open fun removeEnergyBridge(
        callback: ResponseCallback,
        retried: Boolean = false,
    ) {
        when {
            customerId == null -> {
                if (!retried) {
                    requestLookupForIds {
                        removeEnergyBridge(callback, true)
                    }
                } else {
                    callback.onError(
                        ApiException.fromThrowable(
                            Throwable("Unable to resolve customerId")
                        )
                    )
                }
            }
            customerSiteId == null -> {
                if (!retried) {
                    requestLookupForIds {
                        removeEnergyBridge(callback, true)
                    }
                } else {
                    callback.onError(
                        ApiException.fromThrowable(
                            Throwable("Unable to resolve customerSiteId")
                        )
                    )
                }
            }
            else -> {
                val cid = customerId!!
                val sid = customerSiteId!!
                GlobalScope.async(Dispatchers.Main) {
                    energyBridge()
                        ?.remove(cid, sid)
                        ?.awaitResult()
                        ?.let { result ->
                            when (result) {
                                is Result.Ok -> {
                                    // Any 2xx response reports true; the body is ignored.
                                    callback.onSuccess(true)
                                }
                                is Result.Exception -> {
                                    callback.onError(
                                        ApiException.fromThrowable(
                                            result.exception
                                        )
                                    )
                                }
                                is Result.Error -> {
                                    callback.onError(
                                        ApiException.fromThrowable(
                                            result.exception
                                        )
                                    )
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * Needs no stored ids; the registration object is the request body, serialized with upper
     * camel case names.
     */
    open fun registerEnergyBridge(
        registration: EnergyBridgeRegistration,
        callback: ResponseCallback,
    ) {
        GlobalScope.async(Dispatchers.Main) {
            energyBridge()
                ?.register(registration)
                ?.awaitResult()
                ?.let { result ->
                    when (result) {
                        is Result.Ok -> {
                            // The raw ResponseBody is handed to the PowerCoreCertificate
                            // constructor.
                            callback.onSuccess(
                                PowerCoreCertificate(result.value)
                            )
                        }
                        is Result.Exception -> {
                            callback.onError(
                                ApiException.fromThrowable(
                                    result.exception
                                )
                            )
                        }
                        is Result.Error -> {
                            callback.onError(
                                ApiException.fromThrowable(
                                    result.exception
                                )
                            )
                        }
                    }
                }
        }
    }

    /**
     * Same id precondition and single retry as getEnergyBridge; the lookup callback is passed by
     * name.
     */
    open fun getPowerCoreCertificate(
        callback: ResponseCallback,
        retried: Boolean = false,
    ) {
        when {
            customerId == null -> {
                if (!retried) {
                    requestLookupForIds(
                        callback = {
                            getPowerCoreCertificate(callback, true)
                        },
                    )
                } else {
                    callback.onError(
                        ApiException.fromThrowable(
                            Throwable("Unable to resolve customerId")
                        )
                    )
                }
            }
            customerSiteId == null -> {
                if (!retried) {
                    requestLookupForIds(
                        callback = {
                            getPowerCoreCertificate(callback, true)
                        },
                    )
                } else {
                    callback.onError(
                        ApiException.fromThrowable(
                            Throwable("Unable to resolve customerSiteId")
                        )
                    )
                }
            }
            else -> {
                val cid = customerId!!
                val sid = customerSiteId!!
                // Dispatchers.Default runs this coroutine and both callbacks on a background
                // thread, unlike the other methods here, so a caller that updates the UI must
                // switch threads itself.
                GlobalScope.async(Dispatchers.Default) {
                    // Here the ids go in the query string, not in the path.
                    energyBridge()
                        ?.getExistingCertificate(
                            cid,
                            sid,
                        )
                        ?.awaitResult()
                        ?.let { result ->
                            when (result) {
                                is Result.Ok -> {
                                    callback.onSuccess(
                                        PowerCoreCertificate(result.value)
                                    )
                                }
                                is Result.Exception -> {
                                    callback.onError(
                                        ApiException.fromThrowable(
                                            result.exception
                                        )
                                    )
                                }
                                is Result.Error -> {
                                    callback.onError(
                                        ApiException.fromThrowable(
                                            result.exception
                                        )
                                    )
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * Locates the energy bridge with the given uuid; reports the response code on success.
     * If the customer id is missing it is looked up once before retrying.
     */
    open fun locateEnergyBridge(
        uuid: String,
        callback: ResponseCallback,
        retried: Boolean = false,
    ) {
        // Only the customer id is required; the site id is not used.
        when {
            customerId == null -> {
                if (!retried) {
                    requestLookupForIds {
                        locateEnergyBridge(
                            uuid,
                            callback,
                            true
                        )
                    }
                } else {
                    callback.onError(
                        ApiException.fromThrowable(
                            Throwable("Unable to resolve customerId")
                        )
                    )
                }
            }
            else -> {
                val cid = customerId!!
                GlobalScope.async(Dispatchers.Main) {
                    energyBridge()
                        ?.locate(cid, uuid)
                        ?.awaitResult()
                        ?.let { result ->
                            when (result) {
                                is Result.Ok -> {
                                    // Reports the HTTP status code, for example 200 or 204; a
                                    // non-2xx code such as 404 arrives as Result.Error and goes to
                                    // onError.
                                    callback.onSuccess(result.response.code())
                                }
                                is Result.Exception -> {
                                    callback.onError(
                                        ApiException.fromThrowable(
                                            result.exception
                                        )
                                    )
                                }
                                is Result.Error -> {
                                    callback.onError(
                                        ApiException.fromThrowable(
                                            result.exception
                                        )
                                    )
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * Cached service, cleared by resetServices.
     */
    private var energyBridge: EnergyBridgeService? = null
    /**
     * Synchronized, so concurrent callers share one instance rather than each building their own.
     */
    @Synchronized
    private fun energyBridge(): EnergyBridgeService? {
        if (energyBridge == null) {
            // UPPER_CAMEL_CASE makes Gson write and read a field named customerId as "CustomerId".
            // This service uses the default authenticated client, including
            // additionalInterceptors().
            energyBridge = getRetrofitBuilder(
                GsonConverterFactory.create(
                    getGsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                        .create()
                )
            )
                .build()
                .create(EnergyBridgeService::class.java)
        }
        return energyBridge
    }

    /**
     * Every path starts with a slash, so Retrofit resolves it against the root of hostName and
     * drops any path part of the base URL.
     */
    interface EnergyBridgeService {
        companion object {

            const val BASE = "/EnergyBridge"

            const val CUSTOMER_ID_ARG = "customerId"

            const val PATH_CUSTOMER_ID = "{$CUSTOMER_ID_ARG}"

            const val SITE_ID_ARG = "customerSiteId"

            const val PATH_SITE_ID = "{$SITE_ID_ARG}"

            const val UUID_ARG = "uuid"

            const val PATH_UUID = "{$UUID_ARG}"

            const val ENERGY_BRIDGE_ID_ARG = "energyBridgeId"

            const val PATH_ENERGY_BRIDGE_ID = "{$ENERGY_BRIDGE_ID_ARG}"
        }

        @POST("$BASE/Register")
        fun register(@Body registration: EnergyBridgeRegistration):
                Call<ResponseBody>

        /**
         * With customer 12 and site 34 this becomes GET /EnergyBridge/12/34.
         */
        @GET("$BASE/$PATH_CUSTOMER_ID/$PATH_SITE_ID")
        fun get(
            @Path(CUSTOMER_ID_ARG) customerId: Int,
            @Path(SITE_ID_ARG) siteId: Int,
        ):
                Call<Bridge>

        @DELETE("$BASE/$PATH_CUSTOMER_ID/$PATH_SITE_ID")
        fun remove(
            @Path(CUSTOMER_ID_ARG) customerId: Int,
            @Path(SITE_ID_ARG) siteId: Int,
        ):
                Call<ResponseBody>

        /**
         * Becomes /EnergyBridge/locate/12/ followed by the uuid. With a Void body only the status
         * code carries a result.
         */
        @GET("$BASE/locate/$PATH_CUSTOMER_ID/$PATH_UUID")
        fun locate(
            @Path(CUSTOMER_ID_ARG) customerId: Int,
            @Path(UUID_ARG) uuid: String
        ):
                Call<Void>

        /**
         * Becomes /EnergyBridge/GetCertificateForExisting?customerId=12&customerSiteId=34.
         */
        @GET("$BASE/GetCertificateForExisting")
        fun getExistingCertificate(
            @Query(CUSTOMER_ID_ARG) customerId: Int,
            @Query(SITE_ID_ARG) siteId: Int
        ):
                Call<ResponseBody>
    }

    /**
     * Cached service, cleared by resetServices.
     */
    private var registration: RegistrationService? = null
    @Synchronized
    private fun registration(): RegistrationService? {
        if (registration == null) {
            // A separate client with a 30-second connect timeout and retry on connection failure.
            // It has no BasicAuthInterceptor and ignores the override hooks, and its Gson uses
            // default field naming.
            val client = OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(getLoggingInterceptor())
                .addInterceptor(ApiVersionInterceptor(ctx!!))
                .addNetworkInterceptor(UserAgentInterceptor(ctx!!))
                .socketFactory(
                    TrafficStatsTaggedSocketFactory(
                        SocketFactory.getDefault()
                    )
                )
                .build()
            registration = getRetrofitBuilder(
                okHttpClient = client
            )
                .build()
                .create(RegistrationService::class.java)
        }
        return registration
    }

    /**
     * Both calls POST the login model as the body, with the service network id in the path.
     */
    interface RegistrationService {
        companion object {

            const val LOGIN_PREFIX = "/login"

            const val REGISTER_PREFIX = "/register"

            const val LOOKUP_PREFIX = "/lookup"

            const val SERVICE_NETWORK_ID_ARG = "serviceNetworkId"
        }

        /**
         * With serviceNetworkId 3 this becomes POST /lookup/3.
         */
        @POST("$LOOKUP_PREFIX/{$SERVICE_NETWORK_ID_ARG}")
        fun lookup(@Path(SERVICE_NETWORK_ID_ARG) serviceNetworkId: Int, @Body authInfo: LoginModel): Call<CustomerLookupData>

        @POST("$REGISTER_PREFIX/{$SERVICE_NETWORK_ID_ARG}")
        fun register(@Path(SERVICE_NETWORK_ID_ARG) serviceNetworkId: Int, @Body authInfo: LoginModel): Call<CustomerLookupData>
    }

//****************************************************
// Customer Lookup Client API
//****************************************************

    interface OnCustomerLookupResult {

        /**
         * Receives fresh data from lookup and requestLookupForIds, or cached data when lookup
         * falls back to the cache.
         */
        fun onLookup(customer: CustomerLookupData?)
    }

    interface OnCustomerLookupCache {

        /**
         * lookup reads this only at its start; toCache is called after each successful lookup in
         * both lookup methods.
         */
        fun fromCache(): CustomerLookupData?

        fun toCache(ret: CustomerLookupData?)
    }

    /**
     * Cached service, cleared by resetServices.
     */
    private var login: LoginService? = null
    @Synchronized
    private fun login(): LoginService? {
        if (login == null) {
            // Built the same way as the registration client: no BasicAuthInterceptor, no override
            // hooks.
            val client = OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(getLoggingInterceptor())
                .addInterceptor(ApiVersionInterceptor(ctx!!))
                .addNetworkInterceptor(UserAgentInterceptor(ctx!!))
                .socketFactory(
                    TrafficStatsTaggedSocketFactory(
                        SocketFactory.getDefault()
                    )
                )
                .build()
            login = getRetrofitBuilder(
                okHttpClient = client
            )
                .build()
                .create(LoginService::class.java)
        }
        return login
    }

    /**
     * invalidateAuthToken reads only the response headers; the body is never read.
     */
    interface LoginService {
        companion object {

            const val LOGIN_PREFIX = "/login"

            const val SERVICE_NETWORK_ID_ARG = "serviceNetworkId"
        }

        @POST("$LOGIN_PREFIX/{$SERVICE_NETWORK_ID_ARG}")
        fun attempt(@Path(SERVICE_NETWORK_ID_ARG) serviceNetworkId: Int, @Body authInfo: LoginModel): Call<ResponseBody>
    }

    /**
     * Both methods have empty defaults, so an implementer can leave out either branch and that
     * outcome is then silently dropped. The onSuccess value is CustomerLookupData for register and
     * lookup, Bridge, true, PowerCoreCertificate, or an Int status code for locate.
     */
    interface ResponseCallback {

        fun onSuccess(result: Any?) {}

        fun onError(exception: ApiException) {}
    }

    companion object {

        /**
         * The protected constructor makes this the way to get an instance from outside subclasses;
         * JvmStatic exposes it as a static method to Java.
         */
        @JvmStatic
        fun create(ctx: Context): ApiClient {
            return ApiClient(ctx)
        }
    }
}
