/*
 * Adapts per-event lambdas to OnConnection: each setter stores one lambda and replaces any earlier
 * one, and each interface method invokes its lambda or does nothing when none is set.
 */
package com.dordavio.blueprint.mqtt.messaging

class __OnConnection :
    MqttConnection.OnConnection {

    private var _onConnectionAttempt: (() -> Unit)? = null
    override fun onConnectionAttempt() {
        _onConnectionAttempt?.invoke()
    }

    private var _onConnect: (() -> Unit)? = null
    override fun onConnect() {
        _onConnect?.invoke()
    }

    fun onConnect(func: () -> Unit) {
        this._onConnect = func
    }

    private var _onFailed: (() -> Unit)? = null
    override fun onConnectFailed() {
        _onFailed?.invoke()
    }

    fun onConnectFailed(func: () -> Unit) {
        this._onFailed = func
    }

    private var _onDisconnect: (() -> Unit)? = null
    override fun onDisconnected() {
        _onDisconnect?.invoke()
    }

    fun onDisconnected(func: () -> Unit) {
        this._onDisconnect = func
    }

    /**
     * onFirstAlive runs the lambda that was registered through onFirstAnnounce.
     */
    private var _onFirstAnnounce: (() -> Unit)? = null
    override fun onFirstAlive() {
        _onFirstAnnounce?.invoke()
    }

    fun onFirstAnnounce(func: () -> Unit) {
        this._onFirstAnnounce = func
    }
}
