/*
 * Drives an energy usage screen for one fuel type: a dial, a bar chart, a real-time graph, a
 * draggable bottom sheet with an Epoxy breakdown list, period tabs, upsell overlays and one-time
 * tooltips. State lives in the MvRx BrainStemUsageViewModel; user input is forwarded to it,
 * invalidate redraws through UsageStateRenderer, and subscriptions registered in onResume adjust
 * layout, margins and flags. Lifecycle order matters: onCreate picks the fuel type and builds the
 * controller, onCreateView binds views and clones constraint sets, onViewCreated builds the bottom
 * sheet behavior, and onResume starts requests. Methods also share AppState and stored preference
 * flags.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.mvrx.BaseMvRxFragment
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.devices.ui.energybridge.EnergyBridgeLearnMoreActivity
import com.dordavio.blueprint.extensions.dimensInt
import com.dordavio.blueprint.extensions.getScrollPercentage
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.isVisible
import com.dordavio.blueprint.extensions.launchAssetRequestForEb
import com.dordavio.blueprint.extensions.launchEbShop
import com.dordavio.blueprint.rewrite.TAG
import com.dordavio.blueprint.rewrite.hasEnergyBridge
import com.dordavio.blueprint.rewrite.isMidamSNID
import com.dordavio.blueprint.rewrite.isMidamWithNoEb
import com.dordavio.blueprint.rewrite.core.Flavor
import com.dordavio.blueprint.rewrite.core.RxBus
import com.dordavio.blueprint.rewrite.core.attachToLifecycle
import com.dordavio.blueprint.rewrite.core.formatDate
import com.dordavio.blueprint.rewrite.core.isAfter
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.core.ui.NonVolatileSharedPreferences
import com.dordavio.blueprint.rewrite.core.ui.ext.gone
import com.dordavio.blueprint.rewrite.core.ui.ext.visible
import com.dordavio.blueprint.rewrite.mvi.core.isCurrentPeriod
import com.dordavio.blueprint.rewrite.mvi.core.isToday
import com.dordavio.blueprint.rewrite.mvi.core.isYesterday
import com.dordavio.blueprint.rewrite.mvi.core.toDateTime as toDateTimeMvi
import com.dordavio.blueprint.rewrite.mvi.usage.data.AmrGasSyncStatus
import com.dordavio.blueprint.rewrite.mvi.usage.domain.BrainStemBottomSheetData
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventTag
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.isAlwaysOn
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.GasAmrLiveDataEvent
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.HeartBeatEvent
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.TooltipEvent
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.BrainStemUsageViewModel
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreen
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState
import com.dordavio.blueprint.rewrite.mvi.util.CustomToolTip
import com.dordavio.blueprint.rewrite.mvi.util.ToolTip
import com.dordavio.blueprint.rewrite.mvi.util.getCostMessageShown
import com.dordavio.blueprint.rewrite.mvi.util.storeCostMessageSeen
import com.dordavio.blueprint.rewrite.mvi.util.unitToCostDialogMessage
import com.dordavio.blueprint.rewrite.mvi.weather.ui.FillWeatherViewModel
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.BottomSheetEpoxyController
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.OnFilterClickedListener
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.UsageTargetEpoxyModel
import com.dordavio.blueprint.rewrite.widgets.BarChartCompoundView
import com.dordavio.blueprint.rewrite.widgets.DialView
import com.dordavio.blueprint.rewrite.widgets.OnFocalIndexChangeListener
import com.dordavio.blueprint.rewrite.widgets.PeriodController
import com.dordavio.blueprint.rewrite.widgets.RealTimeGraph
import com.dordavio.blueprint.rewrite.widgets.SimpleOnNavigationButtonsClicked
import com.dordavio.blueprint.rewrite.widgets.SimpleOnPeriodSelectedListener
import com.dordavio.blueprint.rewrite.widgets.TabLayout
import com.dordavio.blueprint.rewrite.widgets.UnitToggle
import com.dordavio.blueprint.rewrite.widgets.formatSpendingValue
import com.dordavio.blueprint.rewrite.widgets.upsell.OnUpSellClickListener
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.subscription.activities.selection.view.SubscriptionPlanSelectionActivity
import com.dordavio.blueprint.web.WebViewActivity
import com.dordavio.blueprint.widget.navigation.HomeBottomNavigationView
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.OnBalloonDismissListener
import com.skydoves.balloon.showAlignBottom
import com.skydoves.balloon.showAlignTop
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.viewModel
import com.dordavio.blueprint.rewrite.mvi.budget.ui.SetUsageTargetActivity
import com.dordavio.blueprint.rewrite.mvi.core.toInt

/**
 * Prefix joined to "back" and "forward" to build the navigation event names, giving
 * DATE_CHANGE_back and DATE_CHANGE_forward.
 */
const val EVENT_TYPE_NAV_PREFIX = "DATE_CHANGE_"
const val EVENT_TAG_ELECTRICITY_USAGE = "electricityusage"
const val EVENT_TAG_GAS_USAGE = "gasusage"
/**
 * Same key that onCreate reads, written there as a literal, to choose the fuel type.
 */
internal const val KEY_FUEL_TYPE_ID = "fuelTypeId"
internal const val URL_DEMAND_RATE = "https://support.example/helpcenter/demand-charge"

// Main
const val EVENT_TYPE_PAGE_VIEW = "page_view"

// Filters
const val EVENT_TYPE_FILTER_BUTTON = "filter_button"
const val EVENT_TYPE_FILTER_WEATHER_BUTTON = "filter_button_weather"

// Navigation
const val EVENT_TYPE_NAV_BACK = "${EVENT_TYPE_NAV_PREFIX}back"
const val EVENT_TYPE_NAV_FORWARD = "${EVENT_TYPE_NAV_PREFIX}forward"

/**
 * StatTracker calls in UsageFragment pass these event names as string literals, not through the
 * constants, so changing a value here does not change what is tracked.
 */
const val EVENT_TYPE_TOU_BUDGET_TOGGLED_ON = "budget_toggle_on"
const val EVENT_TYPE_TOU_BUDGET_TOGGLED_OFF = "budget_toggle_off"

const val EVENT_TYPE_DIAL_MAGNIFIED = "dial_magnified"

const val EVENT_TYPE_DISSAG_ALWAYS_ON = "disagg_always on"
const val EVENT_TYPE_DRAWER_TAPPED = "drawer_tap"
const val EVENT_TYPE_DRAWER_SWIPED = "drawer_swipe"

const val EVENT_TYPE_UNIT_TOGGLE = "unitdollartoggle_unit"
const val EVENT_TYPE_DOLLAR_TOGGLE = "unitdollartoggle_dollar"

const val EVENT_TYPE_UPSELL_WHY_THE_DELAY = "whythedelay"
const val EVENT_TYPE_UPSELL_WHY_THE_DELAY_LEARN_MORE = "whythedelay_learnmore"
/**
 * Upsell journey codes 1 to 5. upsellUserJourney, showUpsell, setUpSellRequestButton and
 * onUpgradeClick use the same numbers as literals, so the two sets of values must stay in step.
 */
const val UPSELL_JOURNEY_REQUEST_EB: Int = 1
const val UPSELL_JOURNEY_SHOPIFY_EB: Int = 2
const val UPSELL_JOURNEY_SETUP_EB: Int = 3
const val UPSELL_JOURNEY_UPGRADE_PLAN: Int = 4
const val UPSELL_JOURNEY_NO_UPSELL: Int = 5
const val EVENT_TYPE_UPSELL_UPGRADE = "upgrade"

/**
 * Serves as the listener for budget, filter, upsell, bar-chart zoom and focal-index callbacks;
 * most of them read the current state with withState and forward an action to the view model.
 */
class UsageFragment : BaseMvRxFragment(), LifecycleOwner, UsageTargetEpoxyModel.OnBudgetClickListener,
    OnFilterClickedListener,
    OnUpSellClickListener,
    BarChartCompoundView.OnBarChartZoomClickListener,
    OnFocalIndexChangeListener {

    /**
     * Like the other lateinit views, assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dial: DialView

    private lateinit var progressBarChart: ProgressBar
    /**
     * Both sets are cloned once from the inflated layout in initializeConstraintSets and later
     * applied by the days/months switch methods; they keep the dial and fuel choices made at clone
     * time.
     */
    private lateinit var monthsConstraintSet: ConstraintSet
    private lateinit var daysConstraintSet: ConstraintSet

    private lateinit var usageBreakdownEpoxyRecyclerView: EpoxyRecyclerView
    private lateinit var buttonGasAmrUpsell: Button
    private lateinit var backgroundGathering: View
    private lateinit var textGatheringTitle: TextView
    private lateinit var textGatheringDescription: TextView
    private lateinit var backgroundGatheringRoot: ConstraintLayout
    private lateinit var backgroundAmrUpsellRoot: ConstraintLayout
    private lateinit var background36HourUpSellParent: ConstraintLayout
    private lateinit var button36HourRequest: Button
    private lateinit var text36HourUpsellDelay: TextView
    private lateinit var text36HourUpsellTitle: TextView
    /**
     * Created in onCreate, with this fragment passed three times plus the fuel type. onCreateView
     * hands it to the recycler view, so it must exist before the view is inflated.
     */
    lateinit var controller: BottomSheetEpoxyController
    internal lateinit var tabLayout: TabLayout

    private lateinit var iconGathering: ImageView
    private lateinit var bottomSheet: LinearLayout

    lateinit var barChartCompoundView: BarChartCompoundView

    var bottomSheetData: BrainStemBottomSheetData? = null

    /**
     * One transition shared by both layout switches: bounds changes animate over 325 ms, easing in
     * and out.
     */
    private val transition: ChangeBounds = ChangeBounds().apply {
        setInterpolator(AccelerateDecelerateInterpolator())
        setDuration(325)
    }

    /**
     * Defaults to electricity and is replaced in onCreate from the arguments; the dial, unit
     * toggle, both charts and the controller all receive it.
     */
    internal var fuelType: FuelType = FuelType.ELECTRICITY
    /**
     * True only when AppState.subscriptions holds an entry named premium in any letter case. The
     * 36-hour dialog's learn-more tap uses it to choose between the asset request and the
     * learn-more screen.
     */
    private var premiumAvailable = false

    /**
     * Scoped to this fragment; onCreate calls init on it before any view exists.
     */
    internal val brainStemUsageViewModel: BrainStemUsageViewModel by fragmentViewModel()
    /**
     * The delegate expression, including the named Koin scope lookup, runs when the fragment
     * object is constructed. The view model itself is resolved on first read, which onCreate
     * forces.
     */
    private val fillWeatherViewModel: FillWeatherViewModel by getKoin().getScope("ScopeID:Home Activity").viewModel(owner = { ViewModelOwner.from(this) })

    /**
     * Current upsell journey code. shouldShowUpsellUserJourney rewrites it, and showUpsell and the
     * request button branch on it.
     */
    var upsellUserJourney = 1

    lateinit var rootView: CoordinatorLayout

    lateinit var periodController: PeriodController

    private lateinit var unitToggle: UnitToggle

    /**
     * Holds whichever main balloon was created last. The show methods replace it, so isShowing
     * checks only see the latest one.
     */
    internal lateinit var toolTipBalloon: Balloon
    private lateinit var barGraphToolTipBalloon: Balloon

    /**
     * Read by onResume and by the switch to the days layout when deciding whether to show the
     * 36-hour overlay.
     */
    internal var shouldShowUpsell = false

    private lateinit var constraintLayoutRoot: ConstraintLayout

    /**
     * Built in setupBottomSheetBehavior during onViewCreated. Margin updates and the margin
     * lambdas read its peekHeight and halfExpandedRatio, so they must not run earlier.
     */
    internal lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    lateinit var realTimeChart: RealTimeGraph
    internal lateinit var iconCloseRTG: ImageView

    /**
     * Base ratio before the tab layout's share of the root height is subtracted.
     */
    private val defaultBottomSheetHalfExpandedRatio = 0.55f

    companion object {
        const val SHOW_WEATHER_TOOL_TIP = "Show_weather_tool_tip"

        /**
         * Static getter for Java callers, always returning SHOW_WEATHER_TOOL_TIP.
         */
        @JvmStatic
        val showWeatherDialEventTag: String
            get() = SHOW_WEATHER_TOOL_TIP
    }

    /**
     * Set when weather is turned on or tapped, and cleared when the filter dialog opens.
     */
    var animateDialWeather = true

    /**
     * Clearing disposables first disposes every pending subscription in the composite. That
     * includes the preference queries, the demand-rate check from onResume and an earlier loading
     * signal still waiting in it. After 50 ms, on the main thread, the dial enters its loading
     * state and the dial progress bar is shown.
     */
    internal fun showDialLoading() {
        disposables.clear()

        Single.just(true)
                .delay(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it: Boolean? ->
                    dial.isLoading = it!!
                    rootView.findViewById<ProgressBar>(R.id.dialLoadingProgressBar).visibility = View.VISIBLE
                }.addTo(disposables)
    }

    /**
     * Created with the fragment and attached to its lifecycle. onResume swaps in a new composite,
     * so later addTo calls land there.
     */
    var disposables = CompositeDisposable().also { it.attachToLifecycle(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null argument bundle makes the comparison false and gives electricity. A missing key
        // reads as 1, which selects gas only if that equals FuelType.GAS.value.
        fuelType = when {
            arguments?.getInt("fuelTypeId", 1) == FuelType.GAS.value -> FuelType.GAS
            else -> FuelType.ELECTRICITY
        }

        // A null or empty subscription list gives false before any name is compared.
        premiumAvailable = !AppState.subscriptions
                .isNullOrEmpty() && AppState.subscriptions?.any { it.name?.lowercase() == "premium" } == true

        controller = BottomSheetEpoxyController(this, this, this, fuelType)

        // Resolves the weather view model eagerly
        fillWeatherViewModel

        brainStemUsageViewModel.init()
    }

    /**
     * Reads interval, hideDial and enableRTG through three withState calls; the two !! reads throw
     * NullPointerException while those values are not loaded.
     */
    override fun onFilterSelected(domainThing: DomainThing?) {
        val interval = withState(brainStemUsageViewModel) { state -> state.interval() }
        val hideDial = withState(brainStemUsageViewModel) { state -> state.hideDial()!! }
        val enableRTG = withState(brainStemUsageViewModel) { state -> state.enableRTG()!! }

        // A selected filter may switch to the days layout before the view model is told. A null
        // filter empties the bar chart's disaggregation overlay and drops the view model's
        // selection.
        domainThing?.let {

            if (it.isAlwaysOn()) {
                StatTracker.track("electricityusage", "disagg_always on")
            }

            if (interval == IntervalConstants.day && !hideDial && !enableRTG) {
                // Only switch when neither the dial is hidden nor the RTG is enabled
                switchUiFromMonthsToDays()
            }

            brainStemUsageViewModel.onFilterSelected(it)
        } ?: run {

            // Clearing a filter returns to the days layout for any day request, even with the dial
            // hidden or RTG on.
            if (interval == IntervalConstants.day) {
                switchUiFromMonthsToDays()
            }

            barChartCompoundView.showDissag(emptyList(), (0 to 0))
            brainStemUsageViewModel.clearFilterSelected()
        }
    }

    override fun onWeatherClicked() {
        brainStemUsageViewModel.onWeatherTapped()
        animateDialWeather = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_energy_usage, container, false) as CoordinatorLayout

        constraintLayoutRoot = rootView.findViewById(R.id.constraintLayoutRoot)

        periodController = rootView.findViewById(R.id.period_controller)
        usageBreakdownEpoxyRecyclerView = rootView.findViewById(R.id.recyclerViewUsage)
        usageBreakdownEpoxyRecyclerView.setController(controller)
        dial = rootView.findViewById(com.dteenergy.insight.R.id.dial)
        tabLayout = rootView.findViewById(R.id.tabLayout)
        progressBarChart = rootView.findViewById(R.id.progressBarChart)
        unitToggle = rootView.findViewById(R.id.unitToggle)
        backgroundGatheringRoot = rootView.findViewById(R.id.backgroundGatheringRoot)
        backgroundGathering = rootView.findViewById(R.id.backgroundGathering)
        iconGathering = rootView.findViewById(R.id.iconGathering)
        textGatheringTitle = rootView.findViewById(R.id.textGatheringTitle)
        textGatheringDescription = rootView.findViewById(R.id.textGatheringDescription)
        barChartCompoundView = rootView.findViewById(R.id.barChartCompoundView)
        bottomSheet = rootView.findViewById(com.dteenergy.insight.R.id.bottomSheet)
        backgroundAmrUpsellRoot = rootView.findViewById(R.id.backgroundAmrUpsellRoot)
        buttonGasAmrUpsell = rootView.findViewById(R.id.buttonGasAmrUpsell)
        background36HourUpSellParent = constraintLayoutRoot.findViewById(R.id.background36HourUpSellParent)
        button36HourRequest = constraintLayoutRoot.findViewById(R.id.button36HourRequest)
        text36HourUpsellDelay = constraintLayoutRoot.findViewById(R.id.text36HourUpsellDelay)
        text36HourUpsellTitle = constraintLayoutRoot.findViewById(R.id.text36HourUpsellTitle)
        realTimeChart = rootView.findViewById(R.id.realTimeChart)
        iconCloseRTG = rootView.findViewById(R.id.iconCloseRTG)

        // The constraint sets are built from the layout as inflated.
        initializeConstraintSets()
        // On a restore these two calls are skipped, so the tab layout and dial keep their inflated
        // visibility until later code changes it. Because they run after the clone, the constraint
        // sets hold the inflated visibility, not these values.
        if (savedInstanceState == null) {
            setTabLayoutVisibility()
            setDialVisibility()
        }

        return rootView
    }

    /**
     * Runs after onCreateView, so requireView() inside setupBottomSheetBehavior succeeds. The tab
     * layout's visibility, which decides the peek height, is also already set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fuel type, and this fragment as focal-index listener, reach the dial, unit toggle
        // and charts before onResume registers any state subscription.
        dial.setOnFocalIndexChangeListener(this)
        dial.setFuelType(fuelType)
        unitToggle.setFuelType(fuelType)
        realTimeChart.fuelType = fuelType
        realTimeChart.onFocalIndexChangeListener = this
        barChartCompoundView.setFuelType(fuelType)
        // The gathering overlay reflects the last stored historical-data flag until
        // updateSharedPreferences refreshes it on resume.
        updateGatheringViewVisibility()
        setupTabLayout()
        setupEpoxyRecyclerView()
        setupBottomSheetBehavior()

        // Layout heights are only known once the view is about to be drawn
        rootView.doOnPreDraw {
            setBottomSheetHalfExpandedRatio()
        }

        periodController.setOnClickListener {
            StatTracker.track(fuelType.eventTag(), "drawer_tap")
            // Tapping the period controller cycles the sheet: expanded or collapsed goes to half
            // expanded, and half expanded collapses. All other states are left alone.
            bottomSheetBehavior.state = when (bottomSheetBehavior.state) {
                BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.STATE_COLLAPSED -> BottomSheetBehavior.STATE_HALF_EXPANDED
                BottomSheetBehavior.STATE_HALF_EXPANDED -> BottomSheetBehavior.STATE_COLLAPSED
                else -> bottomSheetBehavior.state
            }
        }

        unitToggle.setOnClickListener {
            brainStemUsageViewModel.onCostTapped()
            dismissToolTips()
        }

        // Both balloons get initial instances here so later isShowing checks never hit an
        // uninitialized property; the tooltip methods replace them as needed.
        toolTipBalloon = CustomToolTip(ToolTip.TOOL_TIP_TOGGLE).create(requireContext(), this@UsageFragment)
        barGraphToolTipBalloon = CustomToolTip(ToolTip.TOOL_TIP_PERIOD_DAY).create(requireContext(), this@UsageFragment)

        // Tapping the activity's bottom navigation view closes any open tooltips.
        requireActivity().findViewById<HomeBottomNavigationView>(R.id.tabs).setOnClickListener {
            dismissToolTips()
        }

        barChartCompoundView.setOnBarChartZoomClickListener(this)
    }

    /**
     * Runs only for sites with no energy bridge and an AMR gas meter: the gathering views give way
     * to the upsell overlay and the tabs are locked. isGasAmr throws NullPointerException when no
     * site is loaded.
     */
    private fun showGasAmrEBUpsell() {
        if (!hasEnergyBridge() && isGasAmr()) {
            hideGatheringViews()

            showGasAmrUpsell()

            tabLayout.lockTabLayout()
        }
    }

    private fun hideGatheringViews() {
        backgroundGatheringRoot.gone()
        backgroundGathering.gone()
        iconGathering.gone()
        textGatheringTitle.gone()
        textGatheringDescription.gone()
    }

    private fun showGatheringViews() {
        // Consume clicks so they don't reach the views beneath
        backgroundGathering.setOnClickListener { }
        backgroundGatheringRoot.visible()
        backgroundGathering.visible()
        iconGathering.visible()
        textGatheringTitle.visible()
        textGatheringDescription.visible()
    }

    private fun showGasAmrUpsell() {
        backgroundAmrUpsellRoot.visible()

        // Consume clicks so they don't reach the views beneath
        backgroundAmrUpsellRoot.setOnClickListener { }

        buttonGasAmrUpsell.text = when {
            hasEbRequests() -> "%s".format(requireContext().resources.getText(R.string.up_sell_amr_eb_setup))
            else -> "%s".format(requireContext().resources.getText(R.string.up_sell_amr_request_cta))
        }

        // The text finally shown depends on subscription availability: "Get" plus the upgrade
        // string when any subscription is available, otherwise the get-energy-bridge string.
        buttonGasAmrUpsell.text = when {
            AppState.hasSubscriptionsAvailable() -> "Get " + requireContext().resources.getText(R.string.up_sell_upgrade)
            else -> requireContext().resources.getText(R.string.up_sell_get_energy_bridge)
        }
    }

    /**
     * Reads the flag stored by updateSharedPreferences. True hides the gathering overlay; false
     * shows it and lets it swallow clicks.
     */
    private fun updateGatheringViewVisibility() {

        val anyHistoricalDataNotNull = NonVolatileSharedPreferences().getAnyHistoricalDataNotNull(requireContext())

        when (anyHistoricalDataNotNull) {
            true -> hideGatheringViews()
            false -> showGatheringViews()
        }
    }

    /**
     * MvRx calls invalidate whenever the view model's state changes; each call renders the whole
     * state through a new UsageStateRenderer.
     */
    override fun invalidate() {
        withState(brainStemUsageViewModel) { state ->
            UsageStateRenderer(this@UsageFragment)(state)
        }
    }

    /**
     * Each resume swaps in a new composite, refreshes the stored data flags and may jump to today.
     * It then re-requests usage and registers the event-bus listeners and state subscriptions
     * again.
     */
    override fun onResume() {
        super.onResume()

        StatTracker.track(if (fuelType == FuelType.ELECTRICITY) "electricityusage" else "gasusage",
                "page_view")

        disposables = CompositeDisposable()
        disposables.attachToLifecycle(this)

        brainStemUsageViewModel.getBillingCycles()

        updateSharedPreferences()

        // When hasDayElapsedSinceLastBg reports that a day has passed, the default daily start
        // moves to today's midnight before the day tab action runs.
        if (brainStemUsageViewModel.hasDayElapsedSinceLastBg(requireContext())) {
            // Set default start time to midnight
            AppState.defaultDailyRequestStartTime = DateTime.now().withTimeAtStartOfDay()
            brainStemUsageViewModel.onDayTapped()
        }

        brainStemUsageViewModel.updateCurrentUsage()

        // The demand-rate result is handed to UsageFragmentStoreHasDemandRate on the main thread,
        // and errors are only logged. Because it is in disposables, a later showDialLoading call
        // can cancel it while pending.
        brainStemUsageViewModel.hasDemandRate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UsageFragmentStoreHasDemandRate, { e ->
                    Log.e(TAG, e.message
                            ?: e.toString())
                })
                .addTo(disposables)

        // Re-requests usage for the current period when one exists; showCost()!! throws if the
        // cost state has no value at that point.
        withState(brainStemUsageViewModel) { state ->
            state.currentRequests()?.let {
                brainStemUsageViewModel.getUsage(it, state.showCost()!!)
            }
        }

        // Each heartbeat refreshes current usage and passes the event's usage to
        // UsageFragmentOnResume10. These bus subscriptions go through attachToLifecycle, not
        // disposables, so showDialLoading does not cancel them.
        RxBus.listen(HeartBeatEvent::class.java)
                .map { it }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    brainStemUsageViewModel.updateCurrentUsage()
                    UsageFragmentOnResume10(this).accept(it.usage)
                }, { e -> Log.e(UsageFragment::class.java.simpleName, e.message ?: e.toString()) })
                .attachToLifecycle(this)

        RxBus.listen(GasAmrLiveDataEvent::class.java)
                .map { it }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { e -> Log.e(UsageFragment::class.java.simpleName, e.message ?: e.toString()) }
                .subscribe({ brainStemUsageViewModel.updateCurrentUsage() },
                        { e -> Log.e(UsageFragment::class.java.simpleName, e.message ?: e.toString()) })
                .attachToLifecycle(this)

        // Gas only: a sync status of 100 or more marks both the dial and the bar chart as
        // complete. For example, 99 is passed on as the status but stays incomplete.
        if (fuelType == FuelType.GAS)
            RxBus.listen(AmrGasSyncStatus::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { e -> Log.e(UsageFragment::class.java.simpleName, e.message ?: e.toString()) }
                    .subscribe({
                        dial.setSyncComplete(it.status >= 100)
                        barChartCompoundView.gasAmrSyncStatus = it.status
                        barChartCompoundView.gasAmrSyncComplete = it.status >= 100

                    }, { e -> Log.e(UsageFragment::class.java.simpleName, e.message ?: e.toString()) })
                    .attachToLifecycle(this)

        // Each tooltip event toggles: an open main balloon is dismissed; otherwise the weather
        // tooltip is tried, and it appears only if never shown before.
        RxBus.listen(TooltipEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (toolTipBalloon.isShowing) {
                        dismissToolTips()
                    } else {
                        showWeatherToolTip()
                    }
                }, { e -> Log.e(UsageFragment::class.java.simpleName, e.message ?: e.toString()) })
                .attachToLifecycle(this)

        // Until the welcome message has been seen, the dial tooltip waits; the welcome dialog
        // opened further down shows it on dismissal.
        if (DordavioApp.nonVolatileSharedPref.getHasNewUiWelcomeMessageBeenViewed(requireContext()))
            showDialToolTip()

        setupEnergyBridge()

        // The filter tab appears only for electricity on a site with an energy bridge.
        periodController.showFilterTab(hasEnergyBridge() && fuelType == FuelType.ELECTRICITY)

        // The calls below wire navigation and scroll listeners, then register one MvRx
        // subscription for each state property this fragment reacts to outside invalidate.
        attachViewListeners()
        setupUsageEpoxyRVScrollListener()
        subscribeToPeriodRequestChanges()
        subscribeToShowCost()
        subscribeToTouEnabled()
        subscribeToShowWeather()
        subscribeToFiltersTapped()
        subscribeToEnableRTG()
        subscribeToHideDial()
        subscribeToBarChartAndZoomData()
        subscribeToZoomRequest()
        subscribeToBillingCyclesRequest()

        brainStemUsageViewModel.getBillingCycles()

        // The welcome message is skipped for the MidAmerican and BC Hydro flavors
        if (!DordavioApp.nonVolatileSharedPref.getHasNewUiWelcomeMessageBeenViewed(requireContext()) &&
                "dte" != Flavor.MIDAMERICAN.flavorName &&
                "dte" != Flavor.BCHYDRO.flavorName)
            // Opens at most once, since the dialog stores its viewed flag as soon as it opens.
            showWelcomeMessageDialog()

        // Applies the upsell flag as it stands; when the flag is false, showUpsell also restores
        // the dial's alpha.
        showUpsell(shouldShowUpsell)

        // Hide the dial for gas sites without AMR
        if (fuelType == FuelType.GAS && !isGasAmr()) {
            rootView.findViewById<DialView>(R.id.dial).gone()
        }
    }

    /**
     * Fires on each successful billing-cycle load; an empty list hides the bill tab.
     */
    private fun subscribeToBillingCyclesRequest() {
        brainStemUsageViewModel.asyncSubscribe(this, UsageScreenState::billingCyclePeriods, onSuccess = { billingCycles ->
            if (billingCycles.isNotEmpty()) {
                tabLayout.showBillTab()
            } else {
                tabLayout.hideBillTab()
            }
        })
    }

    /**
     * The forward arrow's state follows whether the zoom's start date lies in the current period,
     * as judged by isCurrentPeriod.
     */
    private fun subscribeToZoomRequest() {
        brainStemUsageViewModel.asyncSubscribe(this, UsageScreenState::zoomRequest, onSuccess = { zoomRequest ->
            periodController.handleForwardIcon(zoomRequest.zoomPeriodRequest.startDate.toDateTime().isCurrentPeriod(zoomRequest.zoomPeriodRequest))
        })
    }

    private fun subscribeToBarChartAndZoomData() {
        // Margins depend on the sheet and RTG state, so they are recomputed when either the usage
        // screen or the zoom request changes.
        brainStemUsageViewModel.selectSubscribe(this, UsageScreenState::usageScreen, UsageScreenState::zoomRequest) { _, _ ->
            updateConstraintRootMargins()
        }
        // The zoom's screen shows the close icon, its tap leaving the zoom; with no zoom it is
        // hidden. Loading and Fail leave it as it is.
        brainStemUsageViewModel.selectSubscribe(this, UsageScreenState::zoomUsageScreen) { zoomUsage ->
            if (zoomUsage is Success) {
                barChartCompoundView.cancelZoom()
            } else if (zoomUsage is Uninitialized) {
                barChartCompoundView.hideCancelZoom()
            }
        }
    }

    private fun subscribeToHideDial() {
        brainStemUsageViewModel.asyncSubscribe(this, UsageScreenState::hideDial, onSuccess = { hideDial ->
            // the layout switch first: its constraint set carries the dial's visibility as inflated
            HideDialListener(this)(hideDial)
            if (hideDial || !shouldShowDial()) {
                dial.gone()
            } else {
                dial.visible()
            }
        })
    }

    private fun subscribeToPeriodRequestChanges() {
        // PeriodRequestListener receives each successfully loaded current request.
        brainStemUsageViewModel.asyncSubscribe(this, UsageScreenState::currentRequests, onSuccess = PeriodRequestListener(this))
    }

    /**
     * Panning the dial turns RTG on when it is off; when RTG is already on, nothing happens.
     * enableRTG()!! throws before the flag is loaded.
     */
    override fun onPanStart() {
        withState(brainStemUsageViewModel) { state ->
            val enableRTG = state.enableRTG()!!
            if (!enableRTG) {
                state.minuteSummationData()?.dialData
                brainStemUsageViewModel.enableRTG(true)
            }
        }
    }

    /**
     * Tapping the dial centre toggles RTG in either direction.
     */
    override fun centerDialClicked() {
        withState(brainStemUsageViewModel) { state ->
            val enableRTG = state.enableRTG()!!
            if (!enableRTG) {
                state.minuteSummationData()?.dialData
                brainStemUsageViewModel.enableRTG(true)
            } else {
                brainStemUsageViewModel.enableRTG(false)
            }
        }
    }

    /**
     * Finds the bar that starts at the current request's start and takes the cost of its first TOU
     * bar with rateGroupId 8, or 0.0 when either is absent. The end time gains one minute before
     * display, so 4:59 PM shows as 5:00 PM. With no usage screen loaded, no dialog appears.
     */
    override fun onDemandRateClicked(startTime: DateTime, endTime: DateTime) {
        withState(brainStemUsageViewModel) { state ->
            state.usageScreen()?.let { usageScreen: UsageScreen ->
                val barStack = usageScreen.bars
                        .firstOrNull { bar ->
                            bar.totalBar.startDate == state.currentRequests()!!.periodRequest.startDate.toDateTime()
                        }

                val cost = barStack?.touBars?.firstOrNull { it.rateGroupId == 8 }?.cost ?: 0.0
                showDemandRateDialog(startTime, endTime.plusMinutes(1), cost)
            }
        }
    }

    /**
     * The real-time graph's focal index follows the dial only when minute data exists. With RTG
     * on, a half-expanded sheet is collapsed.
     */
    override fun onFocalIndexChanged(index: Int) {
        withState(brainStemUsageViewModel) { state ->
            state.minuteSummationData()?.dialData?.let {
                realTimeChart.focalPointIndex = index
            }
            val enableRTG = state.enableRTG()!!

            if (enableRTG && bottomSheetBehavior.state
                    == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    override fun onPanIndexChanged(index: Int) {
        dial.rotateToPan(index)
    }

    override fun onScopeChange(scopeAngleSize: Float) {
        dial.setCutoutOverlaySweepingAngle(scopeAngleSize)
    }

    /**
     * Back and forward share one rule: an active zoom request steps the zoom; otherwise the main
     * period moves.
     */
    override fun onPreviousDayClicked() {
        withState(brainStemUsageViewModel) { usageScreenState: UsageScreenState ->
            when {
                usageScreenState.zoomRequest() != null ->
                    brainStemUsageViewModel.onZoomBack()
                else -> brainStemUsageViewModel.onBackTapped()
            }
        }
    }

    override fun onNextDayClicked() {
        withState(brainStemUsageViewModel) { usageScreenState: UsageScreenState ->
            when {
                usageScreenState.zoomRequest() != null ->
                    brainStemUsageViewModel.onZoomForward()
                else -> brainStemUsageViewModel.onForwardTapped()
            }
        }
    }

    override fun panToMinuteOfDay() {
        realTimeChart.panToMinuteOfDay()
    }

    /**
     * Uninitialized starts a zoom from the current request. Success zooms into a day only when the
     * zoom's start is not after today's date in usage format, so a zoom starting tomorrow is
     * ignored; the day tab is highlighted first. Loading and Fail do nothing.
     */
    override fun onZoomClicked() {
        withState(brainStemUsageViewModel) { state ->
            when (state.zoomRequest) {
                is Uninitialized -> {
                    brainStemUsageViewModel.onZoomTapped(state.currentRequests()!!)
                }

                is Success -> {
                    val zoomRequests = state.zoomRequest()!!
                    if (!zoomRequests.zoomPeriodRequest.startDate.isAfter(DateTime.now().toUsageDateFormat())) {
                        tabLayout.highlightDay()
                        brainStemUsageViewModel.onZoomDayTapped(zoomRequests)
                    }
                }
                else -> {}
            }
        }
    }

    override fun cancelZoom() {
        brainStemUsageViewModel.onZoomCancelled()
    }

    private fun subscribeToEnableRTG() {
        brainStemUsageViewModel.asyncSubscribe(this, UsageScreenState::enableRTG, onSuccess = RtgToggleHandler(this))
    }

    private fun subscribeToFiltersTapped() {
        // Opening the filter dialog turns weather animation off; margins are recomputed on every
        // change, whether the dialog opens or closes.
        brainStemUsageViewModel.selectSubscribe(this, UsageScreenState::isFilterDialogShowing) { filtersTapped ->
            if (filtersTapped) {
                animateDialWeather = false
            }
            updateConstraintRootMargins()
        }
        brainStemUsageViewModel.asyncSubscribe(this, UsageScreenState::enableFilters, onSuccess = FiltersTappedListener(this))
    }

    private fun subscribeToShowWeather() {
        // Turning weather on re-enables its animation before ShowWeatherListener runs; margins
        // follow on every value.
        brainStemUsageViewModel.asyncSubscribe(this, UsageScreenState::showWeather, onSuccess = { showWeather ->
            if (showWeather) {
                animateDialWeather = true
            }
            ShowWeatherListener(this)(showWeather)
            updateConstraintRootMargins()
        })
    }

    private fun subscribeToTouEnabled() {
        // Only TOU-capable sites follow the touEnabled state, whose value must be loaded or it()!!
        // throws. All other sites force TOU off on the dial, graph and bar chart.
        brainStemUsageViewModel.selectSubscribe(this, UsageScreenState::touEnabled) {
            if (AppState.isTouCapable) {
                dial.setTouEnabled(it()!!)
                realTimeChart.touEnabled = it()!!
                barChartCompoundView.touEnabled = it()!!
            } else {
                dial.setTouEnabled(false)
                realTimeChart.touEnabled = false
                barChartCompoundView.touEnabled = false
            }
        }
    }

    private fun subscribeToShowCost() {
        brainStemUsageViewModel.selectSubscribe(this, UsageScreenState::showCost) {

            // showCostDialog stores the seen flag per fuel type, so electricity and gas each show
            // it once.
            if (it()!!) {
                // The cost dialog is only shown once and not for TOU capable sites
                if (!fuelType.getCostMessageShown(requireContext()) && !AppState.isTouCapable) showCostDialog()
            }

            // The same flag goes to the unit toggle, dial, real-time graph, bar chart and
            // controller.
            unitToggle.showCost = it()!!
            dial.setShowCost(it()!!)
            realTimeChart.showCost = it()!!
            barChartCompoundView.showCost(it()!!)
            controller.showCost = it()!!
        }
    }

    override fun onHideUpsSellClick() {
        // Not applicable here
    }

    /**
     * When shown, the dial dims to 0.1 alpha under the overlay and the button text follows the
     * journey code. Hiding restores full alpha and removes the overlay. The request-button and
     * info-link listeners are set again on every show.
     */
    internal fun showUpsell(shouldShowUpsell: Boolean) {
        if (shouldShowUpsell) {
            dial.alpha = 0.1f
            background36HourUpSellParent.visible()

            when (upsellUserJourney) {
                1 -> button36HourRequest.text = "Request energy bridge"
                2 -> button36HourRequest.text = "Order energy bridge"
                3 -> button36HourRequest.text = "Setup energy bridge"
                4 -> { // upgrade EB request subscription
                    // Journey 4 names a subscription with energy-bridge requests: subWithEbRequest
                    // for the current subscription's id, else subWithEbRequest() without an id,
                    // and "Premium" when both give null. Example: no current subscription and no
                    // match gives "Get Premium " plus the upgrade string.
                    var activeSubscription = AppState.subscription?.let {
                        AppState.subWithEbRequest(it.id)
                    } ?: AppState.subWithEbRequest()?.let {
                        it
                    }

                    button36HourRequest.text = "Get ${activeSubscription?.name
                            ?: "Premium"} " + requireContext().resources.getText(R.string.up_sell_upgrade)
                }
                5 -> { // disabled ebRequests
                    // Journey 5 hides the button and switches the title to the no-request wording.
                    button36HourRequest.invisible()
                    text36HourUpsellTitle.text = getString(R.string.eb_upsell_36_hour_overlay_title_no_request)
                    setUpSellInfoCTA()
                }
            }

            setUpSellRequestButton()
            setUpSellInfoCTA()
        } else {
            dial.alpha = 1f
            background36HourUpSellParent.gone()
        }
    }

    /**
     * All conditions must hold: a timestamp from today or yesterday, a day request, no energy
     * bridge, electricity, no visible gathering overlay, and a valid journey. The journey check
     * comes last, so upsellUserJourney is rewritten only once every earlier condition passes.
     */
    internal fun shouldShow36HourUpsell(timeStamp: Long, periodRequest: BrainStemUsageRequest): Boolean {
        return (timeStamp.toDateTimeMvi().isToday() || timeStamp.toDateTimeMvi().isYesterday())
                && periodRequest.interval == IntervalConstants.day
                && !hasEnergyBridge()
                && fuelType == FuelType.ELECTRICITY
                && !backgroundGathering.isVisible
                && shouldShowUpsellUserJourney()
    }

    private fun subscriptionsAvailable() = AppState.hasSubscriptionsAvailable()

    /**
     * Checks the conditions when showing the upsell screen and also sets the upsell user journey
     */
    private fun shouldShowUpsellUserJourney(): Boolean {

        // With subscriptions available and a current subscription: when requests are enabled, an
        // existing request gives 3, else a store-front URL gives 2 and its absence gives 1. When
        // requests are disabled, a subscription that allows them gives 4; otherwise the journey is
        // 5 and the result is false.
        if (subscriptionsAvailable()) {
            AppState.subscription?.let {

                // A null channel or features counts as requests disabled.
                val ebRequestsDisabled = it.channel?.features?.isEbRequestsDisabled
                        ?: true

                if (!ebRequestsDisabled) {
                    if (hasEbRequests()) {
                        upsellUserJourney = 3
                    } else { // eb requests enabled

                        // Inspect what method to buy eb exists

                        val ebStoreFrontUrl = it.ebStoreFrontUrl
                        if (!ebStoreFrontUrl.isNullOrBlank()) {
                            upsellUserJourney = 2
                        } else {
                            upsellUserJourney = 1
                        }
                    }

                } else if (AppState.subWithEbRequest(it.id) != null) {
                    upsellUserJourney = 4
                } else {
                   upsellUserJourney = 5
                   return false
                }
            } ?: run {

                // Without a current subscription, any subscription offering requests gives 4;
                // otherwise the result is false and the journey keeps its previous value.
                if (AppState.subWithEbRequest() != null) {
                    upsellUserJourney = 4
                } else
                    return false
            }
        } else if (isEbRequestEnabled()) {
            if (!hasEbRequests())
                upsellUserJourney = 1
            else {
                upsellUserJourney = 3
            }
        } else
            return false

        return true
    }

    private fun setUpSellInfoCTA() {
        // Tapping the delay text tracks the event and opens the 36-hour explanation dialog.
        text36HourUpsellDelay.setOnClickListener {
            StatTracker.track(fuelType.eventTag(), "whythedelay")
            showEnergyBridge36HourUpsellDialog()
        }
    }

    private fun setUpSellRequestButton() {
        // Journeys 1 to 4 track an upgrade event and run the matching onUpgradeClick step; code 5
        // and any other value do nothing on tap.
        button36HourRequest.setOnClickListener {
            when (upsellUserJourney) {
                1 -> {
                    StatTracker.track(fuelType.eventTag(), "upgrade")
                    onUpgradeClick(1)
                }

                2 -> {
                    StatTracker.track(fuelType.eventTag(), "upgrade")
                    onUpgradeClick(2)
                }

                3 -> {
                    StatTracker.track(fuelType.eventTag(), "upgrade")
                    onUpgradeClick(3)
                }

                4 -> {
                    StatTracker.track(fuelType.eventTag(), "upgrade")
                    onUpgradeClick(4)
                }

            }
        }
    }

    /**
     * With requests disabled, the message switches to the disabled wording and the learn-more link
     * is hidden. Otherwise, a tap while the dialog is showing runs onUpgradeClick step 1 when
     * premium is available, or else opens the learn-more screen.
     */
    private fun showEnergyBridge36HourUpsellDialog() {
        AlertDialog.Builder(requireContext()).run {
            val dialogLayout = layoutInflater.inflate(R.layout.dialog_eb_36_hour_upsell, null)
            setView(dialogLayout)
            create().apply {
                val learnMoreCTA = dialogLayout.findViewById<TextView>(R.id.textLearnMoreCTA)
                val gotItCTA = dialogLayout.findViewById<TextView>(R.id.textGotItCBA)
                val message = dialogLayout.findViewById<TextView>(R.id.textUpSell36HourMessageDescription)

                if (!isEbRequestEnabled()) {
                    message.text = getString(R.string.eb_upsell_36_hour_dialog_message_disabled_eb_request)
                    learnMoreCTA.invisible()
                } else {
                    learnMoreCTA.setOnClickListener {
                        if (isShowing) {
                            if (premiumAvailable) {
                                onUpgradeClick(1)
                            } else {
                                startActivity(Intent(this@UsageFragment.context, EnergyBridgeLearnMoreActivity::class.java))
                            }
                        }
                    }
                }

                gotItCTA.setOnClickListener { dismiss() }

                // The transparent window background leaves the inflated layout as the dialog's
                // only visible surface.
                window?.run { setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }

                setOnDismissListener { dismiss() }
            }.show()
        }
    }

    /**
     * Dismissing this dialog opens the dial tooltip. That is how the dial tooltip appears on a
     * first visit, since onResume only opens it after the message has been seen.
     */
    private fun showWelcomeMessageDialog() {
        AlertDialog.Builder(requireContext()).apply {
            val dialogLayout = layoutInflater.inflate(R.layout.dialog_new_energy_experience, null)
            setView(dialogLayout)

            create().apply {
                dialogLayout.findViewById<TextView>(R.id.textCTA).setOnClickListener { dismiss() }

                window?.run {
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }

                setOnDismissListener { showDialToolTip() }

            }.show()

            // Flip dialog shown boolean immediately
            DordavioApp.nonVolatileSharedPref.storeWelcomeMessageViewed(requireContext())
        }
    }

    /**
     * Shown at most once, because the viewed flag is stored as soon as the dialog opens. The title
     * appends one character built from a code point, and dismissing opens the dial tooltip if it
     * was never shown.
     */
    internal fun showNoWeatherForBillTabDialog() {
        if (!DordavioApp.nonVolatileSharedPref.getBillTabErrorViewed(requireContext())) {
            AlertDialog.Builder(requireContext()).apply {
                val dialogLayout = layoutInflater.inflate(R.layout.dialog_no_weather_for_bill, null)
                setView(dialogLayout)

                create().apply {

                    with(dialogLayout.findViewById<TextView>(R.id.textBillTabNoWeatherTitle)) {
                        text = "${this@UsageFragment.resources.getString(R.string.no_weather_for_bill_title)} ${String(Character.toChars(0x1F52E))}"
                    }

                    dialogLayout.findViewById<TextView>(R.id.textCTA).setOnClickListener { dismiss() }

                    window?.run {
                        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }

                    setOnDismissListener { showDialToolTip() }

                }.show()

                // Flip dialog shown boolean immediately
                DordavioApp.nonVolatileSharedPref.also { preferences ->
                    preferences.storeBillTabWeatherErrorViewed(requireContext())
                }
            }
        }
    }

    private fun setupEnergyBridge() {
        // Only with an energy bridge: its RxJava 1 instant-demand stream is converted to RxJava 2
        // and subscribed for the lifecycle with an empty handler; errors print a stack trace.
        DordavioApp.energyBridge?.let {
            RxJavaInterop.toV2Observable(it.onInstantDemandUpdated())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { e -> e.printStackTrace() })
                    .attachToLifecycle(this)
        }
    }

    /**
     * Kept in a field so the same instance can be removed and added again; the scroll position
     * sets the period controller's card elevation.
     */
    private val usageScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            periodController.setCardElevation(usageBreakdownEpoxyRecyclerView.getScrollPercentage())
        }
    }

    private fun setupUsageEpoxyRVScrollListener() {
        // Removing before adding keeps a single registration across repeated resumes.
        usageBreakdownEpoxyRecyclerView.removeOnScrollListener(usageScrollListener)
        usageBreakdownEpoxyRecyclerView.addOnScrollListener(usageScrollListener)
    }

    override fun onBudgetClicked() {
        val intent = Intent(context, SetUsageTargetActivity::class.java)
        intent.putExtra("Fuel_Type", fuelType)
        startActivity(intent)
    }

    override fun onUpgradeClick(step: Int) {

        // Step codes match the upsell journeys. Step 1 runs launchAssetRequestForEb, 2 opens the
        // shop through the activity (skipped when detached), 3 starts setup and 4 opens plan
        // selection; other values do nothing.
        when (step) {
            1 -> launchAssetRequestForEb()

            2 -> activity?.launchEbShop()

            3 -> startActivity(Intent(requireContext(), EbSetupActivity::class.java))

            4 -> startActivity(Intent(context, SubscriptionPlanSelectionActivity::class.java))
        }
    }

    private fun setupEpoxyRecyclerView() {
        usageBreakdownEpoxyRecyclerView.setController(controller)
    }

    /**
     * Checks only that DordavioApp.energyBridge is non-null.
     */
    private fun doesEbExist() = DordavioApp.energyBridge != null

    /**
     * Takes the subscription channel's flag when present, else the app-wide features flag, else
     * false. For example, no subscription and features saying disabled yields false.
     */
    private fun isEbRequestEnabled() = !(AppState.subscription?.channel?.features?.isEbRequestsDisabled
            ?: AppState.features?.isEbRequestsDisabled ?: false)

    /**
     * True when the loaded site has any asset request whose asset type id is 0; a null site or
     * request list yields false.
     */
    private fun hasEbRequests() = DordavioApp.site
            ?.assetRequests
            ?.any { it.assetType.id == 0 }
            ?: false


    /**
     * Gas shows the card whenever no energy bridge exists. Electricity also needs the journey
     * check, which rewrites upsellUserJourney as a side effect.
     */
    internal fun showUpSellCard() = if (fuelType == FuelType.GAS) {
        !doesEbExist()
    } else
        !doesEbExist() && shouldShowUpsellUserJourney()

    //region BottomSheet Behavior
    internal fun setupBottomSheetBehavior() {
        // BottomSheetBehavior.from only succeeds when the layout already gives the sheet a
        // bottom-sheet behavior inside a CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<CoordinatorLayout>(R.id.root)
                .findViewById<LinearLayout>(R.id.bottomSheet))
        bottomSheetBehavior.apply {
            // With fit-to-contents off, the sheet can rest half expanded, the state that the
            // period controller and filter taps move it to.
            setFitToContents(false)
            // The peek height covers the sheet header plus the period tabs when visible, for
            // example 56 + 48 = 104 px, or the header alone otherwise. A missing dimension makes
            // !! throw.
            peekHeight =
                    if (tabLayout.visibility == View.VISIBLE)
                        requireContext().dimensInt[R.dimen.heightBottomSheetHeader]?.toInt()!! + requireContext().dimensInt[R.dimen.heightPeriodTab]?.toInt()!!
                    else
                        requireContext().dimensInt[R.dimen.heightBottomSheetHeader]?.toInt()!!

            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Update the tabs in the bottom sheet
                    StatTracker.track(fuelType.eventTag(), "drawer_swipe")
                    updateConstraintRootMargins()
                    // The tab background stays at 0 until the sheet passes halfway, then follows
                    // the offset: 0.3 gives 0 and 0.8 gives 0.8.
                    if (slideOffset < 0.5f) {
                        tabLayout.updateBackgroundColor(0f)
                    } else {
                        tabLayout.updateBackgroundColor(slideOffset)
                    }
                }
            })
        }

        // Attach the behavior to the bottom sheet's layout params
        requireView().findViewById<CoordinatorLayout>(R.id.root)
                .findViewById<LinearLayout>(R.id.bottomSheet).apply {
                    updateLayoutParams<CoordinatorLayout.LayoutParams> {
                        behavior = bottomSheetBehavior
                    }
                }
    }

    /**
     * Subtracts the tab layout's share of the root height from 0.55. For example, a 110 px tab in
     * a 1100 px root gives 0.55 − 0.1 = 0.45, and a hidden tab leaves 0.55. It needs measured
     * heights, hence the pre-draw call in onViewCreated.
     */
    internal fun setBottomSheetHalfExpandedRatio() {
        val behavior = bottomSheetBehavior
        val floatValue = defaultBottomSheetHalfExpandedRatio
        val offset: Float
        offset = if (tabLayout.isVisible) {
            tabLayout.height.toFloat() / constraintLayoutRoot.height.toFloat()
        } else {
            0f
        }
        behavior.halfExpandedRatio = floatValue - offset
        // A positive ratio is saved in AppState.halfExpandedRatio for reuse; otherwise the saved
        // value is applied.
        if (behavior.halfExpandedRatio > 0) {
            AppState.halfExpandedRatio = behavior.halfExpandedRatio
        } else {
            behavior.halfExpandedRatio = AppState.halfExpandedRatio
        }
        requireView().findViewById<CoordinatorLayout>(R.id.root)
                .findViewById<LinearLayout>(R.id.bottomSheet).apply {
                    updateLayoutParams<CoordinatorLayout.LayoutParams> {
                        this.behavior = behavior
                    }
                }
    }
    //endregion

    internal fun switchUiFromDaysToMonths() {
        // beginDelayedTransition must run before applyTo so the constraint change animates with
        // the shared transition. Applying the set also restores each view's visibility as cloned.
        TransitionManager.beginDelayedTransition(constraintLayoutRoot, transition)
        monthsConstraintSet.applyTo(constraintLayoutRoot)

        updateConstraintRootMargins()

        if (fuelType == FuelType.GAS) {
            showGasAmrEBUpsell()
        }
    }

    /**
     * Same steps as the months switch but with the days set; it also reapplies the current 36-hour
     * upsell flag.
     */
    internal fun switchUiFromMonthsToDays() {

        TransitionManager.beginDelayedTransition(constraintLayoutRoot, transition)
        daysConstraintSet.applyTo(constraintLayoutRoot)

        updateConstraintRootMargins()

        showUpsell(shouldShowUpsell)

        if (fuelType == FuelType.GAS) {
            showGasAmrEBUpsell()
        }
    }

    /**
     * With RTG on, the bar chart's bottom margin is 0 and the real-time graph sits above the
     * sheet's peek height; with RTG off the two swap, so a peek of 104 gives chart 104 and graph
     * 0. A null RTG flag counts as off.
     */
    internal fun updateConstraintRootMargins() {
        // This is so that it doesn't overlap dial view and the time/date layout
        barChartCompoundView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            withState(brainStemUsageViewModel) { state ->
                bottomMargin = if (state.enableRTG() == true) 0 else bottomSheetBehavior.peekHeight
            }
        }

        realTimeChart.updateLayoutParams<ConstraintLayout.LayoutParams> {
            withState(brainStemUsageViewModel) { state ->
                bottomMargin = if (state.enableRTG() == true) bottomSheetBehavior.peekHeight else 0
            }
        }
    }

    //region Constraint Layout init + views logic
    private fun initializeConstraintSets() {
        // Set months view constraints
        monthsConstraintSet = ConstraintSet().apply {
            clone(constraintLayoutRoot)
            connect(com.dteenergy.insight.R.id.dial, BOTTOM, PARENT_ID, TOP)
            connect(com.dteenergy.insight.R.id.dial, TOP, R.id.guidelineBottomSheetExpandedTop, BOTTOM)
            connect(R.id.barChartCompoundView, TOP, PARENT_ID, TOP)
        }

        // Set days view constraints
        daysConstraintSet = ConstraintSet().apply {
            clone(constraintLayoutRoot)
            if (!shouldShowDial()) {
                connect(R.id.barChartCompoundView, TOP, R.id.guideLineBarChartExpanded, TOP)
            } else {
                connect(R.id.barChartCompoundView, TOP, R.id.guidelineBottomSheetHalfExpandedTop, TOP)
            }
            if (fuelType == FuelType.GAS && !isGasAmr()) {
                connect(com.dteenergy.insight.R.id.dial, BOTTOM, PARENT_ID, TOP)
            } else {
                connect(com.dteenergy.insight.R.id.dial, TOP, PARENT_ID, TOP)
                connect(com.dteenergy.insight.R.id.dial, BOTTOM, R.id.guidelineBottomSheetHalfExpandedTop, TOP)
            }
        }
    }

    private fun attachViewListeners() {
        iconCloseRTG.setOnClickListener { brainStemUsageViewModel.enableRTG(false) }
        // Navigation handlers: back and forward run the date-change actions, the weather tap is
        // tracked and passed to onWeatherClicked, and the filter tap is tracked and sent to the
        // view model.
        periodController.setOnPeriodSelectedListener(
                SimpleOnNavigationButtonsClicked(
                        DateChangeBackAction(this),
                        DateChangeForwardAction(this),
                        {
                            StatTracker.track(fuelType.eventTag(), "filter_button_weather")
                            onWeatherClicked()
                        },
                        {
                            StatTracker.track(fuelType.eventTag(), "filter_button")
                            brainStemUsageViewModel.onFilterTapped()

                            // Open the bottom sheet if tap to open it from collapsed state
                            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                            }
                        })
        )
    }

    private fun setupTabLayout() {
        // Handlers are given to SimpleOnPeriodSelectedListener in day, week, month, bill order.
        tabLayout.onPeriodSelectedListener = (

                SimpleOnPeriodSelectedListener(
                        UsageFragmentDayTabTapped(this),
                        UsageFragmentWeekTabTapped(this),
                        UsageFragmentMonthTabTapped(this),
                        BillTabSelected(this)
                )
        )
    }

    /**
     * Records the message as seen right after showing it, not on dismissal, so it appears once per
     * fuel type even if the app closes while it is open.
     */
    private fun showCostDialog() {
        AlertDialog.Builder(requireContext()).run {
            val dialogLayout = layoutInflater.inflate(R.layout.dialog_show_cost, null)
            setView(dialogLayout)
            create().apply {
                window?.run { setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
                dialogLayout.findViewById<TextView>(R.id.textShowCostDescription).text =
                        fuelType.unitToCostDialogMessage(requireContext())
                dialogLayout.findViewById<TextView>(R.id.textShowCostCTA).setOnClickListener { dismiss() }
            }.show()

            fuelType.storeCostMessageSeen(requireContext())
        }
    }

    private fun showDemandRateDialog(startTime: DateTime, endTime: DateTime, costVal: Double) {
        // Explains the demand charge for one interval, filling the start, end and cost into the
        // demand_rate_description string.
        AlertDialog.Builder(requireContext()).run {
            val dialogLayout = layoutInflater.inflate(R.layout.dialog_demand_rate, null)
            setView(dialogLayout)
            create().apply {
                window?.run { setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
                // These local names shadow the parameters: startTime here holds text such as 2:05
                // PM, and the cost reads "$" plus the formatSpendingValue output.
                val startTime = formatDate(startTime, "h:mm a")
                val endTimie = formatDate(endTime, "h:mm a")
                val totalCost = "$" + costVal.formatSpendingValue()
                val advisoryMessage = getString(R.string.demand_rate_description, startTime, endTimie, totalCost)
                val textDemandRateDescription = dialogLayout.findViewById<TextView>(R.id.textDemandRateDescription)
                val textDemandRateCTA = dialogLayout.findViewById<TextView>(R.id.textDemandRateCTA)
                textDemandRateDescription.text = advisoryMessage
                // The link opens a fixed help-center page in WebViewActivity under the extra.url
                // key.
                textDemandRateCTA.setOnClickListener {
                    val intent = Intent(requireContext(), WebViewActivity::class.java)
                    intent.putExtra("extra.url", "https://helpcenter.example/demand-charge")
                    startActivity(intent)
                }
            }.show()
        }
    }

    //endregion

    //region Tool Tip creators

    internal fun showToolTip() {
        // An open period balloon triggers dismissToolTips, which closes both balloons and records
        // the period key. Then the toggle tooltip appears on its first use, or else the
        // bottom-sheet tooltip on its first use; once both are recorded, nothing shows.
        if (barGraphToolTipBalloon.isShowing)
            dismissToolTips()

        if (!getToolTipShown("tool_tip_toggle_shown"))
            showToggleToolTip()
        else if (!getToolTipShown("tool_tip_bottomsheet_shown")) showBottomSheetToggleToolTip()
    }

    /**
     * Only the period balloon records its key here; the main balloons' keys are stored when they
     * are shown.
     */
    private fun dismissToolTips() {
        if (toolTipBalloon.isShowing)
            toolTipBalloon.dismiss()

        if (barGraphToolTipBalloon.isShowing) {
            barGraphToolTipBalloon.dismiss()
            storeToolTipShown("tool_tip_period_shown")
        }
    }

    /**
     * Skipped while any main balloon is open. The shown key is stored at once, so the tooltip
     * never returns, even if it is dismissed immediately.
     */
    private fun showBottomSheetToggleToolTip() {
        if (!toolTipBalloon.isShowing) {
            toolTipBalloon = CustomToolTip(ToolTip.TOOL_TIP_BOTTOMSHEET).create(requireContext(), this@UsageFragment)
            toolTipBalloon
                    .apply {
                        getContentView().findViewById<TextView>(R.id.textToolTip).apply {
                            this.text = ToolTip.TOOL_TIP_BOTTOMSHEET.message
                        }
                        periodController.showAlignTop(this)
                    }

            storeToolTipShown("tool_tip_bottomsheet_shown")
        }
    }

    /**
     * Gated twice, by no open main balloon and no stored dial key; the tooltip is anchored below
     * the dial.
     */
    private fun showDialToolTip() {
        if (!toolTipBalloon.isShowing) {
            if (!getToolTipShown("tool_tip_dial_shown")) {
                toolTipBalloon = CustomToolTip(ToolTip.TOOL_TIP_DIAL).create(requireContext(), this@UsageFragment)
                toolTipBalloon
                        .apply {
                            getContentView().findViewById<TextView>(R.id.textToolTip).apply {
                                this.text = ToolTip.TOOL_TIP_DIAL.message
                            }
                            dial.showAlignBottom(this)
                        }

                storeToolTipShown("tool_tip_dial_shown")
            }
        }
    }

    /**
     * Same pattern as the others, anchored below the unit toggle.
     */
    private fun showToggleToolTip() {
        if (!toolTipBalloon.isShowing) {
            toolTipBalloon = CustomToolTip(ToolTip.TOOL_TIP_TOGGLE).create(requireContext(), this@UsageFragment)
            toolTipBalloon
                    .apply {
                        getContentView().findViewById<TextView>(R.id.textToolTip).apply {
                            this.text = ToolTip.TOOL_TIP_TOGGLE.message
                        }
                        unitToggle.showAlignBottom(this)
                    }

            storeToolTipShown("tool_tip_toggle_shown")
        }
    }

    /**
     * Only the stored weather key gates this one; it is anchored above the period controller's
     * filter icon.
     */
    private fun showWeatherToolTip() {
        if (!getToolTipShown("tool_tip_weather_shown")) {
            toolTipBalloon = CustomToolTip(ToolTip.TOOL_TIP_WEATHER).create(requireContext(), this@UsageFragment)
            toolTipBalloon
                    .apply {
                        getContentView().findViewById<TextView>(R.id.textToolTip).apply {
                            this.text = ToolTip.TOOL_TIP_WEATHER.message
                        }
                        periodController.filterIcon.showAlignTop(this)
                    }

            storeToolTipShown("tool_tip_weather_shown")
        }
    }

    /**
     * Picks the tooltip for the interval, using the no-bill variant when the bill tab is hidden;
     * bill has a single variant, and unknown intervals use the day one. Unlike the others, the
     * shown key is stored on dismissal, so the tooltip keeps returning until it is dismissed.
     */
    internal fun showPeriodToolTip(interval: Interval) {

        if (!barGraphToolTipBalloon.isShowing && !getToolTipShown("tool_tip_period_shown")) {
            val toolTip = when {
                interval == IntervalConstants.day -> if (tabLayout.isShowingBill) ToolTip.TOOL_TIP_PERIOD_DAY else ToolTip.TOOL_TIP_PERIOD_DAY_NO_BILL
                interval == IntervalConstants.week -> if (tabLayout.isShowingBill) ToolTip.TOOL_TIP_PERIOD_WEEK else ToolTip.TOOL_TIP_PERIOD_WEEK_NO_BILL
                interval == IntervalConstants.month -> if (tabLayout.isShowingBill) ToolTip.TOOL_TIP_PERIOD_MONTH else ToolTip.TOOL_TIP_PERIOD_MONTH_NO_BILL
                interval == IntervalConstants.bill -> ToolTip.TOOL_TIP_PERIOD_BILL
                else -> ToolTip.TOOL_TIP_PERIOD_DAY
            }

            // A fresh balloon is built for the chosen tooltip each time, replacing the one created
            // in onViewCreated.
            barGraphToolTipBalloon = CustomToolTip(toolTip).create(requireContext(), this@UsageFragment)

            barGraphToolTipBalloon
                    .apply {
                        getContentView().findViewById<TextView>(R.id.textToolTip).apply {
                            this.text = toolTip.message
                        }

                        setOnBalloonDismissListener(object : OnBalloonDismissListener {
                            override fun onBalloonDismiss() {
                                storeToolTipShown("tool_tip_period_shown")
                            }
                        })

                        bottomSheet.showAlignTop(this)
                    }
        }
    }

    /**
     * Tooltip keys are saved as true in the app's non-volatile preferences.
     */
    private fun storeToolTipShown(key: String) =
            requireContext().let {
                DordavioApp.nonVolatileSharedPref.storeTooltipShown(it, key, true)
            }

    private fun getToolTipShown(key: String) =
            requireContext().let {
                DordavioApp.nonVolatileSharedPref.getToolTipShown(it, key)
            }
    //endregion

    private fun setTabLayoutVisibility() {
        // Tabs are removed where isMidamWithNoEb is true, and the peek height then covers only the
        // sheet header.
        tabLayout.visibility = if (isMidamWithNoEb()) View.GONE else View.VISIBLE
    }

    /**
     * Gas shows the dial only with AMR. Other fuel shows it unless isMidamSNID is true, in which
     * case an energy bridge is needed; for example, electricity with isMidamSNID true and no
     * bridge gives false.
     */
    internal fun shouldShowDial(): Boolean {
        return when {
            fuelType == FuelType.GAS -> {
                isGasAmr()
            }
            !isMidamSNID() -> true
            else -> hasEnergyBridge()
        }
    }

    private fun setDialVisibility() {
        rootView.findViewById<DialView>(R.id.dial).visibility = if (shouldShowDial()) View.VISIBLE else View.GONE
    }

    internal fun updateSharedPreferences() {
        // Both queries time out after 2 s. Results are stored in preferences inside map before the
        // switch to the main thread, while a timeout or error is only logged and stores nothing.
        // Because they are in disposables, showDialLoading can cancel them.
        brainStemUsageViewModel
                .hasAnyHistoricalData()
                .timeout(2000, TimeUnit.MILLISECONDS)
                .map { hasNoNullCosts ->
                    val preferences = NonVolatileSharedPreferences()
                    with(preferences) {
                        // requireContext throws if the fragment is detached when the result
                        // arrives; the error handler then logs it.
                        storeHasAnyHistoricalData(requireContext(), hasNoNullCosts)
                    }
                    hasNoNullCosts
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ hasNoNullCosts ->
                    if (fuelType == FuelType.ELECTRICITY
                            || (fuelType == FuelType.GAS && !isGasAmr())) {
                        // Don't hide/show gathering view for GasAmr
                        updateGatheringViewVisibility()
                    }
                }, { e -> Log.e(TAG, e.message ?: e.toString()) })
                .addTo(disposables)

        // The negative-data flag is only stored and logged; nothing on screen changes here.
        brainStemUsageViewModel
                .hasAnyNegativeData()
                .timeout(2000, TimeUnit.MILLISECONDS)
                .map { hasNegativeValues ->
                    val preferences = NonVolatileSharedPreferences()
                    with(preferences) {
                        storeHasAnyNegativeDailyData(requireContext(), hasNegativeValues)
                    }
                    hasNegativeValues
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ hasNegativeValues ->
                    Log.i(TAG, "Negative Data: $hasNegativeValues")
                }, { e -> Log.e(TAG, e.message ?: e.toString()) })
                .addTo(disposables)
    }

    /**
     * Throws NullPointerException when no site is loaded, so every caller needs a site.
     */
    private fun isGasAmr(): Boolean = DordavioApp.site!!.hasAmr()

    /**
     * True only on TOU-capable sites, for electricity or for gas with AMR; isGasAmr is reached
     * only for fuel other than electricity.
     */
    internal fun shouldShowTouAverageBreakdown() = AppState.isTouCapable && when {
        fuelType == FuelType.ELECTRICITY -> true
        isGasAmr() -> true
        else -> false
    }

}
