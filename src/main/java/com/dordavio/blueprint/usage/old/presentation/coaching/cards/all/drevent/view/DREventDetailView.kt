/*
 * Declares what the demand response event detail screen offers its presenter: calls that fill in
 * the event summary, call-to-action states and per-phase layouts, and listener setters that return
 * RxJava 2 Observables of user input. Several listeners emit RevealModelCoordinates, the same type
 * that animateCircularReveal and unrevealContainer take, while the interactor side uses RxJava 1
 * Completable.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.view

import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode
import com.dordavio.blueprint.mvp.view.BaseMVPView
import com.dordavio.blueprint.usage.impl.CardReveal
import com.dordavio.blueprint.usage.impl.RevealModelCoordinates
import io.reactivex.Observable

interface DREventDetailView : BaseMVPView, CardReveal {

    /**
     * This has a default body, so implementers get this fixed tag unless they override it.
     */
    fun getEventTag(): String {
        return "electricityusage.demandresponse"
    }

    fun showIncludedDevicesCTA(canUpdate: Boolean)

    fun showCTAState(actionableState: DREventDetailFragment.EventActionableState)

    fun setEventSummary(day: String, preStart: String, startTime: String, utility: String, endTime: String, operatingMode: OperatingMode)

    fun startApplianceInclusionActivity(canUpdate: Boolean)

    /**
     * The set...Listener methods return streams instead of taking callbacks, so the presenter
     * subscribes to them to receive taps.
     */
    fun setDismissLearnMoreListener(): Observable<RevealModelCoordinates>

    fun setLearnMoreListener(): Observable<RevealModelCoordinates>

    fun inactiveTextViews()

    fun generateTextViewList()

    fun dismissDialog()

    fun setOptOutOverFlowListener(): Observable<RevealModelCoordinates>

    fun hideOptOutOverflowIcon()

    fun showOptOutOverflowIcon()

    fun hideReview()

    fun showOptOutDialog()

    fun setOptOutShowDialogListener(): Observable<Boolean>

    fun setDayOfWeek(dayOfWeek: String)

    fun setPreEventListener(): Observable<RevealModelCoordinates>

    fun setOnOptStateListener(): Observable<DREventDetailFragment.EventActionableState>

    fun setIncludedReviewAppliancesListener(): Observable<Boolean>

    fun showGotItCTA()

    fun setGotItListener()

    fun showNoPreEventLayout()

    fun handleProgressViewConstraint(id: Int?)

    /**
     * Each phase layout takes the OperatingMode to show; only showOptedStatusOnly also takes
     * whether the event is active.
     */
    fun showOptedStatusOnly(operatingMode: OperatingMode, active: Boolean)

    fun showStartedEventActive(operatingMode: OperatingMode)

    fun showCompleteEventActive(operatingMode: OperatingMode)

    fun showPreStartEventActive(operatingMode: OperatingMode)

    fun animateCircularReveal(revealModelCoordinates: RevealModelCoordinates)

    fun unrevealContainer(revealModelCoordinates: RevealModelCoordinates)

    fun dismissCard()

    fun updateOptStatusIcon()

}
