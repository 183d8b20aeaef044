/*
 * Returns the filter currently held by the Zigbee inclusion repository, exposing that read as a
 * GetUsecase that takes no argument.
 */
package com.dordavio.blueprint.setup.pages.zigbee.usecases

import com.dordavio.blueprint.architecture.GetUsecase
import com.dordavio.blueprint.setup.pages.ha.scanner.ZigbeeInclusionFilter
import com.dordavio.blueprint.setup.pages.zigbee.repository.ZigbeeInclusionRepository

class GetFilterUsecase(private val repository: ZigbeeInclusionRepository) : GetUsecase<ZigbeeInclusionFilter>() {

    override fun execute(): ZigbeeInclusionFilter {
        return repository.getFilter()
    }
}
