/*
 * Wraps one Usage value so it can be posted as a heartbeat event.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus

import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage

data class HeartBeatEvent(val usage: Usage)
