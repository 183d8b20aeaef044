/*
 * Gives an EpoxyController one builder-style function per card model, so a buildModels block can
 * write demandRate { ... } instead of building models by hand. Each function creates the matching
 * underscore-suffixed model, runs the caller's lambda on it to set its properties and id, and then
 * adds it to the receiving controller.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.airbnb.epoxy.EpoxyController

/**
 * Epoxy accepts added models only while the controller is building, so call this inside
 * buildModels. The lambda must also set domainDemandRateChargeDetailCard, because bind reads it
 * without a check.
 */
fun EpoxyController.demandRate(modelInitializer: DemandRateEpoxyModelBuilder.() -> Unit) {
    DemandRateEpoxyModel_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.usageBreakdownHeader(modelInitializer: UsageBreakdownHeaderEpoxyModelBuilder.() -> Unit) {
    UsageBreakdownHeaderEpoxyModel_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.thingUsageBreakdown(modelInitializer: ThingUsageBreakdownEpoxyModelBuilder.() -> Unit) {
    ThingUsageBreakdownEpoxyModel_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.touBreakdown(modelInitializer: TouBreakdownEpoxyModelBuilder.() -> Unit) {
    TouBreakdownEpoxyModel_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.hourlyAverageBreakdown(modelInitializer: HourlyAverageBreakdownEpoxyModelBuilder.() -> Unit) {
    HourlyAverageBreakdownEpoxyModel_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.filter(modelInitializer: FilterEpoxyModelBuilder.() -> Unit) {
    FilterEpoxyModel_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.usageTarget(modelInitializer: UsageTargetEpoxyModelBuilder.() -> Unit) {
    UsageTargetEpoxyModel_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.weatherFilter(modelInitializer: WeatherFilterEpoxyModelBuilder.() -> Unit) {
    WeatherFilterEpoxyModel_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.yearOverYearComparison(modelInitializer: YearOverYearComparisonEpoxyModelBuilder.() -> Unit) {
    YearOverYearComparisonEpoxyModel_().apply(modelInitializer).addTo(this)
}
