/*
 * Decides which app sections appear as bottom navigation tabs, in what order, and which are moved
 * out of the bar, using the site's fuels and meters, feature toggles, the subscription and whether
 * the energy bridge library is present. getTabs builds the list once into static state, giving
 * each tab its position, and records moved tabs in a second static list. FragNavController reads
 * the tab count and root fragments through rootFragmentListener, which maps a position back to a
 * tab and creates or reuses its fragment, held weakly by position. The list is rebuilt only after
 * invalidate clears the cached tabs, relocations and fragments.
 */
package com.dordavio.blueprint.widget.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ncapdevi.fragnav.FragNavController;
import com.dordavio.blueprint.BuildConfig;
import com.dordavio.blueprint.HomeOverflowFragment;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.challenges.ChallengesFragment;
import com.dordavio.blueprint.devices.ui.manager.DeviceManagerFragment;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.network.util.URLBuilder;
import com.dordavio.blueprint.projectcards.list.ProjectCardNavigationFragment;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType;
import com.dordavio.blueprint.rewrite.mvi.usage.ui.UsageFragment;
import com.dordavio.blueprint.web.CoachingNavigationWebViewFragment;
import com.dordavio.blueprint.web.bce.BceNavigationWebViewFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * Each constant carries its inactive and active icon, a refresh flag and a reselect flag; position
 * is mutable and shared app-wide because enum constants are singletons, so it reflects only the
 * most recent tab build.
 */
public enum NavigationTab {

    // Elec / Gas
    ELEC_USAGE(R.drawable.ic_btmnav_pulse_inactive, R.drawable.ic_btmnav_pulse_active, true),
    /**
     * Only one of ELEC_USAGE and ELEC_USAGE3 is ever added, chosen by BuildConfig.USAGE3; both get
     * the electricity usage fragment through the default branch of getFragmentForTab.
     */
    ELEC_USAGE3(R.drawable.ic_btmnav_usage_plus_inactive, R.drawable.ic_btmnav_usage_plus_active, true),
    GAS_USAGE(R.drawable.ic_btmnav_gas_inactive, R.drawable.ic_btmnav_gas_active, true),

    DEVICES(R.drawable.ic_btmnav_devices_inactive, R.drawable.ic_btmnav_devices_active, false),
    CHALLENGES(R.drawable.ic_btmnav_challenges_inactive, R.drawable.ic_btmnav_challenges_active, false),
    /**
     * The only constant built with canReselect true; every other one defaults to false through the
     * three-argument constructor.
     */
    COACHING_FEED(R.drawable.ic_btmnav_home_advisor_inactive, R.drawable.ic_btmnav_home_advisor_active, true, true),
    TIPSANDPROJECTS(R.drawable.ic_btmnav_tips_inactive, R.drawable.ic_btmnav_tips_active, true),
    MENU(R.drawable.ic_btmnav_menu_inactive, R.drawable.ic_btmnav_menu_active, false);

    /**
     * sTabs stays null until getTabs(true) builds it and again after invalidate; relocatedTabs is
     * created lazily by whichever method touches it first.
     */
    private static List<NavigationTab> sTabs, relocatedTabs;

    /**
     * Keyed by tab position rather than by tab, so the keys are only valid for the current tab
     * list; weak references let an unused fragment be collected and recreated on the next request.
     */
    @NonNull
    private static final SparseArray<WeakReference<Fragment>> fragmentRef = new SparseArray<>();

    @NonNull
    public static FragNavController.RootFragmentListener rootFragmentListener = new FragNavController.RootFragmentListener() {
        @Override
        public int getNumberOfRootFragments() {
            // Calling getTabs here builds the tab list if it has not been built yet.
            return getTabs().size();
        }

        @NonNull
        @Override
        public Fragment getRootFragment(int i) {
            // A position with no matching tab resolves to the first tab, so the controller always
            // receives some fragment.
            return NavigationTab.byPosition(i).getFragment();
        }
    };

    // Index of this tab in the navigation bar
    private int position;
    // Drawable resources.
    private int normal, selected;
    // Whether the tab should be refreshed on select
    private boolean requiresRefresh;
    // Whether the tab can be reselected.
    private boolean canReselect;

    NavigationTab(@DrawableRes int normal, @DrawableRes int selected, boolean requiresRefresh) {
        this(normal, selected, requiresRefresh, false);
    }

    NavigationTab(@DrawableRes int normal, @DrawableRes int selected, boolean requiresRefresh, boolean canReselect) {
        this.normal = normal;
        this.selected = selected;
        this.requiresRefresh = requiresRefresh;
        this.canReselect = canReselect;
    }

    /**
     * Called only by addTab and by removeTab's re-indexing, keeping positions equal to list
     * indexes.
     */
    void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @DrawableRes
    public int getNormalResource() {
        return normal;
    }

    @DrawableRes
    public int getSelectedResource() {
        return selected;
    }

    public boolean requiresRefresh() {
        return requiresRefresh;
    }

    public boolean canReselect() {
        return canReselect;
    }

    // Builds the tab list once; returns the cached list (or null) when internal is false.
    @SuppressWarnings("all")
    public static List<NavigationTab> getTabs(boolean internal) {
        // With internal false and nothing built yet, no list is built and null is returned.
        if (sTabs == null && internal) {
            List<NavigationTab> tabs = new ArrayList<>();

            // Insertion order here becomes the bar order and the position numbering; MENU is added
            // last so that it stays last after trimming.
            if(BuildConfig.USAGE3){
                addTab(ELEC_USAGE3, tabs);
            } else {
                addTab(ELEC_USAGE, tabs);
            }
            addTab(GAS_USAGE, tabs);
            // Post Usage Section
            addTab(DEVICES, tabs);
            addTab(COACHING_FEED, tabs);
            addTab(TIPSANDPROJECTS, tabs);
            addTab(CHALLENGES, tabs);
            addTab(MENU, tabs);

            // Relocate unnecessary items to menu if necessary.
            if (relocateEbSettings()) {
                removeTab(DEVICES, tabs);
                relocateTab(DEVICES);
            }

            if (relocateTips()) {
                removeTab(TIPSANDPROJECTS, tabs);
                relocateTab(TIPSANDPROJECTS);
            }

            // Ensure that the navigation tabs can not exceed 5 items.
            while (tabs.size() > 5) {
                NavigationTab tab = tabs.get(tabs.size() - 2);
                removeTab(tab, tabs);
                relocateTab(tab);
            }

            sTabs = tabs;
        }

        return sTabs;
    }

    @NonNull
    @SuppressWarnings("all")
    public static List<NavigationTab> getTabs() {
        return getTabs(true);
    }

    @NonNull
    @SuppressWarnings("all")
    public static List<NavigationTab> relocatedTabs() {
        // Lazily creates the shared list so callers never receive null.
        if (relocatedTabs == null) {
            relocatedTabs = new ArrayList<>();
        }
        return relocatedTabs;
    }

    /**
     * True only when DEVICES would be shown, the DeviceAdd toggle is off, a subscription exists,
     * no subscription carries DeviceAdd and the energy bridge library is present; otherwise
     * DEVICES stays in the bar.
     */
    private static boolean relocateEbSettings() {
        if (showTab(DEVICES)) {
            boolean deviceAddOff = !AppState.isFeatureToggleEnabled(Feature.DeviceAdd);

            boolean subWithoutDevices = AppState.subscriptionsWith(Feature.DeviceAdd);
            boolean hasSubscription = AppState.getSubscription() != null;
            boolean ebLib = DordavioApp.getEnergyBridge() != null;

            return deviceAddOff && hasSubscription && !subWithoutDevices ?
                    ebLib :
                    false;
        }
        return false;
    }

    /**
     * True when both the tips tab and the challenges tab would be shown and the NewChallenges
     * toggle is on; then the tips tab is moved out of the bar.
     */
    private static boolean relocateTips() {
        boolean hasTips = showTab(TIPSANDPROJECTS);
        boolean hasChallenges = showTab(CHALLENGES);
        boolean hasBoth = hasTips && hasChallenges;

        return hasBoth ? AppState.isFeatureToggleEnabled(Feature.NewChallenges) : false;
    }

    /**
     * isRegistered is always true, so each case reduces to its remaining conditions; the same
     * checks run again inside removeTab and relocateEbSettings.
     */
    private static boolean showTab(NavigationTab tab) {
        boolean isRegistered = true;
        switch (tab) {
            case ELEC_USAGE:
            case ELEC_USAGE3:
                return isRegistered && DordavioApp.getSite() != null && DordavioApp.getSite().hasElectric();
            case GAS_USAGE:
                return isRegistered && DordavioApp.getSite() != null && DordavioApp.getSite().hasGas();
            case DEVICES:
                boolean hasEbDevices =
                        DordavioApp.getSite() != null && (DordavioApp.getSite().hasAmr() || DordavioApp.getSite().hasAmi());
                boolean altSourcesOn = AppState.isFeatureToggleEnabled(Feature.AlternativeEnergySources);
                boolean ebRequestsOn = AppState.isFeatureToggleEnabled(Feature.DisableEbRequests, false);
                boolean hasSubscription = AppState.getSubscription() != null;
                boolean subscriptionsShown = AppState.hasSubscriptionsAvailable();
                boolean disableRequests = subscriptionsShown && AppState.subscriptionsWith(
                        new Feature[]{Feature.DisableEbRequests}, false);
                boolean hasDeviceAddAsSub = subscriptionsShown && AppState.subscriptionsWith(Feature.DeviceAdd);
                boolean energyBridgeStore = URLBuilder.buildEbStoreFrontUrl() != null;
                boolean hasLibrary = DordavioApp.getEnergyBridge() != null;

                // Enables the device item if the EB library is enabled in general or if there is an
                // existing EB associated with the account.
                if (hasLibrary) return true;
                // With a subscription and subscriptions available, DisableEbRequests among the
                // subscriptions shows the tab immediately; otherwise the EB requests toggle and a
                // DeviceAdd subscription are both required before reaching the checks below.
                if (hasSubscription && subscriptionsShown) {
                    if (disableRequests) return true;
                    if (!ebRequestsOn) return false;
                    if (!hasDeviceAddAsSub) return false;
                }
                // Next either the EB requests toggle or a store URL is required, plus the
                // alternative sources toggle or an AMR or AMI meter on the site. Example: no
                // library, no subscription, a store URL and a site with AMI returns true.
                if (ebRequestsOn || energyBridgeStore) {
                    if (altSourcesOn) return true;
                    if (hasEbDevices) return true;
                }
                return false;
            case CHALLENGES:
                return isRegistered && (AppState.isFeatureToggleEnabled(Feature.HasEngagement) ||
                        AppState.isFeatureToggleEnabled(Feature.NewChallenges));
            case TIPSANDPROJECTS:
                return isRegistered && AppState.isFeatureToggleEnabled(Feature.HasTipsAndProject);
            case COACHING_FEED:
                return isRegistered && AppState.isFeatureToggleEnabled(Feature.CoachingFeed);
            case MENU:
                return isRegistered;
            default:
                return false;
        }
    }

    /**
     * Visible means in the bar list and not recorded as relocated.
     */
    public static boolean isTabVisible(NavigationTab tab) {
        return getTabs() != null && getTabs().contains(tab) && !relocatedTabs().contains(tab);
    }

    // Reset value to allow the tabs to load again
    public static void invalidate() {
        if (relocatedTabs == null) {
            relocatedTabs = new ArrayList<>();
        }
        fragmentRef.clear();
        relocatedTabs().clear();
        sTabs = null;
    }

    /**
     * A tab's position is the list size at insertion, so positions follow insertion order; hidden
     * tabs and duplicates are skipped.
     */
    private static void addTab(@NonNull NavigationTab tab, @NonNull List<NavigationTab> tabs) {
        if (showTab(tab) && !tabs.contains(tab)) {
            tab.setPosition(tabs.size());
            tabs.add(tab);
        }
    }

    @SuppressWarnings("all")
    private static void relocateTab(@NonNull NavigationTab tab) {
        if (relocatedTabs == null) {
            relocatedTabs = new ArrayList<>();
        }
        if (!relocatedTabs.contains(tab)) {
            relocatedTabs.add(tab);
        }
    }

    @NonNull
    @SuppressWarnings("all")
    private static List<NavigationTab> removeTab(@NonNull NavigationTab tab, @NonNull List<NavigationTab> tabs) {
        boolean contains = false;

        // The tab is removed only if showTab still reports it visible; after a removal the
        // remaining tabs are re-indexed to 0..n-1 so byPosition and the fragment cache keys stay
        // in step with list indexes.
        if (showTab(tab)) {
            tabs.remove(tab);
            contains = true;
        }

        // Re-index the remaining tabs after a removal.
        if (contains) {
            for (int index = 0; index < tabs.size(); index++) {
                tabs.get(index).setPosition(index);
            }
        }

        return tabs;
    }

    private Fragment getFragmentForTab(NavigationTab tab) {
        // A reference whose fragment has been collected falls through to create a new fragment,
        // which replaces the entry under the same position.
        WeakReference<Fragment> ref = fragmentRef.get(tab.position);
        if (ref != null && ref.get() != null) return ref.get();

        switch (tab) {
            case GAS_USAGE:
                ref = new WeakReference<>(getGasUsageFragment());
                fragmentRef.put(tab.getPosition(), ref);
                return ref.get();
            case DEVICES:
                ref = new WeakReference<>(getDeviceManagementFragment());
                fragmentRef.put(tab.getPosition(), ref);
                return ref.get();
            case CHALLENGES:
                ref = new WeakReference<>(getChallengesFragment());
                fragmentRef.put(tab.getPosition(), ref);
                return ref.get();
            case TIPSANDPROJECTS:
                ref = new WeakReference<>(getTipsFragment());
                fragmentRef.put(tab.getPosition(), ref);
                return ref.get();
            case COACHING_FEED:
                ref = new WeakReference<>(getCoachingFeedFragment());
                fragmentRef.put(tab.getPosition(), ref);
                return ref.get();
            case MENU:
                ref = new WeakReference<>(getMoreFragment());
                fragmentRef.put(tab.getPosition(), ref);
                return ref.get();
            // Reached by ELEC_USAGE and ELEC_USAGE3, both getting the electricity usage fragment.
            default:
                ref = new WeakReference<>(getElecUsageFragment());
                fragmentRef.put(tab.getPosition(), ref);
                return ref.get();
        }
    }

    @NonNull
    @SuppressWarnings("all")
    public Fragment getFragment() {
        return getFragmentForTab(this);
    }

    @NonNull
    @SuppressWarnings("all")
    public static NavigationTab byPosition(final int position) {
        // The fallback is evaluated before filtering finishes, since orElse takes a value; if the
        // tab list is empty, get on the empty Optional throws NoSuchElementException.
        return StreamSupport.stream(getTabs())
                .filter(tab -> tab.position == position)
                .findFirst()
                .orElse(StreamSupport.stream(getTabs()).findFirst().get());
    }

    @NonNull
    @SuppressWarnings("all")
    public static NavigationTab byName(final String name) {
        // Matches the constant's name exactly, such as "MENU"; an unknown or null name yields the
        // first tab in the bar.
        return StreamSupport.stream(getTabs())
                .filter(tab -> tab.name().equals(name))
                .findFirst()
                .orElse(StreamSupport.stream(getTabs()).findFirst().get());
    }

    /**
     * StateListDrawable uses the first state set that matches, so the selected icon is added
     * first; a selected, enabled view then shows it, and a view that is enabled but not selected
     * shows the normal icon.
     */
    public Drawable getDrawableSelector(Context context) {
        Drawable normal = ContextCompat.getDrawable(context, getNormalResource());
        Drawable selected = ContextCompat.getDrawable(context, getSelectedResource());
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        return stateListDrawable;
    }

    /**
     * Only four tabs map to a section; ELEC_USAGE3 also reaches the default branch, so usage and
     * menu tabs return null and callers must handle that.
     */
    public Section toSection() {
        switch (this) {
            case DEVICES:
                return Section.EB_SETTINGS;
            case CHALLENGES:
                return Section.CHALLENGES;
            case TIPSANDPROJECTS:
                return Section.TIPSANDPROJECTS;
            case COACHING_FEED:
                return Section.COACHING_FEED;
            case ELEC_USAGE:
            case MENU:
            case GAS_USAGE:
            default:
                return null;
        }
    }

    /**
     * The fuel type is passed as the "fuelTypeId" argument; the gas variant below differs only in
     * that value.
     */
    private static Fragment getElecUsageFragment() {
        UsageFragment usageFragment = new UsageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fuelTypeId", FuelType.ELECTRICITY.getValue());
        usageFragment.setArguments(bundle);
        return usageFragment;
    }

    private static Fragment getGasUsageFragment() {
        UsageFragment usageFragment = new UsageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fuelTypeId", FuelType.GAS.getValue());
        usageFragment.setArguments(bundle);
        return usageFragment;
    }

    private static Fragment getDeviceManagementFragment() {
        return DeviceManagerFragment.newInstance();
    }

    private static Fragment getCoachingFeedFragment() {
        return CoachingNavigationWebViewFragment.newInstance();
    }

    private static Fragment getTipsFragment() {
        return ProjectCardNavigationFragment.newInstance();
    }

    /**
     * The fragment type is fixed when it is created; a later change to the NewChallenges toggle
     * takes effect only after the cached fragment is collected or invalidate runs.
     */
    private static Fragment getChallengesFragment() {
        if (AppState.isFeatureToggleEnabled(Feature.NewChallenges)) {
            return BceNavigationWebViewFragment.newInstance();
        }
        return ChallengesFragment.newInstance();
    }

    private static Fragment getMoreFragment() {
        return HomeOverflowFragment.newInstance();
    }
}
