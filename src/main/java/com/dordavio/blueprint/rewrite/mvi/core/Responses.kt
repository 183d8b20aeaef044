/*
 * Converts Retrofit responses into Outcome values.
 */
package com.dordavio.blueprint.rewrite.mvi.core

import retrofit2.HttpException
import retrofit2.Response

fun <T> Response<T>.toOutcome(): Outcome<T> =
        when (isSuccessful) {
            true -> toSuccess()
            false -> toError()
        }

/**
 * A successful response with a null body throws here.
 */
fun <T> Response<T>.toSuccess(): Outcome.Success<T> = Outcome.Success(body()!!)

/**
 * The response itself becomes the HttpException cause.
 */
fun <T> Response<T>.toError(): Outcome.Fail<T> =
        Outcome.Fail(Error(cause = HttpException(this)))
