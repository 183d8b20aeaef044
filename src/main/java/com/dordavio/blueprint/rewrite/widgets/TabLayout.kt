/*
 * Shows a row of four period tabs with a highlight view that slides under the selected one, and
 * reports each choice to a replaceable listener. The constructor inflates the layout and then
 * collects the tab views. It then sets up the shared transition and attaches click handlers. Each
 * click, when this view is clickable, resets all tab colours, whitens the chosen tab and animates
 * the highlight's constraints onto it. Separate calls lock the row behind an upsell overlay,
 * toggle the bill tab and blend the background colour by animation progress.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.content.Context
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.rewrite.core.ui.ext.visible
import kotlinx.android.synthetic.main.layout_periodic_tab.view.*

class TabLayout : ConstraintLayout {
    // Container whose constraints are cloned and rewritten on every selection; assigned in init
    // once inflation has attached it.
    private lateinit var rootView: ConstraintLayout
    // One transition reused for every highlight move, configured once in init.
    private val transition = ChangeBounds()
    // All four labels, so every one can be reset to the secondary colour before the chosen one
    // turns white.
    private val tabs: List<TextView>
    var onPeriodSelectedListener: OnPeriodSelectedListener =
        SimpleOnPeriodSelectedListener()

    init {
        // Must run first, because the lookups below and the synthetic view accessors resolve only
        // after the layout is attached to this view.
        ConstraintLayout.inflate(context, R.layout.layout_periodic_tab, this)

        rootView = findViewById(R.id.parent_container)

        transition.apply {
            duration = 200
            interpolator = DecelerateInterpolator()
        }

        tabs = listOf<TextView>(
            rootView.findViewById(R.id.tv_period_bill),
            rootView.findViewById(R.id.tv_period_day),
            rootView.findViewById(R.id.tv_period_month),
            rootView.findViewById(R.id.tv_period_week)
        )

        // Registered after tabs is assigned, because the handlers call highlightSelected, which
        // reads tabs.
        setOnClickListeners()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // Reveals the overlay, hides the highlight and paints the container black; the tab handlers
    // stay registered.
    fun lockTabLayout() {
        backgroundGasAmrUpsell.visible()
        v_period_highlight.invisible()
        parent_container.setBackgroundColor(context.getColor(R.color.black))
        backgroundGasAmrUpsell.setOnClickListener { }// consumes clicks on the locked overlay
    }

    private fun setOnClickListeners() {
        tv_period_day.setOnClickListener {
            // When this view's clickable flag is false, the click is dropped and neither the
            // highlight nor the listener changes.
            if (isClickable) {
                highlightSelected(it.id)
                onPeriodSelectedListener.onDaySelected()
            }
        }
        tv_period_week.setOnClickListener {
            if (isClickable) {
                highlightSelected(it.id)
                onPeriodSelectedListener.onWeekSelected()
            }
        }
        tv_period_month.setOnClickListener {
            if (isClickable) {
                highlightSelected(it.id)
                onPeriodSelectedListener.onMonthSelected()
            }
        }
        tv_period_bill.setOnClickListener {
            if (isClickable) {
                highlightSelected(it.id)
                onPeriodSelectedListener.onBillSelected()
            }
        }
    }

    // Moves the highlight to the day tab without notifying the listener.
    fun highlightDay() {
        highlightSelected(tv_period_day.id)
    }

    /**
     * Highlights the text view with the given @param textViewId with text color white and the rest with secondary
     * And animates the highlight background to the selected text view
     */
    private fun highlightSelected(textViewId: Int) {
        resetTextColors(tabs)
        findViewById<TextView>(textViewId).setTextColor(ContextCompat.getColor(context, android.R.color.white))

        // Must precede applyTo so ChangeBounds animates the constraint change instead of it
        // snapping into place.
        TransitionManager.beginDelayedTransition(rootView, transition)
        val constraintSet = ConstraintSet()
        // Cloning keeps every other view's constraints, so only the highlight's anchors change.
        constraintSet.clone(rootView)
        constraintSet.apply {
            // Binds both horizontal edges of the highlight to the chosen tab.
            connect(v_period_highlight.id, ConstraintSet.START, textViewId, ConstraintSet.START)
            connect(v_period_highlight.id, ConstraintSet.END, textViewId, ConstraintSet.END)
            applyTo(rootView)
        }
    }

    private fun resetTextColors(textViews: List<TextView>) {
        for (container in textViews) {
            container.setTextColor(ContextCompat.getColor(context, R.color.lightTextSecondary))
        }
    }

    // Progress 0 gives the bottom gradient colour, 1 gives the top one, and values between blend
    // each channel.
    fun updateBackgroundColor(animationProgress: Float) {
        val fromColor = context.color(R.color.background_bottom_gradient)
        val toColor = context.color(R.color.background_top_gradient)
        parent_container.setBackgroundColor(interpolateColor(animationProgress, fromColor, toColor))
    }

    fun hideBillTab() {
        tv_period_bill.visibility = View.GONE
    }

    fun showBillTab() {
        tv_period_bill.visibility = View.VISIBLE
    }

    // Only VISIBLE counts; INVISIBLE or GONE both read as not showing.
    val isShowingBill: Boolean
        get() = tv_period_bill.visibility == VISIBLE

    // Splits each ARGB int into four 8-bit channels by shifting and masking, then blends each
    // channel as start plus fraction times the difference, truncated; for example, red 0 to 255 at
    // 0.5 gives 127.
    private fun interpolateColor(fraction: Float, startValue: Int, endValue: Int): Int {
        val startA = startValue shr 24 and 0xff
        val startR = startValue shr 16 and 0xff
        val startG = startValue shr 8 and 0xff
        val startB = startValue and 0xff

        val endA = endValue shr 24 and 0xff
        val endR = endValue shr 16 and 0xff
        val endG = endValue shr 8 and 0xff
        val endB = endValue and 0xff

        // Addition binds tighter than the infix shl and or, so the alpha and blue sums are
        // computed before shifting and combining.
        return startA + (fraction * (endA - startA)).toInt() shl 24 or
                (startR + (fraction * (endR - startR)).toInt() shl 16) or
                (startG + (fraction * (endG - startG)).toInt() shl 8) or
                startB + (fraction * (endB - startB)).toInt()
    }
}
