/*
 * Holds every section of a demand-rate charge detail card as one immutable entity, and offers a
 * mock factory that fills each section with placeholder text, styles and chart points.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import kotlin.random.Random
import org.joda.time.DateTime

/**
 * As a data class, equality and copy cover all seven sections, but nested sections holding a
 * DomainFontStyle compare that style by reference, so separately built values can differ.
 */
data class DomainDemandRateChargeDetailCard(
    val title: DomainTextField,
    val overview: DomainOverview,
    val chart: DomainChart,
    val summary: DomainDemandRateChargeDetailCardSummary,
    val savingsOpportunity: DomainSavingsOpportunity,
    val footer: DomainFooter,
    val metrics: DomainMetrics
) {
    companion object {
        /**
         * Each call builds a fresh object: chart heights are random and the summary date comes
         * from the current time through toUsageDateFormat, so two mocks are not expected to be
         * equal.
         */
        fun mock() = DomainDemandRateChargeDetailCard(
            title = DomainTextField.mock(),
            overview = DomainOverview(
                title = DomainTextField.mock(),
                body = DomainTextField.mock(),
                flag = DomainFlag(
                    text = "Lorem Ipsum",
                    fontStyle = DomainFontStyle.mock(),
                    backgroundColor = "#000000"
                )
            ),
            chart = DomainChart(
                (0..5).map {
                    // Turns indices 0 to 5 into six consecutive month labels. Index 5 reaches the
                    // else branch, so the list ends with "APR".
                    when (it) {
                        0 -> "NOV"
                        1 -> "DEC"
                        2 -> "JAN"
                        3 -> "FEB"
                        4 -> "MAR"
                        else -> "APR"
                    }
                }.map {
                    // Each label gets a random height from 40.0 up to but not including 100.0,
                    // because nextDouble excludes its upper bound.
                    DomainChartData(
                        label = it,
                        y = Random.nextDouble(40.0, 100.0)
                    )
                }
            ),
            summary = DomainDemandRateChargeDetailCardSummary(
                title = DomainTextField.mock(),
                body = DomainTextField.mock(),
                demandChargeSetDateTime = DateTime.now().toUsageDateFormat()
            ),
            savingsOpportunity = DomainSavingsOpportunity(
                title = DomainTextField.mock(),
                body = DomainTextField.mock(),
                icon = DomainIcon(
                    name = "name",
                    url = "url"
                )
            ),
            footer = DomainFooter(
                learnMore = DomainTextField.mock(),
                cta = DomainCTA(
                    text = "Lorem Ipsum",
                    fontStyle = DomainFontStyle.mock(),
                    destination = DomainDestination(
                        type = "type",
                        url = "url"
                    )
                )
            ),
            metrics = DomainMetrics(
                DomainBillTotal("value", "", "", "", null),
                DomainBillTotal("value", "", "", "", null)
            )
        )
    }
}
