/*
 * Hosts the project-card screens in a single-stack FragNavController and serves as the
 * ProjectCardNavigator that those fragments call to push list, detail, step, and tool or material
 * screens. Back presses pop that stack until its root, then fall through to the default activity
 * behaviour. Fragments report themselves through onNavigation so the toolbar title follows the
 * visible screen, and the controller's state is saved with the activity so that initialize can
 * restore the stack.
 */
package com.dordavio.blueprint.projectcards;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ncapdevi.fragnav.FragNavController;
import com.ncapdevi.fragnav.FragNavTransactionOptions;
import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.ActivityProjectCardBinding;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.domain.projectcards.ProjectCardInfo;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectMaterial;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectSeason;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectTool;
import com.dordavio.blueprint.projectcards.common.ProjectCardNavigator;
import com.dordavio.blueprint.projectcards.detail.ProjectCardDetailFragment;
import com.dordavio.blueprint.projectcards.list.ProjectCardMainFragment;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import java.util.Collections;
import java.util.List;

public class ProjectCardActivity extends CustomerAwareActivity implements ProjectCardNavigator {

    private ActivityProjectCardBinding mBinding;
    private FragNavController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_project_card);

        // Fragments are swapped inside R.id.container. The default options give every push the
        // fragment-open transition and allow state loss, so a push that happens after state is
        // saved does not throw.
        mController = new FragNavController(getSupportFragmentManager(), R.id.container);
        FragNavTransactionOptions options = new FragNavTransactionOptions.Builder()
                .transition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .allowStateLoss(true)
                .build();
        mController.setDefaultTransactionOptions(options);

        // Only one root fragment exists, so this strategy matters only for how fragments covered
        // by a push are treated.
        mController.setFragmentHideStrategy(FragNavController.DETACH_ON_NAVIGATE_HIDE_ON_SWITCH);

        List<Fragment> rootFragments = Collections.singletonList(ProjectCardMainFragment.newInstance());
        mController.setRootFragments(rootFragments);

        // Passing savedInstanceState lets a recreated activity restore its previous stack instead
        // of starting again from the root fragment alone.
        mController.initialize(0, savedInstanceState);

        Toolbar toolbar = mBinding.toolbar;
        toolbar.setTitle(Section.TIPSANDPROJECTS.getNameResource());
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);

        setSupportActionBar(toolbar);

        // The toolbar arrow goes through the same stack-aware back handling as the system back
        // button.
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {

        if (mController.isRootFragment()) {
            super.onBackPressed();
        } else {
            mController.popFragment();
        }
    }

    @Override
    public void toProjectList(int displayType) {
        mController.pushFragment(DisplayProjectListFragment.newInstance(displayType));
    }

    @Override
    public void toProjectList(int displayType, ProjectSeason seasonChosenForList, ProjectCardInfo info, @Nullable View viewForTransition) {
        // The header figures come from info that the caller has already loaded, so the new list
        // shows them at once. The list's own fetch later refreshes the counts.
        double seasonalSavings = info.getSavingsBySeason(seasonChosenForList);
        int seasonalComplete = info.getCompletedBySeason(seasonChosenForList);
        int seasonalTotal = info.getSeasonTotal(seasonChosenForList);

        if (viewForTransition != null) {
            // "season" matches the transition name that DisplayProjectListFragment gives its
            // header image, and that pairing is what lets the shared element animate.
            ViewCompat.setTransitionName(viewForTransition, "season");
        }

        // Options passed to pushFragment replace the defaults for this push, so the transition and
        // allowStateLoss settings are repeated here.
        FragNavTransactionOptions.Builder builder = new FragNavTransactionOptions.Builder()
                .transition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .allowStateLoss(true);
        if (viewForTransition != null) {
            builder.addSharedElement(Pair.create(viewForTransition, "season"));
        }
        FragNavTransactionOptions options = builder.build();

        mController.pushFragment(DisplayProjectListFragment.newInstance(displayType, seasonalSavings, seasonalComplete, seasonalTotal), options);
    }

    /**
     * @param view Pass in the view to do a transition
     */
    @Override
    public void toDetails(int projectCardId, ProjectSeason projectSeason, @Nullable View view) {
        if (view != null) {
            ViewCompat.setTransitionName(view, "season");
        }
        mController.pushFragment(ProjectCardDetailFragment.newInstance(projectCardId, projectSeason));
    }

    @Override
    public void toInstructions(int projectCardId, ProjectSeason projectSeason) {
        mController.pushFragment(StepsFragment.newInstance(projectCardId, projectSeason));
    }

    @Override
    public void toToolDetails(ProjectTool tool) {
        // Tools and materials share one detail screen, which receives only a name, a description
        // and an image URL.
        mController.pushFragment(ToolMaterialDetailFragment.newInstance(tool.getName(), tool.getDescription(), tool.getImageUrl()));
    }

    @Override
    public void toMaterialDetails(ProjectMaterial material) {
        mController.pushFragment(ToolMaterialDetailFragment.newInstance(material.getName(), material.getDescription(), material.getImageUrl()));
    }

    @Override
    public void toRoot() {
        // Clearing the stack returns to the single root fragment. DisplayProjectListFragment
        // relies on this when its filtered list comes back empty.
        mController.clearStack();
    }

    @Override
    public void onNavigation(ProjectCardFragment fragment) {
        // The action bar is the toolbar set in onCreate, but the null check covers calls made
        // before that has happened.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(fragment.getToolbarTitle());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //IMPORTANT to pass up so Nav library can track current fragment and restore properly
        mController.onSaveInstanceState(outState);
    }
}
