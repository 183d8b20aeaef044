/*
 * Holds the delay, in milliseconds, between MQTT connection-check retries.
 */
@file:JvmName("UsageRepositoryKt")

package com.dordavio.blueprint.rewrite.mvi.usage.data

const val mqttConnectionRetryDelay: Long = 2000
