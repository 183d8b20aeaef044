/*
 * Each combinator matches on the two cases and returns None unchanged. A chain of map, flatMap,
 * filter and combineWith therefore stops at the first None and never calls a later mapper.
 */
package com.dordavio.blueprint.rewrite.core.domain

/**
 * Like Kotlin's Nullable, but with the ability to take advantage of Kotlin's powerful extension functions.
 */
sealed class Option<out A : Any> {
    /**
     * One shared empty case. As Option<Nothing>, covariance lets it stand in for any Option<A>.
     */
    object None : Option<Nothing>()
    data class Some<out A : Any>(val value: A) : Option<A>()

    fun <B : Any> map(mapper: (value: A) -> B): Option<B> = when (this) {
        is None -> None
        is Some -> Option.Some(mapper(this.value))
    }

    fun <B : Any> flatMap(mapper: (value: A) -> Option<B>) = when (this) {
        is None -> None
        is Some -> mapper(this.value)
    }

    /**
     * Yields Some only when both sides are Some. For example, Some(2) with Some(3) and addition
     * gives Some(5), while a None on either side gives None.
     */
    fun <B : Any, C : Any> combineWith(other: Option<B>, mapper: (lhs: A, rhs: B) -> C): Option<C> = when (this) {
        is None -> None
        is Some -> when (other) {
            is None -> None
            is Some -> Some(mapper(this.value, other.value))
        }
    }

    /**
     * A Some whose value fails the predicate becomes None.
     */
    fun filter(predicate: (value: A) -> Boolean): Option<A> = when (this) {
        is None -> None
        is Some -> when (predicate(this.value)) {
            false -> None
            true -> Some(this.value)
        }
    }

    fun isSome() = this is Some

    fun isNone() = this is None
}
