/*
 * Singleton choice for the don't-know option in the QR chooser.
 */
package com.dordavio.blueprint.devices.ui.manager.add.qr

object Idk : QrChoice()
