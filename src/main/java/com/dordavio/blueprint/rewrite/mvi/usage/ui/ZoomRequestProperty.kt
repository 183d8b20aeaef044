/*
 * Property reference for UsageScreenState.zoomRequest, giving the name, the owner class, the JVM
 * descriptor of a getter returning Async, and a get that casts its receiver, throwing
 * ClassCastException for anything but UsageScreenState.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("DEPRECATION")
internal object ZoomRequestProperty : PropertyReference1() {

    override fun getName(): String = "zoomRequest"

    override fun getOwner(): KDeclarationContainer =
            Reflection.getOrCreateKotlinClass(UsageScreenState::class.java)

    override fun getSignature(): String =
            "getZoomRequest()Lcom/airbnb/mvrx/Async;"

    override fun get(receiver: Any?): Any? {
        return (receiver as UsageScreenState).zoomRequest
    }
}
