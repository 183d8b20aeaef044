package com.dordavio.blueprint.rewrite.mvi.usage.data

// Watt-minutes in one kilowatt-hour
private const val WATT_MINUTES_IN_KILOWATT_HOUR = 60000
