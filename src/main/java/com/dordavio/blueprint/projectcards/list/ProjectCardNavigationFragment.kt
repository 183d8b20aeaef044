/*
 * Hosts the Tips and Projects section as a single-tab FragNavController inside this fragment's
 * child fragment manager, stacking project screens in R.id.container while the toolbar follows the
 * top screen. The navigator methods push list, detail, steps and tool or material fragments.
 * onBackPressed pops screens until the root is reached. onNavigation takes a ProjectCardFragment
 * and sets the back arrow and title to match it. The controller must be initialized in
 * onViewCreated before any push, and it writes its stack into the saved-state bundle so the stack
 * can be rebuilt when the fragment is recreated.
 */
package com.dordavio.blueprint.projectcards.list

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.dordavio.blueprint.AnalyticsPageView
import com.dordavio.blueprint.BaseNavigationFragment
import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.ActivityProjectCardBinding
import com.dordavio.blueprint.domain.Section
import com.dordavio.blueprint.domain.projectcards.ProjectCardInfo
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectMaterial
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectSeason
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectTool
import com.dordavio.blueprint.extensions.handleLayout
import com.dordavio.blueprint.projectcards.DisplayProjectListFragment
import com.dordavio.blueprint.projectcards.ProjectCardFragment
import com.dordavio.blueprint.projectcards.StepsFragment
import com.dordavio.blueprint.projectcards.ToolMaterialDetailFragment
import com.dordavio.blueprint.projectcards.common.ProjectCardNavigator
import com.dordavio.blueprint.projectcards.detail.ProjectCardDetailFragment
import com.dordavio.blueprint.util.OnBackPressedListener
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import kotlin.jvm.JvmStatic

/**
 * Navigator used to handle the Tips and Projects section of the app.
 *
 */
class ProjectCardNavigationFragment : BaseNavigationFragment(), ProjectCardNavigator, OnBackPressedListener, AnalyticsPageView {

    /**
     * Tag under which this page is reported through AnalyticsPageView.
     */
    override val eventTag : String = "ETP"

    /**
     * The controller is created on first access, which is the initialize call in onViewCreated.
     * The options set here apply to every push that passes no options of its own.
     */
    private val controller by lazy {
        FragNavController(childFragmentManager, R.id.container).apply {
            // allowStateLoss lets a push commit even after state has been saved, though such a
            // transaction may be lost on restore.
            defaultTransactionOptions = FragNavTransactionOptions.newBuilder()
                    .transition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .allowStateLoss(true)
                    .build()
            // Fragment hide strategy 2 of FragNavController
            fragmentHideStrategy = FragNavController.DETACH_ON_NAVIGATE_HIDE_ON_SWITCH
            // There is only one root, so TAB1 is the only tab, and clearStack returns to this main
            // fragment.
            rootFragments = listOf(ProjectCardMainFragment.newInstance())
        }
    }

    /**
     * This is set in onCreateView, and any toolbar access before that throws.
     */
    private lateinit var binding: ActivityProjectCardBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return DataBindingUtil.inflate<ActivityProjectCardBinding>(inflater, R.layout.activity_project_card, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing savedInstanceState lets the controller restore its back stack after recreation
        // instead of starting again at the root.
        controller.initialize(FragNavController.TAB1, savedInstanceState)

        binding.toolbar.handleLayout {
            binding.toolbar.setTitle(Section.TIPSANDPROJECTS.nameResource)
            binding.toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        }
    }

    /**
     * Returning false at the root leaves the back event to the host; otherwise one screen is
     * popped and the event is consumed.
     */
    override fun onBackPressed(): Boolean {
        return if (controller.isRootFragment) {
            false
        } else {
            controller.popFragment()
            true
        }
    }

    override fun toProjectList(displayType: Int) {
        controller.pushFragment(DisplayProjectListFragment.newInstance(displayType))
    }

    override fun toProjectList(displayType: Int, season: ProjectSeason?, info: ProjectCardInfo?, sharedElement: View?) {
        // Missing info falls back to zero values: a null info gives savings 0.0, completed 0 and
        // total 0.
        val savings = info?.getSavingsBySeason(season) ?: 0.0
        val completed = info?.getCompletedBySeason(season) ?: 0
        val total = info?.getSeasonTotal(season) ?: 0
        if (sharedElement != null) {
            // The transition name must be "season" so it matches the name in the shared-element
            // pair below; otherwise the two views are not linked.
            ViewCompat.setTransitionName(sharedElement, "season")
        }
        // These options replace the defaults for this push, so the transition and allowStateLoss
        // settings are repeated here alongside the optional shared element.
        val navigationTransactionOptions = FragNavTransactionOptions.Builder()
                .transition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .allowStateLoss(true)
                .apply { if (sharedElement != null) addSharedElement(Pair.create(sharedElement, "season")) }
                .build()
        controller.pushFragment(DisplayProjectListFragment.newInstance(displayType, savings, completed, total), navigationTransactionOptions)
    }

    override fun toDetails(projectId: Int, season: ProjectSeason?, sharedElement: View?) {
        if (sharedElement != null) {
            ViewCompat.setTransitionName(sharedElement, "season")
        }
        // The shared element only gets a transition name here; this push uses the default options,
        // which carry no shared element.
        controller.pushFragment(ProjectCardDetailFragment.newInstance(projectId, season))
    }

    override fun toInstructions(projectCardId: Int, season: ProjectSeason?) {
        controller.pushFragment(StepsFragment.newInstance(projectCardId, season))
    }

    override fun toToolDetails(tool: ProjectTool?) {
        // A null tool passes null for the name, description and image URL alike.
        controller.pushFragment(ToolMaterialDetailFragment.newInstance(tool?.name, tool?.description, tool?.imageUrl))
    }

    override fun toMaterialDetails(material: ProjectMaterial?) {
        controller.pushFragment(ToolMaterialDetailFragment.newInstance(material?.name, material?.description, material?.imageUrl))
    }

    override fun toRoot() {
        // Clearing the stack leaves only the root ProjectCardMainFragment.
        controller.clearStack()
    }

    override fun onNavigation(fragment: ProjectCardFragment?) {
        binding.toolbar.handleLayout {
            // The back arrow shows only away from the root, and its click goes through
            // onBackPressed, so it pops the same way as the system back button.
            if (!controller.isRootFragment) {
                binding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light)
                binding.toolbar.setNavigationOnClickListener{ onBackPressed() }
            } else {
                binding.toolbar.navigationIcon = null
                binding.toolbar.setNavigationOnClickListener(null)
            }
            // A null fragment sets a null title.
            binding.toolbar.setTitle(fragment?.toolbarTitle)
            binding.toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The controller writes its stack into the same bundle that onViewCreated later passes to
        // initialize.
        controller.onSaveInstanceState(outState)
    }

    companion object {

        @JvmStatic
        fun newInstance() = ProjectCardNavigationFragment()

    }
}
