/*
 * Maps each device characteristic to a full UUID, built by appending one shared suffix to a short
 * per-entry prefix when the enum is first loaded.
 */
package com.dordavio.blueprint.rewrite.bluetooth

import java.util.UUID

enum class BluetoothCharacteristic(val uuid: UUID) {
    IPV4(generateUUID("0000eb01")),
    IPV6(generateUUID("0000eb02")),
    SERIAL_NUMBER(generateUUID("0000eb03")),
    TAPPED(generateUUID("0000eb04")),
    NUCLEUS_VERSION(generateUUID("0000eb05")),
    WIFI_SETUP(generateUUID("0000eb06")),
    SSID_LIST(generateUUID("0000eb07")),
    WIFI_STATUS(generateUUID("0000eb08")),
    /**
     * UUID parsing ignores hex case, so this uppercase prefix gives a UUID in the same form as the
     * lowercase entries.
     */
    ACCOUNT_IDENTITY(generateUUID("0000EB09")),
    BUILD_CHANNEL(generateUUID("0000eb10")),
    ZIGBEE_MAC_ADDRESS(generateUUID("0000eb0a")),
    ZIGBEE_INSTALL_CODE(generateUUID("0000eb0b")),
    ZIGBEE_STATE(generateUUID("0000eb0c")),
    UUID_PAGED(generateUUID("0000eb0d")),
    RESET(generateUUID("0000eb0e")),
    POLLING_MODE(generateUUID("0000eb0f"))
}

/**
 * For example, 0000eb01 becomes 0000eb01-0000-1000-8000-00805F9B34FB. A malformed prefix makes
 * fromString throw while the enum initialises.
 */
private fun generateUUID(stringValue: String) =
    UUID.fromString("$stringValue$BLUETOOTH_CHARACTERISTIC_SUFFIX")

private const val BLUETOOTH_CHARACTERISTIC_SUFFIX = "-0000-1000-8000-00805F9B34FB"
