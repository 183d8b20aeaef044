/*
 * Schedules a callback on a coroutine that sleeps until a wall-clock time, with inTime turning a
 * relative offset into such a time.
 */
@file:JvmName("TimerObserverKt")

package com.dordavio.blueprint.commons

import com.dordavio.blueprint.commons.utils.DateUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.joda.time.DateTime

fun at(date: DateTime, callback: () -> Unit): Job = at(date.millis, callback)

fun at(timestamp: Long, callback: () -> Unit): Job {
    val currentTime = DateUtil.getCurrentTime()

    // A timestamp in the past runs the callback right away
    val interval = (timestamp - currentTime.millis).let { if (it < 0) 0L else it }

    return GlobalScope.launch {
        delay(interval)
        callback.invoke()
    }
}


fun inTime(offset: Long, callback: () -> Unit): Job {
    // Offset is added in milliseconds; e.g. 5000 gives an interval of at most 5000, since at reads
    // the clock again.
    val endDate = DateUtil.getCurrentTime().plus(offset)

    return at(endDate.millis, callback)
}
