/*
 * Issues one request per call and emits its typed Outcome once.
 */
package com.dordavio.blueprint.rewrite.core.domain

import io.reactivex.Single

interface RequestUseCase<Params, Error : Any, Response : Any> {
    fun execute(params: Params): Single<Outcome<Error, Response>>
}
