/*
 * Lists the seasons a card can be tagged with, each tied to its JSON name, a numeric code and
 * Android string and drawable resource ids. A date maps to a season by its month alone: March to
 * May is Spring, June to August is Summer, September to November is Fall and December to February
 * is Winter. inSeason and getSeasonForDate repeat this mapping in two separate switches, which
 * must be changed together.
 */
package com.dordavio.blueprint.domain.projectcards.projectcard;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.R;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public enum ProjectSeason {
	/**
	 * The JSON names for the two non-calendar values contain a space, so "Any Season" maps to
	 * AnySeason; NoSeason and AnySeason also share the same drawable.
	 */
	@SerializedName("No Season")
	NoSeason(0, R.string.projectcards_season_noseason, R.drawable.etandp_all),
	@SerializedName("Spring")
	Spring(1, R.string.projectcards_season_spring, R.drawable.etandp_spring),
	@SerializedName("Summer")
	Summer(2, R.string.projectcards_season_summer, R.drawable.etandp_summer),
	@SerializedName("Fall")
	Fall(3, R.string.projectcards_season_fall, R.drawable.etandp_fall),
	@SerializedName("Winter")
	Winter(4, R.string.projectcards_season_winter, R.drawable.etandp_winter),
	@SerializedName("Any Season")
	AnySeason(5, R.string.projectcards_season_anyseason, R.drawable.etandp_all);

	private final int internalValue;
	private final int stringResource;
	private final int drawableResource;

	ProjectSeason(int internalValue, int stringResource, int drawableResource) {
		this.internalValue = internalValue;
		this.stringResource = stringResource;
		this.drawableResource = drawableResource;
	}

	/**
	 * A linear scan over values(). Any code without a match, such as 7 or -1, gives NoSeason
	 * rather than null, while 5 gives AnySeason.
	 */
	public static ProjectSeason lookup(int v) {
		for (ProjectSeason value : ProjectSeason.values()) {
			if (value.getInternalValue() == v) {
				return value;
			}
		}
		return NoSeason;
	}

	public int getStringResource() {
		return stringResource;
	}

	public int getDrawableResource() {
		return drawableResource;
	}

	public int getInternalValue() {
		return internalValue;
	}

	/**
	 * True only when season is the calendar season of the date's month, so AnySeason and NoSeason
	 * always give false. A July date with Summer gives true, and with Fall gives false.
	 */
	public static boolean inSeason(DateTime time, ProjectSeason season) {
		switch (time.getMonthOfYear()) {
			case DateTimeConstants.MARCH:
			case DateTimeConstants.APRIL:
			case DateTimeConstants.MAY:
				return season == ProjectSeason.Spring;
			case DateTimeConstants.JUNE:
			case DateTimeConstants.JULY:
			case DateTimeConstants.AUGUST:
				return season == ProjectSeason.Summer;
			case DateTimeConstants.SEPTEMBER:
			case DateTimeConstants.OCTOBER:
			case DateTimeConstants.NOVEMBER:
				return season == ProjectSeason.Fall;
			case DateTimeConstants.DECEMBER:
			case DateTimeConstants.JANUARY:
			case DateTimeConstants.FEBRUARY:
				return season == ProjectSeason.Winter;
			// Joda months run from 1 to 12 and all twelve are listed, so this branch is not
			// reached for a valid DateTime.
			default:
				return false;
		}
	}

	/**
	 * Gives the same answer as inSeason: for every season s, inSeason(t, s) is true exactly when
	 * this method returns s.
	 */
	public static ProjectSeason getSeasonForDate(DateTime time) {
		switch (time.getMonthOfYear()) {
			case DateTimeConstants.MARCH:
			case DateTimeConstants.APRIL:
			case DateTimeConstants.MAY:
				return ProjectSeason.Spring;
			case DateTimeConstants.JUNE:
			case DateTimeConstants.JULY:
			case DateTimeConstants.AUGUST:
				return ProjectSeason.Summer;
			case DateTimeConstants.SEPTEMBER:
			case DateTimeConstants.OCTOBER:
			case DateTimeConstants.NOVEMBER:
				return ProjectSeason.Fall;
			case DateTimeConstants.DECEMBER:
			case DateTimeConstants.JANUARY:
			case DateTimeConstants.FEBRUARY:
				return ProjectSeason.Winter;
			default:
				return NoSeason;
		}
	}


	/**
	 * Returns a new fixed-size list on each call, leaving out NoSeason and AnySeason, and add or
	 * remove on it throws UnsupportedOperationException.
	 */
	public static List<ProjectSeason> getCalendarSeasons() {

		return Arrays.asList(Spring, Summer, Fall, Winter);
	}
}
