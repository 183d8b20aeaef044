/*
 * Lists how a challenge is judged, keyed by the server's ChallengeLogicTypeID codes 1 to 22, with
 * codes from 10 up grouped as badges. Challenge.getChallengeLogicType converts its stored code
 * through lookup. ChallengeWrapper then switches on the result to decide whether a target must be
 * recalculated.
 */
package com.dordavio.blueprint.domain.challenge;

public enum ChallengeLogicTypes {

    USAGE_PERCENT_FOR_LAST_WEEK                 (1),
    USAGE_VALUE_FOR_DAY                         (2),
    EVENT_CHALLENGE                             (3),
    USAGE_PERCENT_FOR_LAST_YEAR                 (4),
    DAILY_EVENT_CHALLENGE                       (5),
    ANNIVERSARY_EVENT                           (6),
    ANNIVERSARY_EVENT_MONTH                     (7),
    FIRST_TO_JOIN                               (8),
    USAGE_VALUE_FOR_LAST_WEEK                   (9),

    // Badge Challenge Types
    BADGE_USAGE_EFFICIENCY                      (10),
    BADGE_REDUCE_ENERGY_USAGE_BY_YEAR           (11),
    BADGE_USE_LESS_THAN_IN_ONE_DAY              (12),
    BADGE_REACH_LEVEL                           (13),

    BADGE_COMPLETE_CHALLENGE_COUNT              (14),
    BADGE_COMPLETE_3_IN_A_WEEK                  (15),

    BADGE_FRIENDSHIP                            (16),
    BADGE_LIKEABLE                              (17),
    BADGE_GROUPIE                               (18),
    BADGE_COMMUNITY_BUILDER                     (19),
    BADGE_COMMUNITY_LEADER                      (20),
    BADGE_OUTSPOKEN                             (21),
    BADGE_SOCIALITE                             (22);



    private final int mValue;



    ChallengeLogicTypes(int value) {
        mValue = value;
    }



    public int getValue() {
        return mValue;
    }



    /**
     * Linear scan over values(). A code outside 1 to 22 returns null, which ChallengeWrapper
     * treats as nothing to recalculate.
     */
    public static ChallengeLogicTypes lookup(int value) {
        for (ChallengeLogicTypes challengeLogicTypes : ChallengeLogicTypes.values()) {
            if (challengeLogicTypes.getValue() == value) {
                return challengeLogicTypes;
            }
        }
        return null;
    }



    /**
     * Returns the constant name unchanged, such as EVENT_CHALLENGE, because Enum.toString gives
     * the name.
     */
    @Override
    public String toString() {

        return super.toString();
    }
}
