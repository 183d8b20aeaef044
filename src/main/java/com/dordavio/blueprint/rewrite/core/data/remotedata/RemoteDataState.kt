/*
 * Models the four states of a remote request: not started, in progress, succeeded with data, or
 * failed with an error.
 */
package com.dordavio.blueprint.rewrite.core.data.remotedata

/**
 * Both type parameters are covariant, so Idle and Loading, typed with Nothing, fit a state of any
 * error and data types.
 */
sealed class RemoteDataState<out Error, out ExpectedData> {
    object Idle : RemoteDataState<Nothing, Nothing>() {
        override fun toString() = "Idle"
    }

    object Loading : RemoteDataState<Nothing, Nothing>() {
        override fun toString() = "Loading"
    }

    /**
     * Success requires non-null data, while its error type stays free to match the surrounding
     * state.
     */
    data class Success<Error, ExpectedData : Any>(val data: ExpectedData) : RemoteDataState<Error, ExpectedData>()

    /**
     * Failure requires a non-null error, and its data type is free.
     */
    data class Failure<Error : Any, ExpectedData>(val error: Error) : RemoteDataState<Error, ExpectedData>()


    fun isIdle() = this is Idle

    fun isLoading() = this is Loading

    fun isSuccess() = this is Success

    fun isFailure() = this is Failure

    companion object {

        /**
         * succeed and fail fix the unused side to Nothing, which covariance lets widen to any
         * type.
         */
        fun <ExpectedData : Any> succeed(data: ExpectedData): RemoteDataState<Nothing, ExpectedData> = Success<Nothing, ExpectedData>(
            data
        )

        fun <Error : Any> fail(error: Error): RemoteDataState<Error, Nothing> = Failure<Error, Nothing>(
            error
        )
    }
}
