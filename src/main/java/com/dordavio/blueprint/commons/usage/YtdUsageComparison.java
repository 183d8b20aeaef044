/*
 * Pairs a SummationData series with a validity flag chosen by the creator. Neither value is
 * checked or changed after construction.
 */
package com.dordavio.blueprint.commons.usage;

public class YtdUsageComparison {
    private SummationData ytdData;
    private boolean valid;

    public YtdUsageComparison(SummationData ytdData, boolean valid) {
        this.ytdData = ytdData;
        this.valid = valid;
    }

    public SummationData getSummationData() {
        return ytdData;
    }

    public boolean isValid() {
        return valid;
    }
}
