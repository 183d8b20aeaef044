/*
 * Singleton choice meaning the device has no QR code.
 */
package com.dordavio.blueprint.devices.ui.manager.add.qr

object No : QrChoice()
