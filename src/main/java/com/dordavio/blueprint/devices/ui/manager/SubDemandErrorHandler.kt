/*
 * A function object, delegating to a lambda, that prints the throwable's stack trace.
 */
package com.dordavio.blueprint.devices.ui.manager

internal object SubDemandErrorHandler : Function1<Throwable, Unit> by { t: Throwable -> t.printStackTrace() }
