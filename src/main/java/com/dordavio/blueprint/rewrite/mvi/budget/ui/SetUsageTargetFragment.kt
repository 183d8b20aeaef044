/*
 * Runs a screen where the user picks a monthly spending budget for one fuel type, using a slider,
 * a typed amount or a spinner of recommendations, and saves or clears it. The fuel type comes from
 * the arguments in onCreate and initialises UsageTargetViewModel, and each onResume requests data
 * from it. When usageTargetDataSetup succeeds, the slider is animated, the recommendation list is
 * rebuilt and the spinner adapter is replaced. The slider and the text field feed each other, and
 * the slidingInteraction flag stops the loop. Saving or clearing dispatches a UsageTarget to
 * UpdateUsageTargetViewModel, and the screen closes once that view model reports a loaded result.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.airbnb.mvrx.BaseMvRxFragment
import com.airbnb.mvrx.fragmentViewModel
import com.google.android.material.card.MaterialCardView
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.rewrite.logi
import com.dordavio.blueprint.rewrite.tloge
import com.dordavio.blueprint.rewrite.core.currencyCode
import com.dordavio.blueprint.rewrite.core.inputToDouble
import com.dordavio.blueprint.rewrite.core.totalDaysInMonth
import com.dordavio.blueprint.rewrite.core.totalWeeksInMonth
import com.dordavio.blueprint.rewrite.core.ui.ext.gone
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.observeViewModel
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.util.getEnergyToCostMultiplier
import com.dordavio.blueprint.rewrite.usage.ccfToDollars
import com.dordavio.blueprint.rewrite.usage.convertSpendingValueToUsageValue
import com.dordavio.blueprint.rewrite.usage.kWhToDollars
import com.dordavio.blueprint.rewrite.usage.relativeToSpendingScale
import com.dordavio.blueprint.rewrite.usage.usageToSpending
import com.dordavio.blueprint.rewrite.widgets.CustomBudgetSlider
import com.dordavio.blueprint.rewrite.widgets.OnSlideListener
import com.dordavio.blueprint.rewrite.widgets.formatSpendingValue

import java.io.Serializable

import kotlin.math.roundToInt

import org.joda.time.DateTime
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.viewModel

/**
 * Registers itself with the budget slider as its OnSlideListener, so the slider calls onSlide with
 * each offset and updateBudgetComparator to say whether the title should switch to the custom
 * label.
 */
class SetUsageTargetFragment : BaseMvRxFragment(), OnSlideListener {

    /**
     * Left empty because rendering goes through asyncSubscribe and observeViewModel instead of
     * MvRx state invalidation.
     */
    override fun invalidate() {}

    /**
     * Budget input. The text watcher reads it only when it holds digits, and onSlide writes the
     * rounded slider value into it.
     */
    private lateinit var targetBudgetValue: EditText
    private lateinit var textBudgetUsageEstimate: TextView
    private lateinit var textDailySpendingValue: TextView
    private lateinit var textWeeklySpendingValue: TextView
    private lateinit var textMonthlySpendingValue: TextView
    private lateinit var textDailyEnergyValue: TextView
    private lateinit var textWeeklyEnergyValue: TextView
    private lateinit var textMonthlyEnergyValue: TextView
    private lateinit var textBudgetCurrencySymbol: TextView
    private lateinit var textBudgetInfoTitle: TextView
    private lateinit var budgetSlider: CustomBudgetSlider
    private lateinit var budgetInfoBackground: View
    private lateinit var spinnerCV: MaterialCardView
    private lateinit var iconTarget: ImageView
    private lateinit var iconEditBudget: ImageView
    private lateinit var iconClose: ImageView
    private lateinit var spinnerBudgetRecommendation: Spinner
    private lateinit var buttonSetBudget: Button
    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var textClearBudget: TextView
    private lateinit var editBudgetClickBound: View
    private lateinit var textBudgetScreenTitle: TextView
    private lateinit var textPlus: TextView
    private lateinit var textEqual: TextView

    /**
     * Holds the spinner entries in display order. This same list instance is handed to each new
     * adapter, and it is cleared before every rebuild so repeated data deliveries do not stack
     * duplicates.
     */
    private var budgetRecommendationList = mutableListOf<UsageTargetRecommendation>()

    /**
     * True only while onSlide writes into the text field, so the watcher skips recomputing from
     * the rounded integer it just received.
     */
    private var slidingInteraction: Boolean = false
    /**
     * Set from the slider through updateBudgetComparator. A spinner selection sets it to false, so
     * showCustomComparatorTitle keeps the chosen recommendation's title until the slider sets it
     * true again.
     */
    private var updateComparatorTitle: Boolean = false
    private lateinit var fuelType: FuelType

    /**
     * Time-of-use fixed costs from the loaded data, and 0.0 when absent. They are added to the
     * saved budget and shown as their own column in TOU mode.
     */
    private var fixedCosts = 0.0

    private lateinit var usageTargetSpinnerArrayAdapter: UsageTargetRecommendationAdapter

    /**
     * Resolved from the Koin scope with the id "ScopeID:Home Activity", with this fragment as the
     * view model owner.
     */
    private val updateUsageTargetViewModel: UpdateUsageTargetViewModel by getKoin().getScope("ScopeID:Home Activity").viewModel(owner = { ViewModelOwner.from(this) })
    private val usageTargetViewModel: UsageTargetViewModel by fragmentViewModel()

    /**
     * Computed once when the fragment is created from the current date, so a fragment that lives
     * past a month change keeps the old counts.
     */
    private val daysInMonth = totalDaysInMonth(DateTime.now())
    private val weeksInMonth = totalWeeksInMonth(DateTime.now())

    /**
     * Spending value at slider scale 1.0. Slider positions are value / 600, so a target of 150
     * sits at 0.25.
     */
    private val MAX_BUDGET_ALLOWED = 600
    private val MIN_BUDGET_ALLOWED = 5

    companion object {
        const val ARG_FUEL_TYPE = "Fuel_Type"

        private fun argsBundle(fuelType: Serializable) = Bundle().apply {
            putSerializable(ARG_FUEL_TYPE, fuelType)
        }

        /**
         * The argument must be a FuelType, because onCreate casts it with as FuelType and any
         * other Serializable throws ClassCastException.
         */
        fun newInstance(fuelType: Serializable): SetUsageTargetFragment =
            SetUsageTargetFragment().apply {
                arguments = argsBundle(fuelType)
            }

        /**
         * Multiplier used to rescale a value.
         */
        const val MAX_VAL_MULTIPLIER = 1.5

        const val USAGE_COMPARATOR_MULTIPLIER = 0.95F

        /**
         * Multiplier used to show the recommended slider value.
         */
        const val RECOMMENDED_USAGE_MULTIPLIER = 0.95F

        /**
         * Scale factor slider default position.
         */
        const val SLIDER_POSITION_DEFAULT = 0.3F

        /**
         * Duration of slider animation.
         */
        const val SLIDER_ANIMATION_DURATION = 500L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments fuelType stays uninitialised, and the init call below throws, so
            // the fragment must be built with newInstance.
            fuelType = it.getSerializable(ARG_FUEL_TYPE) as FuelType
        }

        // Runs before onResume, whose data requests depend on the view model being initialised for
        // this fuel type.
        usageTargetViewModel.init(fuelType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        val view: View = inflater.inflate(R.layout.fragment_set_budget, container, false)

        //clearing budget list every time the view is created.
        budgetRecommendationList.clear()

        targetBudgetValue = view.findViewById(R.id.textBudgetValue)
        textBudgetUsageEstimate = view.findViewById(R.id.textBudgetUsageEstimate)
        textDailySpendingValue = view.findViewById(R.id.textDailySpendingValue)
        textWeeklySpendingValue = view.findViewById(R.id.textWeeklySpendingValue)
        textMonthlySpendingValue = view.findViewById(R.id.textMonthlySpendingValue)
        textDailyEnergyValue = view.findViewById(R.id.textDailyEnergyValue)
        textWeeklyEnergyValue = view.findViewById(R.id.textWeeklyEnergyValue)
        textMonthlyEnergyValue = view.findViewById(R.id.textMonthlyEnergyValue)
        textBudgetCurrencySymbol = view.findViewById(R.id.textBudgetCurrencySymbol)
        textBudgetInfoTitle = view.findViewById(R.id.textBudgetInfoTitle)
        textBudgetScreenTitle = view.findViewById(R.id.textBudgetScreenTitle)
        textPlus = view.findViewById(R.id.textPlus)
        textEqual = view.findViewById(R.id.textEqual)
        textClearBudget = view.findViewById(R.id.textClearBudget)

        budgetSlider = view.findViewById(R.id.budgetSlider)
        budgetInfoBackground = view.findViewById(R.id.budgetInfoBackground)
        spinnerCV = view.findViewById(R.id.cvRecommendedBudgets)
        iconTarget = view.findViewById(R.id.iconTarget)
        iconEditBudget = view.findViewById(R.id.iconEditBudget)
        iconClose = view.findViewById(R.id.iconClose)
        spinnerBudgetRecommendation = view.findViewById(com.dteenergy.insight.R.id.spinnerRecommendations)
        buttonSetBudget = view.findViewById(R.id.buttonSetBudget)
        loadingProgressBar = view.findViewById(R.id.loadingProgressBar)
        editBudgetClickBound = view.findViewById(R.id.editBudgetClickBound)

        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        budgetSlider.setSliderListener(this)
        setEditTextTextWatcher()
        setOnClickListeners()
        setupViews()
    }

    /**
     * In TOU mode the three columns are relabelled as fixed cost, energy cost and total, and the
     * energy values and usage estimate are hidden. Otherwise the target icon and the plus and
     * equal signs, which appear only in TOU mode, are hidden.
     */
    private fun setupViews() {
        if (AppState.isTouCapable) {
            textBudgetScreenTitle.text =
                resources.getString(R.string.budgetAffectedPeriodsTitleTou)

            requireView().findViewById<TextView>(R.id.textDailyTitle).text =
                resources.getString(R.string.fixedCostTitle)

            requireView().findViewById<TextView>(R.id.textWeeklyTitle).text =
                resources.getString(R.string.energyCostTitle)

            requireView().findViewById<TextView>(R.id.textMonthlyTitle).text =
                resources.getString(R.string.totalTitle)

            textBudgetInfoTitle.text =
                resources.getString(R.string.touBugdetCalc)

            textBudgetUsageEstimate.gone()
            textDailyEnergyValue.gone()
            textWeeklyEnergyValue.gone()
            textMonthlyEnergyValue.gone()
        } else {
            iconTarget.gone()
            textPlus.gone()
            textEqual.gone()
        }
    }

    override fun onResume() {
        super.onResume()
        // Observation and subscription are set up on every resume, and the data request is chosen
        // by TOU capability: billing cycles when capable, otherwise the stored usage target.
        observeViewModel(updateUsageTargetViewModel, ::renderUpdateUsageTargetState, Throwable::tloge)
        subscribeToGetUsageTarget()
        if (AppState.isTouCapable) {
            usageTargetViewModel.getBillingCycles(fuelType)
        } else {
            usageTargetViewModel.getUsageTarget(fuelType)
        }
    }

    private fun subscribeToGetUsageTarget() {
        // The trailing lambda runs on a successful value of usageTargetDataSetup and rebuilds the
        // slider, spinner and clear option from it.
        usageTargetViewModel.asyncSubscribe(this, UsageTargetViewState::usageTargetDataSetup) {
            fixedCosts = it.timeOfUsePrice ?: 0.0

            if (it.usageTarget.isSet)
                // Places the slider at the saved target relative to 600. For example, 240 becomes
                // 0.4. An unset target goes to the 0.3 default, which is 180.
                animateSliderPosition((it.usageTarget.targetValue / MAX_BUDGET_ALLOWED).toFloat())
            else animateSliderPosition(SLIDER_POSITION_DEFAULT)

            setupRecommendedBudgetSpinnerList(
                it.usageTarget.targetValue,
                it.lastYearPrimaryMeterUsage?.run { getMonthlyValue(this) } ?: 0.0,
                it.lastMonthPrimaryMeterUsage?.run { getMonthlyValue(this) } ?: 0.0
            )
            // The list must be filled before the adapter wraps it, and the listener is attached
            // after the new adapter is in place.
            setupRecommendedBudgetSpinner()
            addSelectedBudgetRecommendedListener()
            setClearBudgetListener(it.usageTarget)
        }
    }

    /**
     * Takes only the first value of the map, using its cost, or otherwise its totalUnit converted
     * to spending. An empty map or a value with both fields null gives 0.0. The entry picked
     * depends on the map's iteration order.
     */
    private fun getMonthlyValue(usage: Map<DomainThing, DomainUsage>): Double {
        return if (!usage.values.isEmpty()) {
            val cost = usage.values.first().cost
                ?: usage.values.first().totalUnit?.usageToSpending()
            cost ?: 0.0
        } else 0.0
    }

    /**
     * Runs for every emitted state. Only a non-null updateUsageTargetLoaded closes the screen, and
     * any other state is just logged.
     */
    private fun renderUpdateUsageTargetState(state: UpdateUsageTargetViewState) {
        state.updateUsageTargetLoaded?.let {
            requireActivity().onBackPressed()
        } ?: logi("Error: Updating usage target")
    }

    /**
     * Shows the clear budget option only when a usage target is set.
     */
    private fun setClearBudgetListener(usageTarget: UsageTarget?) {
        // A null target and a target with isSet false both hide the clear option.
        usageTarget?.let {
            if (usageTarget.isSet) {
                textClearBudget.visible()
            } else {
                textClearBudget.gone()
            }
        } ?: textClearBudget.gone()
    }

    private fun showClearBudgetDialog() {
        val dialogBuilder = AlertDialog.Builder(context)
        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        val alertView = layoutInflater.inflate(R.layout.alert_dialog_clear_budget, null)
        dialogBuilder.setView(alertView)

        val alertDialog = dialogBuilder.create()

        alertView.findViewById<TextView>(R.id.textPositive)
            .setOnClickListener {
                // Clearing sends the current input with targetSet false, or 0.0 when the input is
                // empty. The dialog is dismissed here; the screen closes when
                // renderUpdateUsageTargetState sees a loaded result.
                updateUsageTarget(
                    if (targetBudgetValue.text.isNotEmpty()) targetBudgetValue.inputToDouble() else 0.0,
                    false
                )
                alertDialog.dismiss()
            }

        // Cancelling only dismisses the dialog and leaves the stored target unchanged.
        alertView.findViewById<TextView>(R.id.textNegative)
            .setOnClickListener {
                alertDialog.dismiss()
            }
        alertDialog.show()
    }

    /**
     * Builds the recommendation list shown in the spinner and sets the slider's recommended
     * indicator.
     */
    private fun setupRecommendedBudgetSpinnerList(
        targetVal: Double?,
        thisMonthLastYearUsage: Double,
        lastMonthUsage: Double
    ) {
        budgetRecommendationList.clear()
        // These flags stop a month source from being added twice when the current target already
        // matched it and was placed first as that source's entry.
        var loadMoM = true
        var loadLM = true
        // The entry describing the current target goes first, since the spinner shows position 0.
        // Last month is checked before last year, so when both match, the entry is labelled as
        // last month. When neither matches, the raw target is listed as custom.
        targetVal?.let {
            when {
                matchesMonthUsage(it, lastMonthUsage) -> {
                    buildRecommendation(R.string.recommendationLastMonth, lastMonthUsage)
                    loadLM = false
                }
                matchesMonthUsage(it, thisMonthLastYearUsage) -> {
                    buildRecommendation(R.string.recommendationMonthOverMonth, thisMonthLastYearUsage)
                    loadMoM = false
                }
                else -> {
                    budgetRecommendationList.add(
                        UsageTargetRecommendation(
                            resources.getString(R.string.recommendationCustom),
                            it
                        )
                    )
                }
            }
        } ?: animateSliderPosition(SLIDER_POSITION_DEFAULT)

        // Each month source with positive spending sets the slider indicator. When both apply, the
        // last-month value is passed last.
        if (thisMonthLastYearUsage > 0 && loadMoM) {
            budgetSlider.setRecommendedIndicator(recommendedIndicator(thisMonthLastYearUsage))
            buildRecommendation(R.string.recommendationMonthOverMonth, thisMonthLastYearUsage)
        }
        if (lastMonthUsage > 0 && loadLM) {
            budgetSlider.setRecommendedIndicator(recommendedIndicator(lastMonthUsage))
            buildRecommendation(R.string.recommendationLastMonth, lastMonthUsage)
            // The extra "recommended" entry is last month scaled by 0.95. For example, 200 becomes
            // 190.
            buildRecommendation(R.string.recommendationRecommended, lastMonthUsage * RECOMMENDED_USAGE_MULTIPLIER)
        }
    }

    /**
     * The title is formatted with the currency code and the value truncated to an Int, so 189.9
     * shows as 189. The untruncated value is stored for the slider.
     */
    private fun buildRecommendation(titleStringRes: Int, usageValue: Double?) {
        budgetRecommendationList.add(
            UsageTargetRecommendation(
                resources.getString(
                    titleStringRes,
                    currencyCode(),
                    usageValue?.toInt()
                ),
                usageValue
            )
        )
    }

    /**
     * Adds onItemSelected listener for Recommended Budgets spinner and animates the slider once
     * item selected.
     */
    private fun addSelectedBudgetRecommendedListener() {
        // Picking an entry moves the slider to that entry's value on the 600 scale and copies its
        // label into textSelectedRecommendation.
        requireView().findViewById<Spinner>(R.id.spinnerRecommendations).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Set to false first, so slider callbacks during this move do not replace the
                    // chosen title with the custom label.
                    updateComparatorTitle = false
                    animateSliderPosition(
                        if (position == 0) {
                            usageTargetSpinnerArrayAdapter.getTargetVal(position)?.run { relativeToSpendingScale(MAX_BUDGET_ALLOWED) }
                        } else usageTargetSpinnerArrayAdapter.getTargetVal(position)?.run { relativeToSpendingScale(MAX_BUDGET_ALLOWED) }
                    )
                    requireView().findViewById<TextView>(R.id.textSelectedRecommendation).text =
                        usageTargetSpinnerArrayAdapter.getSelectedRecommendation(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setupRecommendedBudgetSpinner() {
        // A fresh adapter is created on each data delivery, which resets the spinner to its first
        // entry.
        usageTargetSpinnerArrayAdapter = UsageTargetRecommendationAdapter(
            requireContext(),
            budgetRecommendationList
        )

        requireView().findViewById<Spinner>(R.id.spinnerRecommendations).adapter =
            usageTargetSpinnerArrayAdapter
    }

    /**
     * Animates the slider scale factor.
     */
    private fun animateSliderPosition(scaleFactor: Float?) {
        // A null scale does nothing. Otherwise the animation runs from the slider's current
        // scaleFactor to the target over 500 ms, easing out.
        scaleFactor?.apply {
            ValueAnimator.ofFloat(budgetSlider.scaleFactor, this)
                .apply {
                    // animatedValue is typed Any, so it is converted to Float through its string
                    // form and pushed to the slider on every frame.
                    addUpdateListener { valueAnimator ->
                        budgetSlider.updateSliderPosition(valueAnimator.animatedValue.toString()
                            .toFloat())
                    }
                    interpolator = DecelerateInterpolator()
                    duration = SLIDER_ANIMATION_DURATION
                }.start()
        }
    }

    /**
     * Updates the spending and usage values whenever the user changes the budget input.
     */
    private fun setEditTextTextWatcher() {
        targetBudgetValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Ignores empty text, any non-digit text such as "12.5", and writes made by
                // onSlide. Such text leaves the previous breakdown on screen.
                if (TextUtils.isDigitsOnly(s) && s.isNotEmpty() && !slidingInteraction) {
                    var maxProgressAllowed = Integer.parseInt(s.toString())

                    //Check input value is between allowed progress limits
                    when {
                        // An amount above 600 is replaced with "600". That setText runs this
                        // watcher again with 600, so the return avoids computing twice.
                        maxProgressAllowed > MAX_BUDGET_ALLOWED -> {
                            targetBudgetValue.setText(MAX_BUDGET_ALLOWED.toString())
                            return
                        }
                        // Only the computed amount is raised to 5, so typing "3" leaves "3" in the
                        // field while the breakdown shows 5.
                        maxProgressAllowed < MIN_BUDGET_ALLOWED -> {
                            maxProgressAllowed = MIN_BUDGET_ALLOWED
                        }
                        maxProgressAllowed < MIN_BUDGET_ALLOWED -> {
                            maxProgressAllowed = MIN_BUDGET_ALLOWED
                        }
                    }

                    // TOU breakdown: fixed costs, the entry minus fixed costs, and the entry. For
                    // example, 100 with fixed costs of 12.5 shows 12.5, 87.5 and 100.
                    if (AppState.isTouCapable) {
                        updateTargetValue(
                            textDailySpendingValue,
                            textDailyEnergyValue,
                            fixedCosts.toFloat()
                        )
                        updateTargetValue(
                            textWeeklySpendingValue,
                            textWeeklyEnergyValue,
                            maxProgressAllowed - fixedCosts.toFloat()
                        )
                        updateTargetValue(
                            textMonthlySpendingValue,
                            textMonthlyEnergyValue,
                            maxProgressAllowed.toFloat()
                        )
                    } else {
                        // The monthly amount is split by the month's day and week counts. For
                        // example, 300 over 30 days shows 10 per day, and with 5 weeks it shows 60
                        // per week.
                        updateTargetValue(
                            textDailySpendingValue,
                            textDailyEnergyValue,
                            maxProgressAllowed.toFloat() / daysInMonth
                        )
                        updateTargetValue(
                            textWeeklySpendingValue,
                            textWeeklyEnergyValue,
                            maxProgressAllowed.toFloat() / weeksInMonth.toFloat()
                        )
                        updateTargetValue(
                            textMonthlySpendingValue,
                            textMonthlyEnergyValue,
                            maxProgressAllowed.toFloat()
                        )
                    }

                    // Converts the amount to usage for the fuel type and appends the unit
                    // abbreviation.
                    textBudgetUsageEstimate.text = maxProgressAllowed.convertSpendingValueToUsageValue(
                        fuelType
                    ).toString() + " " + fuelType.unitAbbreviation
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    /**
     * Setups click listeners related with main layout components of the screen.
     */
    private fun setOnClickListeners() {
        iconClose.setOnClickListener {
            activity?.onBackPressed()
        }

        // Tapping the card around the spinner opens its dropdown, as if the spinner itself were
        // tapped.
        spinnerCV.setOnClickListener {
            spinnerBudgetRecommendation.performClick()
        }

        /**
         * The "Set Budget" button updates the usage target, or shows an error message when no
         * value is entered.
         */
        setBudgetButtonClickListener()

        editBudgetClickBound.setOnClickListener {
            targetBudgetValue.requestFocus()
            // Focuses the field before asking for the keyboard, since showSoftInput acts on the
            // focused view.
            val imm =
                context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(targetBudgetValue, InputMethodManager.SHOW_IMPLICIT)
        }

        textClearBudget.setOnClickListener {
            showClearBudgetDialog()
        }
    }

    private fun setBudgetButtonClickListener() {
        buttonSetBudget.setOnClickListener {
            if (targetBudgetValue.text.toString().isNotEmpty()) {
                // The minimum of 5 is checked on the raw input. Fixed costs (zero outside TOU) are
                // added on top, so an entry of 100 with fixed costs of 12.5 is sent as 112.5.
                val budgetSliderLowInput = if (targetBudgetValue.inputToDouble() < 5.0) {
                    5.0
                } else {
                    targetBudgetValue.inputToDouble() + fixedCosts.toFloat()
                }
                // Both fuel types dispatch the same saved value with isSet true.
                when (fuelType) {
                    FuelType.ELECTRICITY -> {
                        updateUsageTarget(budgetSliderLowInput, true)
                    }
                    FuelType.GAS -> {
                        updateUsageTarget(budgetSliderLowInput, true)
                    }
                }
            } else {
                // Reached only when the field is empty, and nothing is dispatched.
                Toast.makeText(
                    this@SetUsageTargetFragment.getContext(),
                    "Please select a budget greater than 0",
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }

    /**
     * Creates a UsageTarget from the given value and dispatches it to the update view model.
     */
    private fun updateUsageTarget(usageValue: Double?, isSet: Boolean) {
        // A null value dispatches nothing. The target carries the fuel type id, the app-wide
        // customer and site ids, and the creation time as the Joda ISO string.
        usageValue?.let {
            val target = UsageTarget(
                fuelTypeId = fuelType.value,
                customerId = DordavioApp.currentCustomerId,
                customerSiteID = DordavioApp.siteId,
                isSet = isSet,
                actionType = 1,
                created = DateTime.now().toString(),
                compare = 1,
                targetValue = it,
                targetUnit = 1,
                customPercent = 1.0
            )
            // The result comes back through renderUpdateUsageTargetState, which closes the screen
            // when loaded.
            updateUsageTargetViewModel.dispatch(UpdateUsageTargetViewAction.UpdateUsageTarget(target))
        }
    }

    /**
     * BudgetSlider attribute emits the current progress as soon this value is changed.
     * Then we get this new progress value and update the textview value correspondingly
     */
    override fun onSlide(slideOffSet: Float) {
        // The steps run in a fixed order: switch the title to custom if requested, drop focus from
        // the text field, then raise slidingInteraction before writing the text. The watcher fires
        // synchronously inside setText, so the flag must already be set.
        showCustomComparatorTitle()
        clearEditTextFocus()
        slidingInteraction = true
        // Converts the offset to spending between 10 and 600. In TOU mode the fixed costs are then
        // subtracted.
        var maxProgressAllowed = handleSliderValue(slideOffSet)
        if (maxProgressAllowed < MIN_BUDGET_ALLOWED) {
            maxProgressAllowed = MIN_BUDGET_ALLOWED.toFloat()
        } else if (AppState.isTouCapable) {
            maxProgressAllowed -= fixedCosts.toFloat()
        }

        if (AppState.isTouCapable) {
            updateTargetValue(textDailySpendingValue, textDailyEnergyValue, fixedCosts.toFloat())
            updateTargetValue(
                textWeeklySpendingValue,
                textWeeklyEnergyValue,
                maxProgressAllowed - fixedCosts.toFloat()
            )
            updateTargetValue(
                textMonthlySpendingValue,
                textMonthlyEnergyValue,
                maxProgressAllowed
            )
        } else {
            // Non-TOU breakdown. For example, offset 0.5 gives 300, which shows 10 per day over a
            // 30-day month and 300 per month, and the usage estimate is refreshed as well.
            updateTargetValue(
                textDailySpendingValue,
                textDailyEnergyValue,
                maxProgressAllowed / daysInMonth
            )
            updateTargetValue(
                textWeeklySpendingValue,
                textWeeklyEnergyValue,
                (maxProgressAllowed / weeksInMonth).toFloat()
            )
            updateTargetValue(textMonthlySpendingValue, textMonthlyEnergyValue, maxProgressAllowed)
            textBudgetUsageEstimate.text =
                maxProgressAllowed.convertSpendingValueToUsageValue(fuelType.getEnergyToCostMultiplier()) + ' ' + fuelType.unitAbbreviation
        }

        // The text shows the rounded amount, so 287.4 becomes "287". The watcher ignores this
        // write because of the flag set above.
        targetBudgetValue.setText(maxProgressAllowed.roundToInt().toString())
        slidingInteraction = false
    }

    /**
     * Shows the custom budget comparator title when the comparator title should be updated.
     */
    private fun showCustomComparatorTitle() {
        // Switches the label only after the slider has reported true, using the TOU string when
        // TOU-capable.
        if (updateComparatorTitle) {
            if (AppState.isTouCapable) {
                requireView().findViewById<TextView>(R.id.textSelectedRecommendation).text =
                    resources.getString(R.string.recommendationCustomTou)
            } else {
                requireView().findViewById<TextView>(R.id.textSelectedRecommendation).text =
                    resources.getString(R.string.recommendationCustom)
            }
        }
    }

    /**
     * Converts the slider offset into a budget value between 10 and the max budget.
     */
    private fun handleSliderValue(slideOffset: Float): Float {
        // Scales the offset by 600 and clamps it. For example, 0.01 gives 6 and is raised to 10,
        // and 1.2 gives 720 and is capped at 600.
        var maxProgressAllowed = MAX_BUDGET_ALLOWED * slideOffset
        if (maxProgressAllowed < 10f) {
            maxProgressAllowed = 10f
        } else if (maxProgressAllowed.toInt() > MAX_BUDGET_ALLOWED) {
            maxProgressAllowed = MAX_BUDGET_ALLOWED.toFloat()
        }
        return maxProgressAllowed.toFloat()
    }

    private fun clearEditTextFocus() {
        if (targetBudgetValue.hasFocus()) {
            targetBudgetValue.clearFocus()
        }
    }

    /**
     * Called by the slider through OnSlideListener, and read at the next onSlide.
     */
    override fun updateBudgetComparator(update: Boolean) {
        updateComparatorTitle = update
    }

    private fun updateTargetValue(
        spendingValueTextView: TextView,
        usageValueTextView: TextView,
        value: Float
    ) {
        // The spending text is the currency code followed by the formatted value. The usage column
        // is derived from the same value.
        spendingValueTextView.text = currencyCode() + value.formatSpendingValue()
        updateUsageValue(usageValueTextView, value)
    }

    private fun updateUsageValue(usageValueTextView: TextView, value: Float) {
        // ELECTRICITY uses the kWhToDollars rate, and any other fuel uses ccfToDollars.
        usageValueTextView.text =
            value.convertSpendingValueToUsageValue(
                if (fuelType == FuelType.ELECTRICITY) kWhToDollars() else ccfToDollars()
            ) + ' ' + fuelType.unitAbbreviation
    }

    /**
     * Scale factor calculation for the slider recommendations.
     */
    private fun recommendedIndicator(usageValue: Double): Float {
        // The indicator position is spending × 0.95 / 600, kept within bounds. Results above 0.95
        // become 0.85 and results below 0.1 become 0.15. For example, spending of 300 gives 0.475,
        // and spending of 30 gives 0.0475, which becomes 0.15.
        return when {
            (usageValue.usageToSpending() * RECOMMENDED_USAGE_MULTIPLIER / MAX_BUDGET_ALLOWED).toFloat() > RECOMMENDED_USAGE_MULTIPLIER -> 0.85f
            (usageValue.usageToSpending() * RECOMMENDED_USAGE_MULTIPLIER / MAX_BUDGET_ALLOWED).toFloat() < 0.1 -> 0.15f
            else -> (usageValue.usageToSpending() * RECOMMENDED_USAGE_MULTIPLIER / MAX_BUDGET_ALLOWED).toFloat()
        }
    }

    /**
     * Multiplies current scale value and rounds the result.
     */
    private fun Double.asNewScale(): Int {
        // For example, 99.7 × 1.5 = 149.55, which rounds to 150.
        return (this * MAX_VAL_MULTIPLIER).roundToInt()
    }

    /**
     * Checks if usage matches with the specified monthUsage
     */
    private fun matchesMonthUsage(usage: Double, monthUsage: Double?): Boolean {
        // The month value must be non-null and positive. Both values are converted to spending,
        // the target is rounded and the month value truncated, so 99.6 against 100.2 compares 100
        // with 100 and matches.
        return monthUsage != null && monthUsage > 0 &&
                usage.usageToSpending().roundToInt() == monthUsage.usageToSpending().toInt()
    }
}
