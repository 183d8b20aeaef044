/*
 * Shows the detail card for one demand-response event and serves as the view for a presenter.
 * onCreate finds the event by the id in the arguments, then builds an interactor, a
 * CompositeDisposable and the presenter. If that fails, onCreateView returns null, so the usual
 * Fragment lifecycle never reaches onViewCreated, which reads the presenter. The presenter is
 * attached with this fragment as its view. The set…Listener methods turn clicks into Observables,
 * and the show… methods draw a four-step progress row (opt state, pre-start, start, end), the
 * call-to-action button and animated reveal panels. Panels are chosen by the label constants in
 * the companion object.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.databinding.DataBindingUtil

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.messaging.BroadcastManager
import com.dordavio.blueprint.databinding.FragmentDrEventDetailBinding
import com.dordavio.blueprint.devices.ui.settings.device.demandresponse.view.ApplianceInclusionActivity
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.extensions.getCompatColor
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.titleCase
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode
import com.dordavio.blueprint.tools.gcm.notification.EventAction
import com.dordavio.blueprint.usage.impl.RevealModelCoordinates
import com.dordavio.blueprint.usage.impl.containerRevealed
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.interactor.DREventDetailInteractor
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.presenter.DREventDetailPresenter
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.features.BaseFeatureInfoCardView

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class DREventDetailFragment : BaseFeatureInfoCardView(), DREventDetailView {
    private lateinit var interactor: DREventDetailInteractor
    private lateinit var disposable: CompositeDisposable
    private lateinit var presenter: DREventDetailPresenter
    private lateinit var mEvent: DemandResponseEvent
    /**
     * Holds the step labels gathered by generateTextViewList, in the order they were added.
     * inactiveTextViews greys every entry, and each show… method then turns only its own step's
     * labels black.
     */
    private val mProgressTextViews = ArrayList<TextView>()

    /**
     * Assigned only in showOptOutDialog. dismissDialog reads it, so it must not be called before a
     * dialog has been shown, because reading an unset lateinit throws.
     */
    lateinit var mAlertDialog: AlertDialog

    /**
     * The four states the call-to-action can be in. verbiage is written into the opt-status button
     * at the end of showCTAState for every state except Expired, which returns before that write.
     */
    sealed class EventActionableState(val verbiage: String) {
        object Expired : EventActionableState("")
        object ConfirmedOptIn : EventActionableState("")
        object MustOptOutDr : EventActionableState("")
        object MustOptInDr : EventActionableState("Opt In")
    }

    companion object {
        /**
         * Key for the event id that newInstance stores in the arguments and onCreate reads back.
         */
        const val EXTRA_DEMAND_EVENT_ID: String = "demand_event_id"
        @JvmStatic
        fun newInstance(eventId: Int): DREventDetailFragment {
            // The id goes into the arguments Bundle, not a constructor, so it survives when the
            // system recreates the fragment.
            val detailFragment = DREventDetailFragment()
            val args = Bundle()
            args.putInt(EXTRA_DEMAND_EVENT_ID, eventId)
            detailFragment.arguments = args
            return detailFragment
        }

        /**
         * These labels travel inside RevealModelCoordinates from the click Observables back into
         * animateCircularReveal, where they pick which panel content to show.
         */
        const val learnMoreState = "learn_more"
        const val preEventState = "pre_event"
        const val optOutOverFlow = "opt_out_overflow"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If no event in the site list has this id, or the arguments or site are null, mEvent
        // stays unset and the interactor and presenter are not built. With duplicate ids, the last
        // match wins.
        val eventId = arguments?.getInt(EXTRA_DEMAND_EVENT_ID)
        // Scans every event and does not stop at the first match, so with duplicate ids the last
        // one wins.
        DordavioApp.site?.demandResponseEvents?.forEach {
            if (eventId == it.id) {
                mEvent = it
            }
        }
        // Without a matching event, neither the interactor nor the presenter is built. The
        // isInitialized checks in onCreateView and onPause depend on that.
        if (!::mEvent.isInitialized) return

        interactor = DREventDetailInteractor(mEvent)
        disposable = CompositeDisposable()
        // The presenter gets the same CompositeDisposable created just above.
        presenter = DREventDetailPresenter(interactor, disposable, mEvent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null view here means the fragment has no layout, so onViewCreated and every
        // requireView() call below are never reached.
        if (!::presenter.isInitialized) return null
        // attachToRoot is false so the fragment manager adds the root itself. Only the root is
        // kept, and all later lookups go through findViewById.
        return DataBindingUtil.inflate<FragmentDrEventDetailBinding>(
            inflater,
            R.layout.fragment_dr_event_detail,
            container,
            false
        ).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attach happens once the layout exists, so the view calls the presenter makes can use
        // requireView().
        presenter.onAttach(this)
    }

    override fun setLearnMoreListener(): Observable<RevealModelCoordinates> {
        // The click listener is installed when the Observable is subscribed, which needs the view
        // to exist. The emitter never completes. Since setOnClickListener replaces the previous
        // listener, only the latest subscription gets clicks.
        return Observable.create { emitter ->
            requireView().findViewById<ImageView>(R.id.dr_learnMore_iv)?.apply {
                setOnClickListener {
                    // While containerRevealed is true the click emits nothing, so a second panel
                    // cannot open over one that is already showing.
                    if (!containerRevealed) {
                        requireView().findViewById<ImageView>(R.id.dr_learnMore_iv)?.apply {
                           // The icon's x and y (its position in its parent, in pixels) become the
                           // reveal origin, cut down to whole numbers. For example, x = 312.7
                           // becomes 312.
                           emitter.onNext(RevealModelCoordinates(learnMoreState, x.toInt(), y.toInt()))
                        }
                    }
                }
            }
        }
    }

    override fun setPreEventListener(): Observable<RevealModelCoordinates> {
        return Observable.create { emitter ->
            requireView().findViewById<ImageView>(R.id.dr_pre_event_info)?.apply {
                setOnClickListener {
                    if (!containerRevealed) {
                        requireView().findViewById<ImageView>(R.id.dr_pre_event_info)?.apply {
                            // Same scheme as the learn-more icon, but labelled preEventState, so
                            // animateCircularReveal fills the panel with the pre-event text.
                            emitter.onNext(RevealModelCoordinates(preEventState, x.toInt(), y.toInt()))
                        }
                    }
                }
            }
        }
    }

    override fun setOptOutOverFlowListener(): Observable<RevealModelCoordinates> {
        return Observable.create { emitter ->
            requireView().findViewById<View>(R.id.dr_opt_out_overflow_hit_space)?.apply {
                setOnClickListener {
                    if (!containerRevealed) {
                        requireView().findViewById<View>(R.id.dr_opt_out_overflow_hit_space)?.apply {
                            // Emits from the invisible hit space, not the small overflow icon, so
                            // the reveal starts where the wider touch area sits.
                            emitter.onNext(RevealModelCoordinates(optOutOverFlow, x.toInt(), y.toInt()))
                        }
                    }
                }
            }
        }
    }

    override fun setIncludedReviewAppliancesListener(): Observable<Boolean> {
        return Observable.create { emitter ->
            requireView().findViewById<TextView>(R.id.textDrIncludedDevicesReview)?.apply {
                setOnClickListener {
                    // Emits true on every tap. The value carries no data and has no reveal guard.
                    emitter.onNext(true)
                }
            }
        }
    }

    override fun setDismissLearnMoreListener(): Observable<RevealModelCoordinates> {
        return Observable.create { emitter ->
            requireView().findViewById<ImageView>(R.id.dr_learn_more_dismiss)?.apply {
                setOnClickListener {
                    requireView().findViewById<ImageView>(R.id.dr_learn_more_dismiss)?.apply {
                        // Always labelled learnMoreState, whichever panel is open, and not guarded
                        // by containerRevealed, so the close can work while a panel is showing.
                        emitter.onNext(RevealModelCoordinates(learnMoreState, x.toInt(), y.toInt()))
                    }
                }
            }
        }
    }

    override fun setOptOutShowDialogListener(): Observable<Boolean> {
        return Observable.create { emitter ->
            requireView().findViewById<View>(R.id.dr_opt_out_click_space)?.apply {
                setOnClickListener {
                    // The click space is made visible only by the overflow branch of
                    // animateCircularReveal and hidden by the other branches and by
                    // unrevealContainer.
                    emitter.onNext(true)
                }
            }
        }
    }

    override fun setOnOptStateListener(): Observable<EventActionableState> {
        return Observable.create { emitter ->
            requireView().findViewById<TextView>(R.id.dr_optStatus_cba)?.apply {
                setOnClickListener {
                    // Always emits MustOptInDr, whatever state is current. The presenter decides
                    // what an opt-in tap means.
                    emitter.onNext(EventActionableState.MustOptInDr)
                }
            }
        }
    }

    override fun showOptOutOverflowIcon() {
        // The icon and its hit space are toggled together, so a hidden icon never leaves a
        // tappable area behind.
        requireView().findViewById<AppCompatImageView>(R.id.dr_opt_out_overflow_icon)?.apply { visible() }
        requireView().findViewById<View>(R.id.dr_opt_out_overflow_hit_space)?.apply { visible() }
    }

    override fun hideOptOutOverflowIcon() {
        requireView().findViewById<AppCompatImageView>(R.id.dr_opt_out_overflow_icon)?.apply { gone() }
        requireView().findViewById<View>(R.id.dr_opt_out_overflow_hit_space)?.apply { gone() }
    }

    override fun generateTextViewList() {
        // Missing views are skipped by the safe call. Each call appends again without clearing, so
        // later calls add repeat entries.
        requireView().findViewById<TextView>(R.id.dr_tv_optState_title)?.apply { mProgressTextViews.add(this) }
        requireView().findViewById<TextView>(R.id.dr_tv_preStart_title)?.apply { mProgressTextViews.add(this) }
        requireView().findViewById<TextView>(R.id.dr_tv_optDetail_time)?.apply { mProgressTextViews.add(this) }
        requireView().findViewById<TextView>(R.id.dr_tv_optStartTime_title)?.apply { mProgressTextViews.add(this) }
        requireView().findViewById<TextView>(R.id.dr_tv_optStartTime_time)?.apply { mProgressTextViews.add(this) }
        requireView().findViewById<TextView>(R.id.dr_tv_optEndTime_title)?.apply { mProgressTextViews.add(this) }
        requireView().findViewById<TextView>(R.id.dr_tv_optEndTime_time)?.apply { mProgressTextViews.add(this) }
    }

    override fun inactiveTextViews() {
        mProgressTextViews.forEach {
            // Colours every collected label. Callers then restore black on the labels of the
            // active step, so this must run first or it would overwrite them.
            it.setTextColor(requireContext().getCompatColor(R.color.dr_inactive_text))
        }
    }

    override fun setDayOfWeek(dayOfWeek: String) {
       requireView().findViewById<TextView>(R.id.drDetail_tv_title)?.apply {
           // The day is passed into a format string resource, so its position in the title is set
           // by that resource.
           text = getString(R.string.dr_hvac_card_title, dayOfWeek)
       }
    }

    /**
     * Filled by setEventSummary and read only when the pre-event panel is revealed. Until
     * setEventSummary runs, both stay empty.
     */
    var preEventMode: String = ""
    var preEventDirection: String = ""

    override fun setEventSummary(
        day: String,
        preStart: String,
        startTime: String,
        utility: String,
        endTime: String,
        operatingMode: OperatingMode
    ) {
        requireView().findViewById<TextView>(R.id.textDrDetail)?.apply {
            // Other-devices-only events get four arguments and no setpoint wording. The other two
            // templates also take a direction word and an offset size.
            text = if(mEvent.isOtherDevicesOnly()){
                AppState.context.formattedStrings[R.string.dr_hvac_card_content_other_only].invoke(day, startTime, endTime, utility)
            } else {
                // A null offset counts as 0, which is not above 0 and so reads "lower". For
                // example, an offset of -3 gives "lower" and 3, and an offset of 2 gives "raise"
                // and 2.
                val setOffSet = mEvent.setpointOffset ?: 0
                val isIncrease = setOffSet > 0
                if (mEvent.includeOtherDevices) {
                    AppState.context.formattedStrings[R.string.dr_hvac_card_content_include_other].invoke(day, startTime, endTime, utility, if (isIncrease) "raise" else "lower", kotlin.math.abs(setOffSet))
                } else {
                    AppState.context.formattedStrings[R.string.dr_hvac_card_content_thermostat_only].invoke(day, startTime, endTime, utility, if (isIncrease) "raise" else "lower", kotlin.math.abs(setOffSet))
                }
            }
        }
        // These three values fill the time labels that generateTextViewList collected, so they get
        // recoloured by the same step logic.
        requireView().findViewById<TextView>(R.id.dr_tv_optEndTime_time)?.apply { text = endTime }
        requireView().findViewById<TextView>(R.id.dr_tv_optStartTime_time)?.apply { text = startTime }
        requireView().findViewById<TextView>(R.id.dr_tv_optDetail_time)?.apply { text = preStart }
        requireView().findViewById<TextView>(R.id.dr_tv_preStart_title)?.apply {
            // Built from the enum name through the titleCase extension, separately from
            // preEventMode below.
            text =
                "Pre-${operatingMode.name.titleCase()}"
        }

        // COOL lowers and HEAT raises the setpoint. Any other mode leaves preEventDirection with
        // its earlier value.
        if (operatingMode == OperatingMode.COOL) {
            preEventDirection = "lower"
        } else if (operatingMode == OperatingMode.HEAT) {
            preEventDirection = "raise"
        }

        // The name is lower-cased and then only its first letter is upper-cased. For example, COOL
        // gives "Pre-Cool" and HEAT gives "Pre-Heat".
        preEventMode =
            "Pre-${operatingMode.name.lowercase().capitalize()}"
    }

    override fun showNoPreEventLayout() {
        // Hides every view of the pre-start step, including its info icon, so its reveal click can
        // no longer be reached.
        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_preStart_icon)?.apply { gone() }
        requireView().findViewById<TextView>(R.id.dr_tv_preStart_title)?.apply { gone() }
        requireView().findViewById<TextView>(R.id.dr_tv_optDetail_time)?.apply { gone() }
        requireView().findViewById<ImageView>(R.id.dr_pre_event_info)?.apply { gone() }
}

    override fun updateOptStatusIcon() {
        requireView().findViewById<AppCompatImageView>(R.id.iconOptState)?.apply {
            val icon = this
            // Both axes grow from 65% to full size over 250 ms. The overshoot interpolator with
            // tension 2 makes the icon swell past full size before it settles.
            val scaleDownX = ObjectAnimator.ofFloat(icon, View.SCALE_X, 0.65f, 1.0f)
            val scaleDownY = ObjectAnimator.ofFloat(icon, View.SCALE_Y, 0.65f, 1.0f)

            AnimatorSet().apply {
                playTogether(scaleDownX, scaleDownY)
                duration = 250
                interpolator = OvershootInterpolator(2F)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // The image is swapped when the animation starts, so the new active icon
                        // is the one that pops in.
                        icon.setImageResource(R.drawable.dr_progress_opt_in_active)
                    }
                })
                start()
            }
        }
    }

    override fun showOptedStatusOnly(operatingMode: OperatingMode, active: Boolean) {
        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_preStart_icon)?.apply {
            // Only HEAT and COOL have pre-start images. Any other mode passes resource 0, which
            // leaves the icon with no image.
            val id = when (operatingMode) {
                OperatingMode.HEAT -> R.drawable.dr_progress_preheat_future
                OperatingMode.COOL -> R.drawable.dr_progress_precool_future
                else -> 0
            }
            setImageResource(id)
        }

        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_optStartTime_icon)?.apply {
            setImageResource(R.drawable.dr_progress_future)
        }

        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_optEndTime_icon)?.apply {
            setImageResource(R.drawable.dr_progress_future)
        }

        // The opt icon has three outcomes. Active shows the active image. Inactive shows the
        // future image when the event still needs an opt-in, and the past image otherwise.
        if (!active) {
            if (mEvent.isMustOptIn()) {
                requireView().findViewById<AppCompatImageView>(R.id.iconOptState)?.apply {
                    setImageResource(R.drawable.dr_progress_opt_in_future)
                }
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.iconOptState)?.apply {
                    setImageResource(R.drawable.dr_progress_opt_in_past)
                }
            }
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.iconOptState)?.apply {
                setImageResource(R.drawable.dr_progress_opt_in_active)
            }
        }

        // Everything is greyed first, then only the opt-state title is set to black, because in
        // this layout the opt step is the only current one.
        inactiveTextViews()
        requireView().findViewById<TextView>(R.id.dr_tv_optState_title)?.apply {
            setTextColor(
                requireContext().getCompatColor(
                    android.R.color.black
                )
            )
        }

        // Expired is not handled here and keeps its title until showCTAState sets it a few lines
        // below.
        when (presenter.state) {
            is EventActionableState.ConfirmedOptIn,
            is EventActionableState.MustOptOutDr -> {
                requireView().findViewById<TextView>(R.id.dr_tv_optState_title)?.apply {
                    text = getString(R.string.opted_in_title)
                }
            }
            is EventActionableState.MustOptInDr -> {
                requireView().findViewById<TextView>(R.id.dr_tv_optState_title)?.apply {
                    text = getString(R.string.opted_waiting)
                }
            }
            else -> {}
        }

        // With no step under way, the progress bar is hidden. The three active-step methods
        // instead stretch it with handleProgressViewConstraint.
        requireView().findViewById<View>(R.id.dr_progress_v)?.apply { gone() }

        showCTAState(presenter.state)
    }

    /**
     * Each state sets the opt-state title. Expired swaps in the Got it button and returns. The
     * other states fall through to the verbiage write at the end.
     */
    override fun showCTAState(actionableState: EventActionableState) {
        when (actionableState) {
            is EventActionableState.Expired -> {
                requireView().findViewById<TextView>(R.id.dr_tv_optState_title)?.apply {
                    text = getString(R.string.opted_in_title)
                }

                showGotItCTA()
                // The Got it listener is set up here, not by the presenter, so it exists only once
                // an expired state has been shown.
                setGotItListener()
                // Returning early skips the verbiage write, so the hidden opt-status button keeps
                // whatever text it had.
                return
            }

            is EventActionableState.MustOptInDr -> {
                requireView().findViewById<TextView>(R.id.dr_tv_optState_title)?.apply {
                    text = getString(R.string.opted_waiting)
                }

                requireView().findViewById<TextView>(R.id.dr_optStatus_cba)?.apply {
                    setTextColor(requireContext().getCompatColor(R.color.cardview_button_text))
                }

                requireView().findViewById<TextView>(R.id.dr_optStatus_cba)?.apply {
                    visible()
                }

                requireView().findViewById<TextView>(R.id.dr_optStatus_cba)?.apply {
                    // This text is replaced right away by the verbiage write after the when, so
                    // the button ends up showing MustOptInDr's verbiage.
                    text = "Opt in"
                }
            }

            is EventActionableState.MustOptOutDr,
            is EventActionableState.ConfirmedOptIn -> {
                requireView().findViewById<TextView>(R.id.dr_tv_optState_title)?.apply {
                    text = getString(R.string.opted_in_title)
                }

                requireView().findViewById<TextView>(R.id.dr_optStatus_cba)?.apply {
                    // Cleared here and then set again by the verbiage write below.
                    text = ""
                }
            }
        }

        // Runs for every state except Expired, so the button text always comes from the state's
        // verbiage.
        requireView().findViewById<TextView>(R.id.dr_optStatus_cba)?.apply {
            text = actionableState.verbiage
        }
    }

    override fun showCompleteEventActive(operatingMode: OperatingMode) {
        // The event has reached its last step: pre-start, opt and start are all drawn as past, and
        // the end step as active.
        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_preStart_icon)?.apply {
            val id = when (operatingMode) {
                OperatingMode.HEAT -> R.drawable.dr_progress_preheat_past
                OperatingMode.COOL -> R.drawable.dr_progress_precool_past
                else -> 0
            }
            setImageResource(id)
        }

        requireView().findViewById<AppCompatImageView>(R.id.iconOptState)?.apply {
            setImageResource(R.drawable.dr_progress_opt_in_past)
        }

        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_optStartTime_icon)?.apply {
            setImageResource(R.drawable.dr_progress_past)
        }

        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_optEndTime_icon)?.apply {
            setImageResource(R.drawable.dr_progress_active)
        }

        // The end-time label and title are the only black text left in this state.
        inactiveTextViews()
        requireView().findViewById<TextView>(R.id.dr_tv_optEndTime_time)?.apply {
            setTextColor(
                requireContext().getCompatColor(
                    android.R.color.black
                )
            )
        }

        requireView().findViewById<TextView>(R.id.dr_tv_optEndTime_title)?.apply {
            setTextColor(
                requireContext().getCompatColor(
                    android.R.color.black
                )
            )
        }

        // A null id, when the end icon is missing, makes handleProgressViewConstraint do nothing,
        // so the bar keeps its earlier constraints.
        handleProgressViewConstraint(requireView().findViewById<AppCompatImageView>(R.id.dr_iv_optEndTime_icon)?.id)

        showCTAState(presenter.state)
    }

    /**
     * The start step is active, pre-start and opt are past, and the end step is still in the
     * future.
     */
    override fun showStartedEventActive(operatingMode: OperatingMode) {
        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_preStart_icon)?.apply {
            val id = when (operatingMode) {
                OperatingMode.HEAT -> R.drawable.dr_progress_preheat_past
                OperatingMode.COOL -> R.drawable.dr_progress_precool_past
                else -> 0
            }
            setImageResource(id)
        }

        requireView().findViewById<AppCompatImageView>(R.id.iconOptState)?.apply {
            setImageResource(R.drawable.dr_progress_opt_in_past)
        }

        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_optStartTime_icon)?.apply {
            setImageResource(R.drawable.dr_progress_active)
        }

        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_optEndTime_icon)?.apply {
            setImageResource(R.drawable.dr_progress_future)
        }

        inactiveTextViews()
        requireView().findViewById<TextView>(R.id.dr_tv_optStartTime_title)?.apply {
            setTextColor(
                requireContext().getCompatColor(
                    android.R.color.black
                )
            )
        }

        requireView().findViewById<TextView>(R.id.dr_tv_optStartTime_time)?.apply {
            setTextColor(
                requireContext().getCompatColor(
                    android.R.color.black
                )
            )
        }

        // The bar is stretched from the opt-state icon to the start icon.
        handleProgressViewConstraint(requireView().findViewById<AppCompatImageView>(R.id.dr_iv_optStartTime_icon)?.id)

        showCTAState(presenter.state)
    }

    /**
     * The pre-start step is active, opt is past, and start and end are in the future.
     */
    override fun showPreStartEventActive(operatingMode: OperatingMode) {
        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_preStart_icon)?.apply {
            val id = when (operatingMode) {
                OperatingMode.HEAT -> R.drawable.dr_progress_preheat_active
                OperatingMode.COOL -> R.drawable.dr_progress_precool_active
                else -> 0
            }
            setImageResource(id)
        }

        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_optStartTime_icon)?.apply {
            setImageResource(R.drawable.dr_progress_future)
        }

        requireView().findViewById<AppCompatImageView>(R.id.dr_iv_optEndTime_icon)?.apply {
            setImageResource(R.drawable.dr_progress_future)
        }

        requireView().findViewById<AppCompatImageView>(R.id.iconOptState)?.apply {
            setImageResource(R.drawable.dr_progress_opt_in_past)
        }

        inactiveTextViews()
        requireView().findViewById<TextView>(R.id.dr_tv_preStart_title)?.apply {
            setTextColor(
                requireContext().getCompatColor(
                    android.R.color.black
                )
            )
        }

        requireView().findViewById<TextView>(R.id.dr_tv_optDetail_time)?.apply {
            setTextColor(
                requireContext().getCompatColor(
                    android.R.color.black
                )
            )
        }

        // The bar reaches only as far as the pre-start icon, its shortest active length.
        handleProgressViewConstraint(requireView().findViewById<AppCompatImageView>(R.id.dr_iv_preStart_icon)?.id)

        showCTAState(presenter.state)
    }

    // Stretches the progress bar from the opt-state icon to the given step icon.
    override fun handleProgressViewConstraint(id: Int?) {
        // Each call clones the layout's current constraints and reconnects both ends of the bar,
        // so earlier connections are replaced. The margins are in pixels. For example, targeting
        // the start icon stretches the bar from 26 px inside the opt-state icon's start to 26 px
        // inside the start icon's end. If any of the looked-up views is missing, nothing changes.
        id?.let { icon ->
            requireView().findViewById<View>(R.id.dr_progress_v)?.let { progress ->
                requireView().findViewById<AppCompatImageView>(R.id.iconOptState)?.let { optState ->
                    ConstraintSet().apply {
                        clone(requireView().findViewById<ConstraintLayout>(R.id.parentConstraintLayout))
                        connect(
                            progress.id,
                            ConstraintSet.START,
                            optState.id,
                            ConstraintSet.START,
                            26
                        )
                        connect(
                            progress.id,
                            ConstraintSet.END,
                            icon,
                            ConstraintSet.END,
                            26
                        )
                        applyTo(requireView().findViewById<ConstraintLayout>(R.id.parentConstraintLayout))
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The check is needed because the presenter does not exist when no event matched. Nothing
        // here restarts the job on resume.
        if (::presenter.isInitialized) presenter.cancelRealTimeUpdateJob()
    }

    /**
     * Shows the review link and picks its text: the update wording when devices can still be
     * changed, and the review wording otherwise.
     */
    override fun showIncludedDevicesCTA(canUpdate: Boolean) {
        requireView().findViewById<TextView>(R.id.textDrIncludedDevicesReview)?.apply {
            visible()
        }

        val verbiage =
            if (canUpdate)
                getText(R.string.dr_hvac_card_opt_update_devices)
            else
                getText(R.string.dr_hvac_card_opt_review_devices)

        requireView().findViewById<TextView>(R.id.textDrIncludedDevicesReview)?.apply {
            text = verbiage
        }
    }

    override fun hideReview() {
        requireView().findViewById<TextView>(R.id.textDrIncludedDevicesReview)?.apply {
           // Hides only the link. Its click listener stays attached.
           gone()
        }
    }

    /**
     * doReveal from the base class gets the container, the tap coordinates and two timing values.
     * The lambda picks which group's content is filled in and runs the staggered fade of that
     * group's children.
     */
    override fun animateCircularReveal(revealModelCoordinates: RevealModelCoordinates) {
        doReveal(
            requireView().findViewById(R.id.dr_circularReveal_container),
            revealModelCoordinates,
            10L,
            400L
        ) {

            // All three known labels show the same group. Only its texts and the visibility of the
            // icon and opt-out click space differ.
            val group = when (revealModelCoordinates.label) {
                preEventState -> {
                    requireView().findViewById<ImageView>(R.id.dr_icon)?.gone()
                    requireView().findViewById<View>(R.id.dr_opt_out_click_space)?.gone()
                    requireView().findViewById<TextView>(R.id.dr_learn_more_title)?.apply {
                        text = getString(R.string.dr_learn_more_title)
                    }

                    requireView().findViewById<TextView>(R.id.dr_learn_more_summary)?.apply {
                        // Uses the values setEventSummary stored. If it has not run, both
                        // placeholders get empty text.
                        text = getString(R.string.dr_pre_event_summary, preEventMode, preEventDirection)
                    }

                    requireView().findViewById<Group>(R.id.dr_learn_more_group)
                }

                optOutOverFlow -> {
                    // Only the overflow panel shows the icon and the click space, which is the one
                    // way setOptOutShowDialogListener can receive taps.
                    requireView().findViewById<ImageView>(R.id.dr_icon)?.visible()
                    requireView().findViewById<View>(R.id.dr_opt_out_click_space)?.visible()
                    requireView().findViewById<TextView>(R.id.dr_learn_more_summary)?.apply {
                        text = ""
                    }

                    requireView().findViewById<TextView>(R.id.dr_learn_more_title)?.apply {
                        text = getString(R.string.dr_opt_out_summary)
                    }

                    requireView().findViewById<Group>(R.id.dr_learn_more_group)
                }

                learnMoreState -> {
                    requireView().findViewById<ImageView>(R.id.dr_icon)?.gone()
                    requireView().findViewById<View>(R.id.dr_opt_out_click_space)?.gone()
                    requireView().findViewById<TextView>(R.id.dr_learn_more_title)?.apply {
                        text = getString(R.string.dr_learn_more_title)
                    }

                    requireView().findViewById<TextView>(R.id.dr_learn_more_summary)?.apply {
                        text = getText(R.string.dr_learn_more_summary)
                    }

                    requireView().findViewById<Group>(R.id.dr_learn_more_group)
                }

                // Unknown labels animate an empty, detached group.
                else -> Group(context)
            }


            // The group is made visible before its children are gathered. getListForAnimation then
            // sets each child visible with alpha 0, so they fade in from transparent.
            group.visible()
            val childrenList = group.getListForAnimation()
            AnimatorSet().apply {
                childrenList.forEach { view ->
                    val fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f)
                    val translationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -50.0f, 0.0f)
                    val childSet = AnimatorSet().apply {
                        playTogether(fadeIn, translationY)
                        duration = 250
                        // Each child is delayed by 100 ms per position and fades for 250 ms. For
                        // example, the third child (index 2) starts at 200 ms and finishes at 450
                        // ms. indexOf returns the first matching position.
                        startDelay = (childrenList.indexOf(view) * 100).toLong()
                        interpolator = AccelerateDecelerateInterpolator()
                    }
                    // Each child set is played independently inside the outer set, so they
                    // overlap, held apart only by their start delays.
                    play(childSet)
                }
                start()
            }
        }
    }

    fun Group.getListForAnimation(): ArrayList<View> {
        val viewList = ArrayList<View>()
        // Every id the Group references is looked up from the root view, so the children do not
        // need to be its siblings. A detached Group references no ids and gives an empty list.
        referencedIds.forEach {
            rootView.findViewById<View>(it).apply {
                visible()
                alpha = 0.0f
                viewList.add(this)
            }
        }
        return viewList
    }

    override fun startApplianceInclusionActivity(canUpdate: Boolean) {
        startActivity(
            Intent(
                AppState.context,
                ApplianceInclusionActivity::class.java
            ).apply {
                // The canUpdate value passed in is forwarded as the "canUpdate" extra of the
                // started activity.
                putExtra("canUpdate", canUpdate)
            })
    }

    override fun unrevealContainer(revealModelCoordinates: RevealModelCoordinates) {
        // The lambda hides the icon and the whole learn-more group, which also hides the opt-out
        // click space shown by the overflow panel.
        doUnReveal(
            requireView().findViewById(R.id.dr_circularReveal_container),
            revealModelCoordinates,
            10L
        ) {
            requireView().findViewById<ImageView>(R.id.dr_icon)?.gone()
            requireView().findViewById<Group>(R.id.dr_learn_more_group)?.gone()
        }
    }

    override fun showOptOutDialog() {
        val builder = AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert)
        builder.setTitle(getString(R.string.dr_hvac_card_opt_dialog_opt_title))
        builder.setMessage(getString(R.string.dr_hvac_card_opt_dialog_opt_summary))
        // A null listener means Cancel just closes the dialog without telling the presenter.
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setPositiveButton(
            R.string.dr_hvac_card_opt_dialog_opt_sure_confirmation
        ) { _, _ -> presenter.handleOptOutClickEvent(EventAction.OPT_OUT) }

        // Each call builds a new dialog and replaces the stored reference, so dismissDialog can
        // only close the most recent one.
        mAlertDialog = builder.create()
        mAlertDialog.show()
    }

    override fun dismissDialog() {
        // The isShowing check avoids dismissing a dialog the user has already closed.
        if (mAlertDialog.isShowing) {
            mAlertDialog.dismiss()
        }
    }

    override fun showGotItCTA() {
        // The opt-status button is hidden in favour of Got it, which is why showCTAState returns
        // before writing verbiage for Expired.
        requireView().findViewById<TextView>(R.id.dr_optStatus_cba).gone()
        requireView().findViewById<TextView>(R.id.dr_gotIt_cba)?.visible()
    }

    override fun setGotItListener() {
        requireView().findViewById<TextView>(R.id.dr_gotIt_cba)?.apply {
            setOnClickListener {
                // Tapping Got it only asks the presenter to store the card id. Removing the card
                // is done through dismissCard.
                presenter.storeCardID()
            }
        }
    }

    override fun dismissCard() {
        // The fragment does not remove the card itself. It sends the fixed code through
        // BroadcastManager to whatever handles it.
        BroadcastManager.broadcast(-10)
    }
}
