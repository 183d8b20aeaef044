/*
 * Lists the selected site's door locks as one titled section per group, each section a
 * RecyclerView backed by a DoorStateControlAdapter. setupCategories rebuilds every section from
 * scratch in onCreate and again on each onResume. It stores the groups in mGroupsMap and the
 * section bindings in mGroupHeaderMap. onRefresh uses mGroupsMap to ask every lock to refresh,
 * then clears the spinner after five seconds. The toolbar menu opens group management, and the add
 * button opens add-device preset to door locks.
 */
package com.dordavio.blueprint.devices.ui.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.ActivityDeviceControlBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceDoorCategoryBinding;
import com.dordavio.blueprint.devices.model.DoorLock;
import com.dordavio.blueprint.devices.ui.groups.GroupManagementActivity;
import com.dordavio.blueprint.devices.ui.manager.add.AddDeviceActivity;
import com.dordavio.blueprint.devices.ui.manager.add.items.DeviceCategoryItem;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.stats.StatTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import java8.util.stream.StreamSupport;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DoorControlActivity extends CustomerAwareActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String EVENT_TAG = "DeviceLanding.DoorLock";
    private static final int MENU_GROUPS = 1;

    private ActivityDeviceControlBinding mBinding;
    private Toolbar mToolbar;

    private HashMap<String, List<DoorLock>> mGroupsMap;
    private HashMap<CharSequence, FragmentDeviceDoorCategoryBinding> mGroupHeaderMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_device_control);
        mToolbar = mBinding.toolbar;

        mToolbar.setTitle("Door Locks");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mToolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mToolbar.setNavigationOnClickListener(v -> finish());
        // Only the groups item is handled here; any other item returns false so it falls through
        // to default handling.
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() != R.id.groups) {
                return false;
            }

            startActivity(new Intent(DoorControlActivity.this, GroupManagementActivity.class));
            StatTracker.track(EVENT_TAG, "groups_tapped");
            return true;
        });
        setupOptionsMenu();

        mBinding.swipeRefresh.setOnRefreshListener(this);

        setupCategories();
        setupFab();
    }

    private void setupOptionsMenu() {
        mToolbar.inflateMenu(R.menu.menu_groups);
    }

    private void setupFab() {
        // The listener is set only if the layout shows the button at creation time, and visibility
        // is not checked again later.
        if (mBinding.addDeviceFab.getVisibility() == View.VISIBLE) {
            mBinding.addDeviceFab.setOnClickListener(v -> {
                Intent intent = new Intent(DoorControlActivity.this, AddDeviceActivity.class);
                intent.putExtra("category_type", DeviceCategoryItem.from(Type.DOOR_LOCK));
                startActivity(intent);
            });
        } else {
            mBinding.addDeviceFab.setOnClickListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupCategories();
    }

    private void setupCategories() {
        LinearLayout container = mBinding.categories;
        // Adapters are detached from the old sections before their views are dropped. On the first
        // call the map is still null, so this step is skipped.
        if (mGroupHeaderMap != null) {
            for (FragmentDeviceDoorCategoryBinding binding : mGroupHeaderMap.values()) {
                binding.devices.setAdapter(null);
            }
        }
        container.removeAllViews();
        // Fresh maps on every rebuild, so onRefresh only sees the locks from the latest build.
        mGroupsMap = new HashMap<>();
        mGroupHeaderMap = new HashMap<>();

        // Group the site's door locks by lower-cased group name
        Site site = getSelectedSite();
        // With no selected site the stream is empty and no sections are added. Each device of type
        // DOOR_LOCK is cast to DoorLock.
        StreamSupport.stream(site != null ? site.getDevicesOfType(Type.DOOR_LOCK) : new ArrayList<DoorLock>()).<DoorLock>map(d -> (DoorLock) d)
                .forEach(d -> {
                    // Group names are lower-cased, so "Front" and "front" share one section with
                    // the lower-case title. Locks without a group go under "unassigned", the same
                    // key a group named "Unassigned" would get.
                    String group = d.getGroupName() != null ? d.getGroupName().toLowerCase() : "unassigned";

                    if (mGroupsMap.containsKey(group)) {
                        List<DoorLock> locks = mGroupsMap.get(group);
                        if (locks == null) locks = new ArrayList<>();

                        locks.add(d);
                        mGroupsMap.put(group, locks);
                    } else {
                        List<DoorLock> locks = new ArrayList<>();
                        locks.add(d);
                        mGroupsMap.put(group, locks);
                    }
                });

        // The TreeMap orders sections by natural String order of the key, so for example "back",
        // "front", "unassigned".
        Map<String, List<DoorLock>> sortedMap = new TreeMap<>(mGroupsMap);

        for (Map.Entry<String, List<DoorLock>> entry : sortedMap.entrySet()) {
            // Null names sort first, and the rest sort case-insensitively, so [null, "b", "A"]
            // becomes null, "A", "b".
            Collections.sort(entry.getValue(), (a, b) -> {
                if (a.getName() == null || b.getName() == null) {
                    return a.getName() == null ? (b.getName() == null ? 0 : -1) : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            });

            // Putting a value under an existing key is not a structural change, so the entry
            // iteration keeps going.
            sortedMap.put(entry.getKey(), entry.getValue());

            DoorStateControlAdapter adapter = new DoorStateControlAdapter(entry.getValue());
            // Must run before the adapter is attached, because RecyclerView refuses to change
            // stable ids once the adapter has observers.
            adapter.setHasStableIds(true);

            FragmentDeviceDoorCategoryBinding categoryBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.fragment_device_door_category, null, false);
            categoryBinding.title.setText(entry.getKey());
            categoryBinding.devices.setAdapter(adapter);
            // Nested scrolling is off so the outer layout scrolls all sections together instead of
            // each list scrolling on its own.
            categoryBinding.devices.setNestedScrollingEnabled(false);
            categoryBinding.devices.setLayoutManager(new LinearLayoutManager(this));
            container.addView(categoryBinding.getRoot());

            mGroupHeaderMap.put(entry.getKey(), categoryBinding);
        }
    }

    @Override
    public void onRefresh() {
        StreamSupport.stream(mGroupsMap.entrySet())
                .map(Map.Entry::getValue)
                .flatMap(devices -> StreamSupport.stream(devices))
                .forEach(d -> d.refresh(false));

        // The spinner is cleared after a fixed five seconds, whether or not the refreshes have
        // finished. Timer errors are only printed.
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> mBinding.swipeRefresh.setRefreshing(false), Throwable::printStackTrace);
    }

    @Override
    public String getEventTag() {
        return EVENT_TAG;
    }
}
