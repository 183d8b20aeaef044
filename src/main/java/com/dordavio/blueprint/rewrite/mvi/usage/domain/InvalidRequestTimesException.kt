/*
 * A single shared exception instance, signalling a start time not before the end time.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

object InvalidRequestTimesException : Exception("startTime must not be >= endTime")
