/*
 * Shared (Int) -> Unit that ignores the index it receives.
 */
package com.dordavio.blueprint.rewrite.widgets

internal object BarIndexNoOp1 : (Int) -> Unit {
        override fun invoke(index: Int) {}
    }
