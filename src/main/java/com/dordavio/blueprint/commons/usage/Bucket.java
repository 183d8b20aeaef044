/*
 * Lists the usage disaggregation buckets, each with a numeric id, a display name, a color
 * resource, a dial flag and an average usage. The two lookup methods map an id or a name back to
 * its constant.
 */
package com.dordavio.blueprint.commons.usage;

import com.dordavio.blueprint.R;

/**
 * Usage disaggregation buckets
 */
public enum Bucket {
    OTHER(-1, "Other", R.color.disagg_bucket_other, false, -1),
    /**
     * ALL has no color resource, and -1 marks that, just as -1 marks a missing average in the
     * other buckets.
     */
    ALL(0, "All", -1, false, -1),
    ALWAYS_ON(1, "Always-On", R.color.disagg_bucket_always_on, true, 280),
    HVAC(2, "HVAC", R.color.disagg_bucket_hvac, true, -1),
    FRIDGE(3, "Fridge", R.color.disagg_bucket_fridge, false, 1500),
    PLUG(4, "Plug", R.color.metric_breakdown_plugs, true, -1);

    private int value;
    private String name;
    private int colorId;
    private boolean dialSupport;
    private double avgUsage;

    Bucket(int value, String name, int colorId, boolean dialSupport, double avgUsage) {
        this.value = value;
        this.name = name;
        this.colorId = colorId;
        this.dialSupport = dialSupport;
        this.avgUsage = avgUsage;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public int getColorId() {
        return colorId;
    }

    public boolean hasDialSupport() {
        return dialSupport;
    }

    public double getAverageUsage() {
        return avgUsage;
    }

    public static Bucket lookup(int value) {
        for (Bucket bucket : Bucket.values()) {
            if (bucket.getValue() == value) {
                return bucket;
            }
        }
        // Unknown ids such as 9 return null, so callers must check the result.
        return null;
    }

    public static Bucket lookup(String name) {
        for (Bucket bucket : Bucket.values()) {
            // equalsIgnoreCase lets "hvac" match HVAC, and a null name matches nothing and returns
            // null.
            if (bucket.getName().equalsIgnoreCase(name)) {
                return bucket;
            }
        }
        return null;
    }
}
