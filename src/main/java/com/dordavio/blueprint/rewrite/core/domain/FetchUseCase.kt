/*
 * Streams RemoteDataState values for the given params. The star projection hides the success type
 * from callers.
 */
package com.dordavio.blueprint.rewrite.core.domain

import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState

import io.reactivex.Observable

interface FetchUseCase<Params, Error : Any> {
    fun execute(params: Params): Observable<RemoteDataState<Error, *>>
}
