/*
 * Converts a Retrofit Response into an Outcome. Successful responses become Success wrapping the
 * body. All others become Error wrapping an HttpError with the status code and message.
 */
package com.dordavio.blueprint.rewrite.core.data.parsing

import com.dordavio.blueprint.rewrite.core.domain.HttpError
import com.dordavio.blueprint.rewrite.core.domain.Outcome
import com.dordavio.blueprint.rewrite.core.domain.RemoteError
import retrofit2.Response

fun <T : Any> Response<T>.toOutcome(): Outcome<RemoteError, T> = if (isSuccessful) toSuccess() else toError()

/**
 * If a successful response has no body, body()!! throws NullPointerException.
 */
fun <T : Any> Response<T>.toSuccess(): Outcome.Success<RemoteError, T> = Outcome.Success(body()!!)

fun <T : Any> Response<T>.toError(): Outcome.Error<RemoteError, T> = Outcome.Error(HttpError(code(), message()))
