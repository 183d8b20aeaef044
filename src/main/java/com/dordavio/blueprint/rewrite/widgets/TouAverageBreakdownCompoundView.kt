/*
 * Shows a card with an hourly bar chart and a list of rate-group breakdown rows, both driven by
 * hourly bars and per-group cost containers. The init block inflates the layout, binds the Epoxy
 * controller's adapter to the list, draws the rounded white background and wires click tracking.
 * updateData gives the chart its colours, coaching offsets and bars, then hands grouped rows to
 * the controller. The controller calls back into onCostContainerClicked when a row is tapped,
 * which highlights that group in the chart.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapePathModel
import com.dordavio.blueprint.R
import com.dordavio.blueprint.domain.Section
import com.dordavio.blueprint.network.util.URLBuilder
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.RateGroupConstants
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.OnPeakSelectedListener
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.TouPeakBreakdownEpoxyController
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.tools.SectionContainerActivity

/**
 * Also serves as the row-click listener for its own controller.
 */
class TouAverageBreakdownCompoundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), OnPeakSelectedListener {

    private lateinit var touHourlyBarChart: HourlyBarChart
    private lateinit var rvPeakBreakdown: RecyclerView
    private lateinit var textShiftUsageCTA: TextView
    private lateinit var iconLearnMore: ImageView

    /**
     * Field initializers run before init, so controller.adapter already exists when init binds it
     * to the list.
     */
    val controller: TouPeakBreakdownEpoxyController = TouPeakBreakdownEpoxyController(this)
    var data: List<HourlyAverageBar> = emptyList()

    init {
        // Inflates with this view as parent, so the lookups below find the layout's children.
        inflate(getContext(), R.layout.layout_tou_average_breakdown, this)

        touHourlyBarChart = rootView.findViewById(R.id.touHourlyBarChart)
        rvPeakBreakdown = rootView.findViewById(R.id.rvPeakBreakdown)
        textShiftUsageCTA = rootView.findViewById(R.id.textShiftUsageCTA)
        iconLearnMore = rootView.findViewById(R.id.iconLearnMore)

        rvPeakBreakdown.adapter = controller.adapter
        rvPeakBreakdown.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                // no internal scroll amidst bottom sheet
                return false
            }
        }

        // Rounds every corner by the Material card radius; the white tint then fills that shape.
        val shapeAppearance = ShapePathModel().apply {
            setAllCorners(
                RoundedCornerTreatment(
                    resources.getDimensionPixelSize(
                        R.dimen.mtrl_card_corner_radius
                    ).toFloat()
                )
            )
        }
        val background = MaterialShapeDrawable(shapeAppearance)
        backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        this.background = background

        textShiftUsageCTA.setOnClickListener {
            StatTracker.track(
                TOU_EVENT_TAG,
                TOU_EVENT_SHIFT_CTA_TYPE
            )
            val intent = Intent(context, SectionContainerActivity::class.java)
            // The view's context need not be an Activity, and starting an Activity from a
            // non-Activity context requires NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("section", Section.WEBVIEW_CONTENT.internalValue)
            // Title and URL for the WEBVIEW_CONTENT section travel in a nested bundle under
            // "extras".
            val extrasBundle = Bundle().apply {
                putString("title", "Help Center")
                putString("url", URLBuilder.buildToTimeOfUseUrl().toString())
            }
            intent.putExtra("extras", extrasBundle)
            context.startActivity(intent)
        }
        // Only records the event; it opens nothing.
        iconLearnMore.setOnClickListener {
            StatTracker.track(
                TOU_EVENT_TAG,
                TOU_EVENT_INFO_TYPE
            )
        }
    }

    /**
     * data.first holds the hourly bars in chart order and data.second the cost containers per rate
     * group.
     */
    fun updateData(data: Pair<List<HourlyAverageBar>, List<DomainUsage.CostContainer>>) {
        val rateGroupPaint: MutableList<RateGroupPaint> = mutableListOf()
        // One paint per container, matched to bars by rateGroupingId; fill and stroke get the same
        // colour.
        data.second.forEach {
            val groupingId = it.rateGroupingId
            val paint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
            }
            // colorCode is hex without the leading "#", and Color.parseColor throws
            // IllegalArgumentException on a malformed code; a missing group or code falls back to
            // the chart's off-peak colour.
            val fillColor = it.rateGroup?.colorCode?.let { code ->
                Color.parseColor("#$code")
            } ?: touHourlyBarChart.defaultOffPeakBarColor
            paint.color = fillColor
            val strokeColor = it.rateGroup?.colorCode?.let { code ->
                Color.parseColor("#$code")
            } ?: touHourlyBarChart.defaultOffPeakBarColor
            rateGroupPaint.add(
                RateGroupPaint(groupingId, paint, strokeColor)
            )
        }
        touHourlyBarChart.parentColorList = rateGroupPaint

        val coachingDataList = mutableListOf<CoachingData>()
        // The tallest bar; each coaching offset is expressed as a fraction of its totalUnit.
        val bestUsage = data.first.maxByOrNull {
            it.totalUnit ?: 0.0
        }
        val offPeakList = data.first.filter {
            it.rateGroupId == RateGroupConstants.ID_OFF_PEAK
        }
        // coerceAtLeast(1) makes an empty off-peak list average 0 rather than 0.0/0, which is NaN.
        val offPeakAverage = offPeakList.sumByDouble {
            it.totalUnit ?: 0.0
        } / offPeakList.size.coerceAtLeast(1)
        // Off-peak unit cost, or 1.0 when there is no off-peak container or rate.
        val defaultCostUint = data.second.find {
            it.rateGroupingId == RateGroupConstants.ID_OFF_PEAK
        }?.rateIntervalType?.unitCost ?: 1.0
        // One coaching line per non-off-peak group, in order of first appearance, since groupBy
        // keeps insertion order.
        data.first
            .filter {
                it.rateGroupId != RateGroupConstants.ID_OFF_PEAK
            }.groupBy {
                it.rateGroupId
            }.forEach {
                // Start and end are the first and last positions of the group, so a group
                // interrupted by other hours spans the gap too.
                val startIndex = data.first.indexOf(data.first.first { hourlyAverage ->
                    hourlyAverage.rateGroupId == it.key
                })
                val endIndex = data.first.indexOf(data.first.last { hourlyAverage ->
                    hourlyAverage.rateGroupId == it.key
                })
                val costUnit = data.second.find { costContainer ->
                    costContainer.rateGroupingId == it.key
                }?.rateIntervalType?.unitCost ?: defaultCostUint
                // The usage in this group that costs as much as the off-peak average. For example,
                // off-peak cost 0.10, group cost 0.20 and off-peak average 2.0 give 1.0; with the
                // tallest bar at 4.0 the offset is 0.25.
                val offPeakAverageCost = (defaultCostUint / costUnit) * offPeakAverage
                val offsetVertical = (offPeakAverageCost / (bestUsage?.totalUnit ?: 1.0)).toFloat()
                coachingDataList.add(
                    CoachingData(offsetVertical, startIndex to endIndex)
                )
            }
        touHourlyBarChart.coachingList = coachingDataList
        touHourlyBarChart.hourlyAverageList = data.first
        // groupListForSelection calls data.first(), which throws on an empty list, and the rows
        // stay as they were.
        if (data.first.isNotEmpty()) {
            groupListForSelection(data.first)
        }
    }

    /**
     * Rows are each peak group in order of first appearance, then all off-peak bars as one row,
     * then one total row.
     */
    private fun groupListForSelection(data: List<HourlyAverageBar>) {
        val groupedByEpi = mutableListOf<List<HourlyAverageBar>>()
        val epiList = data.filter {
            it.rateGroupId == RateGroupConstants.ID_OFF_PEAK
        }
        val otherList = data.filter {
            it.rateGroupId != RateGroupConstants.ID_OFF_PEAK
        }
        otherList.groupBy {
            it.rateGroupId
        }.values.forEach {
            groupedByEpi.add(
                it
            )
        }
        groupedByEpi.add(
            epiList
        )

        // The total row copies the template with summed units and cost and the first bar's start
        // time.
        val averageTouCost = totalCoachingDefault.copy(
            totalUnit = data.sumByDouble {
                it.totalUnit ?: 0.0
            },
            startTime = data.first().startTime,
            cost = data.sumByDouble {
                it.cost ?: 0.0
            },
            isTotal = true
        )
        groupedByEpi.add(
            listOf(averageTouCost)
        )
        controller.setData(groupedByEpi)
    }

    /**
     * Called by the controller on a row tap; the event type becomes "cta_click." plus the
     * lowercased name, and nothing is tracked for an empty name.
     */
    override fun onCostContainerClicked(rateGroupId: Int, name: String) {
        touHourlyBarChart.selectPeak(rateGroupId)
        if (name.isNotEmpty()) {
            StatTracker.track(
                TOU_EVENT_TAG,
                TOU_EVENT_PEAK_CTA + name.lowercase()
            )
        }
    }
}
