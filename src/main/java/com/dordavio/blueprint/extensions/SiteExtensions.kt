/*
 * Adds behaviour to Site through Kotlin extension functions and exposes part of it to Java through
 * static wrappers in SiteExtensions' companion object. The wrappers mostly forward to the
 * extensions, turning a null Site into false, an empty list or a false callback. Meter handling
 * has two steps: attachMeters registers remote meters with JodaCycle, while mapMeters copies
 * remote meter fields onto the site's local meter devices. Return cancellation picks an asset
 * return by status or id, calls the assets API on an IO thread and reports the outcome through a
 * Boolean callback on the main thread. launchUpdates runs the post-login startup sequence on a
 * background coroutine.
 */
package com.dordavio.blueprint.extensions

import com.dordavio.blueprint.BuildConfig
import com.dordavio.blueprint.apiclient.models.access.Meter
import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.domain.customer.assets.Asset
import com.dordavio.blueprint.domain.customer.assets.AssetReturn
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.tools.help.HelpCenterAttachment
import com.dordavio.blueprint.tools.help.UsageAttachment
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import org.joda.time.DateTime
import android.text.TextUtils
import android.util.Log
import android.webkit.WebSettings
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.messaging.BroadcastManager
import com.dordavio.blueprint.commons.messaging.contract.Data
import com.dordavio.blueprint.commons.messaging.monitor.MessageMonitor
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.commons.utils.SystemUtil
import com.dordavio.blueprint.cycles.JodaCycle
import com.dordavio.blueprint.data.db.DatabaseManager
import com.dordavio.blueprint.devices.model.Thermostat
import com.dordavio.blueprint.domain.customer.DeviceTokenUpdate
import com.dordavio.blueprint.domain.customer.Passthrough
import com.dordavio.blueprint.files.File
import com.dordavio.blueprint.mqtt.energybridge.os.EbOS
import com.dordavio.blueprint.mqtt.nucleus.Nucleus
import com.dordavio.blueprint.notifications.NotificationCenter
import com.dordavio.blueprint.rewrite.SERVICE_NETWORK_ID
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.tools.homezone.HomeZoneRegisterIntentService
import com.dordavio.blueprint.util.AccountManagerHelper
import com.dordavio.blueprint.util.SettingsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class SiteExtensions {

    companion object {
        @JvmStatic
        fun isUsingWholeHomeMeteringDevice(site: Site?): Boolean {

            return site?.usingWholeHomeMeteringDevice() ?: false
        }

        /**
         * Wraps the Java Runnable in a Kotlin callback. The Runnable runs only under the condition
         * that attachMeters checks, and never when meters is null.
         */
        @JvmStatic @JvmOverloads
        fun attachMeters(site: Site, meters: List<Meter>?, callback: Runnable? = null) =
                site.attachMeters(meters) { callback?.run() }

        @JvmStatic
        fun mapMeters(site: Site, meters: List<Meter>?) =
                site.mapMeters(meters)

        @JvmStatic
        fun generateHelpCenterAttachment(site: Site): HelpCenterAttachment =
                site.generateHelpCenterAttachment()

        @JvmStatic @JvmOverloads
        fun generateUsageAttachment(site: Site,
                                    deviceType: Type = Type.ELECTRIC_METER_AMI,
                                    minReportType: ReportType = ReportType.QUARTER_HOURLY,
                                    maxReportType: ReportType = ReportType.HOURLY,
                                    from: DateTime,
                                    to: DateTime): Maybe<UsageAttachment> =
                site.generateUsageAttachment(deviceType, minReportType, maxReportType, from, to)

        @JvmStatic
        fun handleSiteLaunchUpdates(site: Site, autoLogin: Boolean) =
                site.launchUpdates(autoLogin)

        @JvmStatic
        fun getNonWholeHomeMeteringDevices(site: Site?): List<Device> =
                site?.nonWholeHomeMeteringDevices() ?: ArrayList()

        @JvmStatic
        fun hasElectricMeterOnBridge(site: Site?) = site?.hasElectricMeterDeviceOnBridge() ?: false

        /**
         * A null site yields false. Only returns of the given asset type whose status is exactly
         * "Initiated" count.
         */
        @JvmStatic @JvmOverloads
        fun hasActiveReturnForSite(site: Site?, type: Asset.Type = Asset.Type.ENERGY_BRIDGE) =
                site?.assetReturns?.filter { it.assetType == type }
                ?.any { it.returnStatus == "Initiated" } ?: false

        /**
         * Cancels the first "Initiated" return of any asset type; if there is none, the null id
         * makes cancelReturnFor report false. A null site reports false at once without calling
         * the API.
         */
        @JvmStatic
        fun cancelReturnForSite(site: Site?, cb: (Boolean) -> Unit) {

            if (site != null) {
                val ar: AssetReturn? = site.assetReturns.firstOrNull {
                    it.returnStatus == "Initiated"
                }

                site.cancelReturnFor(ar?.assetReturnId, cb)
            } else {
                cb(false)
            }
        }

        /**
         * Follows the same flow as Site.cancelReturnFor but takes an explicit id. cb(false) runs
         * when the id or site is null, when the id matches no return, or when assets() yields
         * null. Otherwise the result arrives on the main thread, where success first marks the
         * return "Cancelled".
         */
        @JvmStatic
        fun cancelReturnForSite(site: Site?, returnId: Int?, cb: (Boolean) -> Unit) {

            if (returnId != null) {
                if (site != null) {
                    val ar = site.getReturnById(returnId)
                    if (ar != null) {
                        PowerCore.apiClient().assets()
                                ?.cancelReturn(ar)
                                ?.subscribeOn(Schedulers.io())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe({ ar.returnStatus = "Cancelled"; cb(true) },
                                        { cb(false) })
                                ?: cb(false)
                        // Leaves here so the fallback cb(false) below does not also run once the
                        // request has started.
                        return
                    }
                }
                cb(false)
                return
            }

            cb(false)
        }
    }
}

private fun log(message: String) {
    Log.d("Site", message)
}

/**
 * Returns the devices that meter but are not whole-home meters; the list is empty when every
 * metering device is whole-home.
 */
fun Site.nonWholeHomeMeteringDevices(): List<Device> {
    return devicesThatMeter.filterNot { it.isWholeHomeMeter }
}

/**
 * Registers AMI meters with JodaCycle: every electric meter, but only one gas meter. A null list
 * does nothing and never runs the callback.
 */
fun Site.attachMeters(meters: List<Meter>?, callback: (() -> Unit)? = null) {
    meters?. let {
        // Meters whose type maps to neither electric nor gas AMI land in neither list and are
        // ignored.
        val electric = it. filter { JodaCycle. typeFromMeter (it) == Type.ELECTRIC_METER_AMI }
        val gas = it. filter { JodaCycle. typeFromMeter (it) == Type.GAS_METER_AMI }

        for (meter in electric) {
            JodaCycle. attachMeter (Type. ELECTRIC_METER_AMI, meter. externalId, meter. deviceId)
        }
        // Only the gas meter with the highest device id is attached
        gas. maxByOrNull { it. deviceId }?. let {
            meter ->
            JodaCycle. attachMeter (Type. GAS_METER_AMI, meter. externalId, meter. deviceId)
        }
        // The callback runs only when the site has both electric and gas service yet the list held
        // no meter of either type; in every other case it is skipped.
        if (hasElectric() && electric.isEmpty() && hasGas() && gas.isEmpty()) {
            callback?. invoke ()
        }
    }
}

/**
 * Fills the site's local Meter devices (the domain type, not the API Meter parameter) with data
 * from the remote meter that has the same deviceId. Local meters with no match, or a null meters
 * list, are left unchanged.
 */
fun Site.mapMeters(meters: List<Meter>?) {
    virtualDevices?.let {
        it. filterIsInstance<com.dordavio.blueprint.domain.customer.devices.Meter>().forEach {
            localDevice ->
            meters?. find { localDevice. deviceId == it. deviceId }?.let {
                remoteDevice ->
                remoteDevice. accountNumber?.let {
                    account ->
                    localDevice. accountNumber = account
                    // Also overwrites the site's own account number, so with several matches the
                    // last matched remote that carries an account number wins.
                    accountNumber = account
                }
                // Unlike the account number, these three fields are copied without a null check.
                localDevice. externalMeterId = remoteDevice. externalId
                localDevice. isPrimary = remoteDevice. isPrimary
                localDevice. unitMultiplier = remoteDevice. unitMultiplier
            }
        }
    }
}

/**
 * Converts the DateTime range to epoch milliseconds for the database query. An empty Maybe from
 * the query stays empty; otherwise its usage is wrapped into a UsageAttachment.
 */
fun Site.generateUsageAttachment(type: Type = Type.ELECTRIC_METER_AMI, minReportType: ReportType = ReportType.QUARTER_HOURLY, maxReportType: ReportType = ReportType.HOURLY, from: DateTime, to: DateTime): Maybe<UsageAttachment> {
    return DatabaseManager.getUsageForAttachment(type, minReportType, maxReportType, from.getMillis(), to.getMillis())
            .map { usage -> UsageAttachment.create(usage) }
}

/**
 * Builds the diagnostics attachment from app and platform data plus this site's account and energy
 * bridge details. The companion wrapper calls it with addSiteIds false, so site ids appear only
 * when a Kotlin caller asks for them.
 */
fun Site.generateHelpCenterAttachment(addSiteIds: Boolean = false): HelpCenterAttachment {
    val energyBridge = this.energyBridge
    val hasHanDevice = hasAmi()

    val account = AccountManagerHelper.getSelectedAccount(AppState.context)
    var accountNumber: String? = this. accountNumber
    // Falls back to the account number stored on the selected device account only when the site
    // has none and an account is selected; otherwise the value may stay null.
    if (account != null && accountNumber == null) {
        accountNumber = AccountManagerHelper.getUserDataValueFromAccount(AppState.context, account, "dordavio_customer_account_number")
    }
    val builder = HelpCenterAttachment.Builder()
            .setFileName(File.HELP_CENTER_FILE_NAME.getName())
            .setServiceNetwork(SERVICE_NETWORK_ID)
            .setAppVersion(BuildConfig.VERSION_NAME)
            .setPlatformVersion(SystemUtil.getPlatformVersion())
            .setBuildDisplayId(SystemUtil.getBuildDisplayId())
            .setDeviceModel(SystemUtil.getDeviceModel())
            .setAccountNumber(accountNumber)
            .setHasAmi(hasHanDevice)
    if (addSiteIds) {
        builder. addSiteId (id.toString())
        builder. addExternalSiteId (externalId)
    }
    // The WebView default user agent gets " App Version: " and VERSION_NAME appended to it.
    builder.addUserAgent(WebSettings.getDefaultUserAgent(AppState.context) + " App Version: ${BuildConfig.VERSION_NAME}")

    // Bridge-related fields are added only when the site has an energy bridge. Serial number and
    // uuid are also skipped when null, so the builder keeps whatever it had.
    if (energyBridge != null) {
        builder.setNucleusVersion(Nucleus.getInstance().version.toString())
        builder.setEbOsVersion(EbOS.getInstance().version.toString())
        if (energyBridge.serialNumber != null) {
            builder.setSerialNumber(energyBridge.serialNumber)
        }
        if (energyBridge.uuid != null) {
            builder.setUuid(energyBridge.uuid)
        }
    }
    return builder.build()
}

fun Site.hasEnergyBridgeRequests(): Boolean = getRequestsForType(Asset.Type.ENERGY_BRIDGE).isNotEmpty()

/**
 * Checks Type.ELECTRIC_METER, not the AMI meter type that attachMeters uses.
 */
fun Site.hasElectricMeterDeviceOnBridge(): Boolean = getDevicesOfType(Type.ELECTRIC_METER).isNotEmpty()

/**
 * Accepts a null receiver and returns an empty list for it. Each device of the thermostat type is
 * cast to Thermostat, so a device of another class would throw ClassCastException.
 */
fun Site?.thermostats(): List<Thermostat> {
    return when (this) {
        null -> emptyList()
        else -> getDevicesOfType(Type.THERMOSTAT).map { it as Thermostat }
    }
}

fun Site.usingWholeHomeMeteringDevice(): Boolean {
    return wholeHomeMeteringDevices.isNotEmpty()
}

/**
 * Runs the post-login startup steps in order on Dispatchers.Default. The Deferred is discarded, so
 * this returns at once, and an exception inside stays in the coroutine instead of reaching the
 * caller.
 */
fun Site.launchUpdates(autoLogin: Boolean) {
    GlobalScope. async (Dispatchers. Default) {
        // Sets the site's time zone as the default before any later step in this block runs.
        DateUtil.setDefaultTimeZone (olsonId)

        postSerialization ()

        BroadcastManager.broadcast (Data.CUSTOMER_RESPONSE_HANDLED)

        MessageMonitor.broadcast (Data.CUSTOMER_RESPONSE_HANDLED)

        StatTracker.track ("app", if (autoLogin) "login_auto" else "login")

        // Start the Occupancy Detection flow
        if (AppState.isFeatureToggleEnabled (Feature.OccupancyDetection) && Passthrough.homeZoneEnabled()) {
            // Tries the enrollment lookup first. Only if it errors is the enroll request
            // subscribed to, and a successful enrollment queues HomeZoneRegisterIntentService work
            // before passing the result on. Errors from the enroll path are printed and dropped.
            PowerCore.apiClient().getHomeZoneEnrollmentInfo()
                    .onErrorResumeNext(PowerCore.apiClient().enrollInHomeZone()
                            .map { homeZoneFeatureDevice ->
                                HomeZoneRegisterIntentService.enqueueWork(AppState.context)
                                homeZoneFeatureDevice
                            })
                    .subscribe({ enrollment -> }, { throwable -> throwable.printStackTrace() })
        }
        // Resends the device token only on automatic login with a non-empty token. Success records
        // gcmTokenSent in preferences; failure is only printed.
        if (autoLogin && !TextUtils.isEmpty(AppState.deviceToken)) {
            PowerCore.apiClient().notifications()?.sendDeviceToken (
                    DeviceTokenUpdate()
            )?.subscribeOn(BackgroundScheduler.instance())?.subscribe({
                val prefs = SettingsHelper.getPreferences(AppState.context)
                prefs. edit(). putBoolean("gcmTokenSent", true). apply()
            }, { throwable -> throwable.printStackTrace() })
        }
        // INITIALIZE THE DATABASE W/ THE CURRENT ACCOUNT

        DatabaseManager.init(AppState.context)
        // Database reads follow init, and the got-it states are loaded after the account data.
        DatabaseManager.readFromAccount(true)
        DatabaseManager.loadGotItStatesToCache()

        // NOTIFICATION INITIALIZATION
        NotificationCenter.init()
        // Cached notifications are posted only after a manual login.
        if (!autoLogin) {
            NotificationCenter.postCacheToPC()
        }
    }
}

/**
 * Any request of the given type counts as active; unlike hasActiveReturn, no status is checked.
 */
fun Site.hasActiveRequest(type: Asset.Type = Asset.Type.ENERGY_BRIDGE): Boolean {
    return assetRequests. filter {
        it. assetType == type
    }. any()
}

fun Site.hasActiveReturn(type: Asset.Type = Asset.Type.ENERGY_BRIDGE): Boolean {
    val ret = assetReturns. filter {
        it. assetType == type
    }. any {
        it. returnStatus == "Initiated"
    }
    return ret
}

/**
 * Chooses the first "Initiated" return regardless of asset type.
 */
fun Site.cancelReturn(cb: (Boolean) -> Unit) {
    val status = assetReturns. find { it. returnStatus == "Initiated" }
    cancelReturnFor (status?. assetReturnId, cb)
}

/**
 * cb gets false right away for a null id, an unknown id or a null assets() client; otherwise it
 * gets the API outcome on the main thread.
 */
fun Site.cancelReturnFor(returnId: Int?, cb: (Boolean) -> Unit) {
    returnId?.let { id ->
        getReturnById(id)?. let { assetReturn ->
            PowerCore.apiClient(). assets()?. cancelReturn (assetReturn)?. subscribeOn (Schedulers. io())?. observeOn (AndroidSchedulers. mainThread())?. subscribe({
                assetReturn. returnStatus = "Cancelled"
                cb (true)
            }, { cb (false) }) ?: cb (false)
            // Returns from cancelReturnFor itself, not just from the lambda, so the trailing
            // cb(false) is skipped.
            return
        }
    }
    cb (false)
}
