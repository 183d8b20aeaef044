/*
 * Holds one budget cycle's cost figures and derives two values from them on every read: a dollar
 * range around the total cost and a cost-per-unit rate, each null when the inputs give no usable
 * number.
 */
package com.dordavio.blueprint.network.budget

import com.dordavio.blueprint.commons.usage.SummationData
import com.dordavio.blueprint.cycles.BillingCycle
import com.dordavio.blueprint.domain.usage.UsageTarget
import com.dordavio.blueprint.mqttdevices.device.metadata.Type

/*
 * BudgetInfo
 *
 * Stores a few informations about budget cycle
 */
data class BudgetInfo(
			val type: Type?,
			val cycle: BillingCycle,
			val usage: SummationData?,
			val target: UsageTarget?,
			val highDeviation: Double?,
			val lowDeviation: Double?,

			val units: Double?,
			val soFarCost: Double?,
			val totalCost: Double?) {

	inner class BudgetRange(val min: Double, val max: Double) {
        override fun toString(): String {
            // Both bounds are rounded to whole dollars, so 179.6 to 240.4 prints as "$180 - $240".
            return String.format("$%.0f - $%.0f", min, max)
        }

		fun median(): Double {
            return (min + max) / 2
        }

		fun min(): Double {
			return min
		}

		fun max(): Double {
			return max
		}
	}

	val range: BudgetInfo.BudgetRange?
		get() {
			// Missing fields count as zero; total 200 with low 10 and high 20 gives 180 to 240,
			// while a missing total yields null below.
			val min = (totalCost?.toDouble() ?: 0.0) - (totalCost?.toDouble() ?: 0.0) * ((lowDeviation?.toDouble() ?: 0.0) / 100.0)
			val max = (totalCost?.toDouble() ?: 0.0) + (totalCost?.toDouble() ?: 0.0) * ((highDeviation?.toDouble() ?: 0.0) / 100.0)
			return if (min == 0.0 || max == 0.0) {
				null
			} else BudgetRange(min, max)
		}

	val rate: Double?
		get() {
			// Null or zero units make this infinite or NaN, which the finiteness check rejects;
			// 120 over 400 gives 0.3.
			val rate = (totalCost?.toDouble() ?: 0.0) / (units?.toDouble() ?: 0.0)
			return if (rate > 0 && rate.isFinite()) {
				rate
			} else null
		}

	override fun toString(): String {
		return "budgetInfo={type=$type, highDev=$highDeviation, lowDev=$lowDeviation, units=$units, " +
				"soFar=$soFarCost, total=$totalCost, range=$range, rate=$rate}"
	}
}
