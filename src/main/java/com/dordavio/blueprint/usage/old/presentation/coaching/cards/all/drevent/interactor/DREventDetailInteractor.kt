/*
 * Keeps one demand response event in step with the cached site list in DordavioApp, and sends
 * opt-in or opt-out acknowledgements through the PowerCore API client. Both opt calls build a new
 * event from the held one, the current time and the client's customer and site ids. Opt-in
 * replaces the held event at once, while opt-out updates the cached copy only after the request
 * completes. updateSiteDrList and dismissCard write the held event back into the site list by id.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.interactor

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.network.PowerCore
import rx.Completable

/**
 * The event is a var because optInOfEvent swaps it for the event it sends.
 */
class DREventDetailInteractor(private var demandResponseEvent: DemandResponseEvent) : DREventDetailInteractorImpl {

    override fun updateSiteDrList() {
        val demandResponseEvents: MutableList<DemandResponseEvent>? = DordavioApp.site?.getDemandResponseEvents()
        if (demandResponseEvents != null) {
            // The event is added when the list is empty or holds no event with a matching id.
            if (demandResponseEvents.isNotEmpty()) {
                var event: DemandResponseEvent? = null
                for (e: DemandResponseEvent in demandResponseEvents) {
                    if (e.id == demandResponseEvent.id) {
                        event = e
                        break
                    }
                }
                // With no match, event is null and these assignments do nothing; a match gets only
                // the opt time and flag copied, not the whole object.
                event?.optedActionDateTime = demandResponseEvent.optedActionDateTime
                event?.isOptedIn = demandResponseEvent.isOptedIn
                if (event == null) {
                    DordavioApp.site?.addDemandResponseEvent(demandResponseEvent)
                }
            } else {
                DordavioApp.site?.addDemandResponseEvent(demandResponseEvent)
            }
        }
    }

    override fun optOutOfEvent(): Completable? {
        val builder: DemandResponseEvent.Builder = DemandResponseEvent.Builder()
        // A missing customer or site id is sent as 0 instead of stopping the request.
        builder.customerId = PowerCore.apiClient().customerId ?: 0
        builder.customerSiteId = PowerCore.apiClient().customerSiteId ?: 0
        builder.eventId = demandResponseEvent.id
        builder.optedActionDate = DateUtil.getCurrentTime()
        builder.optedIn = false

        val event: DemandResponseEvent = builder.build()

        // The cached site event is marked opted out only once the request succeeds, so a failed
        // request leaves local state as it was.
        val siteEvent: DemandResponseEvent? = DordavioApp.site!!.getDemandResponseEvents().find { it.id == event.id }

        // Request errors reach the subscriber. The result is null when dr() is null.
        return PowerCore.apiClient().dr()?.sendOptInAcknowledgement(event)?.toCompletable()?.doOnCompleted {
            // Runs only on completion; if the list had no entry with this id, siteEvent is null
            // and nothing changes.
            siteEvent?.optedActionDateTime = event.optedActionDateTime
            siteEvent?.isOptedIn = event.isOptedIn
        }
    }

    override fun optInOfEvent(): Completable? {
        val builder: DemandResponseEvent.Builder = DemandResponseEvent.Builder()
        builder.customerId = PowerCore.apiClient().customerId ?: 0
        builder.customerSiteId = PowerCore.apiClient().customerSiteId ?: 0
        builder.eventId = demandResponseEvent.id
        builder.optedActionDate = DateUtil.getCurrentTime()
        builder.optedIn = true
        // Only opt-in copies isPreEvent onto the outgoing event.
        builder.isPreEvent = demandResponseEvent.isPreEvent

        val event: DemandResponseEvent = builder.build()
        // The held event is replaced before the request has run, so later updateSiteDrList or
        // dismissCard calls work with this new object.
        demandResponseEvent = event

        // As with opt-out, errors from this request reach the subscriber.
        return PowerCore.apiClient().dr()?.sendOptInAcknowledgement(event)?.toCompletable()
    }

    override fun dismissCard() {
        val demandResponseEvents: MutableList<DemandResponseEvent>? = DordavioApp.site?.getDemandResponseEvents()
        // indexOfFirst returns -1 for no match and the elvis gives -1 for a null list, so set runs
        // only on an existing entry; unlike updateSiteDrList, nothing is ever appended here.
        val index: Int = demandResponseEvents?.indexOfFirst { it.id == demandResponseEvent.id } ?: -1
        if (index >= 0) demandResponseEvents?.set(index, demandResponseEvent)
    }

}
