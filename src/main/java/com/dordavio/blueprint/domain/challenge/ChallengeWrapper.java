/*
 * Pairs a Challenge with one customer's Progress on it, as read by Gson, and serves as a challenge
 * row in lists. After loading, calculateTargetValues turns percentage targets into usage amounts
 * in the same units as the progress totals. It does this by changing the shared Challenge and
 * Progress objects. compareTo then orders wrappers by points.
 */
package com.dordavio.blueprint.domain.challenge;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.challenges.interfaces.ChallengeListItem;

public class ChallengeWrapper implements ChallengeListItem, Comparable<ChallengeWrapper> {

    @SerializedName("ChallengeID") private final int challengeId;
    @SerializedName("ProgressStatusTypeID") private final int progressStatus;
    @SerializedName("CustomerID") private final int customerId;
    @SerializedName("ProgressValueObject") private final Progress progress;
    @SerializedName("Challenge") private final Challenge challenge;


    public ChallengeWrapper(int challengeId, int progressStatus, int customerId, Progress progress, Challenge challenge) {
        this.challengeId = challengeId;
        this.progressStatus = progressStatus;
        this.customerId = customerId;
        this.progress = progress;
        this.challenge = challenge;
    }


    public int getChallengeId() {
        return challengeId;
    }


    public ChallengeProgressStatusType getProgressStatus() {
        return ChallengeProgressStatusType.lookup(progressStatus);
    }


    public int getCustomerId() {
        return customerId;
    }


    public Progress getProgress() {
        return progress;
    }


    public Challenge getChallenge() {
        return challenge;
    }


    /**
     * Call this once per loaded wrapper. It overwrites the challenge's target, so a second call
     * would apply the percentage to an amount that was already computed.
     */
    public void calculateTargetValues() {

        try {
            
            final ChallengeLogicTypes logicType = getChallenge().getChallengeLogicType();
            
            if (logicType != null) {
                
                switch (logicType) {
                    case USAGE_PERCENT_FOR_LAST_WEEK:
                        progress.setProgressValue(progress.getThisWeekTotalUnit());
                        // The target is the baseline reduced by the percentage, and the sign of
                        // the stored value is ignored. For example, target 10 or -10 with a
                        // last-week total of 200 gives round(0.9 * 200) = 180. The factor is
                        // computed in float before it is multiplied by the double total.
                        int successTarget = (int) Math.round(((100.0f - Math.abs(challenge.getTargetValue())) / 100.0f) * progress.getLastWeekTotalUnit());
                        challenge.setTargetValue(successTarget);
                        challenge.setChallengeValueType(ChallengeValueTypes.TYPE_PERCENT.getValue());
                        break;

                    case USAGE_PERCENT_FOR_LAST_YEAR:
                        progress.setProgressValue(progress.getThisWeekTotalUnit());
                        // Same formula against the year-ago week. Target 20 with a year-ago total
                        // of 150 gives round(0.8 * 150) = 120.
                        successTarget = (int) Math.round(((100.0f - Math.abs(challenge.getTargetValue())) / 100.0f) * progress.getYearAgoWeekTotalUnit());
                        challenge.setTargetValue(successTarget);
                        challenge.setChallengeValueType(ChallengeValueTypes.TYPE_PERCENT.getValue());
                        break;

                    case USAGE_VALUE_FOR_LAST_WEEK:
                        challenge.setChallengeValueType(ChallengeValueTypes.TYPE_PERCENT.getValue());
                        break;

                    default:
                        break;
                }
            }
        } catch (NullPointerException npe) {
            // A null challenge or progress is logged here instead of crashing. In either case the
            // throw comes before any field has changed.
            Log.wtf("calculateTargetValues", npe.getMessage());
        }
    }



    /**
     * Orders wrappers by ascending challenge points, so 10 points sorts before 25, and equal
     * points compare as 0. Both wrappers need a non-null challenge.
     */
    @Override
    public int compareTo(ChallengeWrapper another) {
        return getChallenge().getPoints() - another.getChallenge().getPoints();
    }



    @Override
    public boolean isHeader() {
        return false;
    }



    @Override
    public boolean isEmpty() {
        return false;
    }

}
