/*
 * Report intervals, each with an id, a name, its length in minutes and a scale factor. The ids are
 * 1, 2, 3, 4, 15 and 30, not declaration positions, so both lookups scan values() and return null
 * when nothing matches.
 */
package com.dordavio.blueprint.commons.usage;

public enum ReportType {
    MINUTELY(1, "minutely", 1, 1),
    HOURLY(2, "hourly", 60, 1000),
    DAILY(3, "daily", 1440, -1),
    MONTHLY(4, "monthly", 43200, -1),
    QUARTER_HOURLY(15, "quarter-hourly", 15, 1000),
    HALF_HOURLY(30, "half-hour", 30, 1000);

    private int    typeId;
    private String typeName;
    private int    minutes;
    private int    scaleFactor;


    /**
     * mins is the period length in minutes, so MONTHLY's 43200 is 30 days of 1440 minutes. factor
     * is -1 for DAILY and MONTHLY.
     */
    ReportType(int i, String n, int mins, int factor) {
        typeId = i;
        typeName = n;
        minutes = mins;
        scaleFactor = factor;
    }

    public int getId() {
        return typeId;
    }

    public String getName() {
        return typeName;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getScaleFactor() {
        return scaleFactor;
    }

    public static ReportType lookup(int id) {
        for (ReportType type : ReportType.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return null;
    }

    public static ReportType lookup(String name) {
        for (ReportType type : ReportType.values()) {
            // The name must match exactly and is case-sensitive. HALF_HOURLY's name is
            // "half-hour", not "half-hourly".
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * next() steps through all six types in rising interval length and then wraps around:
     * MINUTELY, QUARTER_HOURLY, HALF_HOURLY, HOURLY, DAILY, MONTHLY, then back to MINUTELY.
     */
    public ReportType next() {
        switch (typeId) {
            case 1:
                return QUARTER_HOURLY;
            case 4:
                return MINUTELY;
            case 3:
                return MONTHLY;
            case 2:
                return DAILY;
            case 30:
                return HOURLY;
            case 15:
                return HALF_HOURLY;
            default:
                return this;
        }
    }

    public boolean hasDialVisibility() {
        // This is true for the minutely, quarter-hourly, half-hourly and hourly types, and false
        // for DAILY and MONTHLY.
        return typeId == 1 || typeId == 2 || typeId == 15 || typeId == 30;
    }
}
