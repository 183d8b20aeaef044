package com.dordavio.blueprint.domain.customer.assets;

/**
 * These ids are the AssetRequestStatusID values that byId matches. They must stay unique, since
 * the first match wins.
 */
public enum AssetRequestStatus {
    REJECTED(1, "Rejected"),
    APPROVED(2, "Approved"),
    SENT_TO_MFG(3, "Shipped to Manufacturer"),
    SHIPPED(4, "Shipped"),
    ISSUE(5, "Issue"),
    DELETED(6, "Deleted");

    int id;
    String desc;

    AssetRequestStatus(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return desc;
    }

    /**
     * Gets the associated {@link AssetRequestStatus} enum from the given ID.
     *
     * @param id unique id for Enum
     * @return the enum or null if no match is found
     */
    public static AssetRequestStatus byId(int id) {
        // Linear scan over a fresh copy of values(); with six constants this is cheap.
        for (AssetRequestStatus status : AssetRequestStatus.values()) {
            if (status.getId() == id) {
                return status;
            }
        }

        return null;
    }
}
