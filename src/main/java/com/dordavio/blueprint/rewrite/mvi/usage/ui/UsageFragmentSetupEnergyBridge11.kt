package com.dordavio.blueprint.rewrite.mvi.usage.ui

import androidx.core.util.Pair
import com.dordavio.blueprint.commons.utils.DateUtil
import io.reactivex.functions.Consumer
import org.joda.time.DateTime

/**
 * The second value must be non-null, and the first value is never read.
 */
object UsageFragmentSetupEnergyBridge11 : Consumer<Pair<Long, Double>>{
    override fun accept(pair: Pair<Long, Double>) {
        // Both results are discarded; only the null check on the value has an effect.
        pair.second!!.toDouble()
        DateUtil.isToday(DateTime.now())

    }
}
