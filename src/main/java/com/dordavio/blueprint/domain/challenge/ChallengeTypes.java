/*
 * Splits challenges into usage-based (code 1) and event-based (code 2). lookup returns the
 * matching constant or null, and toString gives the plain constant name.
 */
package com.dordavio.blueprint.domain.challenge;

public enum ChallengeTypes {

	USAGE_BASED     (1),
	EVENT_BASED     (2);



	private final int mValue;



	ChallengeTypes(int value) {
		mValue = value;
	}



	public int getValue() {
		return mValue;
	}



	public static ChallengeTypes lookup(int value) {

		for (ChallengeTypes challengeTypes : ChallengeTypes.values()) {

			if (challengeTypes.getValue() == value) {

				return challengeTypes;
			}
		}

        return null;
	}



	@Override
	public String toString() {

		return super.toString();
	}
}
