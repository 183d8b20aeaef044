/*
 * Lists the rules that involve one device on two ViewPager pages with a matching TabLayout: one
 * page for "smart_action" rules and one for "smart_notification" rules. onCreate reads the device
 * UUID from the intent and builds the tabs. Each onResume builds a fresh pair of adapters from
 * locally held rules and installs them in the pager. The tab and pager listeners keep each other
 * in step. mSelectedItem remembers the last selected tab position so it can be restored after
 * layout and after the adapters are replaced. Toggling a rule in either list is passed to
 * RuleOperations.toggleRule.
 */
package com.dordavio.blueprint.devices.ui.smartactions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.databinding.ActivitySmartActionsBinding;
import com.dordavio.blueprint.databinding.TabViewBinding;
import com.dordavio.blueprint.devices.rules.RuleOperations;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.nre.models.RulesManager;
import com.dordavio.blueprint.widget.RecyclerViewPagerAdapter;
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration;

import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

/**
 * SmartActionsActivity that uses a tab & ViewPager for each different adapter type
 */

public class SmartActionNotificationsActivity extends CustomerAwareActivity implements SmartActionsAdapter.OnClickListener {
    public static final String EXTRA_DEVICE_UUID = "uuid";
    private static final String LOG_TAG = SmartActionNotificationsActivity.class.getSimpleName();

    private ActivitySmartActionsBinding mBinding;

    private UUID mDeviceUuid;

    /**
     * Starts at 0, the Java default, and is only ever written by the tab listener with a selected
     * tab's position. The -1 checks therefore only fail to match.
     */
    private int mSelectedItem;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_smart_actions);
        mBinding.toolbar.setTitle(R.string.device_settings_smart_action_notifications_title);
        mBinding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mBinding.toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mBinding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mBinding.toolbar.setNavigationOnClickListener(v -> finish());

        // isBeingDestroyed comes from the base class; when it reports true, no intent parsing or
        // tab setup happens.
        if (!isBeingDestroyed()) {
            String error = null;
            Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
            // A missing extras bundle or a missing uuid string logs, toasts and finishes. A
            // present but malformed string makes UUID.fromString throw IllegalArgumentException,
            // which is not caught here.
            if (extras == null || extras.getString(EXTRA_DEVICE_UUID) == null) {
                error = "Must provide device UUID";
            } else {
                mDeviceUuid = UUID.fromString(extras.getString(EXTRA_DEVICE_UUID));
            }

            if (error != null) {
                Log.e(LOG_TAG, error);
                Toast.makeText(this, "Unable to setup settings for device", Toast.LENGTH_SHORT).show();
                finish();
            }
            // finish() only schedules the close, so the tabs are still built even after an error.
            setupTabs();
        }
    }

    private void setupTabs() {
        // Clears any existing tabs first, so exactly the two tabs below exist, at positions 0 and
        // 1, matching the pager pages.
        mBinding.tabs.removeAllTabs();

        final TabLayout.Tab actions = mBinding.tabs.newTab();
        actions.setCustomView(getTabView("Smart Actions"));
        mBinding.tabs.addTab(actions);

        final TabLayout.Tab notifications = mBinding.tabs.newTab();
        notifications.setCustomView(getTabView("Notifications"));
        mBinding.tabs.addTab(notifications);

        // The listener removes itself before doing anything, so it runs once, after the first
        // layout pass, when the tabs exist and can be selected.
        mBinding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBinding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mSelectedItem != -1) {
                    mBinding.tabs.getTabAt(mSelectedItem).select();
                    mBinding.pager.setCurrentItem(mSelectedItem);
                } else {
                    mBinding.tabs.getTabAt(0).select();
                }
            }
        });

        mBinding.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelected(tab, true);
                mBinding.pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabSelected(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setTabSelected(tab, true);
            }

            // Recolours the tab's custom view when it was made by data binding, as getTabView
            // does. Only a selection updates mSelectedItem, so unselecting a tab never clears the
            // remembered position.
            private void setTabSelected(TabLayout.Tab tab, boolean isSelected) {
                TabViewBinding binding = DataBindingUtil.getBinding(tab.getCustomView());
                if (binding != null) {
                    TextView text = binding.text;
                    text.setTextColor(isSelected
                            ? ContextCompat.getColor(text.getContext(), R.color.tab_active)
                            : ContextCompat.getColor(text.getContext(), R.color.tab_inactive));
                }

                if (isSelected) {
                    mSelectedItem = tab.getPosition();
                }
            }
        });

        // Swiping the pager selects the matching tab, which in turn recolours it and records
        // mSelectedItem through the tab listener above.
        mBinding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                final TabLayout.Tab tab = mBinding.tabs.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private View getTabView(String name) {
        // The view is inflated with no parent and not attached; TabLayout attaches it through
        // setCustomView.
        TabViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.tab_view, null, false);
        final TextView tv = binding.text;
        tv.setText(name);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(this, R.color.grey1));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return binding.getRoot();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With fetchFromServer false, both lists are read synchronously. The merge therefore emits
        // actions first and notifications second, which makes adapter 0 the actions page and
        // adapter 1 the notifications page. The page order rests on that emission order.
        Single.merge(fetchActions(false), fetchNotifications(false))
                .map(actions -> new SmartActionsAdapter(actions, this))
                .toList()
                .map(adapters -> new SmartActionsPagerAdapter(this, adapters))
                .subscribe(adapter -> {
                    mBinding.pager.setAdapter(adapter);
                    if (adapter != null) {
                        final boolean hasActions = adapter.getCountForAdapter(0) > 0;
                        final boolean hasNotifications = adapter.getCountForAdapter(1) > 0;
                        // Tabs show only when both lists have items. For example, 3 actions and 0
                        // notifications hide the tabs and leave page 0 showing. 0 actions and 2
                        // notifications hide them and jump to page 1. Two empty lists hide them
                        // and stay on page 0.
                        final boolean hideTabs = !(hasActions && hasNotifications);
                        if (hideTabs) {
                            if (mBinding.tabs != null) {
                                mBinding.tabs.setVisibility(View.GONE);
                            }
                            if (hasNotifications && mBinding.pager != null) {
                                mBinding.pager.setCurrentItem(1, false);
                            }
                        } else if (mSelectedItem != -1) {
                            mBinding.pager.setCurrentItem(mSelectedItem, false);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * With fetchFromServer true, the server call runs on the background scheduler, but its
     * returned rules are discarded: once it arrives, the list is read again from RulesManager on
     * the main thread. cast widens Rule to Object so the pairs fit the adapter's type. toList
     * always yields one list, which is empty when no rule matches.
     */
    private Single<List<Pair<SmartActionsAdapter.ItemType, Object>>> fetchActions(boolean fetchFromServer) {
        return (fetchFromServer ? RuleOperations.getRules("smart_action")
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread())
                .map(rules -> getRulesInvolvingDevice("smart_action"))
                .flatMapObservable(Observable::from) : Observable.from(getRulesInvolvingDevice("smart_action")))
                .cast(Object.class)
                .map(action -> Pair.create(SmartActionsAdapter.ItemType.Action, action))
                .toList()
                .toSingle();
    }

    /**
     * Same pipeline as fetchActions for "smart_notification" rules. Its items are also tagged
     * ItemType.Action.
     */
    private Single<List<Pair<SmartActionsAdapter.ItemType, Object>>> fetchNotifications(boolean fetchFromServer) {
        return (fetchFromServer ? RuleOperations.getRules("smart_notification")
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread())
                .map(rules -> getRulesInvolvingDevice("smart_notification"))
                .flatMapObservable(Observable::from) : Observable.from(getRulesInvolvingDevice("smart_notification")))
                .cast(Object.class)
                .map(action -> Pair.create(SmartActionsAdapter.ItemType.Action, action))
                .toList()
                .toSingle();
    }

    /**
     * Rules of the given type that involve this device, within the site returned by
     * DordavioApp.getSite().
     */
    private List<Rule> getRulesInvolvingDevice(String ruleType) {
        return RulesManager.getInstance().getRulesInvolvingDevice(DordavioApp.getSite(), mDeviceUuid, ruleType);
    }

    @Override
    public void onActionToggled(Rule action, boolean enabled) {
        RuleOperations.toggleRule(this, action, enabled);
    }

    /**
     * Page position is used directly as the index into adapters. Page 0 is the first list emitted
     * in onResume and page 1 the second.
     */
    private static class SmartActionsPagerAdapter extends RecyclerViewPagerAdapter {

        private final List<SmartActionsAdapter> adapters;

        SmartActionsPagerAdapter(Context context, List<SmartActionsAdapter> adapters) {
            super(context);
            this.adapters = adapters;
        }

        @Override
        protected void onRecyclerViewCreated(RecyclerView recyclerView, int position) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, ContextCompat.getColor(mContext, R.color.grey1)));
            // A null animator turns off item change animations when rows update, for example after
            // a toggle.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapters.get(position));
            recyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        public int getCount() {
            // Always two pages, however many adapters were passed in.
            return 2;
        }

        /**
         * Returns 0 for a null list or a null entry, and otherwise the adapter's action count.
         * onResume uses this count to decide whether to show the tabs.
         */
        public int getCountForAdapter(int position) {
            if (adapters == null) {
                return 0;
            }
            if (adapters.get(position) == null) {
                return 0;
            }
            return adapters.get(position).getActionCount();
        }
    }

}
