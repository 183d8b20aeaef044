/*
 * Builds the usage bottom sheet from four inputs that arrive together through setData: the
 * request, the sheet data, an optional device list and optional hourly averages. A non-null device
 * list turns the sheet into a single filter carousel. A null list instead yields stacked cards,
 * each gated by interval, fuel type or missing data. The public vars below are read only inside
 * buildModels and have no custom setters, so a change to them appears after the next setData or
 * requestModelBuild. fuelType is set at construction and feeds every card.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.airbnb.epoxy.CarouselModel_
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.Typed4EpoxyController
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.core.ui.NonVolatileSharedPreferences
import com.dordavio.blueprint.rewrite.mvi.core.prettyPrint
import com.dordavio.blueprint.rewrite.mvi.usage.domain.BrainStemBottomSheetData
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.widgets.HourlyAverageBar
import com.dordavio.blueprint.rewrite.widgets.upsell.OnUpSellClickListener
import com.dordavio.blueprint.rewrite.widgets.upsell.UpSellEpoxyModel_

/**
 * This epoxy controller builds the bottom sheet.
 * When a device list is present, it shows a carousel of the weather filter and the things.
 * Otherwise it shows the usage target, year over year comparison, breakdown, ToU breakdown and up-sell cards.
 */
class BottomSheetEpoxyController(private val onBudgetClickedListener: UsageTargetEpoxyModel.OnBudgetClickListener,
                                          private val onFilterClickedListener: OnFilterClickedListener,
                                          private val onUpSellClickListener: OnUpSellClickListener,
                                          private var fuelType: FuelType) : Typed4EpoxyController<BrainStemUsageRequest,
                                                                                                    BrainStemBottomSheetData?,
                                                                                                    List<DomainThing>?,
                                                                                                    Pair<List<HourlyAverageBar>, List<DomainUsage.CostContainer>>?>() {

  /**
   * Uuid passed unchanged to every thing chip in the carousel.
   */
  var selectedId: String? = null
  /**
   * Sent to the weather chip as its on or off state.
   */
  var weatherEnabled = false
  /**
   * Forwarded to the usage target, year-over-year and breakdown cards.
   */
  var showCost = false
  var showUpSellCard = false
  /**
   * When non-null, an up-sell card is added and this value is passed to it as the user journey.
   */
  var showUpSellCardTest : Int?=null

  /**
   * Cards are added in this order, which is their top-to-bottom order: usage target,
   * year-over-year, breakdown header and rows, TOU, then up-sell.
   */
  override fun buildModels(usageRequest: BrainStemUsageRequest,
                           bottomsheetData: BrainStemBottomSheetData?,
                           deviceList: List<DomainThing>?,
                           hourlyAveragedList: Pair<List<HourlyAverageBar>, List<DomainUsage.CostContainer>>?) {
    // An empty list still takes this branch, giving a carousel that holds only the weather chip.
    if (deviceList != null) {
      val subViews = mutableListOf<EpoxyModel<*>>()

      // The weather chip always comes first in the carousel.
      subViews.add(
              WeatherFilterEpoxyModel_()
                      .id(weatherFilterID)
                      .onFilterClickListener(onFilterClickedListener)
                      .weatherEnabled(weatherEnabled)
      )

      if (deviceList.isNotEmpty())
        // Adds one chip per thing, keyed by its uuid, and falls back to an empty list when the
        // thing types are missing.
        deviceList.forEach { thing ->
          subViews.add(FilterEpoxyModel_()
                  .id(thing.uuid)
                  .domainThing(thing)
                  .selectedId(selectedId)
                  .onFilterClickListener(onFilterClickedListener)
                  .thingTypes(
                          bottomsheetData?.thingTypes ?: emptyList()
                  )
          )
        }
      // A fixed id keeps the carousel as one stable model across rebuilds.
      CarouselModel_().id("carousel").models(subViews).addTo(this)

    } else {
      if ((DordavioApp.nonVolatileSharedPref.getHasDemandRate(AppState.context)) ) {//only show if demand rate values are present & is billing cycle
        // With a demand rate, the target card appears only for the bill interval, and any other
        // interval shows no target card.
        if(usageRequest.interval == IntervalConstants.bill) {
          UsageTargetEpoxyModel_().id(usageTargetID)
                  .fuelType(fuelType)
                  .uiUsageTarget(UIUsageTarget(bottomsheetData?.usageTarget, usageRequest, fuelType, bottomsheetData?.wholeHomeUsage))
                  .showCost(showCost)
                  .onBudgetClickListener(onBudgetClickedListener)
                  .addTo(this)
        }

      }else{
        // Without a demand rate, the target card is shown for every interval.
        UsageTargetEpoxyModel_().id(usageTargetID)
                .fuelType(fuelType)
                .uiUsageTarget(UIUsageTarget(bottomsheetData?.usageTarget, usageRequest, fuelType, bottomsheetData?.wholeHomeUsage))
                .showCost(showCost)
                .onBudgetClickListener(onBudgetClickedListener)
                .addTo(this)
      }


      //yoy
      bottomsheetData?.yoy?.let {
        // Added only when the sheet data carries a year-over-year value.
        YearOverYearComparisonEpoxyModel_()
                .id(yoyID)
                .request(usageRequest)
                .fuelType(fuelType)
                .showCost(showCost)
                .uiYearOverYearComparison(it)
                .addTo(this)
      }


      //breakdown
      bottomsheetData?.also {
        // Meter entries are dropped, so the rows list things only.
        val breakdownlist = bottomsheetData.breakdown
                .filterKeys { thing -> !thing.isMeter() }

        // The header and rows appear only for electricity and only when at least one non-meter
        // entry exists.
        if (breakdownlist.isNotEmpty() && fuelType == FuelType.ELECTRICITY) {
          UsageBreakdownHeaderEpoxyModel_()
                  .id(breakdownHeaderID)
                  .periodValue(Pair(usageRequest.startDate.toDateTime(), usageRequest.endDate.toDateTime()).prettyPrint(interval = usageRequest.interval))
                  .addTo(this)


          // Chooses the divisor for each row's bar fraction: the largest entry when the flag is
          // set, otherwise whole-home usage.
          val shouldUseMaxDataForBreakdown = NonVolatileSharedPreferences().getAnyNegativeDailyData(AppState.context)
          // Taken over the full breakdown, meters included, with a null totalUnit counting as 0.0.
          val maxOfBreakdown = bottomsheetData.breakdown.entries.maxByOrNull { it.value.totalUnit ?: 0.0 }

          // Example: usage 30 against a largest entry of 120 gives 0.25, or against a whole-home
          // total of 200 gives 0.15. With three rows, only index 2 is marked bottom.
          breakdownlist.entries.forEachIndexed { index, (thing, usage) ->
            ThingUsageBreakdownEpoxyModel_()
                    .id(thing.uuid)
                    .showCost(showCost)
                    .fuelType(fuelType)
                    .thingTypes(bottomsheetData.thingTypes)
                    .thingBreakdown(ThingsUsageBreakDown( usage,
                                                         if(shouldUseMaxDataForBreakdown)
                                                           ((usage.totalUnit ?: 0.0) / (maxOfBreakdown?.value?.totalUnit ?: 0.0)).toFloat()
                                                         else
                                                           ((usage.totalUnit ?: 0.0) / (bottomsheetData.wholeHomeUsage.totalUnit ?: 0.0)).toFloat()
                    ))
                    .bottom(index == bottomsheetData.breakdown
                            .filterKeys { domainThing -> !domainThing.isMeter()}
                            .size - 1)//marks the last item
                    .addTo(this)
          }
        }
      }

      // tou
      if(usageRequest.interval == IntervalConstants.day && hourlyAveragedList != null) {
        // Shown only for the day interval and only when hourly averages were supplied.
        TouBreakdownEpoxyModel_()
                .id(touBreakdownID)
                .dailyAverageData(hourlyAveragedList)
                .addTo(this)
      }

      showUpSellCardTest?.let {
        // The id is the request start date, so a new period produces a new up-sell model.
        UpSellEpoxyModel_()
                .id(usageRequest.startDate)
                .fuelType(fuelType)
                .userJourney(it)
                .onUpSellClickListener(onUpSellClickListener)
                .addTo(this)
      }
    }
  }
}
