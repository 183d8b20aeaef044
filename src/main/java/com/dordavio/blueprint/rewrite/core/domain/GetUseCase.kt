/*
 * Streams non-null responses for the given params as an Observable.
 */
package com.dordavio.blueprint.rewrite.core.domain

import io.reactivex.Observable

interface GetUseCase<Params, Response : Any> {
    fun execute(params: Params): Observable<Response>
}
