/*
 * Links a customer site to one project card and records whether the customer has completed,
 * ignored or favorited it, and when it was completed; the card itself is nested inside. Instances
 * come from Gson or from CustomerProjectBuilder, which passes all nine values to the private
 * constructor. Only the complete and favorite flags can change afterwards, through their setters.
 * ProjectCardInfo, in the same package, reads the nested card through the package-private
 * getProjectCard.
 */
package com.dordavio.blueprint.domain.projectcards;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectCard;

import org.joda.time.DateTime;

/**
 * Represents the customer project JSON.
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class CustomerProject {

    @SerializedName("CustomerSiteProjectID")
    private final int customerSiteProjectId;
    @SerializedName("CustomerSiteID")
    private final int customerSiteId;
    // This field is not final because setComplete changes it after construction; the same holds
    // for favorite.
    @SerializedName("IsComplete")
    private boolean complete;
    @SerializedName("CustomerID")
    private final int customerId;
    @SerializedName("ProjectCardID")
    private final int projectCardId;
    @SerializedName("Ignore")
    private final boolean ignore;
    @SerializedName("IsFavorite")
    private boolean favorite;
    @SerializedName("CompletionDate")
    private final String completionDate;
    // The nested card may be null, and ProjectCardInfo skips any project whose card is null.
    @SerializedName("ProjectCard")
    private final ProjectCard projectCard;

    private CustomerProject(int customerSiteProjectId, int customerSiteId, boolean complete,
                            int customerId, int projectCardId, boolean ignore, boolean favorite,
                            String completionDate, ProjectCard projectCard) {
        this.customerSiteProjectId = customerSiteProjectId;
        this.customerSiteId = customerSiteId;
        this.complete = complete;
        this.customerId = customerId;
        this.projectCardId = projectCardId;
        this.ignore = ignore;
        this.favorite = favorite;
        this.completionDate = completionDate;
        this.projectCard = projectCard;
    }

    public int getCustomerSiteProjectId() {
        return customerSiteProjectId;
    }

    public int getCustomerSiteId() {
        return customerSiteId;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getCustomerId() {
        return customerId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    // The stored string is parsed on every call, giving a new DateTime each time. Joda accepts
    // ISO-8601 text, throws IllegalArgumentException for other formats, and treats a null string
    // as the current time.
    public DateTime getCompletionDate() {
        return new DateTime(completionDate);
    }

    public boolean isIgnored() {
        return ignore;
    }

    public int getProjectCardId() {
        return projectCardId;
    }

    // Package-private, so only same-package code such as ProjectCardInfo reads the card. That
    // class keys its map by this card's own id rather than by the projectCardId field.
    ProjectCard getProjectCard() {
        return projectCard;
    }

    /**
     * Builder class for CustomerProject.
     */
    @SuppressWarnings("unused")
    public static class CustomerProjectBuilder {

        /**
         * Fields left unset keep Java defaults (0, false and null), so a project built without
         * setCompletionDate has a null date string.
         */
        protected int customerSiteProjectId;
        protected int customerSiteId;
        protected boolean complete;
        protected int customerId;
        protected int projectCardId;
        protected boolean ignore;
        protected boolean favorite;
        protected String completionDate;
        protected ProjectCard projectCard;

        public CustomerProjectBuilder setCustomerSiteProjectId(int customerSiteProjectId) {
            this.customerSiteProjectId = customerSiteProjectId;
            return this;
        }

        public CustomerProjectBuilder setCustomerSiteId(int customerSiteId) {
            this.customerSiteId = customerSiteId;
            return this;
        }

        public CustomerProjectBuilder setComplete(boolean complete) {
            this.complete = complete;
            return this;
        }

        public CustomerProjectBuilder setCustomerId(int customerId) {
            this.customerId = customerId;
            return this;
        }

        public CustomerProjectBuilder setProjectCardId(int projectCardId) {
            this.projectCardId = projectCardId;
            return this;
        }

        public CustomerProjectBuilder setIgnore(boolean ignore) {
            this.ignore = ignore;
            return this;
        }

        public CustomerProjectBuilder setFavorite(boolean favorite) {
            this.favorite = favorite;
            return this;
        }

        public CustomerProjectBuilder setCompletionDate(String completionDate) {
            this.completionDate = completionDate;
            return this;
        }

        public CustomerProjectBuilder setProjectCard(ProjectCard projectCard) {
            this.projectCard = projectCard;
            return this;
        }

        /**
         * Each call creates a new CustomerProject from the builder's current values. One builder
         * can therefore produce several projects that differ only in the fields changed between
         * calls.
         */
        public CustomerProject createCustomerProject() {
            return new CustomerProject(customerSiteProjectId, customerSiteId, complete, customerId, projectCardId,
                    ignore, favorite, completionDate, projectCard);
        }
    }
}
