/*
 * Builds the add-rule step where the user picks which kind of condition to add, using two vertical
 * lists: general conditions, which here hold only the day-and-time entry, and device conditions,
 * which hold a sensors entry only when the selected site has suitable sensors. Each list is backed
 * by a field that its click listener reads by row position. A tap first looks up, in the host's
 * condition list, an existing condition component of the tapped type and hands it, or null, to
 * setRuleComponent. It then opens the matching condition screen with showFragment.
 */
package com.dordavio.blueprint.devices.rules.nre.conditions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.databinding.FragmentAddRuleSelectConditionBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;
import com.dordavio.blueprint.devices.rules.nre.actions.ActionConditionSelectionAdapter;
import com.dordavio.blueprint.devices.rules.nre.actions.ActionConditionSelectionItem;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.widgetsnew.recyclerview.support.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lets the user pick the kind of condition to add to a rule.
 */
public class SelectConditionFragment extends BaseAddRuleFragment {

    /**
     * Backs the device-conditions adapter and is read by row position in that list's click
     * listener, so it must keep the adapter's order; its size also sets the list's height.
     */
    private ArrayList<ActionConditionSelectionItem> mConditionDeviceSelectionItems;
    /**
     * Backs the general-conditions adapter and is read by position in its click listener; it is
     * rebuilt on every onCreateView.
     */
    private ArrayList<ActionConditionSelectionItem> mConditionSelectionItems;

    /**
     * New instance select condition fragment.
     *
     * @return the select condition fragment
     */
    public static SelectConditionFragment newInstance() {
        SelectConditionFragment result = new SelectConditionFragment();
        // Gives the new fragment an empty, non-null arguments bundle.
        result.setArguments(new Bundle());
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentAddRuleSelectConditionBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_rule_select_condition, container, false);

        setUpToolbarBasic(binding.toolbar, getString(R.string.add_rule_select_condition));

        mConditionSelectionItems = new ArrayList<>();
        // The general list gets exactly one entry, day-and-time, each time the view is created.
        mConditionSelectionItems.add(new ActionConditionSelectionItem(R.drawable.ic_rules_date_time, getString(R.string.add_rule_day_and_time), AddRuleActivity.TYPE_CONDITION_DAY_AND_TIME));

        mConditionDeviceSelectionItems = new ArrayList<>();

        // Each lookup asks the selected site for its controllable devices of one type; only the
        // sizes of these lists are used below.
        List<Device> sensors = getSelectedSite().getControllableDevicesOfType(Type.MOTION);
        List<Device> openCloseSensors = getSelectedSite().getControllableDevicesOfType(Type.OPENCLOSE);
        List<Device> smokeSensors = getSelectedSite().getControllableDevicesOfType(Type.SMOKE);
        List<Device> moistureSensors = getSelectedSite().getControllableDevicesOfType(Type.WATER);

        // Smoke sensors count toward the sensors entry only when development features are enabled.
        // Motion, moisture or open/close sensors are enough on their own.
        if (sensors.size() > 0 || moistureSensors.size() > 0 || openCloseSensors.size() > 0 || (smokeSensors.size() > 0 && SettingsHelper.shouldShowDevelopmentFeatures())) {
            mConditionDeviceSelectionItems.add(new ActionConditionSelectionItem(R.drawable.ic_devices_sensor_motion, getString(R.string.sensors_control_title), AddRuleActivity.TYPE_CONDITION_SENSORS));
        } else {
            // With no qualifying sensors the device list stays empty and its header is hidden; the
            // height set below then works out to 0, so the list takes no space.
            binding.devicesTitle.setVisibility(View.GONE);
        }

        RecyclerView selectConditionRecyclerView = binding.selectConditionRecyclerView;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        selectConditionRecyclerView.setLayoutManager(linearLayoutManager);

        RecyclerView selectConditionDevicesRecyclerView = binding.selectConditionDevicesRecyclerView;
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
        linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        selectConditionDevicesRecyclerView.setLayoutManager(linearLayoutManager1);

        selectConditionRecyclerView.setAdapter(new ActionConditionSelectionAdapter(mConditionSelectionItems));
        selectConditionDevicesRecyclerView.setAdapter(new ActionConditionSelectionAdapter(mConditionDeviceSelectionItems));
        // Size the device list to fit all of its rows
        int height = ScreenUtil.getPixelsFromDP(58.0F, getContext());
        // With the sensors entry present the list is 1 × 58dp tall, converted to pixels for the
        // current screen; with no entries it is 0.
        selectConditionDevicesRecyclerView.getLayoutParams().height = height * mConditionDeviceSelectionItems.size();

        // Rows map to mConditionSelectionItems by position, so the tapped item's type drives both
        // the existing-condition lookup and the screen that opens.
        ItemClickSupport.addTo(selectConditionRecyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            ActionConditionSelectionItem actionTypeSelectionItem = mConditionSelectionItems.get(position);
            setExistingCondition(actionTypeSelectionItem.getType());

            // A type with no case here leaves the current screen in place, after
            // setExistingCondition has already run.
            switch (actionTypeSelectionItem.getType()) {
                case AddRuleActivity.TYPE_CONDITION_DAY_AND_TIME:
                    showFragment(ConditionDayAndTimeFragment.newInstance());
                    break;
                case AddRuleActivity.TYPE_CONDITION_LOCATION:
                    showFragment(ConditionLocationFragment.newInstance());
                    break;
                case AddRuleActivity.TYPE_CONDITION_ENERGY_USAGE:
                    showFragment(ConditionEnergyUsageFragment.newInstance());
                    break;
                case AddRuleActivity.TYPE_CONDITION_MODE:
                    showFragment(ConditionModeFragment.newInstance());
                    break;
            }

        });

        ItemClickSupport.addTo(selectConditionDevicesRecyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            ActionConditionSelectionItem actionTypeSelectionItem = mConditionDeviceSelectionItems.get(position);

            // Device conditions start fresh: -1 only finds a component if a stored condition has
            // type -1; otherwise the current component is cleared to null.
            setExistingCondition(-1);
            switch (actionTypeSelectionItem.getType()) {
                case AddRuleActivity.TYPE_CONDITION_LIGHTS:
                    showFragment(ConditionDeviceLightsSwitchesFragment.newInstance());
                    break;
                case AddRuleActivity.TYPE_CONDITION_DOOR_LOCKS:
                    showFragment(ConditionDeviceDoorLocksFragment.newInstance());
                    break;
                case AddRuleActivity.TYPE_CONDITION_PLUGS:
                    showFragment(ConditionDevicePlugsFragment.newInstance());
                    break;
                case AddRuleActivity.TYPE_CONDITION_SENSORS:
                    showFragment(ConditionDeviceSensorsFragment.newInstance());
                    break;
                case AddRuleActivity.TYPE_CONDITION_THERMOSTAT:
                    showFragment(ConditionDeviceThermostatFragment.newInstance());
                    break;
            }

        });

        return binding.getRoot();
    }

    /**
     * Scans the host's condition list in order and passes the first component whose type equals
     * conditionType to setRuleComponent, so with duplicate types the earliest wins; an empty list
     * or no match sets null. Example: with stored types [day-and-time, sensors] and conditionType
     * day-and-time, the first component is chosen.
     */
    private void setExistingCondition(int conditionType) {
        for (RuleComponent component : fragmentInterface.getConditionsComponentList()) {
            if (component.getType() == conditionType) {
                setRuleComponent(component);
                return;
            }
        }
        setRuleComponent(null);
    }

}
