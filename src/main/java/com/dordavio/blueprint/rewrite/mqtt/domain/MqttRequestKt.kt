/*
 * Builds request ids as a random UUID, a hyphen, then the current epoch milliseconds.
 */
@file:JvmName("MqttRequestKt")

package com.dordavio.blueprint.rewrite.mqtt.domain

import java.util.UUID

internal fun generateUniqueRequestId(): String {
    return UUID.randomUUID().toString() + "-" + System.currentTimeMillis()
}
