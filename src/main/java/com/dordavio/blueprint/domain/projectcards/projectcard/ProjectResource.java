/*
 * One link attached to a project card: a numeric id, the text to show, the URL and the owning
 * card's numeric id, each read from a JSON key.
 */
package com.dordavio.blueprint.domain.projectcards.projectcard;

import com.google.gson.annotations.SerializedName;

public class ProjectResource {

    @SerializedName(value = "ProjectCardResourceID")
    private final int id;

    @SerializedName(value = "DisplayName")
    private final String displayName;

    @SerializedName(value = "ResourceUrl")
    private final String url;

    @SerializedName(value = "ProjectCardID")
    private final int projectCardId;

    /**
     * Package-private, so only classes in this package can call it, and it stores the values
     * without checking them.
     */
    ProjectResource(int id, String displayName, String url, int projectCardId) {
        this.id = id;
        this.displayName = displayName;
        this.url = url;
        this.projectCardId = projectCardId;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUrl() {
        return url;
    }

    public int getProjectCardId() {
        return projectCardId;
    }

}
