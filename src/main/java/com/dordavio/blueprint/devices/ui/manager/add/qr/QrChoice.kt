package com.dordavio.blueprint.devices.ui.manager.add.qr

/**
 * The answers to "does the device have a QR code?": [Yes], [No] or [Idk]. The name is what the
 * screen tracks.
 */
sealed class QrChoice {
    override fun toString(): String = javaClass.simpleName
}
