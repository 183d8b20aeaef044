/*
 * Brings stored usage up to date for the day, week, month and bill intervals in parallel on the io
 * scheduler, then hands the four results to UsageZipFunction. The zip waits for all four and fails
 * if any one fails. The day, week and month fills are resubscribed up to four times after an
 * error; the bill fill is not retried.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.rewrite.core.endOfMonth
import com.dordavio.blueprint.rewrite.core.endOfWeek
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.usage.domain.fillFromLatestUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime

internal class BillCyclesUsageMapper(private val model: BrainStemUsageViewModel) :  Function<List<BillingCycle>, Single<Unit>> {
    override fun apply(
        billCycles: List<BillingCycle>
    ): Single<Unit> {

        // With no cycles, no bill fill is made and an empty map takes the bill slot, so the zip
        // still has four positions.
        val billCycleMapper = if (billCycles.isEmpty()) {
            Single.just(emptyMap())
        } else {
            // The bill fill asks for cost and ends at the end of the list's last cycle.
            model.repository.fillFromLatestUsage(
                IntervalConstants.bill,
                DordavioApp.currentCustomerId,
                DordavioApp.siteId,
                showCost = true,
                endTime = billCycles.lastOrNull()?.end?.toDateTime()
            )
                .subscribeOn(Schedulers.io())
        }


        val mostRecentDay = model.repository.fillFromLatestUsage(
            IntervalConstants.day,
            DordavioApp.currentCustomerId,
            DordavioApp.siteId
        )
            .flatMap(UsageFlatMapFunction(model))
            .retry(4)
            .subscribeOn(Schedulers.io())


        val mostRecentWeek = model.repository.fillFromLatestUsage(
            IntervalConstants.week,
            DordavioApp.currentCustomerId,
            DordavioApp.siteId,
            endTime = DateTime.now().endOfWeek()
        )
            .retry(4)
            .subscribeOn(Schedulers.io())


        val mostRecentMonth = model.repository.fillFromLatestUsage(
            IntervalConstants.month,
            DordavioApp.currentCustomerId,
            DordavioApp.siteId,
            endTime = DateTime.now().endOfMonth()
        )
            .retry(4)
            .subscribeOn(Schedulers.io())

        // UsageZipFunction receives the results as an array in this list's order, so its indexes
        // depend on this order.
        return Single.zip(
            listOf(
                mostRecentDay,
                mostRecentWeek,
                mostRecentMonth,
                billCycleMapper
            ),
            UsageZipFunction(model)
        )
    }
}
