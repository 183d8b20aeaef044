/*
 * Maps the server's difficulty codes 1 to 3 to EASY, MEDIUM and HARD. lookup scans the constants
 * and returns null for any other code, such as 0 or 4.
 */
package com.dordavio.blueprint.domain.challenge;

public enum ChallengeDifficultyType {

    EASY(1), MEDIUM(2), HARD(3);

    private final int difficulty;

    ChallengeDifficultyType(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getValue() {
        return difficulty;
    }

    public static ChallengeDifficultyType lookup(int difficulty) {
        for (ChallengeDifficultyType challengeDifficultyType : ChallengeDifficultyType.values()) {
            if (challengeDifficultyType.getValue() == difficulty) {
                return challengeDifficultyType;
            }
        }
        return null;
    }
}
