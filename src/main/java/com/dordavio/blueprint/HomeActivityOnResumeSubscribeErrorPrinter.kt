/*
 * A Kotlin function object that prints the stack trace of each Throwable it receives.
 */
package com.dordavio.blueprint

object HomeActivityOnResumeSubscribeErrorPrinter : (Throwable) -> (Unit) {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
