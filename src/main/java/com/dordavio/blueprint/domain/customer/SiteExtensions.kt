/*
 * Gathers stateless static helpers for site data: linking meter devices to network meter records,
 * shifting report dates, and building a help-center attachment. mapMeters changes the given
 * devices in place and returns nothing. Both date helpers hand the shift to ReportDateOffsetter;
 * the epoch form converts to and from milliseconds around it. The attachment builder reads shared
 * singletons for the app instance, the stored account and the firmware versions, and adds bridge
 * details only when the site has an energy bridge.
 */
package com.dordavio.blueprint.domain.customer

import android.accounts.Account

import com.dordavio.app.BlueprintApp
import com.dordavio.blueprint.data.date.ReportDateOffsetter
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge
import com.dordavio.blueprint.domain.customer.devices.Device
import com.dordavio.blueprint.domain.customer.devices.Meter as DeviceMeter
import com.dordavio.blueprint.util.AccountUtils
import com.dordavio.commonbits.usage.ReportType
import com.dordavio.commonbits.util.DateUtil
import com.dordavio.commonbits.util.DeviceInfo
import com.dordavio.files.HelpCenterFile
import com.dordavio.mqtt.device.ebos.EbOS
import com.dordavio.mqtt.nucleus.Nucleus
import com.dordavio.network.models.access.Meter

import org.joda.time.DateTime

/** Site-specific helpers. */
open class SiteExtensions {
    companion object {

        /**
         * Copies the external meter id and the primary flag from the matching [Meter]
         * onto each meter device with the same device id.
         */
        @JvmStatic
        fun mapMeters(devices: List<Device>?, meters: List<Meter>?) {
            // Only DeviceMeter entries are touched. A null devices or meters list changes nothing,
            // and a device with no matching meter keeps its current values.
            devices?.filterIsInstance<DeviceMeter>()?.forEach { device ->
                val meter = meters?.firstOrNull { device.deviceId == it.deviceId }
                if (meter != null) {
                    device.apply {
                        externalMeterId = meter.externalId
                        isPrimary = meter.isPrimary
                    }
                }
            }
        }

        @JvmStatic
        fun offsetDateBy(date: DateTime, report: ReportType): DateTime = ReportDateOffsetter.offset(date, report)

        @JvmStatic
        fun offsetDateBy(epoch: Long, report: ReportType): Long {
            // Negative epochs come back unshifted, so -1 stays -1. Zero and above are turned into
            // a DateTime, offset, and returned as millis.
            if (epoch < 0) return epoch
            val dateTime = DateUtil.toDateTime(epoch)
            return ReportDateOffsetter.offset(dateTime, report).millis
        }

        @JvmStatic
        fun generateHelpCenterAttachment(site: Site?): HelpCenterAttachment {
            val energyBridge: EnergyBridge? = site?.energyBridge
            // A null site, or a null result from the safe call, counts as having no AMI.
            val hasAmi = site?.hasAmi() ?: false
            val account: Account? = AccountUtils.findAccount(BlueprintApp.getInstance())
            // With no account found, the account number stays null and is still passed to the
            // builder.
            val accountNumber: String? = if (account != null)
                AccountUtils.getUserData(BlueprintApp.getInstance(), account, "dordavio_customer_account_number")
            else null

            val attachmentBuilder = HelpCenterAttachment.Builder()
                    .setFileName(HelpCenterFile.HELP_CENTER_FILE_NAME.getName())
                    .setServiceNetwork(17)
                    .setAppVersion("3.1.0.373")
                    .setPlatformVersion(DeviceInfo.platformVersion())
                    .setBuildDisplayId(DeviceInfo.buildDisplayId())
                    .setDeviceModel(DeviceInfo.deviceModel())
                    .setAccountNumber(accountNumber)
                    .setHasAmi(hasAmi)

            // Firmware and bridge details are only known when the site has an energy bridge
            if (energyBridge != null) {
                attachmentBuilder.setNucleusVersion(Nucleus.getInstance().version().toString())
                attachmentBuilder.setEbOsVersion(EbOS.getInstance().version().toString())
                // Serial number and uuid are each set only when present, so the builder never
                // receives null for them.
                if (energyBridge.serialNumber != null) {
                    attachmentBuilder.setSerialNumber(energyBridge.serialNumber)
                }
                if (energyBridge.uuid != null) {
                    attachmentBuilder.setUuid(energyBridge.uuid)
                }
            }
            return attachmentBuilder.build()
        }
    }
}
