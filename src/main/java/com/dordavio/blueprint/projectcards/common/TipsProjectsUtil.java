/*
 * Static helpers for project cards. They format savings into text, build the project record sent
 * when completion changes, parse a card's savings string, and map list display types to seasons.
 */
package com.dordavio.blueprint.projectcards.common;

import android.content.Context;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.domain.projectcards.CustomerProject;
import com.dordavio.blueprint.domain.projectcards.projectcard.AbstractProjectCard;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectCard;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectSeason;

public class TipsProjectsUtil {

    /**
     * Amounts above 10000 are shown in thousands with the larger string: 12345.6 gives
     * floor(12.3456), which is 12. Smaller amounts are rounded, so 9876.4 gives 9876, and exactly
     * 10000 is not scaled.
     */
    public static String getSavingsText(Context context, double savings) {
        long value = Math.round(savings > 10000 ? Math.floor(savings / 1000) : savings);
        String text = savings  > 10000 ? context.getString(R.string.save_larger_per_year) : context.getString(R.string.save_per_year);
        return String.format(text, value);
    }

    /**
     * Same thousands rule as getSavingsText, but with the excl strings.
     */
    public static String getExclSavingsText(Context context, double savings) {
        long value = Math.round(savings > 10000 ? Math.floor(savings / 1000) : savings);
        return String.format(savings > 10000 ? context.getString(R.string.excl_save_larger_per_year) : context.getString(R.string.excl_save_per_year), value);
    }
    /**
     * Same thousands rule, but with the estimated-savings strings.
     */
    public static String getEstSavingsText(Context context, double savings) {
        long value = Math.round(savings > 10000 ? Math.floor(savings / 1000) : savings);
        return String.format(savings > 10000 ? context.getString(R.string.estimated_savings_larger_per_year) : context.getString(R.string.estimated_savings_per_year), value);
    }


    /**
     * customerProject must be non-null, since its site-project id is copied. The completion date
     * is the current time formatted without a zone, ignore is always false, and the passed
     * customerProject is also given the new complete and favorite values.
     */
    public static CustomerProject buildUploadedProject(
            final ProjectCard projectCard, CustomerProject customerProject, int customerId, int customerSiteId, boolean complete, boolean favorite) {
        CustomerProject.CustomerProjectBuilder builder = new CustomerProject.CustomerProjectBuilder();
        builder.setCustomerId(customerId);
        builder.setCustomerSiteId(customerSiteId);
        builder.setCustomerSiteProjectId(customerProject.getCustomerSiteProjectId());
        builder.setCompletionDate(DateUtil.getCurrentTime().toString("yyyy-MM-dd'T'HH:mm:ss"));
        builder.setComplete(complete);
        builder.setFavorite(favorite);
        builder.setProjectCardId(projectCard.getProjectCardId());
        builder.setIgnore(false);
        customerProject.setComplete(complete);
        customerProject.setFavorite(favorite);
        return builder.createCustomerProject();
    }

    /**
     * Returns 0 for a null, empty or unparseable savings string.
     */
    public static double getSavingsFromCard(AbstractProjectCard projectCard) {
        double saving = 0;
        try {
            if (projectCard.getEstimatedSavings() != null && projectCard.getEstimatedSavings().length() > 0) {
                saving = Double.parseDouble(projectCard.getEstimatedSavings());
            }
        } catch (NumberFormatException ex) {
        }
        return saving;
    }

    public static ProjectSeason getSeasonFromDisplayType(@ProjectCardNavigator.ProjectDisplayType int displayType) {
        ProjectSeason projectSeason;
        switch(displayType) {
            case ProjectCardNavigator.DISPLAY_TYPE_SUMMER:
                projectSeason = ProjectSeason.Summer;
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_FALL:
                projectSeason = ProjectSeason.Fall;
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_WINTER:
                projectSeason = ProjectSeason.Winter;
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_SPRING:
                projectSeason = ProjectSeason.Spring;
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_ANY_SEASON:
                projectSeason = ProjectSeason.AnySeason;
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_NO_SEASON:
                projectSeason = ProjectSeason.NoSeason;
                break;
            default:
                projectSeason = null;
        }
        return projectSeason;
    }
}
