/*
 * Lists coaching card kinds with numeric ids, which lookup maps back to constants.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.cards;

public enum DisaggregationCardType {
    NONE(-99),
    ENERGY_BRIDGE_REQUEST(-1),
    USAGE_TARGET(0),
    YTD_COMPARISON(1),
    ALWAYS_ON_SUMMARY(2),
    ALWAYS_ON_USAGE_COMPARISON(3),
    HVAC_SUMMARY(4),
    HVAC_THERMOSTAT(5),
    FRIDGE_SUMMARY(6),
    FRIDGE_USAGE_COMPARISON(7),
    FRIDGE_MULTI_FACT(8),
    FRIDGE_TEMP_FACT(9),
    ENERGY_VISUALIZATION_FEATURE(20),
    USAGE_DISAGGREGATION_FEATURE(21),
    DEVICE_CONTROL_FEATURE(22),
    FEATURE_PREVIEW(23);

    private int cardId;

    DisaggregationCardType(int cardId) {
        this.cardId = cardId;
    }

    public int getId() {
        return this.cardId;
    }

    /**
     * The id is stored on the shared enum constant, so setId changes what every caller and lookup
     * sees for the rest of the process.
     */
    public void setId(int cardId) {
        this.cardId = cardId;
    }

    /**
     * Scans in declaration order and returns null when no id matches; for example, lookup(21)
     * gives USAGE_DISAGGREGATION_FEATURE and lookup(10) gives null.
     */
    public static DisaggregationCardType lookup(int cardTypeId) {
        for (DisaggregationCardType type : DisaggregationCardType.values()) {
            if (type.getId() == cardTypeId) {
                return type;
            }
        }

        return null;
    }
}
