/*
 * Turns billing cycles into start and end Joda DateTime pairs by parsing their date strings.
 */
@file:JvmName("BillingCycleKt")

package com.dordavio.blueprint.rewrite.mvi.billing.domain

import org.joda.time.DateTime

fun BillingCycle.toPeriod() = DateTime(start) to DateTime(end)

fun Collection<BillingCycle>.toPeriods() = map(BillingCycle::toPeriod)
