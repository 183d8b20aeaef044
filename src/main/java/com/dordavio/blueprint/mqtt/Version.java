/*
 * Parses version strings into numeric parts plus an optional prerelease tail, and orders them for
 * comparison. compareTo holds the semver rules and equals reuses it. hashCode ignores trailing
 * zero parts to agree with it, and toString rebuilds the normalized text.
 */
package com.dordavio.blueprint.mqtt;

import java.util.ArrayList;
import java.util.List;

/**
 * A semantic version such as "1.3.0" or "1.3.0-beta.5", ordered as semver orders them: by the
 * numbers, then a release above its prereleases, then the prerelease parts one by one.
 */
public class Version implements Comparable<Version> {
    /**
     * Holds one entry per dot-separated core part and is never empty, since even blank input
     * yields one zero.
     */
    private final List<Integer> numbers = new ArrayList<>();
    private final String prerelease;

    public Version(String version) {
        String text = version == null ? "" : version.trim();
        int dash = text.indexOf('-');
        // Only the first dash splits, so "1.3.0-beta.5" gives core "1.3.0" and prerelease
        // "beta.5", and any later dashes stay in the prerelease.
        prerelease = dash >= 0 ? text.substring(dash + 1) : null;
        String core = dash >= 0 ? text.substring(0, dash) : text;
        for (String part : core.split("\\.")) {
            numbers.add(toNumber(part));
        }
    }

    private static int toNumber(String part) {
        // Non-digits are dropped, so "v2" reads as 2 and "rc" as 0, while digits too long for an
        // int read as Integer.MAX_VALUE.
        String digits = part.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public int compareTo(Version other) {
        // Missing parts count as zero, so "1.3" and "1.3.0" compare equal.
        for (int i = 0; i < Math.max(numbers.size(), other.numbers.size()); i++) {
            int a = i < numbers.size() ? numbers.get(i) : 0;
            int b = i < other.numbers.size() ? other.numbers.get(i) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        // When only one side has a prerelease, the other side is the release and ranks higher, so
        // "1.0" is above "1.0-beta".
        if (prerelease == null || other.prerelease == null) {
            return prerelease == null ? (other.prerelease == null ? 0 : 1) : -1;
        }
        String[] mine = prerelease.split("\\.");
        String[] theirs = other.prerelease.split("\\.");
        for (int i = 0; i < Math.min(mine.length, theirs.length); i++) {
            boolean numeric = mine[i].matches("\\d+"), otherNumeric = theirs[i].matches("\\d+");
            int result;
            if (numeric && otherNumeric) {
                result = Long.compare(Long.parseLong(mine[i]), Long.parseLong(theirs[i]));
            } else if (numeric || otherNumeric) {
                // A numeric identifier ranks below an alphanumeric one.
                result = numeric ? -1 : 1;
            } else {
                result = mine[i].compareTo(theirs[i]);
            }
            if (result != 0) {
                return result < 0 ? -1 : 1;
            }
        }
        // When all shared parts are equal, the longer list ranks higher, so "beta.5" is above
        // "beta".
        return Integer.compare(mine.length, theirs.length);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        int last = numbers.size();
        while (last > 0 && numbers.get(last - 1) == 0) {
            last--;
        }
        return 31 * numbers.subList(0, last).hashCode() + (prerelease == null ? 0 : prerelease.hashCode());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (int number : numbers) {
            builder.append(builder.length() > 0 ? "." : "").append(number);
        }
        return prerelease == null ? builder.toString() : builder + "-" + prerelease;
    }
}
