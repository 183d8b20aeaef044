/*
 * Sends a DSK acceptance through the repository and reports the outcome to an optional callback as
 * an AcceptDskResult.
 */
package com.dordavio.blueprint.setup.pages.zwave.usecases

import com.dordavio.blueprint.commons.rx.RxHelpers
import com.dordavio.blueprint.setup.device.DskNotAcceptedException
import com.dordavio.blueprint.setup.pages.zwave.repository.ZwaveInclusionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class AcceptDskUseCase(private val repository: ZwaveInclusionRepository) : CoroutineScope by CoroutineScope(Dispatchers.IO) {
    /**
     * If emitter is null, the request is still sent but its result is dropped, and the returned
     * subscription is not kept.
     */
    operator fun invoke(dsk: String, emitter: ((AcceptDskResult) -> Unit)? = null) {
        repository.acceptDsk(dsk).compose(RxHelpers.obBackground()).subscribe(
            { status ->
                emitter?.invoke(AcceptDskResult.Status(status))
            },
            {
                // Every failure is replaced by a new DskNotAcceptedException, so the original
                // cause is not passed on.
                emitter?.invoke(AcceptDskResult.Error(DskNotAcceptedException()))
            })
    }
}
