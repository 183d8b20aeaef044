/*
 * Defines a contract for storing an inclusion filter, reading it back, and running a search that
 * reports results through a callback.
 */
package com.dordavio.blueprint.setup.pages.zigbee.repository

import com.dordavio.blueprint.setup.pages.ha.scanner.ZigbeeInclusionFilter
import com.dordavio.blueprint.setup.pages.zigbee.view.ZigbeeInclusionResult

interface ZigbeeInclusionRepository {
    fun applyFilter(filter: ZigbeeInclusionFilter)

    fun getFilter(): ZigbeeInclusionFilter

    /**
     * Returns nothing; results reach the caller only through emitter.
     */
    fun search(emitter: (ZigbeeInclusionResult) -> Unit)
}
