package com.dordavio.blueprint.domain.customer.assets;

/**
 * The companies that ship assets, by the carrier id that a shipment's tracking carries.
 */
public enum CarrierCompany {
    UPS(1, "UPS"),
    FEDEX(2, "FedEx"),
    USPS(3, "USPS"),
    DHL(4, "DHL");

    private final int id;
    private final String displayName;

    CarrierCompany(int id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the carrier with this id, or null when none has it
     */
    public static CarrierCompany byId(int id) {
        for (CarrierCompany carrier : values()) {
            if (carrier.id == id) return carrier;
        }
        return null;
    }
}
