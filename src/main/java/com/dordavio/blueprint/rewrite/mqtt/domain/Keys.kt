/*
 * String keys shared by every request payload that MqttRequest subclasses serialize to JSON.
 */
package com.dordavio.blueprint.rewrite.mqtt.domain

object Keys {
    const val COMPRESS = "compress"
    const val END = "end"
    const val OPTIONS = "options"
    const val REQUEST_ID = "request_id"
    const val START = "start"
    const val TIMEOUT_SECS = "timeout_secs"
    const val UUID = "uuid"
}
