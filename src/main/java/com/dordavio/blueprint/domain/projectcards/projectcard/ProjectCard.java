/*
 * A full project card: the shared card fields plus lists of resources, steps, tools and materials,
 * each read from its own JSON key. The list getters hand out read-only views and return null when
 * the field is null, and the list-item methods mark the card as a tip-or-project entry.
 */
package com.dordavio.blueprint.domain.projectcards.projectcard;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public final class ProjectCard extends AbstractProjectCard {

	@SerializedName(value = "Resources")
	private final List<ProjectResource> resources;

	@SerializedName(value = "Steps")
	private final List<ProjectStep> projectSteps;

	@SerializedName(value = "Tools")
	private final List<ProjectTool> projectTools;

	@SerializedName(value = "Materials")
	private final List<ProjectMaterial> projectMaterials;

	/**
	 * Private, so code outside the class cannot call it, and the four lists are stored by
	 * reference without copying.
	 */
	private ProjectCard(int projectCardId, int serviceNetworkId, String name, String hoursToComplete,
	                    String peopleNeeded, String savingsMultipliers, String imageUrl, String abstractText,
	                    String fullText, String estimatedSavings, int savingsRating, int costRating, int effortRating,
	                    String skillLevel, String estimatedSavingsUnit, String estimatedCost, boolean isTip,
	                    ProjectSeason currentSeason, List<ProjectSeason> seasons, List<ProjectResource> resources,
	                    List<ProjectStep> projectSteps, List<ProjectTool> projectTools,
	                    List<ProjectMaterial> projectMaterials) {
		super(projectCardId, serviceNetworkId, name, hoursToComplete, peopleNeeded, savingsMultipliers, imageUrl,
				abstractText, fullText, estimatedSavings, savingsRating, costRating, effortRating, skillLevel, estimatedSavingsUnit,
				estimatedCost, isTip, currentSeason, seasons);
		this.resources = resources;
		this.projectSteps = projectSteps;
		this.projectTools = projectTools;
		this.projectMaterials = projectMaterials;
	}

	public List<ProjectMaterial> getProjectMaterials() {
		// A null field gives null, not an empty list, so every caller of these getters must check
		// for null.
		if (projectMaterials == null) {
			return null;
		}

		// unmodifiableList wraps the list without copying it, so add or set on the result throws
		// UnsupportedOperationException, while later changes to the stored list still show
		// through.
		return Collections.unmodifiableList(projectMaterials);
	}

	public List<ProjectTool> getProjectTools() {
		if (projectTools == null) {
			return null;
		}

		return Collections.unmodifiableList(projectTools);
	}

	public List<ProjectStep> getProjectSteps() {
		if (projectSteps == null) {
			return null;
		}

		return Collections.unmodifiableList(projectSteps);
	}


	public List<ProjectResource> getProjectResources() {
		if (resources == null) {
			return null;
		}

		return Collections.unmodifiableList(resources);
	}

	/**
	 * These three answers are the same as Tip's, so these methods alone cannot tell a ProjectCard
	 * from a Tip.
	 */
	@Override
	public boolean isDivider() {
		return false;
	}

	@Override
	public boolean isHeader() {
		return false;
	}

	@Override
	public boolean isTipOrProject() {
		return true;
	}
}
