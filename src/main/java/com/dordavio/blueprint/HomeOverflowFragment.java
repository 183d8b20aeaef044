/*
 * Builds the app's "More" menu screen: a list of menu entries assembled from feature flags and
 * configuration, a site picker for customers with several sites, a home-zone indicator and an
 * energy-bridge status icon. When the view is created, the layout is bound to the current customer
 * and the site bottom sheet is prepared. Each time the page is entered, the entry list is rebuilt,
 * the home-zone state is queried and the bridge and gas-sniffer state streams are subscribed.
 * Entries are kept in mSettingsItems together with the views they were inflated into, so later
 * badging and info text find an entry by its section. Taps on entries go through launchOption,
 * which picks the activity or app link to open.
 */
package com.dordavio.blueprint;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.apiclient.models.access.Site;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.badger.BadgedImageView;
import com.dordavio.blueprint.commons.utils.AnimUtil;
import com.dordavio.blueprint.commons.utils.NetworkUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.databinding.BottomSheetMultiSiteBinding;
import com.dordavio.blueprint.databinding.FragmentHomeOverflowBinding;
import com.dordavio.blueprint.databinding.NavdrawerItemBinding;
import com.dordavio.blueprint.devices.ui.settings.energybridge.EbSettingsActivity;
import com.dordavio.blueprint.domain.PwlyUriSchemeHelper;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.domain.customer.HomeZoneReference;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.domain.customer.PassthroughCache;
import com.dordavio.blueprint.domain.customer.assets.Asset;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.extensions.SiteExtensions;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper;
import com.dordavio.blueprint.network.util.URLBuilder;
import com.dordavio.blueprint.projectcards.ProjectCardActivity;
import com.dordavio.blueprint.settings.SettingsActivity;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.tools.SectionContainerActivity;
import com.dordavio.blueprint.tools.homezone.view.HomeZoneActivity;
import com.dordavio.blueprint.util.AccountManagerHelper;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.SimpleStringAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import java8.util.Objects;
import java8.util.stream.StreamSupport;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * A navigation page shown under the MENU tab; the host activity receives site-switch requests only
 * when it is a HomeActivity.
 */
public class HomeOverflowFragment extends BaseNavigationFragment {
    private static final String EVENT_TAG = "More";
    private static final String LOG_TAG = HomeOverflowFragment.class.getSimpleName();

    /**
     * Set in onCreateView and read by the UI updates below, so those updates depend on the view
     * having been created.
     */
    private FragmentHomeOverflowBinding mBinding;
    /**
     * Status codes passed to setEbStatus. onStateChange starts from EB_CONNECTING.
     */
    private final int EB_CONNECTING = 0;
    private final int EB_CONNECTED = 1;
    private final int EB_DISCONNECTED = 2;
    private final int EB_HIDDEN = 3;
    private final int EB_HAS_ISSUES = 4;
    private final int EB_NO_INTERNET = 5;

    /**
     * Ten-second timer, built only while the status is connecting and the site has an AMR gas
     * meter; its subscription is kept so that a later status other than connecting can cancel it.
     */
    private Observable<Long> mSearchTimeout;
    private Subscription mSearchTimeoutSubscription;

    /**
     * Stays null unless the host is a HomeActivity; when it is null, picking a site only dismisses
     * the sheet.
     */
    private SiteSwitchRequestedListener siteSwitchListener;
    private BottomSheetDialog mSiteBottomSheet;
    /**
     * Parallel to mSites and filled in the same loop, so an address at a given adapter position
     * belongs to the site at that same index.
     */
    private List<String> mSiteAddresses;
    private List<Site> mSites;

    /**
     * Entries from the latest buildSettingsData call; getItemForSection searches this list, so it
     * must be set before any item's views are inflated and looked up.
     */
    private List<SettingsItem> mSettingsItems;

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public NavigationTab getNavigationTab() {
        return NavigationTab.MENU;
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static HomeOverflowFragment newInstance() {
        Bundle args = new Bundle();
        HomeOverflowFragment fragment = new HomeOverflowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast assumes every HomeActivity implements SiteSwitchRequestedListener; other hosts
        // leave the listener null.
        if (activity instanceof HomeActivity) {
            siteSwitchListener = ((SiteSwitchRequestedListener) activity);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_overflow, container, false);
        // The passthrough data is looked up in its cache by the current customer's id, so the
        // layout shows data for whichever customer is current when the view is inflated.
        mBinding.setPassthrough(PassthroughCache.getInstance().get(DordavioApp.getCustomer().getId()));
        mBinding.setCustomer(DordavioApp.getCustomer());
        mBinding.toolbar.setTitle(R.string.app_name);
        mBinding.toolbar.setTextColorForElement(Toolbar.Element.Title, Color.WHITE);
        mBinding.toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);

        // The site sheet is built from the lookup data as it is at view creation; later changes to
        // the site list are not picked up until the view is recreated.
        buildSiteSelector();
        // The floating chat button opens the help center through the same routing that the menu
        // entries use.
        mBinding.chatSupport.setOnClickListener(view -> launchOption(Section.HELP_CENTER));
        animateFabIn();

        return mBinding.getRoot();
    }

    private void buildSiteSelector() {
        // Without an activity the dialog cannot be created, so nothing is built and the customer
        // info gets no click listener.
        if (getActivity() == null) {
            return;
        }

        List<Site> sites = AppState.getLookupData().getSites();
        Integer customerSiteId = AppState.getCustomerSiteId();

        // Stays -1 when no site id matches the active one; the list then shows no highlighted row.
        int selectedPos = -1;
        // Prefers the explicitly chosen customer site and falls back to the primary site; e.g. a
        // chosen id of 12 beats a primary id of 7, and with no chosen id, site 7 is highlighted.
        int activeSiteId = customerSiteId != null ?
                customerSiteId :
                AppState.getLookupData().getPrimarySiteId();

        mSites = new ArrayList<>();
        mSiteAddresses = new ArrayList<>();

        for (int i = 0; i < sites.size(); i++) {
            Site site = sites.get(i);
            if (site.getId() == activeSiteId) {
                selectedPos = i;
            }
            mSites.add(site);
            mSiteAddresses.add(site.getAddress());
        }

        // A single site leaves nothing to switch to, so the picker opens only for two or more
        // sites.
        boolean hasMultipleSites = mSites.size() > 1;
        // A tap closes the sheet first, then hands the host the site at the tapped position, which
        // indexes mSites because both lists were filled together.
        SimpleStringAdapter adapter = new SimpleStringAdapter(mSiteAddresses, addressPos -> {
            mSiteBottomSheet.dismiss();
            if (siteSwitchListener != null) {
                siteSwitchListener.switchSites(mSites.get(addressPos));
            }
        });

        adapter.showDivider(false);
        if (selectedPos != -1) {
            adapter.setSelectedItem(selectedPos);
            adapter.showSelectedItem(true);
        }

        BottomSheetMultiSiteBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()), R.layout.bottom_sheet_multi_site, null, false);

        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        mSiteBottomSheet = new BottomSheetDialog(getActivity());
        mSiteBottomSheet.setContentView(binding.getRoot());
        mSiteBottomSheet.setCancelable(true);

        // The behavior comes from the dialog's container, the parent of the inflated content,
        // which exists only after setContentView.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) binding.getRoot().getParent());
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When the sheet is dragged fully away, its behavior is put back to collapsed
                // before dismissing, so this same dialog is not left in the hidden state the next
                // time it is shown.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mSiteBottomSheet.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Passing null removes click handling, so with one site the customer info is not tappable.
        mBinding.customerInfo.setOnClickListener(hasMultipleSites ?
                view -> showSiteSelector() : null);
    }

    private void showSiteSelector() {
        // mSiteAddresses is non-null only once buildSiteSelector got past its activity check,
        // which is also when the dialog was created; the showing check keeps a repeated tap from
        // reopening it.
        if (mSiteAddresses != null && !mSiteBottomSheet.isShowing()) {
            mSiteBottomSheet.show();
        }
    }

    private void animateFabIn() {
        // The label starts a full screen height below its place and slides up over 300 ms,
        // starting after a 450 ms delay, decelerating with a factor of 3.
        AnimUtil.scaleFabIn(getContext(), mBinding.chatSupport, 300, -1);
        mBinding.chatSupportLabel.setTranslationY(ScreenUtil.getScreenHeight(getContext()));
        mBinding.chatSupportLabel.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(3))
                .setDuration(300)
                .setStartDelay(450)
                .start();
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();

        // Rebuild settings
        createSettingsView();

        // The home-zone check needs an activity and reports its result to handleHomeZoneStatus.
        if (getActivity() != null) {
            Passthrough.withinHomeZone(getActivity(), this::handleHomeZoneStatus);
        }

        // With a bridge present, each bridge or sniffer event triggers a full recompute in
        // onStateChange; the emitted value is ignored. bindToLifecycle ties these subscriptions to
        // the fragment's lifecycle. Without a bridge the status is computed once, giving hidden or
        // no internet.
        if (DordavioApp.getEnergyBridge() != null) {
            if (DordavioApp.getGasSniffer() != null) {
                DordavioApp.getGasSniffer()
                        .onStateChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(o -> onStateChange(), Throwable::printStackTrace);
            }

            DordavioApp.getEnergyBridge()
                    .onOnlineStatusChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(o -> onStateChange(), e -> e.printStackTrace());

            DordavioApp.getEnergyBridge()
                    .onStateChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(o -> onStateChange(), Throwable::printStackTrace);
        } else {
            onStateChange();
        }
        // Runs after createSettingsView so that the entries' icon and info views exist to be
        // updated.
        badgeSectionsIfNeeded();
    }

    private void badgeSectionsIfNeeded() {
        // The plan entry can only be badged when it is listed, which needs more than one
        // subscription, and when the current site has an active energy-bridge return.
        boolean showBadge = hasSubscriptions() && SiteExtensions.hasActiveReturnForSite(DordavioApp.getSite(), Asset.Type.ENERGY_BRIDGE);
        badgeSection(Section.MY_PLAN, showBadge, "Action required");
    }

    private void badgeSection(Section section, boolean badge, String message) {
        // Nothing happens when the section is not in the current list or its icon view was never
        // set.
        SettingsItem item = getItemForSection(section);
        if (item != null) {
            BadgedImageView icon = item.getIconView();
            if (icon != null) {
                if (badge) {
                    icon.showCirclePointBadge();
                    item.getInfoView().setText(message);
                } else {
                    // Clearing the badge also restores the entry's normal info text, such as the
                    // plan name, in place of the message set while it was badged.
                    icon.getBadger().hideBadge();
                    showInfoForSection(section);
                }
            }
        }
    }

    private void handleHomeZoneStatus(HomeZoneReference homeZoneReference) {
        if (homeZoneReference != null) {
            // Only Inside and Outside show the indicator, with active and inactive icons;
            // disabled, missing permissions, null and any other reference all hide it.
            if (homeZoneReference instanceof HomeZoneReference.Disabled) {
                mBinding.homeZoneStatus.setVisibility(View.GONE);
            } else if (homeZoneReference instanceof HomeZoneReference.PermissionsDisabled) {
                mBinding.homeZoneStatus.setVisibility(View.GONE);
            } else if (homeZoneReference instanceof HomeZoneReference.Inside) {
                mBinding.homeZoneStatus.setImageResource(R.drawable.ic_home_occupancy_active);
                mBinding.homeZoneStatus.setVisibility(View.VISIBLE);
            } else if (homeZoneReference instanceof HomeZoneReference.Outside) {
                mBinding.homeZoneStatus.setImageResource(R.drawable.ic_home_occupancy_inactive);
                mBinding.homeZoneStatus.setVisibility(View.VISIBLE);
            } else {
                mBinding.homeZoneStatus.setVisibility(View.GONE);
            }
        } else {
            mBinding.homeZoneStatus.setVisibility(View.GONE);
        }
    }

    private List<SettingsItem> buildSettingsData() {
        // The order of the checks below is the order in which entries appear in the menu.
        List<SettingsItem> data = new ArrayList<>();
        if (hasSubscriptions()) {
            data.add(new SettingsItem(Section.MY_PLAN));
        }

        // Entries backed by a built URL appear only when that URL can be built; a null URL leaves
        // the section out.
        if (URLBuilder.buildFaqUrl() != null) {
            data.add(new SettingsItem(Section.UTILITY_FAQ));
        }

        if (ChannelManager.getInstance().isFeatureEnabled(Feature.CustomerReferrals)) {
            data.add(new SettingsItem(Section.REFERRALS));
        }

        // Bill Pay is shown when enabled and either a URL or an app link is configured
        if (ChannelManager.getInstance().isFeatureEnabled(Feature.BillPay) && (NetworkFeatureConfigWrapper.getBillPayUrl() != null || NetworkFeatureConfigWrapper.getBillPayAppLink() != null)) {
            data.add(new SettingsItem(Section.BILL_PAY));
        }

        if (ChannelManager.getInstance().isFeatureEnabled(Feature.RulesEngine)) {
            data.add(new SettingsItem(Section.RULES));
        }

        // Tabs relocated out of the navigation bar are listed here in relocatedTabs order; tabs
        // with no matching section map to null and are dropped.
        if (!NavigationTab.relocatedTabs().isEmpty()) {
            StreamSupport.stream(NavigationTab.relocatedTabs()).map(NavigationTab::toSection).filter(Objects::nonNull)
                .forEach(section -> {
                    data.add(new SettingsItem(section));
                });
        }

        if (URLBuilder.buildShopUrl() != null) {
            data.add(new SettingsItem(Section.SHOP));
        }

        if (ChannelManager.getInstance().isFeatureEnabled(Feature.HomeProfile)) {
            data.add(new SettingsItem(Section.HOME_PROFILE));
        }

        // Challenges is added only as a fallback, when it is neither a bottom tab nor already
        // added as a relocated tab, so it never appears twice.
        if (!NavigationTab.getTabs().contains(NavigationTab.CHALLENGES) && !NavigationTab.relocatedTabs().contains(NavigationTab.CHALLENGES) && ChannelManager.getInstance().isFeatureEnabled(Feature.HasEngagement)) {
            data.add(new SettingsItem(Section.CHALLENGES));
        }

        if (ChannelManager.getInstance().isFeatureEnabled(Feature.MIGreenPower)) {
            data.add(new SettingsItem(Section.GREEN_POWER_ENROLLMENT));
        }

        // Like Bill Pay, the outage map needs either a web URL or an app link configured besides
        // the feature flag.
        if (ChannelManager.getInstance().isFeatureEnabled(Feature.OutageMap) && (NetworkFeatureConfigWrapper.getOutageMapUrl() != null || NetworkFeatureConfigWrapper.getOutageMapAppLink() != null)) {
            data.add(new SettingsItem(Section.OUTAGE_MAP));
        }
        if (ChannelManager.getInstance().isFeatureEnabled(Feature.OccupancyDetection)) {
            data.add(new SettingsItem(Section.HOME_ZONE));
        }

        // Always show settings
        data.add(new SettingsItem(Section.SETTINGS));
        // Returned read-only, so the list stored in mSettingsItems cannot be altered through the
        // returned reference.
        return Collections.unmodifiableList(data);
    }

    private void createSettingsView() {
        // If the layout has no settings container, the list is left unbuilt and mSettingsItems
        // keeps its previous value.
        if (mBinding.settings == null) {
            return;
        }

        // Clearing first matters because this runs on every page entry; without it, entries would
        // be appended again each time.
        mBinding.settings.removeAllViews();
        // getSettingsData stores the new list before the loop body runs, so showInfoForSection
        // inside makeNavDrawerItem finds the fresh items.
        for (SettingsItem item : getSettingsData()) {
            View navItem = makeNavDrawerItem(item, mBinding.settings);
            mBinding.settings.addView(navItem);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The survey card is always shown; its call-to-action opens the usage survey section.
        mBinding.survey.setVisibility(View.VISIBLE);
        ((TextView) mBinding.survey.findViewById(R.id.textCTA)).setOnClickListener(view1 -> launchOption(Section.USAGE_USER_SURVEY));
    }

    /**
     * Rebuilds the entry list and stores it in one synchronized step, returning the same list.
     */
    private synchronized List<SettingsItem> getSettingsData() {
        return mSettingsItems = buildSettingsData();
    }

    /**
     * True only with a current subscription and at least two subscriptions in total; e.g. a single
     * subscription gives false, which hides the My Plan entry.
     */
    private boolean hasSubscriptions() {
        return AppState.getSubscription() != null && AppState.getSubscriptions().size() > 1; // return if we have other subscriptions
    }

    private View makeNavDrawerItem(final SettingsItem item, ViewGroup container) {
        NavdrawerItemBinding binding = DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.navdrawer_item, container, false);
        // The item keeps references to its inflated views so that badgeSection and
        // showInfoForSection can update them later.
        item.setIconView(binding.navDrawerIcon);
        item.setTitleView(binding.navDrawerText);
        item.setInfoView(binding.navDrawerInfo);
        // A non-positive drawable resource marks a section without an icon, so the icon view is
        // hidden instead of being given that id.
        if (item.getSection().getDrawableResource() <= 0) {
            binding.navDrawerIcon.setVisibility(View.GONE);
        } else {
            binding.navDrawerIcon.setImageResource(item.getSection().getDrawableResource());
        }
        binding.navDrawerText.setText(item.getSection().getNameResource());
        // Needs the info view set above and the item already in mSettingsItems; otherwise no info
        // text is applied.
        showInfoForSection(item.getSection());
        binding.getRoot().setOnClickListener(view -> launchOption(item.getSection()));
        return binding.getRoot();
    }

    private void launchOption(Section section) {
        // Sections without a case, and MY_PLAN, which starts its own flow, leave intent null, so
        // nothing is started at the end.
        Intent intent = null;
        switch (section) {
            case REFERRALS:
                intent = new Intent(getContext(), SectionContainerActivity.class);
                intent.putExtra("section", section.getInternalValue());
                break;
            case EB_SETTINGS:
                intent = new Intent(getContext(), EbSettingsActivity.class);
                break;
            case SETTINGS:
                intent = new Intent(getContext(), SettingsActivity.class);
                break;
            case SHOP:
            case RULES:
            case CHALLENGES:
            case BILL_PAY:
            case OUTAGE_MAP:
                // Bill Pay and Outage Map first try their configured app link with the selected
                // account's customer account number, which is blank when no account is selected.
                // Only a successful launch is tracked and returns early; a failed one falls
                // through to the in-app section.
                if (section == Section.BILL_PAY) {
                    if (NetworkFeatureConfigWrapper.getBillPayAppLink() != null) {
                        Account account = AccountManagerHelper.getSelectedAccount(getContext());
                        String customerAccountNumberKey = "dordavio_customer_account_number";
                        String customerAccountNumber = "";
                        if (account != null) {
                            customerAccountNumber = AccountManagerHelper.getUserDataValueFromAccount(getContext(), account, customerAccountNumberKey);
                        }
                        String token = "";

                        boolean appLinkLaunched = PwlyUriSchemeHelper.launchAppLink(getActivity(), token, NetworkFeatureConfigWrapper.getBillPayAppLink(), customerAccountNumber, NetworkFeatureConfigWrapper.launchPlayStoreIfBillPayMissing());

                        if (appLinkLaunched) {
                            StatTracker.track("billpay", "utilityappredirect");
                            return;
                        }
                        // if app link not launched from above, load regular bill pay section
                    }
                } else if (section == Section.OUTAGE_MAP) {
                    if (NetworkFeatureConfigWrapper.getOutageMapAppLink() != null) {
                        Account account = AccountManagerHelper.getSelectedAccount(getContext());
                        String customerAccountNumberKey = "dordavio_customer_account_number";
                        String customerAccountNumber = "";
                        if (account != null) {
                            customerAccountNumber = AccountManagerHelper.getUserDataValueFromAccount(getContext(), account, customerAccountNumberKey);
                        }
                        String token = "";

                        boolean appLinkLaunched = PwlyUriSchemeHelper.launchAppLink(getActivity(), token, NetworkFeatureConfigWrapper.getOutageMapAppLink(), customerAccountNumber, NetworkFeatureConfigWrapper.launchPlayStoreIfOutageMapMissing());

                        if (appLinkLaunched) {
                            StatTracker.track("outagemaps", "utilityappredirect");
                            return;
                        }
                        // if app link not launched from above, load regular outage map section
                    }
                }
                // Shared path for web-backed sections: the section container learns which section
                // to show from its internal value under the "section" extra.
                intent = new Intent(getContext(), SectionContainerActivity.class);
                intent.putExtra("section", section.getInternalValue());
                break;
            case HELP_CENTER:
            case USER_SURVEY:
            case USAGE_USER_SURVEY:
                intent = new Intent(getContext(), SectionContainerActivity.class);
                intent.putExtra("section", section.getInternalValue());
                break;
            case TIPSANDPROJECTS:
                intent = new Intent(getContext(), ProjectCardActivity.class);
                break;
            case UTILITY_FAQ:
                // This and the next two sections record a tracking event before opening the
                // section container.
                StatTracker.track("More", "utlilityfaq");
                intent = new Intent(getContext(), SectionContainerActivity.class);
                intent.putExtra("section", section.getInternalValue());
                break;
            case GREEN_POWER_ENROLLMENT:
                StatTracker.track("More", "migreenpower");
                intent = new Intent(getContext(), SectionContainerActivity.class);
                intent.putExtra("section", section.getInternalValue());
                break;
            case HOME_PROFILE:
                StatTracker.track("More", "homeprofile");
                intent = new Intent(getContext(), SectionContainerActivity.class);
                intent.putExtra("section", section.getInternalValue());
                break;
            case HOME_ZONE:
                intent = new Intent(getContext(), HomeZoneActivity.class);
                break;
            case MY_PLAN:
                StatTracker.track("More", "plan_management");
                // With an active energy-bridge return, plan selection opens with the current
                // subscription, otherwise without it; neither path sets intent.
                if (SiteExtensions.hasActiveReturnForSite(DordavioApp.getSite(), Asset.Type.ENERGY_BRIDGE)) {
                    Extensions.launchPlanSelection(this, AppState.getSubscription());
                } else {
                    Extensions.launchPlanSelection(this);
                }
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    private void showInfoForSection(Section section) {
        // Info text is shown only for My Plan, with the subscription name, and for Referrals;
        // every other listed section gets its info view hidden.
        SettingsItem info = getItemForSection(section);
        if (info != null) {
            boolean showInfo = false;

            switch (section) {
                case MY_PLAN:
                    showInfo = true;
                    // getSubscription is non-null here because the My Plan entry exists only after
                    // hasSubscriptions has checked it.
                    info.getInfoView().setText(AppState.getSubscription().getName());
                    break;

                case REFERRALS:
                    // Without a context the link color cannot be resolved, so the referral text
                    // stays hidden.
                    if (getContext() != null) {
                        showInfo = true;
                        info.getInfoView().setText("Get $10!");
                        info.getInfoView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_link));
                    }
                    break;

                default:
                    break;
            }

            info.getInfoView().setVisibility(showInfo ? View.VISIBLE : View.GONE);
        }
    }

    private void onStateChange() {
        // A bridge that is offline but still pending connection keeps this initial EB_CONNECTING
        // and shows the connecting animation. No network outranks
        // every bridge state. When a gas sniffer is present, its AMR state decides the status
        // instead of the bridge's Zigbee state.
        int state = EB_CONNECTING;

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            state = EB_NO_INTERNET;

        } else if (DordavioApp.getEnergyBridge() != null) {
            if (DordavioApp.getEnergyBridge().isOnline()) {
                if (DordavioApp.getGasSniffer() == null) {
                    // Without a gas sniffer the bridge's Zigbee state decides: join or bind
                    // failures and a lost meter show issues, a good or poor meter link counts as
                    // connected, a pending bind stays connecting, and any other state hides the
                    // icon.
                    switch (DordavioApp.getEnergyBridge().getZigbeeState()) {
                        case NOT_JOINED_ZIGBEE:
                        case BIND_ERROR:
                        case BIND_REQUEST_FAILURE:
                        case METER_CONNECTION_LOST:
                            state = EB_HAS_ISSUES;
                            break;

                        case METER_CONNECTED:
                        case METER_CONNECTION_POOR:
                            state = EB_CONNECTED;
                            break;

                        case BIND_PENDING:
                            state = EB_CONNECTING;
                            break;

                        default:
                            state = EB_HIDDEN;
                            break;
                    }
                } else {
                    // The AMR mapping mirrors the Zigbee one, except that UNKNOWN counts as an
                    // issue; e.g. SYNC_ERROR gives EB_HAS_ISSUES and the issue animation.
                    switch (DordavioApp.getGasSniffer().getAmrState()) {
                        case NOT_JOINED_AMR:
                        case UNKNOWN:
                        case METER_CONNECTION_LOST:
                        case SYNC_ERROR:
                            state = EB_HAS_ISSUES;
                            break;

                        case METER_CONNECTED:
                        case METER_CONNECTION_POOR:
                            state = EB_CONNECTED;
                            break;

                        case SYNC_PENDING:
                            state = EB_CONNECTING;
                            break;

                        default:
                            state = EB_HIDDEN;
                            break;
                    }
                }
            } else if (!DordavioApp.getEnergyBridge().isPendingConnection()) {
                state = EB_DISCONNECTED;
            }
        } else {
            // With no bridge there is nothing to report, so the icon is hidden.
            state = EB_HIDDEN;
        }

        setEbStatus(state);
    }

    private void setEbStatus(int status) {
        // When canUpdateUI is false, the call does nothing, timeout handling included.
        if (canUpdateUI()) {
            // Any status other than connecting cancels a pending timeout, so a connection that
            // settles within ten seconds is not overwritten later by the timer's disconnected
            // status.
            if (status != EB_CONNECTING && mSearchTimeoutSubscription != null && !mSearchTimeoutSubscription.isUnsubscribed()) {
                mSearchTimeoutSubscription.unsubscribe();
            }
            // Only the connecting animation is started; the other animations are set but not
            // played here. EB_HIDDEN matches no case and is only made invisible, and no internet
            // uses a static drawable.
            mBinding.ebStatus.cancelAnimation();
            switch (status) {
                case EB_CONNECTED:
                    mBinding.ebStatus.setAnimation("anime_eb_connected.json");
                    break;
                case EB_CONNECTING:
                    mBinding.ebStatus.setAnimation("anime_eb_loading.json");
                    mBinding.ebStatus.playAnimation();
                    break;
                case EB_DISCONNECTED:
                    mBinding.ebStatus.setAnimation("anime_eb_offline.json");
                    break;
                case EB_HAS_ISSUES:
                    mBinding.ebStatus.setAnimation("anime_eb_issue.json");
                    break;
                case EB_NO_INTERNET:
                    mBinding.ebStatus.setImageResource(R.drawable.ic_enable_internet);
                    break;
            }

            mBinding.ebStatus.setAdjustViewBounds(true);
            mBinding.ebStatus.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mBinding.ebStatus.setVisibility(status == EB_HIDDEN ? View.GONE : View.VISIBLE);

            // While still connecting, if the site has at least one AMR gas meter, a ten-second
            // timer later sets the status to disconnected unless another status cancels it first;
            // e.g. a sniffer stuck in SYNC_PENDING shows loading for 10 s, then the offline
            // animation.
            if (status == EB_CONNECTING) {
                if (StreamSupport.stream(DordavioApp.getSite().getGasMeters())
                        .filter(d -> d.getType() == Type.GAS_METER_AMR)
                        .anyMatch(d -> true)) {
                    mSearchTimeout = Observable.timer(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
                    mSearchTimeoutSubscription = mSearchTimeout.subscribe(time -> setEbStatus(EB_DISCONNECTED), e -> e.printStackTrace());
                }
            }
        }
    }

    /**
     * Linear search of the current entries by section; returns null when the list is not built yet
     * or the section is not listed.
     */
    SettingsItem getItemForSection(Section section) {
        if (mSettingsItems != null) {
            for (SettingsItem item : mSettingsItems) {
                if (item.getSection().equals(section)) {
                    return item;
                }
            }
        }

        return null;
    }

    @Override
    public String getEventTag() {
        return EVENT_TAG;
    }

    /**
     * Pairs a menu section with the views it was inflated into; the view fields stay null until
     * makeNavDrawerItem sets them.
     */
    private static class SettingsItem {
        private final Section section;

        private BadgedImageView iconView;
        private TextView titleView;
        private TextView infoView;

        SettingsItem(Section section) {
            this.section = section;
        }

        Section getSection() {
            return section;
        }

        void setIconView(BadgedImageView imageView) {
            iconView = imageView;
        }

        BadgedImageView getIconView() { return iconView; }

        void setTitleView(TextView textView) {
            titleView = textView;
        }

        TextView getTitleView() {
            return titleView;
        }

        void setInfoView(TextView textView) {
            infoView = textView;
        }

        TextView getInfoView() {
            return infoView;
        }
    }

    /**
     * Implemented by the host activity, which receives the site picked in the bottom sheet.
     */
    public interface SiteSwitchRequestedListener {
        void switchSites(Site selectedSite);
    }
}
