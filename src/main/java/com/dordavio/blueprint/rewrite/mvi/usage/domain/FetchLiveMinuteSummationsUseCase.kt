/*
 * Passes the repository's live minute summation stream straight through, so subscription,
 * threading and errors are whatever the repository Observable provides.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.mvi.usage.data.LiveMinuteSummationUsage
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import io.reactivex.Observable

class FetchLiveMinuteSummationsUseCase(private val repository: UsageRepository) {

    fun execute(): Observable<LiveMinuteSummationUsage> {
        return repository.fetchLiveMinuteSummations()
    }
}
