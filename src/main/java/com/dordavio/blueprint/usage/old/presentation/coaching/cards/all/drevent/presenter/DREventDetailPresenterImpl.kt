/*
 * Declares presenter steps for the event detail card: setup, layout, event data, opt clicks
 * carrying an EventAction, and cancelling a real-time update job.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.presenter

import com.dordavio.blueprint.tools.gcm.notification.EventAction

interface DREventDetailPresenterImpl {

    fun setState()

    fun storeCardID()

    fun determineLayout()

    fun handleEventData()

    fun handleOptInClickEvent(action: EventAction)

    fun handleOptOutClickEvent(action: EventAction)

    fun cancelRealTimeUpdateJob()

}
