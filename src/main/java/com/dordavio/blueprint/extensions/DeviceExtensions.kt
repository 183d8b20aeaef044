/*
 * Device rules for the UI: counting and summarising devices that are on, finding a device's stored
 * summation for a day, week, month or billing cycle, and working out which customer subscription a
 * device needs before it can be controlled. The DeviceExtensions companion exposes these Kotlin
 * extensions to Java as static methods. Subscription logic starts in
 * minimumSubscriptionAllowingControl, which maps the device's concrete class to a Feature and asks
 * AppState for the lowest subscription that has it. isUpgradeRequired and
 * showUpgradeRequiredDialog build on that result. The on-count and summary filters share the prefs
 * value, whose on_count_respect_control flag decides whether control permission is honoured.
 */
package com.dordavio.blueprint.extensions

import com.dordavio.blueprint.devices.model.Thermostat
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.usage.trends.model.Period
import org.joda.time.DateTime
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.cycles.JodaCycle
import com.dordavio.blueprint.devices.model.Clamp
import com.dordavio.blueprint.devices.model.DoorLock
import com.dordavio.blueprint.devices.model.EcobeeThermostat
import com.dordavio.blueprint.devices.model.Light
import com.dordavio.blueprint.devices.model.Plug
import com.dordavio.blueprint.devices.model.Sensor
import com.dordavio.blueprint.devices.model.SinopeThermostat
import com.dordavio.blueprint.devices.ui.manager.constants.Status
import com.dordavio.blueprint.mqtt.Version
import com.dordavio.blueprint.mqttdevices.device.Summation
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.util.FieldProperty
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.util.Tuple2
import java.util.concurrent.atomic.AtomicReference

class DeviceExtensions {
    companion object {
        /**
         * Returns the number of devices that are on.
         */
        @JvmStatic
        @JvmOverloads
        fun getDeviceOnCount(devices: List<Device>, respectControl: Boolean = false) =
                devices.onCount(respectControl)

        @JvmStatic
        fun isSensor(type: Type): Boolean = type.isSensor()

        @JvmStatic
        fun minimumSubscriptionAllowingControlOf(device: Device?) =
                device?.let { it.minimumSubscriptionAllowingControl() }

        /**
         * A null device never requires an upgrade.
         */
        @JvmStatic
        fun isUpgradeRequiredForControlOf(device: Device?) =
                device?.let { it.isUpgradeRequired() } ?: false

        @JvmStatic
        @JvmOverloads
        fun getOnSummaryForDevices(
                devices: List<Device>,
                respectControl: Boolean = false,
                grouping: SummaryGrouping = SummaryGrouping.Groups
        ) = devices.onSummary(grouping, respectControl)

        /**
         * The period defaults to the billing cycle, so Java callers passing only a device and a
         * date get the Bill reading.
         */
        @JvmStatic
        @JvmOverloads
        fun getOdometerReadingForDevice(
                device: Device,
                startDate: DateTime,
                period: Period = Period.Bill
        ) = device.odometerReadingFor(startDate, period)

        /**
         * Returns true if this is a V3 Dordavio Thermostat
         */
        @JvmStatic
        fun isV3DordavioThermostat(thermostat: Thermostat?) =
                thermostat?.isV3Dordavio() ?: false
    }
}

/**
 * Map from (start date, period) pairs to summations, supplied by FieldProperty with an empty
 * HashMap as its starting value; Plug has an identical property below.
 */
val Clamp.periodOdometerReadings: HashMap<Tuple2<DateTime, Period>, Summation> by FieldProperty({ HashMap<Tuple2<DateTime, Period>, Summation>() })

val Plug.periodOdometerReadings: HashMap<Tuple2<DateTime, Period>, Summation> by FieldProperty({ HashMap<Tuple2<DateTime, Period>, Summation>() })

/**
 * Read once when this file's top-level properties are initialised, so AppState.context must be
 * usable by then; if it is null, the respect-control filters below keep every device.
 */
val prefs: SharedPreferences? = SettingsHelper.getPreferences(AppState.context)

/**
 * Works out the period's boundaries from startDate, then returns the value of the first summation
 * whose dates match them, or 0.0 when none matches. Day, week and month compare both ends with
 * isSameAs at the period's granularity; the billing cycle compares only its start.
 */
fun Device.odometerReadingFor(startDate: DateTime, period: Period): Double {
    val reading = when (period) {
        is Period.Day -> {
            val start = startDate.withTimeAtStartOfDay()
            val end = start.withTimeAtEndOfDay()
            this.summations.find { it.startDate.isSameAs(start, period) && it.endDate.isSameAs(end, period) }
        }
        is Period.Week -> {
            val start = DateUtil.getWeekStart(startDate)
            val end = DateUtil.getWeekEnd(start)
            this.summations.find { it.startDate.isSameAs(start, period) && it.endDate.isSameAs(end, period) }
        }
        is Period.Month -> {
            // Only the day field moves and startDate's time of day is kept: a startDate on day 17
            // gives day 1 and the month's last day, from 28 to 31.
            val start = startDate.dayOfMonth().withMinimumValue()
            val end = startDate.dayOfMonth().withMaximumValue()
            this.summations.find { it.startDate.isSameAs(start, period) && it.endDate.isSameAs(end, period) }
        }
        is Period.Bill -> {
            // The cycle is the AMI electric meter billing cycle that contains startDate, and only
            // its start is matched against each summation's startDate.
            val start = JodaCycle.`as`(Type.ELECTRIC_METER_AMI).from(startDate)
            this.summations.asSequence().find { start.isSameAs(it.startDate) }
        }
    }
    return reading?.value ?: 0.0
}

/**
 * Lights, door locks and clamps map to one Feature each; thermostats split by vendor class,
 * checked before the generic thermostat fallback, and plugs split on isLoadController. Any other
 * class needs no subscription and gives null.
 */
fun Device.minimumSubscriptionAllowingControl(): CustomerSubscription? {
    var reqFeature = when {
        (this is Light) -> AppState.minimumSubscriptionWith(Feature.AddLights)
        (this is Thermostat) -> {
            when {
                (this is EcobeeThermostat) -> AppState.minimumSubscriptionWith(Feature.AddEcobeeThermostats)
                (this is SinopeThermostat) -> AppState.minimumSubscriptionWith(Feature.AddSinopeThermostats)
                else -> AppState.minimumSubscriptionWith(Feature.AddThermostats)
            }
        }
        (this is DoorLock) -> AppState.minimumSubscriptionWith(Feature.AddDoorLocks)
        (this is Plug) -> {
            if (this.isLoadController)
                AppState.minimumSubscriptionWith(Feature.AddLoadControllers)
            else
                AppState.minimumSubscriptionWith(Feature.AddPlugs)
        }
        (this is Clamp) -> AppState.minimumSubscriptionWith(Feature.AddClamps)
        (this is Sensor) -> {
            // With no current site the result is null. If the site has exactly one sensor, this
            // sensor's own requirement comes from the Sensor overload; otherwise the answer is
            // derived from all of the site's sensors, not just this one.
            DordavioApp.site?.let {
                val sensors = it.getDevicesOfType(Type.SENSOR)
                if (sensors.size == 1) {
                    minimumSubscriptionAllowingControl()
                } else {
                    // Keep the highest subscription required by any of the site's sensors
                    var reqSub = AtomicReference<CustomerSubscription?>()
                    // Null requirements are passed over: while reqSub is empty, each sensor's
                    // result is stored, and once it holds a value a sensor's requirement replaces
                    // it only when the held one reports isUpgrade to it. E.g. results null, A, B
                    // store null, then A, then B only if A.isUpgrade(B).
                    sensors.forEach {
                        (it as Sensor).let {
                            if (reqSub.get() != null) {
                                var loopSub = it.minimumSubscriptionAllowingControl()
                                if (loopSub != null) {
                                    if (reqSub.get()!!.isUpgrade(loopSub)) {
                                        reqSub.set(loopSub)
                                    }
                                }
                            } else {
                                reqSub.set(it.minimumSubscriptionAllowingControl())
                            }
                        }
                    }
                    reqSub.get()
                }
            }
        }
        else -> null
    }

    return reqFeature
}

/**
 * Sensor kinds are told apart by type, not by class; the generic SENSOR type and every other type
 * have no feature and return null.
 */
fun Sensor.minimumSubscriptionAllowingControl(): CustomerSubscription? {
    return when (this.type) {
        Type.MOTION -> AppState.minimumSubscriptionWith(Feature.AddMotionSensors)
        Type.OPENCLOSE -> AppState.minimumSubscriptionWith(Feature.AddOpenCloseSensors)
        Type.WATER -> AppState.minimumSubscriptionWith(Feature.AddWaterSensors)
        Type.SMOKE -> AppState.minimumSubscriptionWith(Feature.AddSmokeAlarm)
        else -> null
    }
}

/**
 * True only when the app has a current subscription and the device needs a subscription whose
 * isUpgrade(current) holds; no current subscription, or a device needing none, gives false.
 */
fun Device.isUpgradeRequired(): Boolean {
    AppState.subscription?.let { subscription ->
        this.minimumSubscriptionAllowingControl()?.let {
            return it.isUpgrade(subscription)
        }
    }
    return false
}

fun Device.showUpgradeRequiredDialog(ctx: Context, fromSettings: Boolean = false) {
    val minSub = this.minimumSubscriptionAllowingControl()

    val builder = AlertDialog.Builder(ctx, R.style.AppTheme_Dialog_Alert)
    builder.setTitle(if (this is Sensor || this is Clamp) R.string.device_sensor_control_upgrade_required_dialog_title else R.string.device_control_upgrade_required_dialog_title)
    // Sensors and clamps get the sensor-specific title and message, and all other devices get the
    // general pair. The message's first argument is the required plan's name and the second is the
    // action text, chosen by whether the dialog was opened from settings.
    val dualMsg = (this !is Sensor) && (this !is Clamp)
    val action1 = if(fromSettings) ctx.strings[R.string.device_control_upgrade_required_dialog_action_1] else ctx.strings[R.string.device_control_upgrade_required_dialog_action_2]
    val msgId = if (dualMsg) R.string.device_control_upgrade_required_dialog_msg else R.string.device_sensor_control_upgrade_required_dialog_msg
    builder.setMessage(ctx.formattedStrings[msgId](minSub?.name.toString(), action1))
    builder.setNegativeButton(R.string.eb_binding_button_cancel, null)
    // Confirming logs the stat event, opens plan selection on ctx and then dismisses; Cancel has
    // no listener and only closes the dialog.
    builder.setPositiveButton(R.string.device_control_upgrade_required_dialog_pos_cta, object : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            StatTracker.track("lockeddevice", "my_plan")
            ctx.launchPlanSelection()
            dialogInterface.dismiss()
        }
    })
    val dialog = builder.create()
    dialog.show()
    // Runs after show() because AlertDialog only creates its button views when it is first shown.
    dialog.buttonsToSpec()
}

/**
 * The four specific sensor kinds and the generic SENSOR type all count as sensors.
 */
fun Type.isSensor(): Boolean = when(this) {
    Type.WATER -> true
    Type.OPENCLOSE -> true
    Type.SMOKE -> true
    Type.MOTION -> true
    Type.SENSOR -> true
    else -> false
}

/**
 * Keeps devices that can communicate, then those that are on or are sensors (a sensor counts
 * whether or not isOn), then drops any disabled by subscription. With respectControl, a device
 * whose control bit is modifiable is kept only if isControlAllowed, and only while prefs exists
 * and on_count_respect_control is true. E.g. a communicating light that is on, an off motion
 * sensor and an off plug give 2.
 */
fun List<Device>.onCount(respectControl: Boolean = false): Int {
    var statefulDevices = this.filter { it.canCommunicate() }
    var count = statefulDevices.filter { it.isOn || it.type.isSensor()}.filter { !it.isDisabledBySubscription }
    var nonControlled: List<Device> = count.filter {
        if(respectControl) {
            if(it.isControlBitModifiable) {
                when {
                    (prefs != null) -> {
                        when {
                            (prefs!!.getBoolean("on_count_respect_control", false)) -> {
                                it.isControlAllowed
                            } else -> true
                        }
                    } else -> true
                }
            } else {
                true
            }
        } else {
            true
        }
    }
    return nonControlled.count()
}

/**
 * Unlike onCount, sensors that are off are not counted and devices disabled by subscription are
 * not dropped; the respect-control filter is the same.
 */
fun List<Device>.onSummary(grouping: SummaryGrouping = SummaryGrouping.Groups, respectControl: Boolean = false): String {
    var statefulDevices = this.filter { it.canCommunicate() }
    var activeDevices = statefulDevices.filter { it.isOn }
    var nonControlled: List<Device> = activeDevices.filter {
        if(respectControl) {
            if(it.isControlBitModifiable) {
                when {
                    (prefs != null) -> {
                        when {
                            (prefs!!.getBoolean("on_count_respect_control", false)) -> {
                                it.isControlAllowed
                            } else -> true
                        }
                    } else -> true
                }
            } else {
                true
            }
        } else {
            true
        }
    }
    // When nothing passes the filters, both groupings fall back to the number of all communicating
    // devices followed by the CONNECTED status description.
    var summary = when(grouping) {
        is SummaryGrouping.Groups -> {
            var grouped = mutableMapOf<String, ArrayList<Device>>()
            nonControlled.forEach {
                // Keys are lower-cased and a null or empty group name becomes unassigned, so
                // Kitchen and kitchen share one entry.
                val group = it.groupName?.lowercase()?.let { name -> if (name.isEmpty()) "unassigned" else name } ?: "unassigned"
                when {
                    (grouped[group] != null) -> {
                        grouped[group]!!.add(it)
                    } else -> {
                        grouped[group] = ArrayList<Device>()
                        grouped[group]!!.add(it)
                    }
                }
            }
            when {
                (grouped.isNotEmpty()) -> {
                    // mutableMapOf keeps insertion order, so groups are listed in the order their
                    // first device was seen, each as the group's device count followed by its key
                    // passed through titleCase.
                    grouped.map { "${it.value.size} ${it.key.titleCase()}"}.joinToString(", ")
                }
                else -> {
                    "${this.filter { it.canCommunicate() }.size} ${Status.CONNECTED.description}"
                }
            }
        }
        is SummaryGrouping.Devices -> when {
            (nonControlled.isNotEmpty()) -> {
                // This grouping lists device names in list order instead of counts.
                nonControlled.map { it.name }.joinToString(", ")
            }
            else -> {
                "${this.filter { it.canCommunicate() }.size} ${Status.CONNECTED.description}"
            }
        }
    }
    return summary
}

/**
 * Counts as V3 when the string form of the parsed firmware Version contains a dot.
 */
fun Thermostat.isV3Dordavio(): Boolean {
    return Version(this.firmwareVersion).toString().contains(".")
}
