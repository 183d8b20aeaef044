/*
 * Starts a search in the Zigbee inclusion repository and passes it the caller's callback, so
 * results the repository emits go straight to that callback.
 */
package com.dordavio.blueprint.setup.pages.zigbee.usecases

import com.dordavio.blueprint.architecture.UsecaseWithEmitter
import com.dordavio.blueprint.setup.pages.zigbee.repository.ZigbeeInclusionRepository
import com.dordavio.blueprint.setup.pages.zigbee.view.ZigbeeInclusionResult

class ZigbeeInclusionSearchUsecase(private val repository: ZigbeeInclusionRepository) : UsecaseWithEmitter<ZigbeeInclusionResult>() {

    override fun execute(cb: (ZigbeeInclusionResult) -> Unit) {
        repository.search(cb)
    }
}
