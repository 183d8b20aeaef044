/*
 * Converts nullable values to Option, unwraps Option with a fallback, and maps Option onto
 * RemoteDataState.
 */
@file:JvmName("OptionKt")

package com.dordavio.blueprint.rewrite.core.domain

import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState

fun <A : Any> A?.toOption(): Option<A> = when (this) {
    null -> Option.None
    else -> Option.Some(this)
}

fun <A : Any> Option<A>.withDefault(default: A): A = when (this) {
    is Option.None -> default
    is Option.Some -> this.value
}

/**
 * None becomes emptyValue, which is Loading by default, so an absent value reads as still loading.
 * Some becomes a success state.
 */
fun <E : Any, A : Any> Option<A>.toRemoteData(
    emptyValue: RemoteDataState<E, A> = RemoteDataState.Loading
): RemoteDataState<E, A> = when (this) {
    is Option.None -> emptyValue
    is Option.Some -> RemoteDataState.succeed(this.value)
}
