/*
 * Checks the device's Bluetooth adapter and asks the user to turn it on from a fragment. The
 * answer returns with request code REQUEST_ENABLE_BLT.
 */
package com.dordavio.blueprint.rewrite.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Intent

import androidx.fragment.app.Fragment

const val REQUEST_ENABLE_BLT = 313
const val SCANNED_DEVICES_BATCH_SIZE = 40
const val NUM_BATCHES_OF_SCANNED_DEVICES = 1

fun deviceHasBluetooth() = BluetoothAdapter.getDefaultAdapter() != null
/**
 * Expects an adapter to exist; check deviceHasBluetooth first, because a null adapter makes this
 * throw.
 */
fun bluetoothEnabled() = BluetoothAdapter.getDefaultAdapter().isEnabled
fun Fragment.enableBluetooth() {
    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLT)
}
