/*
 * Forwards the repository's gas AMR live data Observable of Usage unchanged, adding no mapping or
 * scheduling.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import io.reactivex.Observable

class FetchGasAmrLiveDataUseCase(private val repository: UsageRepository) {

    fun execute(): Observable<Usage> {
        return repository.fetchGasAmrLiveData()
    }
}
