/*
 * One step of a project card's instructions, holding a title, body text, a video URL and an Images
 * value, all kept as strings read from JSON keys.
 */
package com.dordavio.blueprint.domain.projectcards.projectcard;

import com.google.gson.annotations.SerializedName;

public final class ProjectStep {
	@SerializedName(value = "ProjectCardStepID")
	private final String stepId;
	@SerializedName(value = "Title")
	private final String title;
	@SerializedName(value = "FullBody")
	private final String fullBody;
	@SerializedName(value = "Video")
	private final String videoUrl;
	/**
	 * Images arrives as a single String, not as a list, and getImageUrls returns it exactly as
	 * stored.
	 */
	@SerializedName(value = "Images")
	private final String imageUrls;
	@SerializedName(value = "ProjectCardID")
	private final String projectCardId;

	/**
	 * Private, so code outside the class cannot call it, and the values are stored without checks.
	 */
	private ProjectStep(String stepId, String title, String fullBody, String videoUrl, String imageUrls, String projectCardId) {
		this.stepId = stepId;
		this.title = title;
		this.fullBody = fullBody;
		this.videoUrl = videoUrl;
		this.imageUrls = imageUrls;
		this.projectCardId = projectCardId;
	}

	public String getStepId() {
		return stepId;
	}

	public String getTitle() {
		return title;
	}

	public String getFullBody() {
		return fullBody;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getImageUrls() {
		return imageUrls;
	}

	public String getProjectCardId() {
		return projectCardId;
	}
}
