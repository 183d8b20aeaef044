/*
 * Holds process-wide customer state: the API client, the app context, device and advertising
 * identifiers, the cached customer lookup data, and subscription and feature queries derived from
 * it. init must run before anything reads context or lookupData, because those are lateinit and
 * throw until assigned. Every subscription query starts from subscriptions, the list of the site
 * whose id equals customerSiteId, and most order it by ascending sortOrder. Changing channel calls
 * rlm.reset(), evict drops the lookup data and site id, and generateTokens fills the two
 * identifier fields on a coroutine.
 */
package com.dordavio.blueprint.appstate

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.android.gms.iid.InstanceID
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.internal.helpers.ResettableLazyManager
import com.dordavio.blueprint.apiclient.models.access.Channel
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.apiclient.models.access.Features
import com.dordavio.blueprint.apiclient.models.access.NetworkFeatureConfigData
import com.dordavio.blueprint.apiclient.models.access.toMap
import com.dordavio.blueprint.appstate.monitor.ActivityMonitor
import com.dordavio.blueprint.appstate.monitor.AppStateMonitor
import com.dordavio.blueprint.commons.identification.IdentificationLoader
import com.dordavio.blueprint.commons.messaging.monitor.MessageMonitor
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.securestorage.EncryptionHelper
import java.io.IOException
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import rx.Observable

object AppState {
  /**
   * Reset from the channel setter, and only when the assigned channel differs from the stored one.
   */
  private val rlm = ResettableLazyManager()

  const val previewSdkVersionSupported = -1
  const val previewSdkCheckEnabled = false

  @JvmStatic lateinit var apiClient: ApiClient
  lateinit var context: Context
  lateinit var deviceToken: String
  lateinit var advertisingId: String
  @JvmStatic
  var isTouCapable = false
  @JvmStatic
  var customerId: Int? = null
    @Synchronized get
  @JvmStatic
  var customerSiteId: Int? = null
    @Synchronized get

  // Falls back to the explicitly set channel when the active subscription has none
  @JvmStatic
  var channel: Channel? = null
    @Synchronized get() = subscription?.channel ?: field
    set(value) {
      // Compared before assigning so that setting the same channel twice does not reset rlm.
      val different = field != value
      field = value
      if (different) rlm.reset()
    }

  @JvmStatic
  var serviceNetwork: NetworkFeatureConfigData = NetworkFeatureConfigData()
    set(value) {
      // An invalid config is ignored silently and the previous value stays.
      if (value.isValid()) field = value
    }

  @JvmStatic
  var defaultDailyRequestStartTime: DateTime = DateTime.now().withTimeAtStartOfDay()
    set(value) {
      // The cutoff is the start of the day seven days back. Run at 15:00, a value at 23:00 eight
      // days earlier is dropped, while any time on the seventh day back is kept.
      if (!value.isBefore(DateTime.now().minusDays(7).withTimeAtStartOfDay()))
        field = value
    }

  @JvmStatic lateinit var lookupData: CustomerLookupData

  @JvmStatic val subscriptions: List<CustomerSubscription>
    /**
     * Returns an empty list when no site matches, which includes a null customerSiteId. Throws
     * before init has assigned lookupData.
     */
    @Synchronized get() = lookupData.sites?.find { it.id == customerSiteId }?.subscriptions ?: mutableListOf()

  val isInLITESubscription: Boolean
    get() = subscription?.sortOrder == 1 || canShowRealTimeData()

  @JvmStatic val subscription: CustomerSubscription?
    @Synchronized get() = subscriptions.sortedBy { it.sortOrder }.find {
      it.status is CustomerSubscription.Status.Active || it.status is CustomerSubscription.Status.Trial
    }

  private fun canShowRealTimeData(): Boolean {
    val channel = subscription?.channel ?: return false
    // Both flags must be off. A channel without features counts as false.
    return channel.features?.let { !it.isEbRequestsDisabled && !it.isRealTimeDisabled } ?: false
  }

  var halfExpandedRatio: Float = 0.01f

  @JvmStatic val features: Features?
    @Synchronized get() = channel?.features
  @JvmStatic val deviceIdentifier: String?
    @Synchronized get() = Settings.Secure.getString(context.contentResolver, "bluetooth_name")

  var wholeHomeThingElectric: DomainThing? = null
  var wholeHomeThingGas: DomainThing? = null
  var bottomMargin: Int = 0

  /**
   * True only on API 23 or higher with a nonzero preview SDK number.
   */
  @JvmStatic fun runningPreviewSdk(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && previewSdkVersion() != 0

  @JvmStatic fun previewSdkVersion(): Int =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Build.VERSION.PREVIEW_SDK_INT else 0

  @Synchronized @JvmStatic fun isSubcriptionChangeAvailable(): Boolean {
    // Counts only subscriptions not marked futureFeature, so three subscriptions of which two are
    // futureFeature give false.
    return subscriptions.size > 1 && subscriptions.filterNot { it.futureFeature }.size > 1
  }

  /**
   * With an id, it looks among subscriptions with that id. If none has EB requests enabled, or id
   * is null, it returns the first such subscription in list order. A missing channel or features
   * counts as disabled.
   */
  fun subWithEbRequest(id: Int? = null): CustomerSubscription? =
      id?.let { subscriptions.filter { it.id == id }.find { !(it.channel?.features?.isEbRequestsDisabled ?: true) } } ?:
          subscriptions.find { !(it.channel?.features?.isEbRequestsDisabled ?: true) }

  @Synchronized @JvmStatic fun hasSubscriptionsAvailable(): Boolean = isSubcriptionChangeAvailable() && subscription != null

  @Synchronized @JvmStatic fun subscriptionByName(name: String): CustomerSubscription? = subscriptions.find { it.name == name }

  /**
   * True when any subscription has at least one listed feature whose value equals on. For example,
   * (A, B, on = false) matches a subscription that has A off.
   */
  @Synchronized @JvmStatic @JvmOverloads fun subscriptionsWith(vararg features: Feature, on: Boolean = true): Boolean {
    return subscriptions.sortedBy { it.sortOrder }.any {
      it.channel?.features?.toMap()?.filterKeys { features.contains(it) }?.filterValues { it ==  on }?.isNotEmpty() ?: false
    }
  }

  /**
   * Same test as subscriptionsWith, but it returns the matching subscription with the lowest
   * sortOrder.
   */
  @Synchronized @JvmStatic @JvmOverloads fun minimumSubscriptionWith(vararg features: Feature, on: Boolean = true): CustomerSubscription? {
    return subscriptions.sortedBy { it.sortOrder }.find {
      it.channel?.features?.toMap()?.filterKeys { features.contains(it) }?.filterValues { it ==  on }?.isNotEmpty() ?: false
    }
  }

  @Synchronized @JvmStatic fun getSubscriptionWithLongestTrialRemaining(): CustomerSubscription? {
    // Only subscriptions offering a trial are considered, and a tie goes to the first one in list
    // order.
    return subscriptions.filter { it.trialAvailable }.maxByOrNull {  it.trialDays }
  }

  @Synchronized @JvmStatic fun getCheapestSubscriptionAvailable(): CustomerSubscription? {
    // find a subscription that has a price greater than $0.00
    return subscriptions.filterNot { it.rate == "Free" }.filter { it.rate.removeSuffix("/mo").removePrefix("$").toFloat() > 0.0f }.minByOrNull {  it.rate.removeSuffix("/mo").removePrefix("$").toFloat() }
  }

  @Synchronized @JvmStatic fun getMostExpensiveSubscriptionAvailable(): CustomerSubscription? {
    // find a subscription that has a price greater than $0.00
    return subscriptions.filterNot { it.rate == "Free" }.filter { it.rate.removeSuffix("/mo").removePrefix("$").toFloat() > 0.0f }.maxByOrNull {  it.rate.removeSuffix("/mo").removePrefix("$").toFloat() }
  }

  /**
   * A feature missing from the map gives false. When there are no channel features, the defaults
   * of a new Features() decide.
   */
  @JvmStatic @JvmOverloads fun isFeatureToggleEnabled(feature: Feature, onState: Boolean = true): Boolean = (features?.toMap() ?: Features().toMap())
      .filter { it.key == feature }
      .any { it.value == onState }

  @JvmStatic fun init(app: Application) {
    // context must be assigned first, because EncryptionHelper and the later loads use it.
    context = app.applicationContext
    crypto = EncryptionHelper.create(context)

    ActivityMonitor.create(app)
    ActivityMonitor.start()
    AppStateMonitor.create(app)
    AppStateMonitor.start()
    MessageMonitor.create()

    // If load() returns an object of another type, a fresh default instance is used.
    serviceNetwork = NetworkFeatureConfigData().load() as? NetworkFeatureConfigData ?: NetworkFeatureConfigData()
    lookupData = CustomerLookupData().load() as? CustomerLookupData ?: CustomerLookupData()
  }

  @JvmStatic fun evict() {
    // Evicts the stored copy, then replaces the in-memory one. Clearing customerSiteId makes
    // subscriptions empty.
    lookupData.evict()
    lookupData = CustomerLookupData()
    customerSiteId = null
  }

  @JvmStatic fun activity(): Activity? = ActivityMonitor.getCurrentActivity()

  private var crypto: EncryptionHelper? = null

  @JvmStatic fun generateTokens(senderId: String, callback: (() -> Unit)? = null) {
    val instanceID = InstanceID.getInstance(context)
    GlobalScope.launch {
      withContext(Dispatchers.IO) {
        // A failed token request leaves an empty string rather than leaving the lateinit unset.
        deviceToken = try {
          instanceID.getToken(senderId, "GCM", null)
        } catch (e: IOException) { "" }

        // Blocks this IO thread. A null or empty id becomes an error, and retryWhen resubscribes
        // a second after every error, so this waits until a non-empty id arrives.
        advertisingId = IdentificationLoader(context).advertisingIdentifier
            .subscribeOn(BackgroundScheduler.instance())
            .toObservable()
            .map { it ?: "" }
            .flatMap { if (it.isNullOrEmpty()) Observable.error<String>(NoSuchElementException("Empty advertising id")) else Observable.just(it) }
            .retryWhen { it.flatMap { Observable.timer(1, TimeUnit.SECONDS) } }
            .toBlocking()
            .first()
      }

      // Runs only after both identifiers are assigned, on the coroutine's default dispatcher
      // rather than the main thread.
      callback?.invoke()
    }.start()
  }
}
