/*
 * Enumerates three recurrence periods, Daily, Weekly and Monthly, in that declared order.
 */
package com.dordavio.blueprint.data.models;

public enum Frequency {

    Daily, Weekly, Monthly
}
