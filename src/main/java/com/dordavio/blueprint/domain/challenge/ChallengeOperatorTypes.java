/*
 * Gives each comparison operator a numeric code from 1 to 6. lookup maps a code back to its
 * constant by linear scan and returns null for unknown codes.
 */
package com.dordavio.blueprint.domain.challenge;

public enum ChallengeOperatorTypes {

    GREATER_THAN            (1),
    LESS_THAN               (2),
    GREATER_THAN_OR_EQUAL   (3),
    LESS_THAN_OR_EQUAL      (4),
    EQUAL                   (5),
    NOT_EQUAL               (6);


    private final int mValue;



    private ChallengeOperatorTypes(int value) {
        mValue = value;
    }



    public int getValue() {
        return mValue;
    }



    public static ChallengeOperatorTypes lookup(int value) {

        for (ChallengeOperatorTypes challengeOperatorTypes : ChallengeOperatorTypes.values()) {

            if (challengeOperatorTypes.getValue() == value) {

                return challengeOperatorTypes;
            }
        }
        return null;
    }



    /**
     * Keeps the default Enum text, which is the constant name, such as LESS_THAN_OR_EQUAL.
     */
    @Override
    public String toString() {

        return super.toString();
    }
}
