/*
 * Names the challenge filters ALL, PAST, CURRENT and LAST_TWO_WEEKS by codes 1 to 4. lookup turns
 * a code back into its constant and returns null when none matches.
 */
package com.dordavio.blueprint.domain.challenge;

public enum ChallengeFlag {

    ALL(1), PAST(2), CURRENT(3), LAST_TWO_WEEKS(4);

    private int value;

    ChallengeFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ChallengeFlag lookup(int value) {

        for (ChallengeFlag challengeType : ChallengeFlag.values()) {

            if (challengeType.getValue() == value) {

                return challengeType;
            }
        }
        return null;
    }
}
