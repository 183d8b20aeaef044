/*
 * Describes a request for an asset to be sent to a customer site, mapped through Gson to the
 * server's JSON keys. Requests created in the app come from Builder.build, which goes through the
 * LoginModel constructor and leaves assetRequestId, trackingNumber and the status null. The other
 * constructors set an id and a tracking number instead. Status and asset type are held as ids and
 * turned into enums by getAssetRequestStatus and getAssetType, which the is* checks build on.
 */
package com.dordavio.blueprint.domain.customer.assets;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.apiclient.models.LoginModel;

public final class AssetRequest {
    @SerializedName("CustomerSiteID")
    final private int customerSiteId;

    @SerializedName("Address1")
    final private String streetAddress;

    /**
     * The site identifier goes out under the Address2 key and is set through
     * Builder.setAddressIdentifier.
     */
    @SerializedName("Address2")
    final private String siteIdentifier;

    @SerializedName("City")
    final private String city;

    @SerializedName("State")
    final private String state;

    @SerializedName("ZipCode")
    final private String zipCode;

    @SerializedName("AssetTypeID")
    final private int assetTypeId;

    @SerializedName("AssetRequestStatusID")
    final private Integer assetRequestStatusId;

    @SerializedName("CustomerID")
    final private int customerId;

    @SerializedName("FirstName")
    final private String firstName;

    @SerializedName("LastName")
    final private String lastName;

    @SerializedName("LoginModel")
    private LoginModel loginModel;

    /**
     * Null for builder-made requests; because Gson omits null fields by default, such a request
     * sends no AssetRequestID, TrackingNumber or AssetRequestStatusID.
     */
    @SerializedName("AssetRequestID")
    private Integer assetRequestId;

    @SerializedName("TrackingNumber")
    private String trackingNumber;

    /**
     * Full constructor taking an id and a tracking number; the id is boxed into the Integer field,
     * and no LoginModel is set.
     */
    private AssetRequest(int assetRequestId, int customerSiteId, String streetAddress, String siteIdentifier, String city, String state, String zipCode, int assetTypeId, Integer assetRequestStatusId, int customerId, String firstName, String lastName, String trackingNumber) {
        this.assetRequestId = assetRequestId;
        this.customerSiteId = customerSiteId;
        this.streetAddress = streetAddress;
        this.siteIdentifier = siteIdentifier;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.assetTypeId = assetTypeId;
        this.assetRequestStatusId = assetRequestStatusId;
        this.customerId = customerId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.trackingNumber = trackingNumber;
    }

    private AssetRequest(int assetRequestId, int customerSiteId, String streetAddress, String city, String state, String zipCode, int assetTypeId, int assetRequestStatusId, int customerId, String firstName, String lastName, String trackingNumber) {
        this(assetRequestId, customerSiteId, streetAddress, null, city, state, zipCode, assetTypeId, null, customerId, firstName, lastName, trackingNumber);
    }

    /**
     * Builder path: assetRequestId is explicitly null and trackingNumber is left null, since no
     * tracking number is passed in.
     */
    private AssetRequest(LoginModel loginModel, int customerSiteId, String streetAddress, String siteIdentifier, String city, String state, String zipCode, int assetTypeId, Integer assetRequestStatusId, int customerId, String firstName, String lastName) {
        this.loginModel = loginModel;
        this.assetRequestId = null;
        this.customerSiteId = customerSiteId;
        this.streetAddress = streetAddress;
        this.siteIdentifier = siteIdentifier;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.assetTypeId = assetTypeId;
        this.assetRequestStatusId = assetRequestStatusId;
        this.customerId = customerId;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * Unboxes assetRequestId, so it throws NullPointerException on a request from Builder.build,
     * where the id is null.
     */
    public int getAssetRequestId() {
        return assetRequestId;
    }

    public int getCustomerSiteId() {
        return customerSiteId;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getSiteIdentifier() {
        return siteIdentifier;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public Asset.Type getAssetType() {
        return Asset.Type.byId(assetTypeId);
    }

    /**
     * Unboxes the status id for byId, so it needs a non-null id, which a builder-made request
     * lacks. An id with no enum constant, such as 9, yields null.
     */
    public AssetRequestStatus getAssetRequestStatus() {
        return AssetRequestStatus.byId(assetRequestStatusId);
    }

    /**
     * Each is* check compares against one constant, and a null status, as for id 9, makes them all
     * false. Example: status id 4 maps to SHIPPED, so only isShipped is true.
     */
    public boolean isApproved() {
        return getAssetRequestStatus() == AssetRequestStatus.APPROVED;
    }

    public boolean isRejected() {
        return getAssetRequestStatus() == AssetRequestStatus.REJECTED;
    }

    public boolean isSentToManufacturer() {
        return getAssetRequestStatus() == AssetRequestStatus.SENT_TO_MFG;
    }

    public boolean isShipped() {
        return getAssetRequestStatus() == AssetRequestStatus.SHIPPED;
    }

    public boolean hasIssue() {
        return getAssetRequestStatus() == AssetRequestStatus.ISSUE;
    }

    public boolean isDeleted() {
        return getAssetRequestStatus() == AssetRequestStatus.DELETED;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getTrackingNumber(){
        return this.trackingNumber;
    }

    /**
     * Collects values for build; unset ints stay 0 and strings null. assetRequestStatusId has no
     * setter, so it is always null in the result.
     */
    public static class Builder {
        LoginModel loginModel;
        int customerId;
        int customerSiteId;
        String streetAddress;
        String siteIdentifier;
        String city;
        String state;
        String zipCode;
        int assetTypeId;
        Integer assetRequestStatusId;
        String firstName;
        String lastName;

        public Builder setLoginModel(LoginModel loginModel) {
            this.loginModel = loginModel;
            return this;
        }

        public Builder setCustomerId(int id) {
            this.customerId = id;
            return this;
        }

        public Builder setCustomerSiteId(int id) {
            this.customerSiteId = id;
            return this;
        }

        public Builder setStreetAddress(String address) {
            this.streetAddress = address;
            return this;
        }

        public Builder setAddressIdentifier(String addressIdentifier) {
            this.siteIdentifier = addressIdentifier;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setZipCode(String zipCode) {
            this.zipCode = zipCode;
            return this;
        }

        /**
         * Stores only the type's id, so a null type throws NullPointerException here.
         */
        public Builder setAssetTypeId(Asset.Type assetType) {
            this.assetTypeId = assetType.getId();
            return this;
        }

        public Builder setAssetTypeId(int assetTypeId) {
            this.assetTypeId = assetTypeId;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName){
            this.lastName = lastName;
            return this;
        }

        /**
         * Performs no validation; every value is passed on as collected, including a null
         * LoginModel if setLoginModel was not called.
         */
        public AssetRequest build() {
            return new AssetRequest(loginModel, customerSiteId, streetAddress, siteIdentifier, city, state, zipCode, assetTypeId, assetRequestStatusId, customerId, firstName, lastName);
        }
    }
}
