/*
 * Holds the fields that every project card and tip shares, each filled from the JSON key named in
 * its @SerializedName annotation when read with Gson. The subclasses pass all nineteen values
 * through the protected constructor and add only their own lists and list-item answers. The three
 * int ratings feed the sorting comparators, and the seasons list backs isAnySeason. Every field is
 * final and is exposed only through a getter.
 */
package com.dordavio.blueprint.domain.projectcards.projectcard;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.projectcards.items.ProjectListItem;

import java.util.List;

/**
 * The ProjectListItem methods isDivider, isHeader and isTipOrProject are not defined here, which
 * is why the class is abstract, and each subclass supplies them.
 */
public abstract class AbstractProjectCard implements ProjectListItem {
	@SerializedName(value = "ProjectCardID")
	private final int projectCardId;
	@SerializedName(value = "ServiceNetworkID")
	private final int serviceNetworkId;
	@SerializedName(value = "Name")
	private final String name;
	@SerializedName(value = "HoursToComplete")
	private final String hoursToComplete;
	@SerializedName(value = "PeopleNeeded")
	private final String peopleNeeded;
	@SerializedName(value = "SavingsMultipliers")
	private final String savingsMultipliers;
	@SerializedName(value = "Image")
	private final String imageUrl;
	@SerializedName(value = "Abstract")
	private final String abstractText;
	@SerializedName(value = "FullText")
	private final String fullText;
	@SerializedName(value = "EstimatedSavings")
	private final String estimatedSavings;
	/**
	 * The comparators sort on these ints, with savings ordered high to low and cost and effort
	 * ordered low to high.
	 */
	@SerializedName(value = "SavingsRating")
	private final int savingsRating;
	@SerializedName(value = "CostRating")
	private final int costRating;
	@SerializedName(value = "EffortRating")
	private final int effortRating;
	@SerializedName(value = "SkillLevel")
	private final String skillLevel;
	@SerializedName(value = "EstimatedSavingsUnit")
	private final String estimatedSavingsUnit;
	@SerializedName(value = "EstimatedCost")
	private final String estimatedCost;
	/**
	 * This flag comes from the data, not from the subclass type, because both Tip and ProjectCard
	 * receive it as a constructor argument.
	 */
	@SerializedName(value = "IsTip")
	private final boolean isTip;
	/**
	 * CurrentSeason is a single value held apart from the Seasons list, and the constructor does
	 * not check one against the other.
	 */
	@SerializedName(value = "CurrentSeason")
	private final ProjectSeason currentSeason;
	@SerializedName(value = "Seasons")
	private final List<ProjectSeason> seasons;

	/**
	 * Stores each argument as given, with no null checks and no copies, so the seasons list is
	 * kept by reference.
	 */
	protected AbstractProjectCard(int projectCardId, int serviceNetworkId, String name, String hoursToComplete, String peopleNeeded, String savingsMultipliers, String imageUrl, String abstractText, String fullText, String estimatedSavings, int savingsRating, int costRating, int effortRating, String skillLevel, String estimatedSavingsUnit, String estimatedCost, boolean isTip, ProjectSeason currentSeason, List<ProjectSeason> seasons) {
		this.projectCardId = projectCardId;
		this.serviceNetworkId = serviceNetworkId;
		this.name = name;
		this.hoursToComplete = hoursToComplete;
		this.peopleNeeded = peopleNeeded;
		this.savingsMultipliers = savingsMultipliers;
		this.imageUrl = imageUrl;
		this.abstractText = abstractText;
		this.fullText = fullText;
		this.estimatedSavings = estimatedSavings;
		this.savingsRating = savingsRating;
		this.costRating = costRating;
		this.effortRating = effortRating;
		this.skillLevel = skillLevel;
		this.estimatedSavingsUnit = estimatedSavingsUnit;
		this.estimatedCost = estimatedCost;
		this.isTip = isTip;
		this.currentSeason = currentSeason;
		this.seasons = seasons;
	}

	public ProjectSeason getCurrentSeason() {
		return currentSeason;
	}

	/**
	 * Returns the stored list itself, where ProjectCard's list getters return read-only views, and
	 * it can return null.
	 */
	public List<ProjectSeason> getSeasons() {
		return seasons;
	}

	/**
	 * A null or empty list gives false. Only a list that holds AnySeason gives true. So a card
	 * listing only Winter returns false.
	 */
	public boolean isAnySeason() {
		if (getSeasons() == null) {
			return false;
		} else if (getSeasons().contains(ProjectSeason.AnySeason)) {
			return true;
		} else {
			return false;
		}
	}

	public String getAbstractText() {
		return abstractText;
	}

	public int getCostRating() {
		return costRating;
	}

	public int getEffortRating() {
		return effortRating;
	}

	public String getEstimatedCost() {
		return estimatedCost;
	}

	public String getEstimatedSavings() {
		return estimatedSavings;
	}

	public String getEstimatedSavingsUnit() {
		return estimatedSavingsUnit;
	}

	public String getFullText() {
		return fullText;
	}

	public String getHoursToComplete() {
		return hoursToComplete;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isTip() {
		return isTip;
	}

	public String getName() {
		return name;
	}

	public String getPeopleNeeded() {
		return peopleNeeded;
	}

	public int getProjectCardId() {
		return projectCardId;
	}

	public String getSavingsMultipliers() {
		return savingsMultipliers;
	}

	public int getSavingsRating() {
		return savingsRating;
	}

	public int getServiceNetworkId() {
		return serviceNetworkId;
	}

	public String getSkillLevel() {
		return skillLevel;
	}
}
