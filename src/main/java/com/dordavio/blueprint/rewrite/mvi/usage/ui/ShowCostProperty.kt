/*
 * Property reference for UsageScreenState.showCost, giving its name, owner class, JVM getter
 * descriptor (no arguments, returns an Async) and an unchecked read from a state passed as Any?.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("DEPRECATION")
internal object ShowCostProperty: PropertyReference1() {

    override fun getName(): String = "showCost"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(UsageScreenState::class.java)
    }

    override fun getSignature(): String = "getShowCost()Lcom/airbnb/mvrx/Async;"

    override fun get(receiver: Any?): Any? {
        // Any receiver that is not a UsageScreenState throws ClassCastException.
        return (receiver as UsageScreenState).showCost
    }
}
