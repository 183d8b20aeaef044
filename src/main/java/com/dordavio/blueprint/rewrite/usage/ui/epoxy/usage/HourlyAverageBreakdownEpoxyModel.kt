/*
 * Binds one row of an hourly usage breakdown for a rate group: an icon, a title, the rate per
 * unit, summed usage and cost, and an expandable summary. bind looks up the child views from the
 * holder into fields and resets the row to collapsed. It then runs setters that take group-level
 * values from the first bar and compute sums and averages over the whole list. The chevron and row
 * click handlers toggle the summary container and its chevron rotation, and report the choice to
 * onPeakSelectedListener.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.core.isToday
import com.dordavio.blueprint.rewrite.widgets.costString
import com.dordavio.blueprint.rewrite.widgets.formatTOURates
import com.dordavio.blueprint.rewrite.widgets.formatUsage
import com.dordavio.blueprint.rewrite.widgets.HourlyAverageBar

import org.joda.time.DateTime

@EpoxyModelClass(layout = R.layout.list_item_peak_breakdown)
abstract class HourlyAverageBreakdownEpoxyModel : EpoxyModelWithHolder<HourlyAverageBreakdownEpoxyHolder>() {

    /**
     * Bars of one rate group. The first bar supplies rateGroupId, description, name, unitCost,
     * isTotal and startTime, so the list must be non-empty, since first() throws on an empty list.
     */
    @EpoxyAttribute
    lateinit var list: List<HourlyAverageBar>

    /**
     * Gets the group id and name when a row expands, and -1 with an empty name when it collapses
     * or a group -1 row is clicked.
     */
    @EpoxyAttribute
    lateinit var onPeakSelectedListener: OnPeakSelectedListener

    /**
     * These fields are looked up again on every bind because Epoxy may bind this model to a
     * different recycled holder. The click lambdas read them later, so they act on the views from
     * the latest bind.
     */
    private lateinit var root: ConstraintLayout
    private lateinit var imagePeakIcon: ImageView
    private lateinit var chevron: ImageView
    private lateinit var textPeakCurrencyPerUnitValue: TextView
    private lateinit var textPeakUsageUnit: TextView
    private lateinit var textPeakUsageCost: TextView
    private lateinit var textPeakSummaryTitle: TextView
    private lateinit var textPeakSummary: TextView
    private lateinit var containerPeakBreakdownSummary: ConstraintLayout
    private lateinit var textPeakTitle: TextView

    override fun bind(holder: HourlyAverageBreakdownEpoxyHolder) {
        root = holder.rootView
        imagePeakIcon = holder.rootView.findViewById(R.id.imagePeakIcon)
        chevron = holder.rootView.findViewById(R.id.chevron)
        textPeakCurrencyPerUnitValue = holder.rootView.findViewById(R.id.textPeakCurrencyPerUnitValue)
        textPeakUsageUnit = holder.rootView.findViewById(R.id.textPeakUsageUnit)
        textPeakUsageCost = holder.rootView.findViewById(R.id.textPeakUsageCost)
        textPeakSummaryTitle = holder.rootView.findViewById(R.id.textPeakSummaryTitle)
        textPeakSummary = holder.rootView.findViewById(R.id.textPeakSummary)
        containerPeakBreakdownSummary = holder.rootView.findViewById(R.id.containerPeakBreakdownSummary)
        textPeakTitle = holder.rootView.findViewById(R.id.textPeakTitle)

        // A recycled view may still show another row's expanded state, so start collapsed.
        containerPeakBreakdownSummary.gone()
        // Cancelling first stops a rotation still running from an earlier click from overriding
        // this reset. 90f marks collapsed and -90f marks expanded.
        chevron.animate().cancel()
        chevron.rotation = 90f

        // The total row keeps the chevron's layout space but hides it, and its click handler
        // ignores taps.
        if (list.first().isTotal) {
            chevron.invisible()
        } else {
            chevron.visible()
        }

        setClickListener()
        setPeakTitle()
        setPeakIcon()
        setAverageValues()
        setSummaryTitle()
        setSummary()
    }

    private fun setSummary() {
        // rate group 3 is the high-peak period, every other group is described as off-peak
        textPeakSummary.text = when (list.first().rateGroupId) {
            3 -> {
                textPeakSummary.context.resources.getString(R.string.tou_high_peak_description)
            }
            4 -> {
                textPeakSummary.context.resources.getString(R.string.tou_off_peak_description)
            }
            else -> {
                textPeakSummary.context.resources.getString(R.string.tou_off_peak_description)
            }
        }
    }

    private fun setPeakTitle() {
        textPeakTitle.text = list.first().description
    }

    private fun setSummaryTitle() {
        // Null costs count as 0, and the sum is divided by list.size. For example, costs 2.0, null
        // and 4.0 give 6.0 / 3 = 2.0. totalValue averages totalUnit the same way.
        val averageCost = list.map { it.cost ?: 0.0 }.sum() / list.size
        val totalValue = list.map { it.totalUnit ?: 0.0 }.sum() / list.size
        val averagePrice = averageCost.costString(totalValue)
        var count = ""

        // count is an hour count. For today's bars it is the current hour, so at 14:30 it is "14".
        // For other days it is the number of bars, for example "24".
        if (list.first().startTime.toDateTime().isToday()) {
            if (list.isNotEmpty()) {
                count = DateTime.now().hourOfDay.toString() //provides total hours before current time
            }
        } else {
            count = list.size.toString()
        }

        textPeakSummaryTitle.text = textPeakSummaryTitle.context.getString(
            R.string.tou_summary_title,
            count,
            averagePrice
        )
    }

    private fun setPeakIcon() {
        // rate group -1 keeps whatever icon is already shown
        when (list.first().rateGroupId) {
            -1 -> {
            }
            3 -> {
                imagePeakIcon.setImageResource(R.drawable.ic_high_tou_rate)
            }
            4 -> {
                imagePeakIcon.setImageResource(R.drawable.ic_off_tou_rate)
            }
            else -> {
                imagePeakIcon.setImageResource(R.drawable.ic_off_tou_rate)
            }
        }
    }

    private fun setAverageValues() {

        // These are whole-list totals, not averages, with nulls counted as 0.
        val usage = list.map { it?.totalUnit ?: 0.0 }.sum()
        val cost = list.map { it?.cost ?: 0.0 }.sum()


        // unitCost is multiplied by 100 before formatting. For example, 0.125 becomes 12.5,
        // followed by costSuffix. Rate group -1 shows no rate.
        textPeakCurrencyPerUnitValue.text = if (list.first().rateGroupId == -1) "" else {
            "${(list.first().unitCost ?: 0.0).times(100).formatTOURates()} $costSuffix"
        }
        textPeakUsageUnit.text = usage.formatUsage(suffix = "kWh")
        textPeakUsageCost.text = cost.costString(usage)
    }

    private fun setClickListener() {
        // The toggle direction comes from the container's current visibility, so the chevron and
        // row handlers stay in step with each other.
        chevron.setOnClickListener {
            //Todo efficiency, cache results and dont update on every item clicked
            if (!(list.first().isTotal)) {
                // not Total - True means that clicked in Total Row
                if (containerPeakBreakdownSummary.visibility == View.VISIBLE) {
                    onPeakSelectedListener.onCostContainerClicked(-1, "")
                    containerPeakBreakdownSummary.gone()
                    it.animate().rotation(90f).start()
                } else {
                    onPeakSelectedListener.onCostContainerClicked(
                        list.first().rateGroupId,
                        list.first().name
                    )
                    containerPeakBreakdownSummary.visible()
                    it.animate().rotation(-90f).start()
                }
            }
        }

        // A rate group -1 row never expands. Tapping it only reports -1 to clear the selection.
        // Other rows toggle just as the chevron does.
        root.setOnClickListener {
            if (list.first().rateGroupId == -1) {
                onPeakSelectedListener.onCostContainerClicked(-1, "")
            } else if (containerPeakBreakdownSummary.visibility == View.VISIBLE) {
                onPeakSelectedListener.onCostContainerClicked(-1, "")
                containerPeakBreakdownSummary.gone()
                chevron.animate().rotation(90f).start()
            } else {
                onPeakSelectedListener.onCostContainerClicked(
                    list.first().rateGroupId,
                    list.first().name
                )
                containerPeakBreakdownSummary.visible()
                chevron.animate().rotation(-90f).start()
            }
        }
    }
}
