/*
 * Property reference for UsageScreenState.touEnabled, supplying the name, the owning Kotlin class
 * and a JVM getter descriptor for a no-argument method returning Async, and reading the field from
 * a receiver cast to UsageScreenState.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("DEPRECATION")
internal object TouEnabledProperty : PropertyReference1() {

    override fun getName(): String = "touEnabled"

    override fun getOwner(): KDeclarationContainer =
            Reflection.getOrCreateKotlinClass(UsageScreenState::class.java)

    override fun getSignature(): String =
            "getTouEnabled()Lcom/airbnb/mvrx/Async;"

    override fun get(receiver: Any?): Any? {
        return (receiver as UsageScreenState).touEnabled
    }
}
