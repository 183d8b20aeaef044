/*
 * Header row data; the adapter shows both strings in its views.
 */
package com.dordavio.blueprint.devices.ui.energybridge

class SubscriptionHeader(var utilitySubTitle: String, var subPerkHeader: String) : LearnMoreOptionsAdapter.EbOptionInterface {

}
