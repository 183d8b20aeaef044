package com.dordavio.blueprint.domain.customer.assets;

/**
 * Equipment the utility ships to a customer site, requested and returned through the API.
 */
public final class Asset {

    private Asset() {}

    /**
     * The kinds of asset; ids are the API's AssetTypeID values, descriptions its "AssetType" strings.
     */
    public enum Type {
        ENERGY_BRIDGE(0, "Energy Bridge"),
        ENERGY_METER(1, "Energy Meter");

        private final int id;
        private final String description;

        Type(int id, String description) {
            this.id = id;
            this.description = description;
        }

        public int getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        /**
         * @return the type with this id, or null when none has it
         */
        public static Type byId(int id) {
            for (Type type : values()) {
                if (type.id == id) return type;
            }
            return null;
        }

        /**
         * @return the type with this description (case and spaces ignored), or null when none has it
         */
        public static Type byDescription(String description) {
            if (description == null) return null;
            String key = description.replace(" ", "").replace("_", "");
            for (Type type : values()) {
                if (type.description.replace(" ", "").equalsIgnoreCase(key)) return type;
            }
            return null;
        }
    }
}
