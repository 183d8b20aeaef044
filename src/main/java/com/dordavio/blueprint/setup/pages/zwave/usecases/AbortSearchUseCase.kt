/*
 * Wraps the repository's abort as a callable use case that calls it directly on the caller's
 * thread.
 */
package com.dordavio.blueprint.setup.pages.zwave.usecases

import com.dordavio.blueprint.setup.pages.zwave.repository.ZwaveInclusionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class AbortSearchUseCase(private val repository: ZwaveInclusionRepository) : CoroutineScope by CoroutineScope(Dispatchers.IO) {
    operator fun invoke() = repository.abort()
}
