/*
 * One tool needed for a project card, shaped like ProjectMaterial and read from JSON keys, with
 * the same hasExtraInfo rule.
 */
package com.dordavio.blueprint.domain.projectcards.projectcard;

import com.google.gson.annotations.SerializedName;

public final class ProjectTool {
	@SerializedName(value = "ProjectCardToolID")
	private final String toolId;
	@SerializedName(value = "Name")
	private final String name;
	@SerializedName(value = "Description")
	private final String description;
	@SerializedName(value = "Image")
	private final String imageUrl;
	/**
	 * The card id is kept as a String, unlike the int id in AbstractProjectCard.
	 */
	@SerializedName(value = "ProjectCardID")
	private final String projectCardId;

	private ProjectTool(String toolId, String name, String description, String imageUrl, String projectCardId) {
		this.toolId = toolId;
		this.name = name;
		this.description = description;
		this.imageUrl = imageUrl;
		this.projectCardId = projectCardId;
	}

	public String getToolId() {
		return toolId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getProjectCardId() {
		return projectCardId;
	}

	/**
	 * True when the image URL or the description has at least one character. When both are null or
	 * empty the result is false, so a tool with only a name has no extra info.
	 */
	public boolean hasExtraInfo() {
		return (imageUrl != null && imageUrl.length() > 0) ||
				(description != null && description.length() > 0);
	}
}
