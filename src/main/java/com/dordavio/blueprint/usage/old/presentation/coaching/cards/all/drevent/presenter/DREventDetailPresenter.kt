/*
 * Drives the detail screen for one demand-response event. On attach it formats the event's times
 * into summary text and subscribes to each view input stream on the shared CompositeDisposable. It
 * then calls handleOptStatus, which picks the actionable state from completion, whether the user
 * has acted, must-opt-in, and the current time against the pre-event and start times. It pushes
 * that state to the view through setState, and unless the event is complete it re-runs itself at
 * the next stage through a scheduled coroutine job. handleEventData must run before
 * handleOptStatus, because the stage times stay 0 and operatingMode stays unset until it does.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.presenter

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.at
import com.dordavio.blueprint.commons.messaging.BroadcastManager
import com.dordavio.blueprint.commons.messaging.contract.Data
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode
import com.dordavio.blueprint.mvp.presenter.BasePresenter
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.tools.gcm.notification.EventAction
import com.dordavio.blueprint.usage.impl.RevealModelCoordinates
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.interactor.DREventDetailInteractor
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.view.DREventDetailFragment
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.view.DREventDetailView
import com.dordavio.blueprint.util.SettingsHelper

import android.widget.Toast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

class DREventDetailPresenter(interactor: DREventDetailInteractor,
                             disposable: CompositeDisposable,
                             var demandResponseEvent: DemandResponseEvent) : BasePresenter<DREventDetailView, DREventDetailInteractor>(interactor, disposable), DREventDetailPresenterImpl {

    /**
     * Job that re-runs handleOptStatus at upcomingStage; replaced on every startStateUpdateTimer
     * call and cancelled only through cancelRealTimeUpdateJob.
     */
    private var realTimeUpdateJob: Job? = null

    /**
     * Set only in handleEventData; reading it earlier, as onAttach would without that call, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var operatingMode: OperatingMode

    /**
     * Assigned in every branch of handleOptStatus and again after a successful opt-in, so it is
     * set once onAttach has finished.
     */
    lateinit var state: DREventDetailFragment.EventActionableState
    var includedDeviceActionableState: IncludedDeviceActionableState = IncludedDeviceActionableState.Update
    /**
     * Epoch millis filled by handleEventData; preEventLong is one hour before startTimeLong, e.g.
     * start 15:00 gives 14:00.
     */
    var preEventLong: Long = 0
    var startTimeLong: Long = 0

    /**
     * Time the next state refresh is scheduled for: pre-event start or event start from
     * handleOptStatus, overwritten with the end time by setState while the event is running.
     */
    var upcomingStage: Long = 0

    private var weekDay: String = ""
    private var startTime: String = ""
    private var preStartTime: String = ""
    private var endTime: String = ""
    private var utility: String = ""
    private var tempChange: String = ""

    /**
     * Recomputes the screen state from scratch on each call, both from onAttach and from the
     * timer. The order matters: upcomingStage is set before setState, so a running event's
     * setState can move it to the end date before the timer is scheduled.
     */
    internal fun handleOptStatus() {
        view?.generateTextViewList()

        determineLayout()
        // Example: a pre-event event starting 15:00 has preEventLong 14:00; at 13:30 the next
        // stage is 14:00, at 14:30 it is 15:00, and a setback event always waits for 15:00.
        if (demandResponseEvent.isPreEvent) {
            if (currentTime() < preEventLong) {
                upcomingStage = preEventLong
            } else {
                upcomingStage = startTimeLong
            }
        } else {
            upcomingStage = startTimeLong
        }
        // Time of the next stage (pre-event start or event start)
        val nextStage = upcomingStage

        // Completed events only offer review of included devices and return early, so no further
        // timer is scheduled.
        if (demandResponseEvent.isComplete()) {
            view?.hideOptOutOverflowIcon()
            state = DREventDetailFragment.EventActionableState.Expired
            includedDeviceActionableState = getActionableState(IncludedDeviceActionableState.Review)
            if (includedDeviceActionableState is IncludedDeviceActionableState.NotApplicable) {
                view?.hideReview()
            } else {
                view?.showIncludedDevicesCTA(includedDeviceActionableState.canUpdate)
            }
            setState()
            return
        } else if (!demandResponseEvent.hasActedUpon()) {
            // A must-opt-in event that has not been acted on shows the opt-in state whatever the
            // time.
            if (demandResponseEvent.isMustOptIn()) {
                view?.hideOptOutOverflowIcon()
                state = DREventDetailFragment.EventActionableState.MustOptInDr
                includedDeviceActionableState = getActionableState(IncludedDeviceActionableState.Update)
                setState()
            } else if (currentTime() < nextStage) {
                // Within the pre-event hour, nextStage is the start time, so this check fails. The
                // state is still MustOptOutDr, but the overflow icon is hidden; e.g. at 14:30 for
                // a 15:00 start the icon is gone.
                if ((demandResponseEvent.isPreEvent && currentTime() < preEventLong) || (!demandResponseEvent.isPreEvent && currentTime() < startTimeLong)) {
                    view?.showOptOutOverflowIcon()
                } else {
                    view?.hideOptOutOverflowIcon()
                }

                state = DREventDetailFragment.EventActionableState.MustOptOutDr
                includedDeviceActionableState = getActionableState(IncludedDeviceActionableState.Update)
                setState()
            } else {
                view?.hideOptOutOverflowIcon()

                state = DREventDetailFragment.EventActionableState.ConfirmedOptIn
                includedDeviceActionableState = getActionableState(IncludedDeviceActionableState.Review)
                setState()
            }

            // Repeats the visibility check that setState already applied, using the state just
            // chosen.
            if (includedDeviceActionableState is IncludedDeviceActionableState.NotApplicable) {
                view?.hideReview()
            } else {
                view?.showIncludedDevicesCTA(includedDeviceActionableState.canUpdate)
            }
        } else {
            // Already acted on: always confirmed opt-in with review-only devices; the CTA is
            // refreshed here only before the next stage, but setState refreshes it in both cases.
            view?.hideOptOutOverflowIcon()

            state = DREventDetailFragment.EventActionableState.ConfirmedOptIn
            if (currentTime() < nextStage) {
                includedDeviceActionableState = getActionableState(IncludedDeviceActionableState.Review)

                if (includedDeviceActionableState is IncludedDeviceActionableState.NotApplicable) {
                    view?.hideReview()
                } else {
                    view?.showIncludedDevicesCTA(includedDeviceActionableState.canUpdate)
                }
            } else {
                includedDeviceActionableState = getActionableState(IncludedDeviceActionableState.Review)
            }
            setState()
        }

        // Every non-complete path reschedules, so the screen keeps advancing stage by stage until
        // the event ends.
        if (!demandResponseEvent.isComplete()) {
            startStateUpdateTimer()
        }
    }

    /**
     * Returns the requested action only when includeOtherDevices is true; any other value yields
     * NotApplicable, which hides the review entry.
     */
    private fun getActionableState(action: IncludedDeviceActionableState): IncludedDeviceActionableState =
            when (demandResponseEvent.includeOtherDevices) {
                true -> {
                    action
                }
                else -> IncludedDeviceActionableState.NotApplicable
            }

    /**
     * Passes upcomingStage and a block to `at`; the block runs handleOptStatus on the main
     * dispatcher because it touches the view. The returned job is stored and started.
     */
    private fun startStateUpdateTimer() {
        realTimeUpdateJob = at(upcomingStage) {
            GlobalScope.async(Dispatchers.Main) {
                handleOptStatus()
            }
        }
        realTimeUpdateJob?.start()
    }

    override fun cancelRealTimeUpdateJob() {
        realTimeUpdateJob?.cancel()
    }

    /**
     * Only non-pre-event events change the layout here; pre-event events leave it as it is.
     */
    override fun determineLayout() {
        if (!demandResponseEvent.isPreEvent) {
            view?.showNoPreEventLayout()
        }
    }

    /**
     * The checks run in the order complete, running, upcoming, and the first match wins. If none
     * match, only the included-devices CTA is updated.
     */
    override fun setState() {
        when {
            demandResponseEvent.isComplete() -> view?.showCompleteEventActive(demandResponseEvent.whichPreEvent())
            // Moving upcomingStage to the end date makes the timer fire when the event ends, which
            // then takes the complete path.
            demandResponseEvent.isRunning() -> {
                upcomingStage = demandResponseEvent.endDate.millis
                view?.showStartedEventActive(demandResponseEvent.whichPreEvent())
            }
            demandResponseEvent.isUpcoming() -> {
                val isOptedIn = demandResponseEvent.isOptedIn
                if (demandResponseEvent.isPreEvent) {
                    // Strict comparison: at exactly preEventLong the opted status is still shown,
                    // not the pre-start view.
                    if (currentTime() > preEventLong) {
                        view?.showPreStartEventActive(demandResponseEvent.whichPreEvent())
                    } else {
                        view?.showOptedStatusOnly(demandResponseEvent.whichPreEvent(), isOptedIn)
                    }
                } else {
                    view?.showOptedStatusOnly(demandResponseEvent.whichPreEvent(), isOptedIn)
                }
            }
        }

        if (includedDeviceActionableState is IncludedDeviceActionableState.NotApplicable) {
            view?.hideReview()
        } else {
            view?.showIncludedDevicesCTA(includedDeviceActionableState.canUpdate)
        }
    }

    /**
     * handleEventData runs first because the summary strings and operatingMode passed below come
     * from it.
     */
    override fun onAttach(view: DREventDetailView) {
        super.onAttach(view)

        handleEventData()
        view?.generateTextViewList()

        view?.setDayOfWeek(weekDay)
        view?.setEventSummary(weekDay, preStartTime, startTime, utility, endTime, operatingMode)

        // Each view stream below is subscribed on io and observed on the main thread, and its
        // subscription is held in compositeDisposable. The `!!` asserts that the safe-call chain
        // produced a Disposable.
        val onOptState: Observable<DREventDetailFragment.EventActionableState>? = view?.setOnOptStateListener()
        onOptState?.let {
            compositeDisposable?.add(onOptState.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ status ->
                        when (status) {
                            is DREventDetailFragment.EventActionableState.MustOptInDr -> {
                                handleOptInClickEvent(EventAction.OPT_IN)
                            }
                            else -> {}
                        }
                    }, { throwable ->
                        throwable.printStackTrace()
                    })!!)
        }

        val onOptOutDialog: Observable<Boolean>? = view?.setOptOutShowDialogListener()
        onOptOutDialog?.let {
            compositeDisposable?.add(onOptOutDialog.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ b ->
                        view?.getEventTag()?.let { StatTracker.track(it, getNavEventType()) }
                        view?.showOptOutDialog()
                    }, { throwable ->
                        throwable.printStackTrace()
                    })!!)
        }

        val onIncludedReviewItemsListener: Observable<Boolean>? = view?.setIncludedReviewAppliancesListener()
        onIncludedReviewItemsListener?.let {
            compositeDisposable?.add(onIncludedReviewItemsListener.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ b ->
                        view?.getEventTag()?.let { StatTracker.track(it, "settings_appliance.select") }
                        // canUpdate is read at tap time, so it reflects the most recent
                        // handleOptStatus result.
                        view?.startApplianceInclusionActivity(this@DREventDetailPresenter.includedDeviceActionableState.canUpdate)
                    }, { throwable ->
                        throwable.printStackTrace()
                    })!!)
        }

        val onLearnMoreListener: Observable<RevealModelCoordinates>? = view?.setLearnMoreListener()
        onLearnMoreListener?.let {
            compositeDisposable?.add(onLearnMoreListener.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ coordinates ->
                        view?.getEventTag()?.let { StatTracker.track(it, "info") }
                        view?.animateCircularReveal(coordinates)
                    }, { throwable ->
                        throwable.printStackTrace()
                    })!!)
        }

        val onOptOutOverFlowListener: Observable<RevealModelCoordinates>? = view?.setOptOutOverFlowListener()
        onOptOutOverFlowListener?.let {
            compositeDisposable?.add(onOptOutOverFlowListener.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ coordinates ->
                        view?.getEventTag()?.let { StatTracker.track(it, "feedback") }
                        view?.animateCircularReveal(coordinates)
                    }, { throwable ->
                        throwable.printStackTrace()
                    })!!)
        }

        val onDismissLearnMore: Observable<RevealModelCoordinates>? = view?.setDismissLearnMoreListener()
        onDismissLearnMore?.let {
            compositeDisposable?.add(onDismissLearnMore.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ coordinates ->
                        view?.unrevealContainer(coordinates)
                    }, { throwable ->
                        throwable.printStackTrace()
                    })!!)
        }

        val onPreEvent: Observable<RevealModelCoordinates>? = view?.setPreEventListener()
        onPreEvent?.let {
            compositeDisposable?.add(onPreEvent.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ coordinates ->
                        view?.animateCircularReveal(coordinates)
                    }, { throwable ->
                        throwable.printStackTrace()
                    })!!)
        }

        // Runs after all listeners are attached, so the first state shown already has working
        // controls.
        handleOptStatus()
    }

    private fun currentTime() = DateUtil.getCurrentTime().millis

    override fun handleEventData() {
        // Maps the Joda day-of-week number of the start date to a weekday name.
        weekDay = DateUtil.Weekday.lookupByJoda(demandResponseEvent.startDate.dayOfWeek).getName()
        startTime = demandResponseEvent.startDate.toString("h:mm aa")
        // Mirrors preEventLong as text, e.g. a 3:00 PM start gives "2:00 PM".
        preStartTime = demandResponseEvent.startDate.minusHours(1).toString("h:mm aa")
        endTime = demandResponseEvent.endDate.toString("h:mm aa")
        utility = NetworkFeatureConfigWrapper.getServiceNetworkDesc()

        tempChange = demandResponseEvent.setpointOffset.toString()
        operatingMode = demandResponseEvent.whichPreEvent()

        startTimeLong = demandResponseEvent.startDate.millis
        preEventLong = demandResponseEvent.startDate.minusHours(1).millis
    }

    override fun storeCardID() {
        // The key combines event id and start millis, e.g. id 42 starting at 1000 gives
        // "card_ID_42_1000". The card is dismissed only after the store succeeds.
        SettingsHelper.storeDRGotItCard("card_ID_${demandResponseEvent.id}_${demandResponseEvent.startDate.millis}", AppState.context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    view?.dismissCard()
                }
                .doOnError { t ->
                    t.printStackTrace()
                }
                .subscribe()
    }

    /**
     * The interactor call is scheduled with the rx package schedulers. On success it tracks the
     * event, then closes the dialog and the card; on failure it shows a toast.
     */
    override fun handleOptOutClickEvent(action: EventAction) {
        interactor?.optOutOfEvent()
                ?.subscribeOn(rx.schedulers.Schedulers.io())
                ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe(
                        {
                            // getEventType returns null for actions other than opt-in and opt-out,
                            // and then nothing is tracked.
                            view?.getEventTag()?.let { getEventType(action)?.let { it1 -> StatTracker.track(it, it1) } }
                            view?.dismissDialog()
                            view?.dismissCard()
                        },
                        { t ->
                            t.printStackTrace()
                            showOptRequestError()
                        }
                )
    }

    /**
     * On success, marks the screen as confirmed opt-in, asks the interactor to refresh the site's
     * event list, and broadcasts DR_EVENTS_UPDATED so other listeners reload. No new timer is
     * scheduled here.
     */
    override fun handleOptInClickEvent(action: EventAction) {
        interactor?.optInOfEvent()
                ?.subscribeOn(rx.schedulers.Schedulers.io())
                ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe(
                        {
                            view?.getEventTag()?.let { getEventType(action)?.let { it1 -> StatTracker.track(it, it1) } }
                            view?.updateOptStatusIcon()
                            state = DREventDetailFragment.EventActionableState.ConfirmedOptIn
                            view?.showCTAState(state)
                            interactor?.updateSiteDrList()

                            BroadcastManager.broadcast(Data.DR_EVENTS_UPDATED)
                        },
                        { t ->
                            t.printStackTrace()
                            showOptRequestError()
                        }
                )
    }

    private fun showOptRequestError() {
        // Uses the application context; the callers run it from error callbacks observed on the
        // main thread.
        Toast.makeText(AppState.context, "Unable to update the event. Please try again.", Toast.LENGTH_LONG).show()
    }

    /**
     * Label for opening the opt-out dialog: a COOL pre-event gives precool, any other pre-event
     * mode gives preheat, and a non-pre-event gives setback.
     */
    private fun getNavEventType(): String {
        return if (demandResponseEvent.isPreEvent) {
            if (demandResponseEvent.whichPreEvent() == OperatingMode.COOL) {
                "precool_optoutnav"
            } else {
                "preheat_optoutnav"
            }
        } else {
            "setback__optoutnav"
        }
    }

    /**
     * Same COOL / other pre-event / setback split as getNavEventType, applied separately to opt-in
     * and opt-out; other actions map to null.
     */
    private fun getEventType(action: EventAction): String? {
        return when (action) {
            EventAction.OPT_IN -> {
                if (demandResponseEvent.isPreEvent) {
                    if (demandResponseEvent.whichPreEvent() == OperatingMode.COOL) {
                        "precool_optin"
                    } else {
                        "preheat_optin"
                    }
                } else {
                    "setback_optin"
                }
            }
            EventAction.OPT_OUT -> {
                if (demandResponseEvent.isPreEvent) {
                    if (demandResponseEvent.whichPreEvent() == OperatingMode.COOL) {
                        "precool_optout"
                    } else {
                        "preheat_optout"
                    }
                } else {
                    "setback_optout"
                }
            }
            else -> {
                null
            }
        }
    }

    /**
     * canUpdate is true only for Update, so Review and NotApplicable open the device screen
     * read-only. NotApplicable also hides the review entry. Each case is a singleton object, so
     * canUpdate is shared by every user of that case.
     */
    sealed class IncludedDeviceActionableState(var canUpdate: Boolean) {
        object Review : IncludedDeviceActionableState(false)
        object Update : IncludedDeviceActionableState(true)
        object NotApplicable : IncludedDeviceActionableState(false)
    }
}
