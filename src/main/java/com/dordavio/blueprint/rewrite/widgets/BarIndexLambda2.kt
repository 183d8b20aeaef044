/*
 * Callback object that accepts an index and does nothing.
 */
package com.dordavio.blueprint.rewrite.widgets

internal object BarIndexNoOp2 : (Int) -> Unit {
        override fun invoke(index: Int) {}
    }
