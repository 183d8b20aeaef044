/*
 * Names the progress states a challenge can report, codes 1 to 5, matching the
 * ProgressStatusTypeID that ChallengeWrapper stores as an int. ChallengeWrapper.getProgressStatus
 * resolves that code through lookup, which returns null when no constant matches, so callers must
 * handle null.
 */
package com.dordavio.blueprint.domain.challenge;

public enum ChallengeProgressStatusType {

    CHALLENGE_PROGRESS_STATUS_WIN                (1),
    CHALLENGE_PROGRESS_STATUS_LOSE               (2),
    CHALLENGE_PROGRESS_STATUS_ONTRACK            (3),
    CHALLENGE_PROGRESS_STATUS_OFFTRACK           (4),
    CHALLENGE_PROGRESS_STATUS_INCOMPLETE_USAGEDATA(5);



    private final int mValue;



    ChallengeProgressStatusType(int value) {
        mValue = value;
    }



    public int getValue() {
        return mValue;
    }



    public static ChallengeProgressStatusType lookup(int value) {
        for (ChallengeProgressStatusType challengeProgressStatusType : ChallengeProgressStatusType.values()) {
            if (challengeProgressStatusType.getValue() == value) {
                return challengeProgressStatusType;
            }
        }
        return null;
    }
}
