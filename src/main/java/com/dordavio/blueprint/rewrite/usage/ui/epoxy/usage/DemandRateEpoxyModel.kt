/*
 * Renders one demand-rate charge detail card in an Epoxy list. bind looks up each text view and
 * the chart inside the holder's root layout, then copies the fields of
 * domainDemandRateChargeDetailCard into them one section at a time. The card must be assigned
 * before bind runs, because bind reads it without a check and an unset lateinit throws. The chart
 * section rescales each bar against the largest y value before passing the list to
 * DemandRatesChart.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainChart
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainChartData
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainDemandRateChargeDetailCard
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainDemandRateChargeDetailCardSummary
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainFooter
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainOverview
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainSavingsOpportunity
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainTextField
import com.dordavio.blueprint.rewrite.widgets.DemandRatesChart

/**
 * Every view id that bind looks up has to exist in this layout.
 */
@EpoxyModelClass(layout = R.layout.item_usage_demand_rate_charge)
abstract class DemandRateEpoxyModel : EpoxyModelWithHolder<DemandRateEpoxyModelHolder>() {

    /**
     * Set through the model builder before the model is bound. bind reads its title, overview,
     * summary, savingsOpportunity, footer and chart.
     */
    lateinit var domainDemandRateChargeDetailCard: DomainDemandRateChargeDetailCard

    /**
     * These references are reassigned from the current holder on every bind, so they always point
     * at the most recently bound views. The setters below only use them inside bind.
     */
    private lateinit var root: ConstraintLayout
    private lateinit var textDemandRateChargeCardTitle: TextView
    private lateinit var textDemandRateChargeCardCost: TextView
    private lateinit var textDemandRateChargeEstimate: TextView
    private lateinit var textDemandRateTrend: TextView
    private lateinit var textBreakdownTitle: TextView
    private lateinit var textBreakdownTime: TextView
    private lateinit var textBreakdownDescription: TextView
    private lateinit var textSavingTitle: TextView
    private lateinit var textSavingDescription: TextView
    private lateinit var textSavingTipsCTA: TextView
    private lateinit var demandChart: DemandRatesChart


    /**
     * All lookups happen before any setter runs. Each setter writes to these lateinit fields, so
     * calling one earlier would throw UninitializedPropertyAccessException.
     */
    override fun bind(holder: DemandRateEpoxyModelHolder) {
        root = holder.rootView
        textDemandRateChargeCardTitle = root.findViewById(R.id.textDemandRateChargeCardTitle)
        textDemandRateChargeCardCost = root.findViewById(R.id.textDemandRateChargeCardCost)
        textDemandRateChargeEstimate = root.findViewById(R.id.textDemandRateChargeEstimate)
        textDemandRateTrend = root.findViewById(R.id.textDemandRateTrend)
        textBreakdownTitle = root.findViewById(R.id.textBreakdownTitle)
        textBreakdownTime = root.findViewById(R.id.textBreakdownTime)
        textBreakdownDescription = root.findViewById(R.id.textBreakdownDescription)
        textSavingTitle = root.findViewById(R.id.textSavingTitle)
        textSavingDescription = root.findViewById(R.id.textSavingDescription)
        textSavingTipsCTA = root.findViewById(R.id.textSavingTipsCTA)
        demandChart = root.findViewById(R.id.demandChart)

        // Each setter writes to its own views, so the order of these calls does not change the
        // result.
        setCardTitle(domainDemandRateChargeDetailCard.title)
        setCardOverview(domainDemandRateChargeDetailCard.overview)
        setCardSummary(domainDemandRateChargeDetailCard.summary)
        setCardSavingOpportunity(domainDemandRateChargeDetailCard.savingsOpportunity)
        setCardFooter(domainDemandRateChargeDetailCard.footer)
        setChartData(domainDemandRateChargeDetailCard.chart)
    }

    /**
     * Builds new DomainChartData items that keep label and y and set scaleFactor, so the items in
     * the incoming chart are left unchanged.
     */
    private fun setChartData(chart: DomainChart) {
        // Heights are scaled against the largest y, so the tallest bar is 1.0. With y values 2, 4
        // and 8 the heights are 0.25, 0.5 and 1.0. maxValue is null for an empty list, and then
        // the loop adds nothing, or when the largest y is zero, and then every height is 0.
        val maxValue: Float? = chart.data.maxByOrNull { it.y }?.y?.toFloat()?.takeIf { it != 0F }

        val list: MutableList<DomainChartData> = mutableListOf()
        chart.data.forEach {
            list.add(
                DomainChartData(
                    label = it.label,
                    y = it.y,
                    scaleFactor = (it.y.toFloat() / (maxValue ?: 1F))
                )
            )
        }

        // toList hands the chart a read-only copy rather than the mutable list built above.
        demandChart.setBarChartData(list.toList())
    }

    /**
     * The footer shows only the call-to-action text.
     */
    private fun setCardFooter(footer: DomainFooter) {
        textSavingTipsCTA.text = footer.cta.text
    }

    private fun setCardSavingOpportunity(savingsOpportunity: DomainSavingsOpportunity) {
        textSavingTitle.text = savingsOpportunity.title.text
        textSavingDescription.text = savingsOpportunity.body.text
    }

    /**
     * demandChargeSetDateTime is shown exactly as received, with no formatting here.
     */
    private fun setCardSummary(summary: DomainDemandRateChargeDetailCardSummary) {
        textBreakdownTitle.text = summary.title.text
        textBreakdownTime.text = summary.demandChargeSetDateTime
        textBreakdownDescription.text = summary.body.text
    }

    /**
     * The overview title goes into the cost view, not the card title view; the card heading comes
     * from setCardTitle.
     */
    private fun setCardOverview(overview: DomainOverview) {
        textDemandRateChargeCardCost.text = overview.title.text
        textDemandRateChargeEstimate.text = overview.body.text
        textDemandRateTrend.text = overview.flag.text
    }

    private fun setCardTitle(title: DomainTextField) {
        textDemandRateChargeCardTitle.text = title.text

    }
}
