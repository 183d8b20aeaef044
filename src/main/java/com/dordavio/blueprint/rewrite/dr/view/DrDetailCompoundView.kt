/*
 * Shows one demand response event as a card: a sentence describing the event, a progress track of
 * opt state, optional pre-event step, start and end, the call-to-action buttons, and an overlay
 * that is revealed with a circular animation to show learn-more or pre-event text. The constructor
 * inflates the layout, binds the child views and wires the overlay taps. After that, callers must
 * call setupDrDetails, which runs the steps in order: it hides the pre-event step when it does not
 * apply, picks the CTA, fills the texts, works out the actionable state and chooses the track
 * icons. The state field written by setEventActionableState is read later by showOptedStatusOnly.
 * preEventMode and preEventDirection are written when the texts are filled and read only when the
 * pre-event overlay opens. Button clicks are passed to the OnDrEventCTAListener given to
 * setupDrDetails.
 */
package com.dordavio.blueprint.rewrite.dr.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group

import com.dordavio.blueprint.R
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.extensions.FormattedString
import com.dordavio.blueprint.extensions.getCompatColor
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.titleCase
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper
import com.dordavio.blueprint.rewrite.widgets.color
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.usage.impl.CardReveal
import com.dordavio.blueprint.usage.impl.RevealModelCoordinates
import com.dordavio.blueprint.usage.impl.containerRevealed
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.view.DREventDetailFragment.EventActionableState

import org.joda.time.DateTime

/**
 * Implements CardReveal. The doReveal and doUnReveal calls below run on revealCircularContainer,
 * and the imported containerRevealed flag guards them.
 */
class DrDetailCompoundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CardReveal {

    companion object {

        /**
         * Status codes for setDeviceReviewStatus. REVIEW shows the review text, UPDATE shows the
         * update text and opens the inclusion screen in update mode, and NA hides the text. The
         * numbers only need to be distinct from each other.
         */
        const val DEVICE_NA = 3
        const val DEVICE_REVIEW = 1
        const val DEVICE_UPDATE = 2

        /**
         * Labels carried in RevealModelCoordinates. animateCircularReveal matches them to choose
         * which title and summary the overlay shows.
         */
        const val learnMoreState = "learn_more"
        const val preEventState = "pre_event"
        const val optOutOverFlow = "opt_out_overflow"

    }

    /**
     * The track's title and time texts, not its icons. resetColors greys all of them before a
     * show* method turns the current step's texts black. The list is filled once, by
     * generateTextViewList.
     */
    private val mProgressTextViews = ArrayList<TextView>()

    private lateinit var textDrDetail: TextView
    private lateinit var textDrIncludedDevicesReview: TextView
    private lateinit var iconOptState: AppCompatImageView
    private lateinit var textOptStateTitle: TextView
    private lateinit var iconPreStart: AppCompatImageView
    private lateinit var textPreStartTitle: TextView
    private lateinit var iconDrPreEventInfo: ImageView
    private lateinit var preEventInfoHitSpace: View
    private lateinit var textOptDetailTime: TextView
    private lateinit var iconOptStartTime: AppCompatImageView
    private lateinit var textOptStartTimeTitle: TextView
    private lateinit var textOptStartTime: TextView
    private lateinit var iconOptEndTime: AppCompatImageView
    private lateinit var textOptEndTitle: TextView
    private lateinit var textOptEndTime: TextView
    private lateinit var textOptInCBA: TextView
    private lateinit var iconLearnMore: ImageView
    internal lateinit var revealCircularContainer: ConstraintLayout
    private lateinit var iconLearnMoreDismiss: ImageView
    internal lateinit var iconDr: ImageView
    private lateinit var optOutClickSpace: View
    private lateinit var textLearnMoreTitle: TextView
    private lateinit var textLearnMoreSummary: TextView
    internal lateinit var groupLearnMore: Group
    private lateinit var viewProgressLine: View
    private lateinit var parentConstraintLayout: ConstraintLayout
    private lateinit var textGotItCBA: TextView
    private lateinit var textOptOutCBA: TextView
    private var onDrEventCTAListener: OnDrEventCTAListener? = null
    /**
     * Written by setEventActionableState. Because it is lateinit, reading it before setupDrDetails
     * has run throws. showOptedStatusOnly can read it because setIconStates runs after the state
     * is set.
     */
    private lateinit var state: EventActionableState
    /**
     * Filled in setDrEventDescription and formatted into the pre-event overlay summary. Both stay
     * empty until setupDrDetails runs. preEventDirection only changes for COOL or HEAT.
     */
    var preEventMode = ""
    var preEventDirection = ""

    init {
        // Attaches the layout to this view, so it must come before every findViewById call below,
        // or those calls would find nothing.
        inflate(context, R.layout.layout_dr_event_detail, this)

        textDrDetail = findViewById(com.dteenergy.insight.R.id.textDrDetail)
        textDrIncludedDevicesReview = findViewById(com.dteenergy.insight.R.id.textDrIncludedDevicesReview)
        iconOptState = findViewById(com.dteenergy.insight.R.id.iconOptState)
        textOptStateTitle = findViewById(R.id.textOptStateTitle)
        iconPreStart = findViewById(R.id.iconPreStart)
        textPreStartTitle = findViewById(R.id.textPreStartTitle)
        iconDrPreEventInfo = findViewById(R.id.iconDrPreEventInfo)
        preEventInfoHitSpace = findViewById(R.id.preEventInfoHitSpace)
        textOptDetailTime = findViewById(R.id.textOptDetailTime)
        iconOptStartTime = findViewById(R.id.iconOptStartTime)
        textOptStartTimeTitle = findViewById(R.id.textOptStartTimeTitle)
        textOptStartTime = findViewById(R.id.textOptStartTime)
        iconOptEndTime = findViewById(R.id.iconOptEndTime)
        textOptEndTitle = findViewById(R.id.textOptEndTitle)
        textOptEndTime = findViewById(R.id.textOptEndTime)
        textOptInCBA = findViewById(R.id.textOptInCBA)
        iconLearnMore = findViewById(R.id.iconLearnMore)
        revealCircularContainer = findViewById(R.id.revealCircularContainer)
        iconLearnMoreDismiss = findViewById(R.id.iconLearnMoreDismiss)
        iconDr = findViewById(R.id.iconDr)
        optOutClickSpace = findViewById(R.id.optOutClickSpace)
        textLearnMoreTitle = findViewById(R.id.textLearnMoreTitle)
        textLearnMoreSummary = findViewById(R.id.textLearnMoreSummary)
        groupLearnMore = findViewById(R.id.groupLearnMore)
        viewProgressLine = findViewById(R.id.viewProgressLine)
        parentConstraintLayout = findViewById(com.dteenergy.insight.R.id.parentConstraintLayout)
        textGotItCBA = findViewById(R.id.textGotItCBA)
        textOptOutCBA = findViewById(R.id.textOptOutCBA)

        // Both calls use the views bound above, so they must follow the lookups.
        generateTextViewList()
        setOnClickListeners()

    }

    private fun generateTextViewList() {
        mProgressTextViews.add(textOptStateTitle)
        mProgressTextViews.add(textPreStartTitle)
        mProgressTextViews.add(textOptDetailTime)
        mProgressTextViews.add(textOptStartTimeTitle)
        mProgressTextViews.add(textOptStartTime)
        mProgressTextViews.add(textOptEndTitle)
        mProgressTextViews.add(textOptEndTime)
    }

    private fun setOnClickListeners() {

        // The containerRevealed check stops a second tap from starting another reveal while the
        // overlay is already open. The icon's x and y within its parent, truncated to Int, are
        // passed along with the label.
        iconLearnMore.setOnClickListener {
            if (!containerRevealed) {
                StatTracker.track("MyDevices.demandresponse", "info")
                val x = it.x.toInt()
                val y = it.y.toInt()
                animateCircularReveal(RevealModelCoordinates(learnMoreState, x, y))
            }
        }

        // Works the same as the learn-more tap but uses the pre-event label, so the overlay
        // explains the pre-heat or pre-cool step. This tap is not tracked.
        iconDrPreEventInfo.setOnClickListener {
            if (!containerRevealed) {
                val x = it.x.toInt()
                val y = it.y.toInt()
                animateCircularReveal(RevealModelCoordinates(preEventState, x, y))
            }
        }

        // The dismiss tap has no containerRevealed guard. After the unreveal, the block hides
        // iconDr and the learn-more group, so the next reveal starts from hidden views.
        iconLearnMoreDismiss.setOnClickListener {
            val x = it.x.toInt()
            val y = it.y.toInt()
            doUnReveal(
                revealCircularContainer,
                RevealModelCoordinates(
                    learnMoreState,
                    x,
                    y
                ),
                10L
            ) {
                iconDr.gone()
                groupLearnMore.gone()
            }
        }

    }

    /**
     * The only public way to fill the card. hidePreEvent only ever hides views, so reusing this
     * view for a pre-event after a non-pre-event leaves the pre-event step hidden. The listener is
     * stored before the click handlers are set, but the handlers read the field only when clicked.
     */
    fun setupDrDetails(drEvent: DemandResponseEvent, onDrEventCTAListener: OnDrEventCTAListener) {
        if (!drEvent.isPreEvent) hidePreEvent()

        handleOptStatus(drEvent)
        setDrEventDescription(drEvent)
        setEventActionableState(drEvent)
        setIconStates(drEvent)
        this.onDrEventCTAListener = onDrEventCTAListener
        setCTAClickListener(drEvent)
    }

    private fun setCTAClickListener(drEvent: DemandResponseEvent) {

        // Passes the event's gotItValue to hideDrEvent.
        textGotItCBA.setOnClickListener {
            onDrEventCTAListener?.hideDrEvent(drEvent.gotItValue())
        }

        // A tap is ignored when the event is already opted in.
        textOptInCBA.setOnClickListener {
            if (onDrEventCTAListener != null && !drEvent.isOptedIn) {
                onDrEventCTAListener?.optIn(drEvent)
            }
        }

        textOptOutCBA.setOnClickListener {
            if (onDrEventCTAListener != null) {
                onDrEventCTAListener?.optOut(drEvent)
            }
        }

    }

    /**
     * Got It wins for a completed event, or for a must-opt-in event that was not acted on and
     * whose start has passed. Otherwise, an event that was acted on and opted in shows the
     * disabled-looking "You are opted in" text. If it was acted on but not opted in, the opt-in
     * view's visibility is left unchanged. If it was not acted on, a must-opt-in event shows "Opt
     * In", and a must-opt-out event hides opt-in and shows opt-out unless the event is running.
     */
    private fun handleOptStatus(drEvent: DemandResponseEvent) {
        val showGotIt =
            drEvent.isComplete() || (!drEvent.hasActedUpon() && drEvent.isMustOptIn() && DateTime.now().isAfter(drEvent.startDate))
        if (showGotIt) {
            showGotItCTA()
        } else {
            textGotItCBA.gone()
            if (drEvent.hasActedUpon()) {
                if (drEvent.isOptedIn) {
                    textOptInCBA.visible()
                    textOptInCBA.text = "You are opted in"
                }
            } else {
                textOptInCBA.visible()
                if (drEvent.isMustOptIn()) {
                    textOptInCBA.text = "Opt In"
                } else {
                    // opt out
                    if (drEvent.isMustOptOut()) {
                        textOptInCBA.gone()
                        if (!drEvent.isRunning()) {
                            textOptOutCBA.visible()
                        }
                    }
                }
            }
        }
    }

    private fun setDrEventDescription(drEvent: DemandResponseEvent) {
        // The day is the raw enum name from DateUtil.Weekday. With the "h:mm aa" pattern, a start
        // of 15:00 gives "3:00 PM", and the pre-event time, one hour earlier, gives "2:00 PM".
        val day = DateUtil.Weekday.lookupByJoda(drEvent.startDate.dayOfWeek).name
        val startTime = drEvent.startDate.toString("h:mm aa")
        val preEventTime = drEvent.startDate.minusHours(1).toString("h:mm aa")
        val endTime = drEvent.endDate.toString("h:mm aa")
        val serviceNetworkDesc = NetworkFeatureConfigWrapper.getServiceNetworkDesc()
        val type = drEvent.whichPreEvent()

        // The FormattedString is invoked with four arguments. Their order, day, start, end and
        // network description, must match the placeholders in the string resource.
        val description: FormattedString =
            context.formattedStrings[R.string.dr_hvac_card_content_thermostat_only]
        textDrDetail.text = description(
            day,
            startTime,
            endTime,
            serviceNetworkDesc
        )
        textOptEndTime.text = endTime
        textOptStartTime.text = startTime
        textOptDetailTime.text = preEventTime
        // The title uses titleCase on the enum name, while preEventMode below lowercases the name
        // and then capitalises its first character, so COOL becomes "Pre-Cool".
        textPreStartTitle.text = "Pre-${type.name.titleCase()}"

        // Only COOL and HEAT set a direction. Any other mode leaves the previous value, which is
        // empty on a fresh view.
        if (type == OperatingMode.COOL) {
            preEventDirection = "lower"
        } else if (type == OperatingMode.HEAT) {
            preEventDirection = "raise"
        }

        preEventMode = "Pre-${type.name.lowercase().replaceFirstChar(Char::titlecase)}"

    }

    private fun setEventActionableState(drEvent: DemandResponseEvent) {
        // The cutoff for offering opt-out. For a pre-event it is one hour before start while that
        // hour has not been reached, and the start after that. With a start of 15:00, at 13:30 the
        // cutoff is 14:00, and at 14:30 it is 15:00. In both cases the check further down is true
        // exactly when the current time is before the start.
        val stateEndTimeInMillis = if (drEvent.isPreEvent) {
            if (DateTime.now().millis < drEvent.startDate.minusHours(1).millis) {
                drEvent.startDate.minusHours(1).millis
            } else {
                drEvent.startDate.millis
            }
        } else {
            drEvent.startDate.millis
        }

        when {
            drEvent.isComplete() -> {
                state =
                    EventActionableState.Expired
                if (drEvent.includeOtherDevices) {
                    setDeviceReviewStatus(DEVICE_REVIEW)
                } else {
                    setDeviceReviewStatus(DEVICE_NA)
                }
            }
            drEvent.hasActedUpon() -> {
                state =
                    EventActionableState.ConfirmedOptIn
                if (drEvent.includeOtherDevices)
                    setDeviceReviewStatus(DEVICE_REVIEW)
                else {
                    setDeviceReviewStatus(DEVICE_NA)
                }
            }
            // Every event that reaches this branch was not acted on, since acted-on events matched
            // above.
            !drEvent.hasActedUpon() -> {
                if (drEvent.isMustOptIn()) {
                    state =
                        EventActionableState.MustOptInDr
                    if (drEvent.includeOtherDevices)
                        setDeviceReviewStatus(DEVICE_UPDATE)
                    else {
                        setDeviceReviewStatus(DEVICE_NA)
                    }
                } else {
                    if (DateTime.now().millis < stateEndTimeInMillis) {
                        state =
                            EventActionableState.MustOptOutDr
                        if (drEvent.includeOtherDevices)
                            setDeviceReviewStatus(DEVICE_UPDATE)
                        else {
                            setDeviceReviewStatus(DEVICE_NA)
                        }
                    } else {
                        state =
                            EventActionableState.ConfirmedOptIn
                        if (drEvent.includeOtherDevices)
                            setDeviceReviewStatus(DEVICE_REVIEW)
                        else {
                            setDeviceReviewStatus(DEVICE_NA)
                        }
                    }
                }
            }
        }
    }

    /**
     * The click listener is set for every status, including NA, where the text is hidden. The flag
     * passed on is true only for DEVICE_UPDATE, and the listener field is read at click time.
     */
    private fun setDeviceReviewStatus(status: Int) {
        when (status) {
            DEVICE_REVIEW -> {
                textDrIncludedDevicesReview.visible()
                textDrIncludedDevicesReview.text =
                    resources.getText(R.string.dr_hvac_card_opt_review_devices)
            }
            DEVICE_UPDATE -> {
                textDrIncludedDevicesReview.visible()
                textDrIncludedDevicesReview.text =
                    resources.getText(R.string.dr_hvac_card_opt_update_devices)
            }
            DEVICE_NA -> {
                textDrIncludedDevicesReview.gone()
            }
        }
        textDrIncludedDevicesReview.setOnClickListener {
            onDrEventCTAListener?.showApplianceInclusionActivity(status == DEVICE_UPDATE)
        }

    }

    /**
     * Chooses one show* variant. Must-opt-in events use "started and not acted on" in place of
     * isRunning. An upcoming pre-event enters its active step during the hour before start: with a
     * start of 15:00, at 14:20 the pre-start step is active, and at 13:50 only the opt status
     * shows. If no condition holds, no show* method runs and the icons keep their previous images.
     */
    private fun setIconStates(drEvent: DemandResponseEvent) {
        if (drEvent.isMustOptIn()) {
            if (!drEvent.hasActedUpon() && drEvent.isComplete()) {
                showCompleteEventActive(drEvent.whichPreEvent())
            } else if (!drEvent.hasActedUpon() && DateTime.now().isAfter(drEvent.startDate)) {
                showStartedEventActive(drEvent.whichPreEvent())

            } else if (drEvent.isUpcoming()) {
                if (drEvent.isPreEvent) {
                    if (DateTime.now().millis > drEvent.startDate.minusHours(1).millis) {
                        showPreStartEventActive(drEvent.whichPreEvent())
                    } else {
                        showOptedStatusOnly(drEvent.whichPreEvent(), drEvent)
                    }
                } else {
                    showOptedStatusOnly(drEvent.whichPreEvent(), drEvent)
                }
            }
        } else {
            if (drEvent.isComplete()) {
                showCompleteEventActive(drEvent.whichPreEvent())
            } else if (drEvent.isRunning()) {
                showStartedEventActive(drEvent.whichPreEvent())
            } else if (drEvent.isUpcoming()) {
                if (drEvent.isPreEvent) {
                    if (DateTime.now().millis > drEvent.startDate.minusHours(1).millis) {
                        showPreStartEventActive(drEvent.whichPreEvent())
                    } else {
                        showOptedStatusOnly(drEvent.whichPreEvent(), drEvent)
                    }
                } else {
                    showOptedStatusOnly(drEvent.whichPreEvent(), drEvent)
                }

            }
        }

    }

    /**
     * Clone copies the current constraints, so only the progress line's two edges change. The line
     * then runs from the start of the opt-state icon to the end of the given icon, with a margin
     * of 26, which ConstraintSet treats as pixels.
     */
    private fun handleProgressViewConstraint(view: View) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(parentConstraintLayout)
        constraintSet.connect(
            viewProgressLine.id,
            ConstraintSet.START,
            iconOptState.id,
            ConstraintSet.START,
            26
        )
        constraintSet.connect(
            viewProgressLine.id,
            ConstraintSet.END,
            view.id,
            ConstraintSet.END,
            26
        )
        constraintSet.applyTo(parentConstraintLayout)
    }

    /**
     * Every step shows as future. The opt-state icon is active when opted in, future when opt-in
     * is still required, and past otherwise. The title follows the state. Expired falls into the
     * empty branch and keeps its earlier text, and the progress line is hidden.
     */
    private fun showOptedStatusOnly(type: OperatingMode, drEvent: DemandResponseEvent) {
        // For modes other than HEAT and COOL this is resource id 0, which leaves the pre-step icon
        // without an image. The same pattern is used in the three methods below.
        val preIcon = when (type) {
            OperatingMode.HEAT -> R.drawable.dr_progress_preheat_future
            OperatingMode.COOL -> R.drawable.dr_progress_precool_future
            else -> 0
        }

        iconPreStart.setImageResource(preIcon)

        iconOptStartTime.setImageResource(R.drawable.dr_progress_future)
        iconOptEndTime.setImageResource(R.drawable.dr_progress_future)
        if (!drEvent.isOptedIn) {
            if (drEvent.isMustOptIn()) {
                iconOptState.setImageResource(R.drawable.dr_progress_opt_in_future)
            } else {
                iconOptState.setImageResource(R.drawable.dr_progress_opt_in_past)
            }
        } else {
            iconOptState.setImageResource(R.drawable.dr_progress_opt_in_active)
        }
        mProgressTextViews.resetColors(context)
        textOptStateTitle.setTextColor(context.color(android.R.color.black))

        when (state) {
            is EventActionableState.ConfirmedOptIn -> {
                textOptStateTitle.text =
                    resources.getString(R.string.opted_in_title)
            }
            EventActionableState.MustOptOutDr -> {
                textOptStateTitle.text =
                    resources.getString(R.string.opted_in_title)
            }
            EventActionableState.MustOptInDr -> {
                textOptStateTitle.text =
                    resources.getString(R.string.opted_waiting)
            }
            else -> {}
        }
        viewProgressLine.gone()
    }

    /**
     * Makes the pre-event step active, with opt state past and start and end future. It turns that
     * step's two texts black and extends the line to the pre-step icon.
     */
    private fun showPreStartEventActive(type: OperatingMode) {
        val preIcon = when (type) {
            OperatingMode.HEAT -> R.drawable.dr_progress_preheat_active
            OperatingMode.COOL -> R.drawable.dr_progress_precool_active
            else -> 0
        }

        iconPreStart.setImageResource(preIcon)

        iconOptState.setImageResource(R.drawable.dr_progress_opt_in_past)
        iconOptStartTime.setImageResource(R.drawable.dr_progress_future)
        iconOptEndTime.setImageResource(R.drawable.dr_progress_future)
        mProgressTextViews.resetColors(context)
        textOptDetailTime.setTextColor(context.color(android.R.color.black))
        textPreStartTitle.setTextColor(context.color(android.R.color.black))

        handleProgressViewConstraint(iconPreStart)
    }

    /**
     * Makes the end step active and every earlier step past. It turns the end texts black and
     * extends the line to the end icon.
     */
    private fun showCompleteEventActive(type: OperatingMode) {
        val preIcon = when (type) {
            OperatingMode.HEAT -> R.drawable.dr_progress_preheat_past
            OperatingMode.COOL -> R.drawable.dr_progress_precool_past
            else -> 0
        }

        iconPreStart.setImageResource(preIcon)

        iconOptState.setImageResource(R.drawable.dr_progress_opt_in_past)
        iconOptStartTime.setImageResource(R.drawable.dr_progress_past)
        iconOptEndTime.setImageResource(R.drawable.dr_progress_active)
        mProgressTextViews.resetColors(context)
        textOptEndTime.setTextColor(context.color(android.R.color.black))
        textOptEndTitle.setTextColor(context.color(android.R.color.black))

        handleProgressViewConstraint(iconOptEndTime)
    }

    /**
     * Makes the start step active, with the pre-step and opt state past and end future. It turns
     * the start texts black and extends the line to the start icon.
     */
    private fun showStartedEventActive(type: OperatingMode) {
        val preIcon = when (type) {
            OperatingMode.HEAT -> R.drawable.dr_progress_preheat_past
            OperatingMode.COOL -> R.drawable.dr_progress_precool_past
            else -> 0
        }

        iconPreStart.setImageResource(preIcon)

        iconOptState.setImageResource(R.drawable.dr_progress_opt_in_past)
        iconOptStartTime.setImageResource(R.drawable.dr_progress_active)
        iconOptEndTime.setImageResource(R.drawable.dr_progress_future)
        mProgressTextViews.resetColors(context)
        textOptStartTime.setTextColor(context.color(android.R.color.black))
        textOptStartTimeTitle.setTextColor(context.color(android.R.color.black))

        handleProgressViewConstraint(iconOptStartTime)
    }

    private fun showGotItCTA() {
        textOptInCBA.gone()
        textGotItCBA.visible()
    }

    /**
     * Hides the pre-event icon, its title and time, and its info button together, so no part of
     * the step is left behind.
     */
    private fun hidePreEvent() {
        iconPreStart.gone()
        textPreStartTitle.gone()
        textOptDetailTime.gone()
        iconDrPreEventInfo.gone()
    }

    /**
     * The block passed to doReveal chooses the overlay's texts by label and then plays a staggered
     * entrance. Each view in the group fades from 0 to 1 and slides from -50 to 0 pixels over 250
     * ms, with a start delay of 100 ms times its index. For example, the third view runs from 200
     * ms to 450 ms. The sets are all played together, so only the delays create the stagger.
     */
    private fun animateCircularReveal(revealModelCoordinates: RevealModelCoordinates) {
        doReveal(revealCircularContainer, revealModelCoordinates, 10L, 400L) {
            when (revealModelCoordinates.label) {
                preEventState -> {
                    iconDr.gone()
                    optOutClickSpace.gone()
                    textLearnMoreTitle.text =
                        resources.getString(R.string.dr_learn_more_title)
                    textLearnMoreSummary.text =
                        resources.getString(
                            R.string.dr_pre_event_summary,
                            preEventMode,
                            preEventDirection
                        )
                }
                // The opt-out overlay clears the summary, puts the opt-out text in the title, and
                // shows iconDr and the opt-out tap area, which the other labels hide.
                optOutOverFlow -> {
                    iconDr.visible()
                    optOutClickSpace.visible()
                    textLearnMoreSummary.text = ""
                    textLearnMoreTitle.text =
                        resources.getString(R.string.dr_opt_out_summary)
                }
                learnMoreState -> {
                    iconDr.gone()
                    optOutClickSpace.gone()
                    textLearnMoreTitle.text =
                        resources.getString(R.string.dr_learn_more_title)
                    textLearnMoreSummary.text =
                        resources.getText(R.string.dr_learn_more_summary)
                }
            }
            // The group is made visible first, and then getListForAnimation sets each view's alpha
            // to 0, so the views only appear through the fade.
            groupLearnMore.visible()
            val viewList = groupLearnMore.getListForAnimation()
            val staggeredSet = AnimatorSet()
            for (view in viewList) {
                val objSet = AnimatorSet()
                val objAlphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
                val objTranslateAnim =
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -50f, 0f)
                objSet.playTogether(objAlphaAnim, objTranslateAnim)
                objSet.duration = 250
                // indexOf looks up each view's position in the list. If the same view appears
                // twice, both copies get the delay of the first one.
                objSet.startDelay = 100 * (viewList.indexOf(view)).toLong()
                objSet.interpolator = AccelerateDecelerateInterpolator()
                staggeredSet.play(objSet)
            }
            staggeredSet.start()
        }
    }

    /**
     * This method finds all views with given referenced ids in this [Group],
     * making each one visible and fully transparent before it is animated.
     */
    fun Group.getListForAnimation(): ArrayList<View> {
        // Each referenced id is looked up from rootView, so the search covers the whole view
        // hierarchy and not just this layout.
        val list = arrayListOf<View>()
        this.referencedIds.forEach {
            this.rootView.findViewById<View>(it).apply {
                this.visible()
                alpha = 0f
                list.add(this)
            }
        }
        return list
    }

    /**
     * Declared as a member extension, so it can only be called inside this class. It sets every
     * view in the list to the inactive text colour.
     */
    fun ArrayList<TextView>.resetColors(context: Context) {
        this.forEach {
            it.setTextColor(
                context.getCompatColor(R.color.dr_inactive_text
                )
            )
        }
    }


}
