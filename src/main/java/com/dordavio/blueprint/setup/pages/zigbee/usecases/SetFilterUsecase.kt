/*
 * Hands the given ZigbeeInclusionFilter to the repository's applyFilter, wrapping that write as a
 * SetUsecase with one argument and no result.
 */
package com.dordavio.blueprint.setup.pages.zigbee.usecases

import com.dordavio.blueprint.architecture.SetUsecase
import com.dordavio.blueprint.setup.pages.ha.scanner.ZigbeeInclusionFilter
import com.dordavio.blueprint.setup.pages.zigbee.repository.ZigbeeInclusionRepository

class SetFilterUsecase(private val repository: ZigbeeInclusionRepository) : SetUsecase<ZigbeeInclusionFilter>() {

    override fun execute(arg: ZigbeeInclusionFilter) {
        repository.applyFilter(arg)
    }
}
