/*
 * Routes touches inside the container to either an embedded dial or a bar chart without ever
 * claiming the gesture itself. On ACTION_DOWN it hit-tests both children, records which one was
 * touched in shared flags and disables the chart. A short long-press, either a MOVE older than
 * LONG_PRESS_DELAY or the posted runnable for the chart, enables the touched child, stops the
 * parent from intercepting and sends that child a synthetic ACTION_DOWN. ACTION_UP or
 * ACTION_CANCEL forwards the final event and resets every per-gesture flag.
 */
package com.dordavio.widget.usagegraph

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dordavio.AppLogger
import com.dordavio.commonbits.graphics.BitmapUtils
import com.dordavio.logging.LogCategories
import com.dordavio.widget.energydial.AbsBetterDialView
import com.dordavio.widget.energydial.BetterDial

/**
 * layout container for selectively allowing input on either the BetterDial
 * or DailyBarChartView, depending on which one is touched
 */
class UsageGraphContainer : LinearLayout {
    private val LOG_TAG = "UsageGraphContainer"

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Both children are located lazily by findChildViews on the first intercepted event.
     */
    private var dial: BetterDial? = null
    private var dailyBarChartView: DailyBarChartView? = null

    /**
     * Whether the synthetic ACTION_DOWN has already reached the chosen child in this gesture; this
     * prevents a second one.
     */
    private var sentDownEvent = false
    /**
     * Set once the long-press path has run, so the MOVE branch and the runnable never both run it.
     */
    private var longPressInProgress = false

    private var touchingGraph = false
    private var touchingDial = false
    /**
     * True when the touch falls within 45% of the dial radius; this inner area gets input
     * immediately on DOWN.
     */
    private var touchingDialButton = false
    private var touchingUsageChart = false

    companion object {
        /**
         * Milliseconds; it is used both as the postDelayed delay and as the threshold for
         * eventTime minus downTime on MOVE.
         */
        private val LONG_PRESS_DELAY = 100L // Delay we use for long touch events.
    }

    /**
     * A private copy of the latest event that the runnable replays; it is recycled before each
     * replacement and on UP or CANCEL.
     */
    private var mLastEvent: MotionEvent? = null

    /**
     * Always returns false, so events keep going to the children; this method only toggles their
     * interaction and forwards events.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (dial == null || dailyBarChartView == null)
            findChildViews(this)
        mLastEvent?.recycle()
        mLastEvent = MotionEvent.obtain(e)
        AppLogger.log(LOG_TAG, "onInterceptTouchEvent() -> $e.toString()", LogCategories.Category.USAGE_GRAPH_CONTAINER)
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                sentDownEvent = false
                touchingGraph = isMonthlyChartTouched(e)

                // isDialTouched comes first in the expression so it always runs and refreshes
                // touchingDial and touchingDialButton, even when the chart was already hit.
                touchingGraph = isDialTouched(e) || touchingGraph
                postDelayed(mLongPressRunnable, LONG_PRESS_DELAY)

                if (touchingGraph) {
                    with (dial) {

                        if (this != null) {
                            // The dial ring, or a dial that is animating, stays disabled until a
                            // long press; the inner button is enabled at once.
                            if (!touchingDialButton || isAnimating) {
                                setUserInteractionAllowed(false)
                            } else {
                                setUserInteractionAllowed(true)
                                this@UsageGraphContainer.parent.requestDisallowInterceptTouchEvent(true)
                            }

                        }
                    }
                    dailyBarChartView?.setUserInteractionAllowed(false)
                }
            }
            // The touched child gets the final event so it can end its gesture; the dial only gets
            // it when it has data and is not animating.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (touchingUsageChart)
                    dailyBarChartView!!.dispatchTouchEvent(e)
                else if (touchingDial && dial!!.hasData() && !dial!!.isAnimating())
                    dial!!.dispatchTouchEvent(e)

                removeCallbacks(mLongPressRunnable)
                mLastEvent?.recycle()
                mLastEvent = null
                longPressInProgress = false
                sentDownEvent = false
                touchingGraph = false

                // These are the resting states between gestures: the dial is enabled, the chart is
                // disabled and the parent may intercept again.
                dial?.setUserInteractionAllowed(true)
                dailyBarChartView?.setUserInteractionAllowed(false)
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: DOWN at 1000 ms and MOVE at 1150 ms give 150 > 100, so the long press
                // starts unless the dial button was hit.
                if (touchingGraph && e.eventTime - e.downTime > LONG_PRESS_DELAY && !touchingDialButton && !longPressInProgress) {
                    //Remove any pending runnables
                    removeCallbacks(mLongPressRunnable)

                    longPressInProgress = true
                    if (touchingUsageChart) {
                        dailyBarChartView!!.setUserInteractionAllowed(true)
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else if (touchingDial && dial!!.hasData() && !dial!!.isAnimating()) {
                        dial!!.setUserInteractionAllowed(true)
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                    if (!sentDownEvent) {
                        val origAction = e.action
                        // The action is changed temporarily so the child starts a gesture at the
                        // current position, then it is restored for normal dispatch.
                        e.action = MotionEvent.ACTION_DOWN
                        if (touchingUsageChart)
                            dailyBarChartView!!.dispatchTouchEvent(e)
                        else if (touchingDial && dial!!.hasData() && !dial!!.isAnimating())
                            dial!!.dispatchTouchEvent(e)
                        sentDownEvent = true
                        e.action = origAction
                    }
                }
            }
        }
        return false
    }

    // One shared instance, so removeCallbacks() can cancel what postDelayed() scheduled
    private val mLongPressRunnable = Runnable {
        // Covers only the chart: holding still on it for LONG_PRESS_DELAY starts interaction with
        // no MOVE, sends a synthetic DOWN and then replays the last event with its own action.
        if (touchingUsageChart && mLastEvent != null) {
            if (!longPressInProgress) {
                longPressInProgress = true
                dailyBarChartView!!.setUserInteractionAllowed(true)
                parent.requestDisallowInterceptTouchEvent(true)
                if (!sentDownEvent) {
                    val origAction = mLastEvent!!.action
                    mLastEvent!!.action = MotionEvent.ACTION_DOWN
                    if (touchingUsageChart)
                        dailyBarChartView!!.dispatchTouchEvent(mLastEvent)
                    sentDownEvent = true
                    mLastEvent!!.action = origAction
                    if (touchingUsageChart)
                        dailyBarChartView!!.dispatchTouchEvent(mLastEvent)
                }
            }
        }
    }

    /**
     * Depth-first search through nested groups; if several matches exist, the last one found wins.
     */
    private fun findChildViews(group: ViewGroup) {
        if (group.childCount == 0)
            return
        for (i in 0..group.childCount - 1) {
            when (val child = group.getChildAt(i)) {
                is BetterDial -> dial = child
                is DailyBarChartView -> dailyBarChartView = child
                is ViewGroup ->

                    findChildViews(child)
            }
        }
    }

    private fun isDialTouched(event: MotionEvent): Boolean {
        if (dial == null)
            return false
        val x = event.x
        val y = event.y
        val lls = getLocInWindow(this)[1]
        // Example: container top at 200 and dial top at 500 in the window give dvs 300; with
        // center Y 150, cy is 450.
        val dvs = getLocInWindow(dial)[1] - lls
        val cy = dvs + AbsBetterDialView.mDialCenterY
        touchingDial = BitmapUtils.isPointInCircle(x, y, AbsBetterDialView.mDialCenterX, cy, AbsBetterDialView.mDialRadius)
        touchingDialButton = BitmapUtils.isPointInCircle(x, y, AbsBetterDialView.mDialCenterX, cy, AbsBetterDialView.mDialRadius * .45f)

        AppLogger.log(LOG_TAG, "touchingDial: $touchingDial", LogCategories.Category.USAGE_GRAPH_CONTAINER)
        AppLogger.log(LOG_TAG, "touchingDialButton: $touchingDialButton", LogCategories.Category.USAGE_GRAPH_CONTAINER)

        return touchingDial
    }

    /**
     * Tests only the vertical range, with edges excluded. Example: chart top at 600, container top
     * at 200 and height 300 give 400..700, so y=500 is inside.
     */
    private fun isMonthlyChartTouched(event: MotionEvent): Boolean {
        if (dailyBarChartView == null)
            return false
        val y = event.y
        val lls = getLocInWindow(this)[1]
        val vs = getLocInWindow(dailyBarChartView)[1] - lls
        val ve = vs + dailyBarChartView!!.height
        touchingUsageChart = y > vs && y < ve
        AppLogger.log(LOG_TAG, "touchingUsageChart=$touchingUsageChart", LogCategories.Category.USAGE_GRAPH_CONTAINER)
        return touchingUsageChart
    }

    private fun getLocInWindow(view: View?): IntArray {
        val ints = IntArray(2)
        // For a null view the array stays [0, 0].
        view?.getLocationInWindow(ints)
        return ints
    }

}
