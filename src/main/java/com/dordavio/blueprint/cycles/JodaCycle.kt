/*
 * Keeps one process-wide registry of metered devices and their yearly billing cycles, and answers
 * which billing cycle a date falls in. init stores the API client and reads the enablement
 * preference, and it must run first because apiClient is lateinit and setupEnablement, enable and
 * disable all read apiClient.ctx. attachMeter registers a supported meter once per type and loads
 * that meter's cached per-year JSON files into billingCycles. Queries go through `as`(type), which
 * returns a Searcher over that shared list. When billing cycles are disabled or nothing matches,
 * the Searcher falls back to BillingCycle(date).
 */
package com.dordavio.blueprint.cycles

import com.f2prateek.rx.preferences.RxSharedPreferences
import com.google.gson.Gson
import com.dordavio.blueprint.apiclient.models.access.Meter
import com.dordavio.blueprint.commons.log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.files.FileWriter
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.network.PowerCoreApiClient
import com.dordavio.blueprint.util.SettingsHelper
import java8.util.Optional
import org.joda.time.DateTime
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class JodaCycle {

    /**
     * All state lives in the companion object, so every caller in the process shares the same
     * meters, cycles and enabled flag.
     */
    companion object {
        private val LOG_TAG = JodaCycle::class.java.simpleName
        private lateinit var apiClient: PowerCoreApiClient
        private var rxPrefs: RxSharedPreferences? = null

        const val EXTERNAL_ID = "ext-id"
        const val DEVICE_ID = "device-id"
        const val ENABLE_BILLING_CYCLES = "enable_billing_cycles"

        /**
         * Makes init idempotent, so a second call neither replaces the client nor adds another
         * preference subscription.
         */
        private var sInitCalled = false
        private const val initYear = 2015
        // Years whose cached billing cycles are loaded, from next year back to initYear
        private val sYearsWeCareAbout = arrayListOf<Int>().apply {
            // Evaluated once at class load, so the range stays fixed for the life of the process
            // even if the year rolls over.
            val endYear = DateUtil.getYearEnd().year + 1
            addAll(endYear downTo initYear)
        }
        /**
         * Stays true until setupEnablement reads the stored preference.
         */
        private var enabled = true

        @JvmStatic
        var isEnabled: Boolean get() = enabled
            set(value) {
                enabled = value
            }
        /**
         * Holds at most one MeterStore per Type, because Meters.add rejects a repeated type.
         */
        private var meters = Meters()
        @Transient
        private var billingCycles = Cycles()

        @JvmStatic
        fun attachMeter(type: Type, externalId: String?, deviceId: Int?) {
            // Lazily wires up the preference, but this still needs init to have set apiClient,
            // otherwise the lateinit access throws.
            if (rxPrefs == null) { setupEnablement() }
            // A null externalId or a non-AMI type is ignored silently.
            if (externalId != null && type.supported()) {
                val meterStore = MeterStore(type, externalId, deviceId = deviceId)
                // The cache is read only for a newly added type, so a second attach for the same
                // type with another externalId changes nothing.
                if (meters.add(meterStore)) { loadCyclesFromCache(meterStore) }
            }
        }

        @JvmStatic
        fun typeFromMeter(meter: Meter?) : Type {
            return if (meter != null) {
                // Matching ignores case, and a null or unrecognised meterType falls through to
                // ELECTRIC_METER_AMI, the same result as a null meter.
                when (meter.meterType?.lowercase()) {
                    "gas" -> if (meter.isAmi) Type.GAS_METER_AMI else Type.GAS_METER
                    "electric" -> if (meter.isAmi) Type.ELECTRIC_METER_AMI else Type.ELECTRIC_METER
                    else -> Type.ELECTRIC_METER_AMI
                }
            } else {
                Type.ELECTRIC_METER_AMI
            }
        }

        private fun Type.supported(): Boolean {
            return when (this) {
                Type.ELECTRIC_METER_AMI,
                Type.GAS_METER_AMI -> true
                else -> false
            }
        }

        /**
         * The placeholder from meterInfoFor has a null deviceId, so this is false for unregistered
         * types.
         */
        @JvmStatic fun haveMeterFor(type: Type) = meterInfoFor(type).deviceId != null

        @JvmStatic fun cyclesFor(type: Type) = billingCycles.stores.any { it.type == type }

        /**
         * Never returns null: an unknown type yields a placeholder whose externalId is "n.a".
         */
        @JvmStatic fun meterInfoFor(type: Type) = meters.stores.firstOrNull { it.type == type } ?: MeterStore(type)

        @JvmStatic fun init(client: PowerCoreApiClient) {
            if (!sInitCalled) {
                log("init()")
                sInitCalled = true
                apiClient = client
                setupEnablement()
            }
        }

        private fun setupEnablement() {
            rxPrefs = RxSharedPreferences.create(SettingsHelper.getPreferences(apiClient.ctx))
            // The subscription keeps isEnabled in step with later writes from enable() or
            // disable(). Errors are only printed.
            rxPrefs?.getBoolean(ENABLE_BILLING_CYCLES)?.asObservable()?.subscribe({ ret ->
                isEnabled = ret
            }, { err -> err.printStackTrace() })
            // Reads the current value right away, and a missing key defaults to true.
            isEnabled = rxPrefs?.getBoolean(ENABLE_BILLING_CYCLES, null)?.get() ?: true
        }

        /**
         * Cache directories are deleted before the lists are cleared, because the externalIds are
         * needed to find them.
         */
        @JvmStatic fun evict(removeCache: Boolean = true) {
            if (removeCache) {
                meters.stores.forEach {
                    FileWriter.deleteRecursive(meterCacheDirectory(it.externalId))
                }
            }
            meters.stores.clear()
            billingCycles.stores.clear()
        }

        /**
         * Only files are removed; cycles already in memory stay until evict clears them.
         */
        @JvmStatic fun refreshCache() {
            meters.stores.forEach {
                FileWriter.deleteRecursive(meterCacheDirectory(it.externalId))
            }
        }

        /**
         * Takes effect in isEnabled only through the subscription made in setupEnablement.
         */
        @JvmStatic fun disable() {
            SettingsHelper.getPreferences(apiClient.ctx).edit().putBoolean(ENABLE_BILLING_CYCLES,false).apply()
        }

        @JvmStatic fun enable() {
            SettingsHelper.getPreferences(apiClient.ctx).edit().putBoolean(ENABLE_BILLING_CYCLES,true).apply()
        }

        private fun log(msg: String) {
            log(LOG_TAG, msg, Logger.Filter.JODACYCLE)
        }

        /**
         * Cycles.add drops duplicates for the same type and year, and also drops years with no
         * cycles.
         */
        private fun setBillingCyclesForYear(type: Type, year: Int, cycle: YearlyCycle) {
            billingCycles.add(CycleStore(type, year, cycle))
        }

        /**
         * Cache layout is meter-<externalId>/billing-cycles/<year>.json.
         */
        fun meterCacheDirectory(externalId: String): String {
            return "meter-$externalId"
        }

        private fun billingCyclesDirectory(externalId: String): String {
            return "${meterCacheDirectory(externalId)}/billing-cycles"
        }

        /**
         * Locale.US keeps the year digits ASCII whatever the device locale.
         */
        private fun getBillingCyclesCacheFileName(meter: MeterStore, year: Int): String {
            return "${billingCyclesDirectory(meter.externalId)}/${String.format(Locale.US,
                "%d.json", year)}"
        }

        private fun loadCyclesFromCache(meter: MeterStore) {
            val location = billingCyclesDirectory(meter.externalId)
            // When the directory listing is null, nothing is loaded.
            if (FileWriter.getData(location).listFiles() != null) {
                log("loadCyclesFromCache()::$location")
                sYearsWeCareAbout.forEach {
                    // Each year's file is read on its own, and a missing file gives null and is
                    // skipped.
                    val data = FileWriter.getDataAsString(getBillingCyclesCacheFileName(meter, it))
                    log("cached data=$data")
                    if (data != null) {
                        val cycle = Gson().fromJson<YearlyCycle>(data, YearlyCycle::class.java)
                        if (cycle != null) {
                            // Stored under the year parsed from the JSON, not the year in the file
                            // name.
                            setBillingCyclesForYear(meter.type, cycle.getYear(), cycle)
                        }
                    }
                }
            }
        }

        /**
         * Backticks are needed because as is a Kotlin keyword.
         */
        @JvmStatic fun `as`(type: Type) = Searcher(type)

        class Searcher(val type: Type) {

            // Returns a fresh copy filtered on each call, so callers may modify it.
            fun cyclesFor(): MutableList<CycleStore> {
                return billingCycles.stores.filter { it.type == type }.toMutableList()
            }

            fun current(): BillingCycle {
                return from(DateUtil.getCurrentTime())
            }

            // Both bounds are inclusive. If ranges overlap, the first match in store order wins.
            fun from(date: DateTime): BillingCycle {
                return when (isEnabled) {
                    true -> cyclesFor().map { it.cycle }.filter {
                        it.cycles.isNotEmpty()
                    }.flatMap { it.cycles }.firstOrNull {
                        !date.isBefore(it.startDate) && !date.isAfter(it.endDate)
                    } ?: BillingCycle(date)
                    false -> BillingCycle(date)
                }
            }

            fun from(epoch: Long) = from(DateUtil.toDateTime(epoch))

            // Uses the first non-empty yearly entry for that year that has a first cycle.
            // Otherwise it uses whatever cycle contains the start of the year.
            fun getFirstFor(year: Int): BillingCycle {
                return if (isEnabled) {
                    val first = cyclesFor()
                        .map { it.cycle }
                        .filter { !it.cycles.isEmpty() }
                        .filter { it.year == year }
                        .mapNotNull { it.first }
                        .firstOrNull()
                    if (first != null) {
                        first
                    } else {
                        from(DateUtil.getYearStart(year))
                    }
                } else from(DateUtil.getYearStart(year))
            }

            // Mirrors getFirstFor, with the end of the year as the fallback.
            fun getLastFor(year: Int): BillingCycle {
                return if (isEnabled) {
                    val last = cyclesFor()
                        .map { it.cycle }
                        .filter { !it.cycles.isEmpty() }
                        .filter { it.year == year }
                        .mapNotNull { it.last }
                        .firstOrNull()
                    if (last != null) {
                        last
                    } else {
                        from(DateUtil.getYearEnd(year))
                    }
                } else from(DateUtil.getYearEnd(year))
            }

            // Pools cycles from all years, keeps one per startDate, sorts them by cycleId and
            // matches on startDate. For example, with ids 4, 5 and 6, a cycle starting with id 5
            // gives 1. The result is -1 when nothing matches.
            fun positionOfBillingCycle(cycle: BillingCycle) : Int {
                return cyclesFor()
                    .map { it.cycle }
                    .flatMap{ yearlyCycle -> yearlyCycle.cycles }
                    .distinctBy { it.startDate }
                    .sortedBy { it.cycleId }
                    .indexOfFirst { it.startDate == cycle.startDate }
            }

            // Empty when no loaded year for this type contains the cycle.
            fun yearlyFrom(cycle: BillingCycle): Optional<YearlyCycle>
                = cyclesFor()
                    .map { it.cycle }
                    .firstOrNull { it.hasCycle(cycle) }
                    ?.let { Optional.of(it) } ?: Optional.empty()

            fun yearlyFrom(year: Int): Optional<YearlyCycle>
                = cyclesFor()
                    .map { it.cycle }
                    .firstOrNull { it.year == year }
                    ?.let { Optional.of(it) } ?: Optional.empty()
        }
    }

    data class CycleStore(val type: Type = Type.ELECTRIC_METER_AMI,
                          val year: Int = -1,
                          var cycle: YearlyCycle = YearlyCycle())

    class Cycles {
        /**
         * A copy-on-write list lets callers iterate while other code adds or clears entries
         * without a ConcurrentModificationException.
         */
        var stores: MutableList<CycleStore> = CopyOnWriteArrayList()

        /**
         * Returns false, and stores nothing, for a duplicate type and year or for an empty yearly
         * cycle.
         */
        fun add(store: CycleStore) : Boolean {
            return if (stores.none {
                it.type == store.type && it.year == store.year
            } && store.cycle.cycles.isNotEmpty()) {
                log("Adding cycle stores for ${store.cycle.getYear()} of ${store.type.name}")
                stores.add(store)
            } else false
        }

    }

    data class MeterStore(val type: Type,
                          val externalId: String = "n.a",
                          var updateTriggered: Boolean = false,
                          val deviceId: Int? = null)

    class Meters {
        var stores: MutableList<MeterStore> = CopyOnWriteArrayList()

        fun add(store: MeterStore) : Boolean {
            // Uniqueness is by type only, so externalId and deviceId play no part.
            return if (stores.none { it.type == store.type }) {
                log("Adding meter store for ${store.externalId} " +
                    "identified as ${store.type.name}")
                stores.add(store)
            } else false
        }
    }
}
