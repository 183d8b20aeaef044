/*
 * Tells how a challenge's target is expressed: as a boolean, a percentage or a count, under codes
 * 1 to 3. Challenge.getChallengeValueType resolves its stored code through lookup, which returns
 * null for unknown codes.
 */
package com.dordavio.blueprint.domain.challenge;

public enum ChallengeValueTypes {

    TYPE_BOOL      (1),
    TYPE_PERCENT   (2),    /* For percent-based challenges */
    TYPE_COUNT     (3);    /* For count-based challenges */



    private final int mValue;



    ChallengeValueTypes(int value) {
        mValue = value;
    }



    public int getValue() {
        return mValue;
    }



    public static ChallengeValueTypes lookup(int value) {

        for (ChallengeValueTypes challengeValueTypes : ChallengeValueTypes.values()) {

            if (challengeValueTypes.getValue() == value) {

                return challengeValueTypes;
            }
        }

        return null;
    }



    @Override
    public String toString() {

        return super.toString();
    }
}
