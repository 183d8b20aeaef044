/*
 * Stateless (Int) -> Unit whose invoke has an empty body.
 */
package com.dordavio.blueprint.rewrite.widgets

internal object BarIndexNoOp3 : (Int) -> Unit {
        override fun invoke(index: Int) {}
    }
