/*
 * Immutable pair of Joda instants; nothing here enforces start before end.
 */
package com.dordavio.blueprint.rewrite.core

import org.joda.time.DateTime

data class DateRange(val start: DateTime, val end: DateTime)
