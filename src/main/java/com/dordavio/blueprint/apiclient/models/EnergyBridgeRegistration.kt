/*
 * Carries a customer site's energy bridge registration details, with optional Bluetooth MAC and
 * serial number that stay null unless supplied.
 */
package com.dordavio.blueprint.apiclient.models

class EnergyBridgeRegistration(private val customerID: Int,
                               private val customerSiteID: Int,
                               private val macAddress: String,
                               private val installCode: String) {

    var bluetoothMacAddress: String? = null
        get() = field
    var serialNumber: String? = null
        get() = field


    /**
     * Runs the four-field primary constructor first, then fills both optional fields, so either
     * constructor yields the same required values.
     */
    constructor(customerID: Int, customerSiteID: Int, macAddress: String, installCode: String, bluetoothMacAddress: String, serialNumber: String) :
            this(customerID, customerSiteID, macAddress, installCode) {
        this.bluetoothMacAddress = bluetoothMacAddress
        this.serialNumber = serialNumber
    }

}
