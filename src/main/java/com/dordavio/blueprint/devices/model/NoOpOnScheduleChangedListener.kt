/*
 * Implements every Thermostat.OnScheduleChangedListener callback with an empty body. It can serve
 * as a listener that ignores all events, or as an open base whose subclasses override only the
 * callbacks they need.
 */
package com.dordavio.blueprint.devices.model

import com.dordavio.blueprint.devices.rules.nre.models.Rule
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.Item

/**
 * No-op implementation of [Thermostat.OnScheduleChangedListener].
 */
open class NoOpOnScheduleChangedListener : Thermostat.OnScheduleChangedListener {
    override fun onScheduleEdited(today: List<Item>?) {
        // no-op
    }

    override fun onScheduleRetrieved(schedule: List<@JvmSuppressWildcards Rule>?) {
        // no-op
    }

    override fun onScheduleSaved(schedule: List<@JvmSuppressWildcards Rule>?) {
        // no-op
    }

    override fun onError(throwable: Throwable?) {
        // no-op
    }
}
