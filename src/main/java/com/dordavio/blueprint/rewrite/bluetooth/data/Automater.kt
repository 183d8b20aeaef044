package com.dordavio.blueprint.rewrite.bluetooth.data

private const val MAX_BATCH_SIZE = 20
/**
 * 517 is the largest ATT MTU a BLE connection can negotiate.
 */
private const val MAX_MTU = 517
private const val MINIMUM_REQUIRED_RSSI = -40
