/*
 * Builds and edits a weekly rule schedule, stored as a list of seven per-day rule lists indexed 0
 * to 6. splitForDays groups a flat rule list by day. updateRuleFromComfortSetting replaces one
 * rule. copyFromDayToOthers copies one day's rules to the days marked true in a map from
 * copyMapForDay. The edit functions return a new outer list. The companion wrappers serve static
 * callers, and two of them turn null input into an empty list.
 */
package com.dordavio.blueprint.extensions

import android.util.SparseBooleanArray
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.devices.rules.RuleOperations
import com.dordavio.blueprint.devices.rules.nre.models.Rule
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.ComfortSettingItem
import com.dordavio.blueprint.devices.rules.scheduling.defaults.thermostat.Schedules
import com.dordavio.blueprint.mqttdevices.device.Device

// splitting a list of rules into 7 lists of rules; one for each day
fun List<Rule>.splitForDays(): List<List<Rule>> {
    // Pre-seeded so the result has an entry for each of days 0 to 6, even days without rules;
    // insertion order keeps values in day order.
    val pairs = mutableMapOf<Int, List<Rule>>(
        0 to listOf(),
        1 to listOf(),
        2 to listOf(),
        3 to listOf(),
        4 to listOf(),
        5 to listOf(),
        6 to listOf()
    )

    val grouped: MutableMap<Int?, MutableList<Rule>> = mutableMapOf()

    this.forEach { r ->
        val c = r.conditions.get().firstOrNull { it.timeComponent?.days != null }
        // Only the first day of the first condition that has days is used, so a rule listing
        // several days goes to one day. Rules with no days fall under the null key and are dropped
        // at the merge below.
        val k = c?.timeComponent?.days?.get(0)

        grouped.getOrPut(k) { mutableListOf() }.add(r)
    }

    grouped.forEach { (day, rules) -> day?.let { pairs[it] = rules } }

    return pairs.values.toList()
}

fun List<List<Rule>>.updateRuleFromComfortSetting(
    cs: ComfortSettingItem,
    day: Int,
    device: Device,
    ruleId: Int
): List<List<Rule>> {
    // An out-of-range day or ruleId falls back to the last entry; for example, day 9 on seven days
    // edits index 6. An empty list throws here.
    val schedule = this.getOrNull(day) ?: this[this.lastIndex]
    val toUpdate = schedule.getOrNull(ruleId) ?: schedule[schedule.lastIndex]
    val i = schedule.indexOf(toUpdate)

    val mutableSchedule = schedule.toMutableList()
    mutableSchedule[i] = Schedules.bakeRule(cs, day, device, toUpdate)

    val mutableDays = this.toMutableList()
    // Uses the same fallback as the read above, so the edited day is written back at the index it
    // was read from.
    mutableDays[if (day in this.indices) day else this.lastIndex] = mutableSchedule

    return mutableDays
}

/**
 * For day 2 the map holds keys 0 to 6 with only key 2 true, so each key's position equals its key.
 */
fun copyMapForDay(day: Int): SparseBooleanArray {
    val arr = SparseBooleanArray()

    (0..6).forEach { n ->
        arr.put(n, day == n)
    }

    return arr
}

// copies the rules of one day onto every other day selected in the copy map
fun List<List<Rule>>.copyFromDayToOthers(copyMap: SparseBooleanArray, scheduleDayIndex: Int): List<List<Rule>> {
    val mutableSchedule = this.toMutableList()
    val src = this[scheduleDayIndex]

    (0 until copyMap.size()).forEach { dayIndex ->
        if (dayIndex != scheduleDayIndex && copyMap.valueAt(dayIndex)) {
            mutableSchedule[dayIndex] = listOf()
            val modifiedRules = mutableListOf<Rule>()

            src.forEach { rule ->
                val r = RuleOperations.ruleFromJson(rule.toJson())
                r.setSiteDevices(DordavioApp.site?.devices)

                r.conditions.get().forEach { c ->
                    c?.timeComponent?.let { tc ->
                        tc.days = intArrayOf(dayIndex)
                    }
                }
                // A rule is copied only if some condition has a time component, since only those
                // get the new day.
                if (r.conditions.get().any { it?.timeComponent != null }) modifiedRules.add(r)
            }

            mutableSchedule[dayIndex] = modifiedRules
        }
    }

    return mutableSchedule
}

class RuleExtensions {
    companion object {
        @JvmStatic
        fun splitForDays(rules: List<Rule>?) = rules?.splitForDays() ?: emptyList()

        @JvmStatic
        fun updateRuleFromComfortSetting(list: List<List<Rule>>?, cs: ComfortSettingItem, day: Int, device: Device, ruleId: Int) =
            list?.updateRuleFromComfortSetting(cs, day, device, ruleId) ?: emptyList()

        @JvmStatic
        fun copyScheduleToOtherDays(schedule: List<List<Rule>>, copyMap: SparseBooleanArray, scheduleDayIndex: Int) =
            schedule.copyFromDayToOthers(copyMap, scheduleDayIndex)

        @JvmStatic
        fun getCopyMapForDay(day: Int) = copyMapForDay(day)

    }
}
