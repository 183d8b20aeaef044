/*
 * A card variant that adds no fields of its own: its private constructor forwards all nineteen
 * values to AbstractProjectCard, and it answers the list-item questions the same way ProjectCard
 * does.
 */
package com.dordavio.blueprint.domain.projectcards.projectcard;

import java.util.List;

public final class Tip extends AbstractProjectCard {

    /**
     * Takes isTip as an argument, as ProjectCard does, so being a Tip instance does not force that
     * flag to true.
     */
    private Tip(int projectCardId, int serviceNetworkId, String name, String hoursToComplete, String peopleNeeded, String savingsMultipliers, String imageUrl, String abstractText, String fullText, String estimatedSavings, int savingsRating, int costRating, int effortRating, String skillLevel, String estimatedSavingsUnit, String estimatedCost, boolean isTip, ProjectSeason currentSeason, List<ProjectSeason> seasons) {
        super(projectCardId, serviceNetworkId, name, hoursToComplete, peopleNeeded, savingsMultipliers, imageUrl, abstractText, fullText, estimatedSavings, savingsRating, costRating, effortRating, skillLevel, estimatedSavingsUnit, estimatedCost, isTip, currentSeason, seasons);
    }

    @Override
    public boolean isDivider() {
        return false;
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    /**
     * Returning true here matches ProjectCard, so these three methods cannot tell a Tip from a
     * ProjectCard.
     */
    @Override
    public boolean isTipOrProject() {
        return true;
    }
}
