/*
 * Holds one bridge record whose fields Gson fills from the JSON keys named in the annotations,
 * keeping these defaults for absent keys.
 */
package com.dordavio.blueprint.apiclient.models.access

import com.google.gson.annotations.SerializedName

open class Bridge {
    @SerializedName("EnergyBridgeID") var id = 0
    @SerializedName("MacAddress") var macAddress: String? = null
    @SerializedName("BluetoothMacAddress") var bluetoothMacAddress: String? = null
    /**
     * Only this field and the bind status are open, so a subclass can override just these two.
     */
    @SerializedName("SerialNumber") open var serialNumber: String? = null
    @SerializedName("EnergyBridgeBindStatusID") open var bindStatusId = 0
    @SerializedName("LastSync") var lastSync: String? = null
    @SerializedName("CustomerSiteID") var customerSiteId = 0
    @SerializedName("EnergyBridgeStatusLastUpdated") var statusLastUpdated: String? = null
    @SerializedName("DecomissionDate") var decommissionDate: String? = null
    @SerializedName("Uuid") var uuid: String? = null
}
