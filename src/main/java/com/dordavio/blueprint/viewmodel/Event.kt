package com.dordavio.blueprint.viewmodel

/**
 * The progress of a one-off operation that a view model reports to its view.
 */
sealed class Event

object LoadingEvent : Event()

object SuccessEvent : Event()

class FailedEvent(val error: Throwable?) : Event()
