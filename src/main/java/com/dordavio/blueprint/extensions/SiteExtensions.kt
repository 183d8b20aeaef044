package com.dordavio.blueprint.extensions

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

/**
 * Static wrappers so Java callers can reach Site extension functions. Where the site may be null,
 * they return false or an empty list instead of throwing.
 */
class SiteExtensions {

    companion object {
        @JvmStatic
        fun isUsingWholeHomeMeteringDevice(site: Site?): Boolean {

            return site?.usingWholeHomeMeteringDevice() ?: false
        }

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
         * True only when some return of the given asset type has status "Initiated". A null site
         * gives false.
         */
        @JvmStatic @JvmOverloads
        fun hasActiveReturnForSite(site: Site?, type: Asset.Type = Asset.Type.ENERGY_BRIDGE) =
                site?.assetReturns?.filter { it.assetType == type }
                ?.any { it.returnStatus == "Initiated" } ?: false

        @JvmStatic
        fun cancelReturnForSite(site: Site?, cb: (Boolean) -> Unit) {

            if (site != null) {
                // Takes the first "Initiated" return of any asset type. If there is none, a null
                // id is passed on.
                val ar: AssetReturn? = site.assetReturns.firstOrNull {
                    it.returnStatus == "Initiated"
                }

                site.cancelReturnFor(ar?.assetReturnId, cb)
            }
        }

        /**
         * cb is called exactly once. It gets true only after the cancel request succeeds. It gets
         * false when returnId or site is null, when no return matches the id, when the assets
         * client is null, or when the request errors.
         */
        @JvmStatic
        fun cancelReturnForSite(site: Site?, returnId: Int?, cb: (Boolean) -> Unit) {

            if (returnId != null) {
                if (site != null) {
                    val ar = site.getReturnById(returnId)
                    if (ar != null) {
                        // The request runs on the io scheduler and its result arrives on the main
                        // thread. The local status is set to "Cancelled" before cb(true).
                        PowerCore.apiClient().assets()
                                ?.cancelReturn(ar)
                                ?.subscribeOn(Schedulers.io())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe({ ar.returnStatus = "Cancelled"; cb(true) },
                                        { cb(false) })
                                ?: cb(false)
                        // Returning here stops the trailing cb(false) from firing as well once the
                        // request has been handed off.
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
