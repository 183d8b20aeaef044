/*
 * Tags a settings list entry with a LayoutType, whose integer ids run from -1 for headers up to
 * 10, so a numeric view type can be mapped back to its enum constant.
 */
package com.dordavio.blueprint.devices.ui.settings.items;

public class Item {
    private LayoutType mLayoutType;

    public Item(LayoutType layoutType) {
        this.mLayoutType = layoutType;
    }

    /**
     * @return the {@link LayoutType} for this particular item. Valid values by integer:
     * HEADER(-1), READ_ONLY(0), READ_ONLY_CLIPPY(1), LINK_TO_ACTIVITY(2), ADD_SCHEDULE(3), SWITCH(4),
     * BRIGHTNESS_SLIDER(5), LINK_TO_SPINNER(6), LINK_TO_DIALOG(7), LINK_TO_BOTTOM_SHEET(8),
     * LINK_TO_CUSTOM_TAB(9), LINK_TO_DIALOG_RULE(10)
     */
    public LayoutType getLayoutType() {
        return this.mLayoutType;
    }

    public enum LayoutType {
        /**
         * These ids differ from ordinal(): READ_ONLY has ordinal 1 but id 0, so convert with
         * getTypeId and byId, not ordinal.
         */
        HEADER(-1),
        READ_ONLY(0),
        READ_ONLY_CLIPPY(1),
        LINK_TO_ACTIVITY(2),
        ADD_SCHEDULE(3),
        SWITCH(4),
        BRIGHTNESS_SLIDER(5),
        LINK_TO_SPINNER(6),
        LINK_TO_DIALOG(7),
        LINK_TO_BOTTOM_SHEET(8),
        LINK_TO_CUSTOM_TAB(9),
        LINK_TO_DIALOG_RULE(10);

        private int typeId;

        LayoutType(int id) {
            this.typeId = id;
        }

        public int getTypeId() {
            return typeId;
        }

        /**
         * Scans every constant in turn. An id that no constant carries, such as 11 or -2, returns
         * null, so callers must handle null.
         */
        public static LayoutType byId(int id) {
            for (LayoutType type : values()) {
                if (type.getTypeId() == id) {
                    return type;
                }
            }
            return null;
        }
    }
}
