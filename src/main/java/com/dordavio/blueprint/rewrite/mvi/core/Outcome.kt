/*
 * Holds a result as either success data or a failing Error.
 */
package com.dordavio.blueprint.rewrite.mvi.core

sealed class Outcome<out T> {

    data class Success<out T>(val data: T) : Outcome<T>()

    data class Fail<out T>(val error: Error) : Outcome<T>()

}
