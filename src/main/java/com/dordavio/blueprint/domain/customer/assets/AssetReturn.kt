/*
 * Holds one asset return record as Gson reads it from JSON, each field bound to its SerializedName
 * key, with the raw asset type string kept private and turned into an Asset.Type only when
 * assetType is read.
 */
package com.dordavio.blueprint.domain.customer.assets

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a JSON object that lacks any key still deserializes, and only
 * returnStatus is var, so it can change after parsing.
 */
data class AssetReturn(
        @SerializedName("AssetReturnId")
        val assetReturnId: Int?,
        //The Asset Return Number.
        @SerializedName("AssetReturnNumber")
        val assetReturnNumber: String?,
        @SerializedName("CustomerSiteId")
        val customerSiteId: Int?,
        //AssetReturnStatus as string id
        @SerializedName("ReturnStatus")
        var returnStatus: String?,
        @SerializedName("ReturnReason")
        val returnReason: String?,
        @SerializedName("OtherReturnReasonNotes")
        val otherReturnReasonNotes: String?,
        @SerializedName("AssetType")
        private val _assetType: String?,
        @SerializedName("ServiceNetworkId")
        val serviceNetworkId: Int?,
        @SerializedName("CustomerID")
        val customerID: Int?,
        @SerializedName("TrackingNumber")
        val trackingNumber: String?,
        @SerializedName("SerialNumber")
        val serialNumber: String?,
        @SerializedName("CreatedDateTime")
        val createdDateTime: String?,
        //Target subscription before scheduled downgrade.
        @SerializedName("TargetSubscriptionDowngradeId")
        val targetSubscriptionDowngradeId: Int?
) {
        /**
         * Looked up again from the stored string on every read, so any change in the result comes
         * from Asset.Type.byDescription.
         */
        val assetType: Asset.Type? get() = Asset.Type.byDescription(_assetType)
}
