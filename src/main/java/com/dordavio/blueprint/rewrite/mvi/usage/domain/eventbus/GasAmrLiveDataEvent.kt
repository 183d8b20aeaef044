/*
 * Wraps one Usage value so it can be posted as a gas AMR live-data event.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus

import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage

data class GasAmrLiveDataEvent(val usage: Usage)
