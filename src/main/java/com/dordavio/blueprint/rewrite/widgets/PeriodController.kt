/*
 * A header view that shows the current usage period's title and a relative-period label, and
 * passes back, forward, filter and weather taps to one listener. The init block inflates the
 * layout, looks up the child views and wires the click handlers. The listener is lateinit, so
 * setOnPeriodSelectedListener must run before the first tap or the click lambda throws.
 * dateChanged chooses the text format by interval. Filter and weather state changes play a
 * shrink-then-grow scale animation, and the filter icon is swapped between the two phases.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.tint
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.rewrite.core.formatDate
import com.dordavio.blueprint.rewrite.core.fromThisBill
import com.dordavio.blueprint.rewrite.core.fromThisMonth
import com.dordavio.blueprint.rewrite.core.fromThisWeek
import com.dordavio.blueprint.rewrite.core.fromToday
import com.dordavio.blueprint.rewrite.core.startAndEndOfWeek
import com.dordavio.blueprint.rewrite.mvi.core.isThisWeek
import com.dordavio.blueprint.rewrite.mvi.core.isThisYear
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class PeriodController @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read only inside click lambdas, so init can register handlers before a listener exists; a
     * tap before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var onNavigationButtonsClicked: OnNavigationButtonsClicked
    private val textDateTitle: TextView
    private val textPeriodValue: TextView
    private val viewClickPlaceHolder: View
    private val navBackPlaceholder: View
    private val navForwardPlaceholder: View
    private val filterPlaceholder: View
    private val weatherPlaceholder: View
    /**
     * filterIcon and ivFilter are both looked up from R.id.iv_filter, so they are the same view.
     */
    val filterIcon: ImageView
    private val ivFilter: ImageView
    private val iconWeather: ImageView
    private val containerWeather: CardView
    private val containerilters: CardView
    private val elevationDivider: View
    private val iconForward: ImageView
    private val cardViewNavForward: CardView
    /**
     * The pop animation runs only when the resource actually changes, so repeated enable or
     * disable calls do not replay it; because the start value is ic_filter, a first
     * animateFilterDisabled call does nothing.
     */
    private var filterIconResId = R.drawable.ic_filter
        set(value) {
            if (value != field) {
                field = value
                popAnimateFilter(value)
            }
        }

    init {
        inflate(context, R.layout.layout_period_controller_view, this)
        filterIcon = findViewById(R.id.iv_filter)
        textDateTitle = findViewById(R.id.textDateTitle)
        textPeriodValue = findViewById(R.id.textPeriodValue)
        viewClickPlaceHolder = findViewById(R.id.viewClickPlaceHolder)
        navBackPlaceholder = findViewById(R.id.navBackPlaceholder)
        navForwardPlaceholder = findViewById(R.id.navForwardPlaceholder)
        filterPlaceholder = findViewById(R.id.filterPlaceholder)
        weatherPlaceholder = findViewById(R.id.weatherPlaceholder)
        ivFilter = findViewById(R.id.iv_filter)
        iconWeather = findViewById(R.id.iconWeather)
        containerWeather = findViewById(R.id.containerWeather)
        containerilters = findViewById(R.id.containerFilters)
        elevationDivider = findViewById(R.id.elevationDivider)
        iconForward = findViewById(R.id.iconForward)
        cardViewNavForward = findViewById(R.id.cardViewNavForward)

        // handle back press
        enableBackNav()

        // handle forward press
        enableForwardNav()

        // handle filter press
        setFiltersClickListener()

        // handle weather press
        setWeatherClickListener()
    }

    private fun setWeatherClickListener() {
        weatherPlaceholder.setOnClickListener {
            onNavigationButtonsClicked.onWeatherClicked()
        }
    }

    private fun setFiltersClickListener() {
        filterPlaceholder.setOnClickListener {
            onNavigationButtonsClicked.onFilterClicked()
        }
    }

    fun setOnPeriodSelectedListener(usageController: OnNavigationButtonsClicked) {
        onNavigationButtonsClicked = usageController
    }

    /**
     * NaN is skipped; any other value becomes the divider's alpha as is, so 0.3 draws the divider
     * 30% opaque.
     */
    fun setCardElevation(elevation: Float) {
        if (!elevation.isNaN()) {
            elevationDivider.alpha = elevation
        }
    }

    /**
     * Public so callers can undo disableForwardNav, which clears the listener, clickable and
     * focusable state that this restores.
     */
    fun enableForwardNav() {
        navForwardPlaceholder.setOnClickListener {
            onNavigationButtonsClicked.onForwardClicked()
        }
        navForwardPlaceholder.isClickable = true
        navForwardPlaceholder.isFocusable = true
    }

    /**
     * Only dims the forward icon and its card to half opacity; taps still work unless
     * disableForwardNav is also called.
     */
    fun handleForwardIcon(isCurrentPeriod: Boolean) {
        if (isCurrentPeriod) {
            iconForward.alpha = 0.5F
            cardViewNavForward.alpha = 0.5F
        } else {
            iconForward.alpha = 1.0F
            cardViewNavForward.alpha = 1.0F
        }
    }

    private fun enableBackNav() {
        navBackPlaceholder.setOnClickListener {
            onNavigationButtonsClicked.onBackClicked()
        }
        navBackPlaceholder.isClickable = true
        navBackPlaceholder.isFocusable = true
    }

    fun disableForwardNav() {
        navForwardPlaceholder.setOnClickListener(null)
        navForwardPlaceholder.isClickable = false
        navForwardPlaceholder.isFocusable = false
    }

    /**
     * Colours show the on/off state; the pop animation targets iconWeather, and since that is not
     * filterIcon, the ic_filter argument never replaces the weather image.
     */
    fun onWeatherClicked(weatherEnabled: Boolean) {
        if (weatherEnabled) {
            containerWeather.setCardBackgroundColor(context.getColor(R.color.fab))
            iconWeather.tint(R.color.white)
        } else {
            containerWeather.setCardBackgroundColor(context.getColor(R.color.white))
            iconWeather.tint(R.color.filter_disabled)
        }

        popAnimateFilter(R.drawable.ic_filter, iconWeather)
    }

    /**
     * Filter and weather share one slot: exactly one card and its tap target are visible, and the
     * visible target's click handler is registered again.
     */
    fun showFilterTab(showFilterTab: Boolean) {
        if (showFilterTab) {
            containerilters.visible()
            filterPlaceholder.visible()
            containerWeather.gone()
            weatherPlaceholder.gone()
            setFiltersClickListener()
        } else {
            containerilters.gone()
            filterPlaceholder.gone()
            containerWeather.visible()
            weatherPlaceholder.visible()
            setWeatherClickListener()
        }
    }

    /**
     * Each interval sets both texts; filterInUse only replaces the title with "Filter Usage",
     * while the period label is still updated, except in the final fallback branch, where it is
     * cleared.
     */
    fun dateChanged(
        dateTime: DateTime,
        interval: Interval,
        filterInUse: Boolean = false,
        endTime: DateTime? = null
    ) {
        // Day: the year is added to the title only for dates outside the current year. The period
        // label is set only for this year's dates; otherwise it keeps its earlier text and
        // visibility.
        if (interval == IntervalConstants.day) {
            textDateTitle.text =
                if (filterInUse) "Filter Usage" else if (dateTime.isThisYear()) formatDate(
                    dateTime,
                    "MMM d"
                ) else formatDate(dateTime, "MMM d yyyy")
            if (dateTime.isThisYear()) {
                textPeriodValue.visibility = View.VISIBLE
                textPeriodValue.text = fromToday(dateTime)
            }
        } else if (interval == IntervalConstants.week) {
            // Week: the label reads "This week" for the current week, otherwise the fromThisWeek
            // text; the title is the week's start-end range.
            if (dateTime.isThisWeek())
                textPeriodValue.text = "This week"
            else {
                textPeriodValue.text = fromThisWeek(dateTime)
            }
            textDateTitle.text = if (filterInUse) "Filter Usage" else startAndEndOfWeek(dateTime)
        } else if (interval == IntervalConstants.month) {
            // Month: the title is "MMM" within the current year and "MMM yyyy" otherwise, so an
            // earlier year's month also shows its year.
            if (dateTime.isThisYear()) {
                textDateTitle.text =
                    if (filterInUse) "Filter Usage" else formatDate(dateTime, "MMM")
            } else {
                textDateTitle.text =
                    if (filterInUse) "Filter Usage" else formatDate(dateTime, "MMM yyyy")
            }
            textPeriodValue.text = fromThisMonth(dateTime)
        } else if (interval == IntervalConstants.bill) {
            textDateTitle.text = if (filterInUse) "Filter Usage"
            else
                "${
                    DateTimeFormat.forPattern("MMM d").print(dateTime)
                } - ${DateTimeFormat.forPattern("MMM d").print(endTime)}"
            textPeriodValue.text = fromThisBill(dateTime, endTime)
        } else {
            textDateTitle.text = "${DateTimeFormat.forPattern("MMM").print(dateTime)} ${
                DateTimeFormat.forPattern("d").print(dateTime)
            }"
            textPeriodValue.text = ""
        }
    }

    /**
     * Used while dragging: the caller supplies the formatted date, and the relative label is
     * cleared because it would no longer match.
     */
    fun onDragDateChange(filterInUse: Boolean = false, date: String) {
        textPeriodValue.text = ""
        textDateTitle.text = if (filterInUse) "Filter Usage" else date
    }

    /**
     * Goes through the filterIconResId setter, so the icon changes and animates only on a real
     * state change.
     */
    fun animateFilterDisabled() {
        filterIconResId = R.drawable.ic_filter
    }

    fun animateFilterEnabled() {
        filterIconResId = R.drawable.ic_filter_close
    }


    /**
     * Phase one shrinks both axes from 1 to 0 over 100 ms with acceleration. Its end listener
     * swaps the image, but only for filterIcon, then grows the view back over 300 ms with
     * overshoot, so the new icon appears at the smallest point.
     */
    private fun popAnimateFilter(icon: Int, view: ImageView = filterIcon) {
        val animator = AnimatorSet()

        val animator1 =
            ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 0.0f).apply {
                duration = 100
                interpolator = AccelerateInterpolator()
            }

        val animator1Y =
            ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 0.0f).apply {
                duration = 100
                interpolator = AccelerateInterpolator()
            }

        animator.playTogether(
            animator1,
            animator1Y
        )

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                //change icon in the middle of the animation
                if (view === filterIcon) filterIcon.setImageResource(icon)

                // Phase two starts only after phase one has ended; starting it earlier would fight
                // the shrink over the same scale properties.
                val animator = AnimatorSet()
                val animator2 =
                    ObjectAnimator.ofFloat(view, View.SCALE_X, 0.0f, 1.0f).apply {
                        duration = 300
                        interpolator = OvershootInterpolator()
                    }

                val animator2Y =
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.0f, 1.0f).apply {
                        duration = 300
                        interpolator = OvershootInterpolator()
                    }
                animator.playTogether(animator2, animator2Y)
                animator.start()
            }
        })

        animator.start()
    }
}
