/*
 * Immutable holder of a qc flag, a usage value and a point count, each set once at construction.
 */
package com.dordavio.blueprint.data.db

open class YearOverYearResult {
    val qc: Boolean
    val usage: Double
    val points: Int

    constructor(qc: Boolean, usage: Double, points: Int) {
        this.qc = qc
        this.usage = usage
        this.points = points
    }
}
