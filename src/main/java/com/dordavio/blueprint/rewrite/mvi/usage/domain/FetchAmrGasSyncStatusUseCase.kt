/*
 * Domain entry point that returns the repository's AMR gas sync status stream unchanged, with no
 * mapping, caching or threading added here.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.mvi.usage.data.AmrGasSyncStatus
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import io.reactivex.Observable

class FetchAmrGasSyncStatusUseCase(private val repository: UsageRepository) {

    fun execute(): Observable<AmrGasSyncStatus> {
        return repository.fetchAmrGasStatus()
    }
}
