/*
 * A function object, delegating to a lambda, that prints a throwable's stack trace.
 */
package com.dordavio.blueprint.devices.ui.manager

internal object PageEnterErrorHandler : Function1<Throwable, Unit> by { t: Throwable -> t.printStackTrace() }
