/*
 * Defines a closed set of 24 load types, each carrying a numeric id, a display name and two
 * default flags, exposed as shared companion singletons. The private list holds those singletons
 * and backs every lookup: byId and byName search it, sort and names derive display orderings from
 * it, and compat resolves a stored identifier that may be a numeric id, a legacy alias or a
 * display name. nameOf and idOf turn a nullable type into a name or id, falling back to another
 * type and then to a fixed value.
 */
package com.dordavio.blueprint.mqttdevices.device

import androidx.core.util.Pair
import kotlin.jvm.JvmStatic

/**
 * Ids run from 0 to 23 with no gaps and no two names are equal, so byId and byName each match at
 * most one entry.
 */
sealed class LoadType(
    val id: Int,
    val name: String,
    val drDefault: Boolean,
    val allowCtrlDefault: Boolean
) {
    companion object {
        /**
         * LoadType does not override equals, so equality is by reference; indexOf in sort and any
         * == check match only these shared instances, not a newly constructed subclass.
         */
        @JvmField val LampLight: LoadType = LampLight()
        @JvmField val OtherAppliance: LoadType = OtherAppliance()
        @JvmField val ElectricVehicles: LoadType = ElectricVehicles()
        @JvmField val PoolPump: LoadType = PoolPump()
        @JvmField val ElectricWaterHeater: LoadType = ElectricWaterHeater()
        @JvmField val HotTub: LoadType = HotTub()
        @JvmField val WindowPortableAC: LoadType = WindowPortableAC()
        @JvmField val SpaceHeater: LoadType = SpaceHeater()
        @JvmField val DeepFreezer: LoadType = DeepFreezer()
        @JvmField val ElectricRange: LoadType = ElectricRange()
        @JvmField val Refrigerator: LoadType = Refrigerator()
        @JvmField val Fan: LoadType = Fan()
        @JvmField val ElectricDryer: LoadType = ElectricDryer()
        @JvmField val Dehumidifier: LoadType = Dehumidifier()
        @JvmField val EntertainmentCenter: LoadType = EntertainmentCenter()
        @JvmField val Washer: LoadType = Washer()
        @JvmField val PipeHeater: LoadType = PipeHeater()
        @JvmField val SumpPump: LoadType = SumpPump()
        @JvmField val Dishwasher: LoadType = Dishwasher()
        @JvmField val Microwave: LoadType = Microwave()
        @JvmField val CoffeeMaker: LoadType = CoffeeMaker()
        @JvmField val Decorations: LoadType = Decorations()
        @JvmField val ToasterElecticOven: LoadType = ToasterElecticOven()
        @JvmField val Computer: LoadType = Computer()

        /**
         * A type added to the companion must also be added here, or no lookup, ordering or name
         * list will include it; entries follow id order.
         */
        private val list: List<LoadType> = listOf(
            LampLight,
            OtherAppliance,
            ElectricVehicles,
            PoolPump,
            ElectricWaterHeater,
            HotTub,
            WindowPortableAC,
            SpaceHeater,
            DeepFreezer,
            ElectricRange,
            Refrigerator,
            Fan,
            ElectricDryer,
            Dehumidifier,
            EntertainmentCenter,
            Washer,
            PipeHeater,
            SumpPump,
            Dishwasher,
            Microwave,
            CoffeeMaker,
            Decorations,
            ToasterElecticOven,
            Computer
        )

        /**
         * Linear search through list; an id outside 0 to 23 yields null.
         */
        @JvmStatic
        fun byId(id: Int): LoadType? = list
            .find {
                it.id == id
            }

        /**
         * Exact, case-sensitive match on the display name, so null or an unmatched name yields
         * null.
         */
        @JvmStatic
        fun byName(name: String?): LoadType? = list
            .find {
                it.name == name
            }

        // Sorted by name, with Lamp/Light moved first and Other Appliance moved last
        @JvmStatic
        fun sort(): List<LoadType> = list
            .sortedBy {
                it.name
            }.let {
                // Both indices come from the sorted list before any move; otherIdx is still
                // correct after Lamp/Light moves to the front only because "Other Appliance" sorts
                // after it (positions 13 and 15 of 24), so the first move does not shift it, and
                // it then lands at index 23.
                val lightIdx = it.indexOf(LampLight)
                val otherIdx = it.indexOf(OtherAppliance)

                it
                    .moveElement(lightIdx, 0)
                    .moveElement(otherIdx, it.size - 1)
            }

        @JvmStatic
        fun list(): List<LoadType> = list

        /**
         * With the default false, names come back in list order rather than sorted.
         */
        @JvmStatic
        @JvmOverloads
        fun names(shouldSort: Boolean = false): List<String> =
            if (shouldSort) sort().map {
                it.name
            } else list.map {
                it.name
            }

        @JvmStatic
        fun compat(identifier: String?): Pair<LoadType?, Boolean> {
            // A null identifier throws at !! and a non-numeric one throws from toInt, so both
            // reach the catch; a numeric string such as "99" returns (null, false) without trying
            // any name.
            try {
                return Pair(byId(identifier!!.toInt()), false)
            } catch (e: Exception) {
                val typeObj: Pair<LoadType?, Boolean> = if (identifier != null) {
                    // The second value is true only for these four alias strings; "Pool Pump"
                    // resolves by name to (PoolPump, false), and an unmatched string gives (null,
                    // false).
                    when (identifier) {
                        "Appliance" -> Pair(OtherAppliance, true)
                        "Light" -> Pair(LampLight, true)
                        "Lamp/Light" -> Pair(LampLight, true)
                        "OtherAppliance" -> Pair(OtherAppliance, true)
                        else -> Pair(byName(identifier), false)
                    }
                } else {
                    Pair(null, false)
                }

                return typeObj
            }
        }

        /**
         * A null type gives "Other Appliance" by default; passing null as the fallback as well
         * gives "Unknown".
         */
        @JvmStatic
        @JvmOverloads
        fun nameOf(loadType: LoadType?, fallback: LoadType? = OtherAppliance): String =
            loadType?.name ?: fallback?.name ?: "Unknown"

        /**
         * Uses the same chain as nameOf: a null type gives 1 by default, or -1 when the fallback
         * is also null.
         */
        @JvmStatic
        @JvmOverloads
        fun idOf(loadType: LoadType?, fallback: LoadType? = OtherAppliance): Int =
            loadType?.id ?: fallback?.id ?: -1
    }

    /**
     * Arguments are id, name, drDefault, allowCtrlDefault; every type with drDefault true also has
     * allowCtrlDefault true.
     */
    class LampLight : LoadType(0, "Lamp/Light", false, true)
    class OtherAppliance : LoadType(1, "Other Appliance", false, true)
    class ElectricVehicles : LoadType(2, "Electric Vehicles", true, true)
    class PoolPump : LoadType(3, "Pool Pump", true, true)
    class ElectricWaterHeater : LoadType(4, "Electric Water Heater", true, true)
    class HotTub : LoadType(5, "Hot Tub", true, true)
    class WindowPortableAC : LoadType(6, "Window/Portable AC", true, true)
    class SpaceHeater : LoadType(7, "Space Heater", true, true)
    class DeepFreezer : LoadType(8, "Deep Freezer", false, false)
    class ElectricRange : LoadType(9, "Electric Range", false, false)
    class Refrigerator : LoadType(10, "Refrigerator", false, false)
    class Fan : LoadType(11, "Fan", false, true)
    class ElectricDryer : LoadType(12, "Electric Dryer", false, false)
    class Dehumidifier : LoadType(13, "Dehumidifier", true, true)
    class EntertainmentCenter : LoadType(14, "Entertainment Center", false, true)
    class Washer : LoadType(15, "Washer", false, false)
    class PipeHeater : LoadType(16, "Pipe Heater", false, true)
    class SumpPump : LoadType(17, "Sump Pump", false, false)
    class Dishwasher : LoadType(18, "Dishwasher", false, false)
    class Microwave : LoadType(19, "Microwave", false, true)
    class CoffeeMaker : LoadType(20, "Coffee Maker", false, true)
    class Decorations : LoadType(21, "Decorations", false, true)
    class ToasterElecticOven : LoadType(22, "Toaster/Electric Oven", false, true)
    class Computer : LoadType(23, "Computer", false, true)
}
