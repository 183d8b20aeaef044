/*
 * Single-instance QrChoice variant, so every use is the same value.
 */
package com.dordavio.blueprint.devices.ui.manager.add.qr

object Yes : QrChoice()
