/*
 * Immutable value for one device: its category, numeric primary type, uuid, status flags and the
 * Display labels shown for it.
 */
package com.dordavio.blueprint.rewrite.mqtt

data class Device(val category: String,
                  val disabledBySubscriptionLevel: Boolean,
                  val display: com.dordavio.blueprint.rewrite.mqtt.Display,
                  val failed: Boolean,
                  val listening: Boolean,
                  val primaryType: Int,
                  val sleeping: Boolean,
                  val uuid: String
                  )
