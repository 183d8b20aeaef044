/*
 * Request code exposed through a getter that returns the same value on every read.
 */
@file:JvmName("SubscriptionPlanCompareViewKt")

package com.dordavio.blueprint.subscription.activities.compare.view

val downgradeRequestCode: Int
    get() = 16547
