/*
 * Contract for moving between the project-card screens, from the root to lists, details, step
 * instructions and tool or material details. The display-type ints are grouped under a
 * source-retained IntDef, so lint checks the values passed to toProjectList but they are plain
 * ints at run time.
 */
package com.dordavio.blueprint.projectcards.common;

import android.view.View;

import androidx.annotation.IntDef;

import com.dordavio.blueprint.domain.projectcards.ProjectCardInfo;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectMaterial;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectSeason;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectTool;
import com.dordavio.blueprint.projectcards.ProjectCardFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ProjectCardNavigator {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DISPLAY_TYPE_NO_SEASON,
            DISPLAY_TYPE_SPRING, DISPLAY_TYPE_SUMMER, DISPLAY_TYPE_FALL, DISPLAY_TYPE_WINTER, DISPLAY_TYPE_ANY_SEASON,
            DISPLAY_TYPE_ALL, DISPLAY_TYPE_COMPLETED, DISPLAY_TYPE_TODO})
    @interface ProjectDisplayType {
    }

    /**
     * Values 0 to 5 map to a ProjectSeason in TipsProjectsUtil.getSeasonFromDisplayType; 6 to 8
     * map to none there.
     */
    int DISPLAY_TYPE_NO_SEASON = 0;
    int DISPLAY_TYPE_SPRING = 1;
    int DISPLAY_TYPE_SUMMER = 2;
    int DISPLAY_TYPE_FALL = 3;
    int DISPLAY_TYPE_WINTER = 4;
    int DISPLAY_TYPE_ANY_SEASON = 5;
    int DISPLAY_TYPE_ALL = 6;
    int DISPLAY_TYPE_COMPLETED = 7;
    int DISPLAY_TYPE_TODO = 8;

    void toProjectList(@ProjectDisplayType int displayType);

    /**
     * The longer form also passes a season, the loaded card data and a view.
     */
    void toProjectList(@ProjectDisplayType int displayType, ProjectSeason season, ProjectCardInfo projectCardInfo, View fab);

    void toDetails(int projectCardId, ProjectSeason season, View view);

    void toInstructions(int projectCardId, ProjectSeason season);

    void toRoot();

    /**
     * Receives the fragment involved in a navigation step.
     */
    void onNavigation(ProjectCardFragment fragment);

    void toMaterialDetails(ProjectMaterial projectMaterial);

    void toToolDetails(ProjectTool projectTool);
}
