/*
 * Flattens nested notification preferences into a list of setting updates. The suspend converter
 * walks each section's groupings depth-first, using traverseSettingsGroup for nested groups, and
 * appends every leaf setting to one shared list. That list is packed with the customer id and
 * token, and any exception raised while building it is rethrown to the caller.
 */
package com.dordavio.blueprint.domain.customer.settings

import com.dordavio.blueprint.domain.customer.settings.notifications.NotificationPreferences
import com.dordavio.blueprint.domain.customer.settings.notifications.NotificationPreferencesUpdate
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext

fun Setting.toUpdate() = SettingUpdate(
            id,
            key,
            isEnabled)

@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
suspend fun NotificationPreferences.toUpdate(customerId: Int, token: String) = suspendCoroutine<NotificationPreferencesUpdate> {
    val updates = ArrayList<SettingUpdate>()
    GlobalScope.async(Dispatchers.Default) {
        it.resumeWith(runCatching { NotificationPreferencesUpdate(
                customerId,
                token,
                withContext(Dispatchers.Default) {
                    sections.asSequence().forEach {
                        // A grouping that holds a group is recursed into; one without contributes
                        // its section's settings directly.
                        it.groupings?.forEach { i ->
                            i.group?.let {
                                traverseSettingsGroup(it, updates)
                            } ?: run {
                                i.section.settings.forEach {
                                    updates.add(it.toUpdate())
                                }
                            }
                        }
                    }
                    updates
                }) })
    }
}

/**
 * Same choice as the top-level loop; recursion depth follows group nesting.
 */
private fun traverseSettingsGroup(group: SettingsGroup, updates: ArrayList<SettingUpdate>) {
    for (i in group.groupings) {
        i.group?.let {
            traverseSettingsGroup(it, updates)
        } ?: run {
            i.section.settings.forEach {
                updates.add(it.toUpdate())
            }
        }
    }
}
