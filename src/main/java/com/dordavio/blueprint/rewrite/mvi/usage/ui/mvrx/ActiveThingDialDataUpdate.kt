/*
 * Loads minute-level usage for one thing and stores the result in usageForThing. Only day requests
 * fetch data: minute usage and hour usage for the thing, with thingUuid cleared on the copied
 * request and the thing's uuid passed separately. Any other interval gets two empty lists. The
 * hour data passes through splitToMinutes, and then the chain merges and maps it, runs its work on
 * the io scheduler and delivers results on the main thread.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.core.DateRange
import com.dordavio.blueprint.rewrite.core.generateTemplateUsage
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.getMinuteUsageForThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.getUsageForThingFromDb
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ActiveThingDialDataUpdate(
    val viewModel: BrainStemUsageViewModel,
    private val domainThing: DomainThing
) : (UsageScreenState) -> Unit {
    override fun invoke(state: UsageScreenState) {
        // currentRequests() must be non-null when invoke runs, or the !! throws.
        val request = state.currentRequests()!!.periodRequest
        val minuteSingle =
            if (request.interval == IntervalConstants.day)
                viewModel.repository.getMinuteUsageForThing(request.copy(interval = IntervalConstants.minute, thingUuid = null), domainThing.uuid)
            else Single.just(listOf())

        val intervalSingle =
            if (request.interval == IntervalConstants.day)
                viewModel.repository.getUsageForThingFromDb(request.copy(interval = IntervalConstants.hour, thingUuid = null), domainThing.uuid)
            else Single.just(listOf())

        val dataSingle = intervalSingle.map { intervalData: List<DomainUsage> ->
            viewModel.splitToMinutes(
                intervalData = intervalData,
                fuelType = viewModel.fuelType
            )
        }

        // onErrorReturnItem catches errors only from the fetches, the merge and the first mapper.
        // The template item is built when invoke runs, even if no error occurs, and the last two
        // mappers also process it.
        val repo =
            minuteSingle
                .flatMap(ActiveThingDialMinuteMerge(dataSingle))
                .map(ActiveThingDialMinuteMapper(this, request))
                .onErrorReturnItem(
                    generateTemplateUsage(
                        IntervalConstants.minute,
                        DateRange(request.startDate.toDateTime(), request.endDate.toDateTime()),
                        domainThing
                    )
                )
                .map(ActiveThingDialRealTimeMapper(request))
                .map(ActiveThingDialStateMapper(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // The reducer copies whatever execute delivers into usageForThing.
        viewModel.execute(repo) {
            copy(usageForThing = it)
        }
    }
}
