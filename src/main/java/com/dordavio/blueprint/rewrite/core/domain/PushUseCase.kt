/*
 * Sends params and yields a single Outcome with a typed error.
 */
package com.dordavio.blueprint.rewrite.core.domain

import io.reactivex.Single

interface PushUseCase<Params, Error : Any, Response : Any> {
    fun execute(params: Params): Single<Outcome<Error, Response>>
}
