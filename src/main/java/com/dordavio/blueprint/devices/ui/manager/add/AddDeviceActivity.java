/*
 * Screen for choosing a device to add, shown as a list that drills down. onCreate adds a
 * RecyclerView in code and pushes the top-level list: the seven categories, then two generic
 * entries. show pushes each list onto mBackStack and onBackPressed pops it, so the stack's last
 * entry is always what the adapter displays. onItemClicked either pushes a category's children,
 * starts a device setup screen, or opens the QR flow for a generic Z-Wave or Zigbee device. If a
 * category is preselected, it is clicked after the top level is pushed, so back returns to the
 * full list.
 */
package com.dordavio.blueprint.devices.ui.manager.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.ActivityAddDeviceBinding;
import com.dordavio.blueprint.databinding.AddDeviceItemBinding;
import com.dordavio.blueprint.devices.ui.manager.add.items.DeviceCategoryChildItem;
import com.dordavio.blueprint.devices.ui.manager.add.items.DeviceCategoryItem;
import com.dordavio.blueprint.devices.ui.manager.add.items.GenericAddDeviceItem;
import com.dordavio.blueprint.devices.ui.manager.add.qr.DeviceQrCodeSegueway;
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem;
import com.dordavio.blueprint.devices.ui.manager.items.Item;
import com.dordavio.blueprint.setup.device.DeviceItemHelper;
import com.dordavio.blueprint.setup.device.DeviceSetupActivity;
import com.dordavio.blueprint.setup.device.ecobee.EcobeeDeviceSetupActivity;
import com.dordavio.blueprint.setup.device.zwave.HaDeviceSetupActivity;
import com.dordavio.blueprint.setup.pages.ha.scanner.HaType;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Device-category picker: the categories of devices that can be added, then the devices of the
 * chosen category, then the setup of the chosen device. Extras: "category_type" opens one category
 * (-1 for all), "whole_home_meter" lists the clamps that meter the whole home.
 */
public class AddDeviceActivity extends CustomerAwareActivity {

    public static final String EXTRA_CATEGORY_TYPE = "category_type";
    public static final String EXTRA_WHOLE_HOME_METER = "whole_home_meter";
    private static final String EVENT_TAG = "AddDevice";

    /**
     * The order here is the order of the rows on the top-level list.
     */
    private static final int[] CATEGORIES = {
            DeviceCategoryItem.THERMOSTATS, DeviceCategoryItem.LIGHTS_AND_SWITCHES, DeviceCategoryItem.PLUGS,
            DeviceCategoryItem.SENSORS, DeviceCategoryItem.DOOR_LOCKS, DeviceCategoryItem.CLAMPS,
            DeviceCategoryItem.SECONDARY_CONTROLLERS
    };

    private final ItemAdapter mAdapter = new ItemAdapter();
    /**
     * Each entry is a list that was shown, and the last one is on screen. The adapter holds the
     * same list objects rather than copies.
     */
    private final List<List<Item>> mBackStack = new ArrayList<>();
    /**
     * This is read once in onCreate and sent with every device setup except the Ecobee one.
     */
    private boolean mWholeHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAddDeviceBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_add_device);

        Toolbar toolbar = binding.toolbar;
        toolbar.setTitle("Add Device");
        toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        RecyclerView list = new RecyclerView(this);
        ((ViewGroup) binding.getRoot()).addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);

        mWholeHome = getIntent().getBooleanExtra(EXTRA_WHOLE_HOME_METER, false);
        int categoryType = getIntent().getIntExtra(EXTRA_CATEGORY_TYPE, -1);
        // The whole-home flag overrides any category extra, forcing the clamps category open.
        if (mWholeHome) categoryType = DeviceCategoryItem.CLAMPS;

        // These items are built after the adapter was attached, and show() fills the adapter in
        // the next step.
        List<Item> categories = new ArrayList<>();
        for (int id : CATEGORIES) categories.add(new DeviceCategoryItem(this, id));
        categories.add(new GenericAddDeviceItem(GenericAddDeviceItem.GENERIC_ZWAVE, "Other Z-Wave Device"));
        categories.add(new GenericAddDeviceItem(GenericAddDeviceItem.GENERIC_ZIGBEE, "Other Zigbee Device"));
        show(categories);

        // The loop has no break, so every category whose id matches is clicked. Generic items are
        // skipped because the instanceof check only passes for categories. For example, with
        // category_type set to CLAMPS, the clamps children are pushed and the stack size becomes
        // 2.
        if (categoryType != -1) {
            for (Item item : categories) {
                if (item instanceof DeviceCategoryItem && ((DeviceCategoryItem) item).getId() == categoryType) {
                    onItemClicked(item);
                }
            }
        }
    }

    private void show(List<Item> items) {
        mBackStack.add(items);
        mAdapter.setItems(items);
    }

    @Override
    public void onBackPressed() {
        // When the stack holds more than one list, the top one is popped and the new last list is
        // shown. For example, clamps children over categories makes a size of 2, and back leaves
        // size 1 with the categories showing. At size 1, back closes the activity.
        if (mBackStack.size() > 1) {
            mBackStack.remove(mBackStack.size() - 1);
            mAdapter.setItems(mBackStack.get(mBackStack.size() - 1));
        } else {
            super.onBackPressed();
        }
    }

    void onItemClicked(Item item) {
        if (item instanceof DeviceCategoryItem) {
            DeviceCategoryItem category = (DeviceCategoryItem) item;
            // The category is tracked even when it has no children.
            StatTracker.track(EVENT_TAG, "category_" + category.getId());
            // A category with no children gets no new level, so the click only records the event.
            if (category.getChildCount() > 0) show(category.getChildren());
        } else if (item instanceof DeviceCategoryChildItem) {
            DeviceCategoryChildItem child = (DeviceCategoryChildItem) item;
            // The Ecobee thermostat has its own setup screen and skips toDeviceItem and the
            // whole-home extra.
            if (child.getId() == DeviceCategoryChildItem.ECOBEE_THERMOSTAT) {
                startActivity(new Intent(this, EcobeeDeviceSetupActivity.class));
                return;
            }
            Intent intent = new Intent(this, HaDeviceSetupActivity.class);
            intent.putExtra(DeviceSetupActivity.EXTRAS_DEVICE_ITEM, toDeviceItem(child));
            intent.putExtra(DeviceSetupActivity.EXTRAS_DEVICE_WHOLE_HOME, mWholeHome);
            startActivity(intent);
        } else if (item instanceof GenericAddDeviceItem) {
            // Only GENERIC_ZIGBEE maps to Zigbee, and every other generic type opens the Z-Wave QR
            // flow.
            HaType type = ((GenericAddDeviceItem) item).getType() == GenericAddDeviceItem.GENERIC_ZIGBEE ? HaType.Zigbee : HaType.ZWave;
            startActivity(DeviceQrCodeSegueway.Companion.newIntent(this, type));
        }
    }

    /** The device item of the top-level category of the child's device type. */
    static DeviceItem toDeviceItem(DeviceCategoryChildItem child) {
        // The child's device type is mapped back to its top-level category to pick the builder.
        // PLUGS, and any category without its own case, build a plug item.
        int category = DeviceCategoryItem.from(child.getDeviceType());
        switch (category) {
            case DeviceCategoryItem.THERMOSTATS:
                return DeviceItemHelper.buildThermostatItem(null, child);
            case DeviceCategoryItem.LIGHTS_AND_SWITCHES:
                return DeviceItemHelper.buildLightItem(null, child);
            case DeviceCategoryItem.SENSORS:
                return DeviceItemHelper.buildSensorItem(null, child);
            case DeviceCategoryItem.DOOR_LOCKS:
                return DeviceItemHelper.buildDoorLockItem(null, child);
            case DeviceCategoryItem.CLAMPS:
                return DeviceItemHelper.buildClampItem(null, child);
            case DeviceCategoryItem.SECONDARY_CONTROLLERS:
                return DeviceItemHelper.buildSecondaryControllerItem(null, child);
            default:
                return DeviceItemHelper.buildPlugItem(null, child);
        }
    }

    @Override
    public String getEventTag() {
        return EVENT_TAG;
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
        private List<Item> mItems = new ArrayList<>();

        /**
         * The list is kept by reference, so later changes to a back-stack list would also show
         * here after the next notify.
         */
        void setItems(List<Item> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(AddDeviceItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Item item = mItems.get(position);
            AddDeviceItemBinding b = holder.binding;
            // Holders are recycled, so the subtext is hidden on every bind. No row type shows it.
            b.subtext.setVisibility(View.GONE);
            if (item instanceof DeviceCategoryItem) {
                b.label.setText(((DeviceCategoryItem) item).getName());
                b.icon.setImageResource(((DeviceCategoryItem) item).getIconResource());
            } else if (item instanceof DeviceCategoryChildItem) {
                b.label.setText(((DeviceCategoryChildItem) item).getName());
                b.icon.setImageResource(((DeviceCategoryChildItem) item).getIconResource());
            } else if (item instanceof GenericAddDeviceItem) {
                b.label.setText(((GenericAddDeviceItem) item).getTitle());
                // Both generic entries use the same icon.
                b.icon.setImageResource(R.drawable.ic_zigbee_setup_generic);
            }
            // The listener is replaced on every bind so that it captures the item now at this
            // position.
            b.getRoot().setOnClickListener(v -> onItemClicked(item));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final AddDeviceItemBinding binding;

            Holder(AddDeviceItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
