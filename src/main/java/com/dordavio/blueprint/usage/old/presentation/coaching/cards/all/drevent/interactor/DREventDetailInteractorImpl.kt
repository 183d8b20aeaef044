/*
 * Declares the event actions: site list sync, nullable opt-in and opt-out requests, and card
 * dismissal.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.interactor

import rx.Completable

interface DREventDetailInteractorImpl {

    fun updateSiteDrList()

    fun optInOfEvent(): Completable?

    fun optOutOfEvent(): Completable?

    fun dismissCard()

}
