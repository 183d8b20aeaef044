/*
 * Sends a key grant request through the repository and reports the outcome to an optional callback
 * as a GrantResult, in the same way as AcceptDskUseCase.
 */
package com.dordavio.blueprint.setup.pages.zwave.usecases

import com.dordavio.blueprint.commons.rx.RxHelpers
import com.dordavio.blueprint.setup.device.DSKNotGrantedException
import com.dordavio.blueprint.setup.pages.zwave.repository.ZwaveInclusionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class GrantS2UseCase(private val repository: ZwaveInclusionRepository) : CoroutineScope by CoroutineScope(Dispatchers.IO) {
    operator fun invoke(requestedKeys: Int, emitter: ((GrantResult) -> Unit)? = null) {
        // Status(false) means the request completed with a status other than OK, while Error means
        // the request itself failed.
        repository.grant(requestedKeys).compose(RxHelpers.obBackground()).subscribe(
            { status ->
                emitter?.invoke(GrantResult.Status(status))
            },
            {
                // The failure is printed first and then replaced by a new DSKNotGrantedException
                // that does not carry the original cause.
                it.printStackTrace()
                emitter?.invoke(GrantResult.Error(DSKNotGrantedException()))
            })
    }
}
