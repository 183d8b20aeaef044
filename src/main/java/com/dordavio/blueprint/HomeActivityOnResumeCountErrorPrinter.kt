/*
 * Prints each Throwable's stack trace to standard error and returns normally.
 */
package com.dordavio.blueprint

object HomeActivityOnResumeCountErrorPrinter : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
