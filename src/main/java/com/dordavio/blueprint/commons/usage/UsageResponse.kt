package com.dordavio.blueprint.commons.usage

/**
 * Usage read from the bridge or the database: values[i] is the usage at epochs[i] (epoch ms), null
 * where nothing was recorded.
 */
class UsageResponse(val epochs: List<Long>, val values: List<Double?>)
