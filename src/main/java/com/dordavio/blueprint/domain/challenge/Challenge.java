/*
 * Holds one challenge definition read by Gson through the SerializedName keys, keeping difficulty,
 * logic, value type and fuel as raw integer codes. Getters turn those codes into enums through
 * each enum's lookup, so an unknown code comes back as null. Getters also parse the date strings
 * into Joda DateTime objects on each call. ChallengeWrapper.calculateTargetValues rewrites
 * targetValue and challengeValueType after loading, which is why those two fields have setters.
 */
package com.dordavio.blueprint.domain.challenge;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.commons.usage.FuelType;

import org.joda.time.DateTime;

public class Challenge {

    @SerializedName("ChallengeTypeID") private final int challengeTypeId;
    @SerializedName("ChallengeDifficultyTypeID") private final int challengeDifficulty;
    /**
     * ChallengeWrapper rewrites this to the TYPE_PERCENT code for the usage-based logic types.
     */
    @SerializedName("ChallengeValueTypeID") private int challengeValueType;
    @SerializedName("ChallengeLogicTypeID") private final int challengeLogicType;
    @SerializedName("EventTypeID") private final int eventType;
    @SerializedName("FuelTypeID") private final int fuelType;
    @SerializedName("Title") private final String title;
    @SerializedName("Description") private final String description;
    @SerializedName("Points") private final int points;
    @SerializedName("Image") private final String imageUrl;
    /**
     * Starts as the server's value. For the two percent logic types, ChallengeWrapper replaces it
     * with an absolute usage target computed from that percentage.
     */
    @SerializedName("TargetValue") private int targetValue;
    /**
     * Boxed so that a value missing from the JSON stays null, which getDisplayTargetValue depends
     * on.
     */
    @SerializedName("Occurrence") private final Integer occurrence;
    @SerializedName("IOSSupported") private boolean iOSSupported;
    @SerializedName("AndroidSupported") private boolean androidSupported;
    @SerializedName("WebSupported") private boolean webSupported;
    /**
     * Date strings kept as sent and parsed only when getStartDate or getEndDate is called.
     */
    @SerializedName("Start") private final String startDate;
    @SerializedName("End") private final String endDate;
    @SerializedName("SectionTypeID") private final int sectionType;


    public Challenge(int challengeTypeId, int challengeDifficulty, int challengeValueType,
                     int challengeLogicType, int eventType, int fuelType, String title,
                     String description, int points, String imageUrl, int targetValue,
                     Integer occurrence, boolean iOSSupported, boolean androidSupported,
                     boolean webSupported, String startDate, String endDate, int sectionType) {
        this.challengeTypeId = challengeTypeId;
        this.challengeDifficulty = challengeDifficulty;
        this.challengeValueType = challengeValueType;
        this.challengeLogicType = challengeLogicType;
        this.eventType = eventType;
        this.fuelType = fuelType;
        this.title = title;
        this.description = description;
        this.points = points;
        this.imageUrl = imageUrl;
        this.targetValue = targetValue;
        this.occurrence = occurrence;
        this.iOSSupported = iOSSupported;
        this.androidSupported = androidSupported;
        this.webSupported = webSupported;
        this.startDate = startDate;
        this.endDate = endDate;
        this.sectionType = sectionType;
    }


    public int getChallengeTypeId() {
        return challengeTypeId;
    }


    public ChallengeDifficultyType getChallengeDifficulty() {
        return ChallengeDifficultyType.lookup(challengeDifficulty);
    }


    public ChallengeValueTypes getChallengeValueType() {
        return ChallengeValueTypes.lookup(challengeValueType);
    }


    /**
     * Protected so that ChallengeWrapper, in the same package, can switch the value type after
     * computing a target.
     */
    protected void setChallengeValueType(int challengeValueType) {
        this.challengeValueType = challengeValueType;
    }


    public ChallengeLogicTypes getChallengeLogicType() {
        return ChallengeLogicTypes.lookup(challengeLogicType);
    }


    public int getEventType() {

        return eventType;
    }


    public FuelType getFuelType() {

        return FuelType.lookup(fuelType);
    }


    public String getTitle() {
        return title;
    }


    public String getDescription() {
        return description;
    }


    public int getPoints() {
        return points;
    }


    public String getImageUrl() {
        return imageUrl;
    }


    public int getTargetValue() {
        return targetValue;
    }


    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }


    public Integer getOccurrence() {
        return occurrence;
    }


    public boolean isiOSSupported() {
        return iOSSupported;
    }


    public boolean isAndroidSupported() {
        return androidSupported;
    }


    public boolean isWebSupported() {
        return webSupported;
    }


    /**
     * Builds a new DateTime from the stored string on every call. A malformed string makes Joda
     * throw IllegalArgumentException, and a null one gives the current time.
     */
    public DateTime getStartDate() {
        return new DateTime(startDate);
    }


    public DateTime getEndDate() {
        return new DateTime(endDate);
    }


    public int getSectionType() {
        return sectionType;
    }


    /**
     * For example, occurrence 3 with targetValue 500 gives 3, while a null occurrence with
     * targetValue 500 gives 500.
     */
    public int getDisplayTargetValue() {
        // The occurrence, when set, is displayed instead of the target value
        return (occurrence != null) ? occurrence : targetValue;
    }
}
