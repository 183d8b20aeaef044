/*
 * The two requests the activity can dispatch: fetch the key store or connect to MQTT.
 */
package com.dordavio.blueprint.rewrite.mvi.core.ui

import com.dordavio.blueprint.rewrite.mvi.core.Action

sealed class MVIActivityAction : Action {

    object GetKeyStoreAction : MVIActivityAction()

    object ConnectToMqttAction : MVIActivityAction()
}
