/*
 * Process-wide event bus: published events reach only current listeners of a matching type, with
 * no replay.
 */
package com.dordavio.blueprint.rewrite.core

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {
  private val publisher = PublishSubject.create<Any>()

  fun publish(event: Any) {
    publisher.onNext(event)
  }

  fun <T> listen(eventType: Class<T>): Observable<T> = publisher.ofType(eventType)
}
