/*
 * Single instance that discards each index passed to it.
 */
package com.dordavio.blueprint.rewrite.widgets

internal object BarIndexNoOp4 : (Int) -> Unit {
        override fun invoke(index: Int) {}
    }
