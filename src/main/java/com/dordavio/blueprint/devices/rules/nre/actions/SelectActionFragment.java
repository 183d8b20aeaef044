/*
 * Builds the menu of action kinds a new rule can use and sends a tap to the screen that configures
 * that kind. An option is added only when the selected site has controllable devices of the
 * matching type, and lights count if either indoor or outdoor ones exist. A push-notification
 * option is added when Nucleus reports zip gateway support, so the menu can be empty. Each option
 * carries an AddRuleActivity action type, and the click listener switches on it. The thermostat
 * branch reopens a thermostat action the rule already has rather than starting from the device
 * list.
 */
package com.dordavio.blueprint.devices.rules.nre.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentAddRuleSelectActionBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.widgetsnew.recyclerview.support.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class SelectActionFragment extends BaseAddRuleFragment {

    /**
     * Rebuilt on each onCreateView. The click listener indexes it by adapter position, so its
     * order is the on-screen order.
     */
    private ArrayList<ActionConditionSelectionItem> mActionSelectionOptions;

    public static SelectActionFragment newInstance() {
        SelectActionFragment fragment = new SelectActionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FragmentAddRuleSelectActionBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_add_rule_select_action, container,
                false);
        setUpToolbarBasic(binding.toolbar, getString(R.string.add_rule_select_action));
        mActionSelectionOptions = new ArrayList<>();

        // Menu order is fixed: thermostat, lights, plugs, door locks, then push notification, each
        // present only if its check passes. For example, a site with only one controllable plug
        // and no gateway support gets a single plug option at position 0.
        if (getSelectedSite().getControllableDevicesOfType(Type.THERMOSTAT).size() > 0) {
            mActionSelectionOptions.add(new ActionConditionSelectionItem(
                    R.drawable.ic_devices_stat, getString(R.string.thermostat_control_title), AddRuleActivity.TYPE_ACTION_THERMOSTAT));
        }

        if (getSelectedSite().getControllableDevicesOfType(Type.INDOOR_LIGHTING).size() > 0 ||
                getSelectedSite().getControllableDevicesOfType(Type.OUTDOOR_LIGHTING).size() > 0) {
            mActionSelectionOptions.add(new ActionConditionSelectionItem(
                    R.drawable.ic_devices_light_bulb_1, getString(R.string.light_control_title),
                    AddRuleActivity.TYPE_ACTION_LIGHTS));
        }

        if (getSelectedSite().getControllableDevicesOfType(Type.PLUG).size() > 0) {
            mActionSelectionOptions.add(
                    new ActionConditionSelectionItem(R.drawable.ic_devices_plug,
                            getString(R.string.plug_control_title), AddRuleActivity.TYPE_ACTION_PLUGS));
        }

        if (getSelectedSite().getControllableDevicesOfType(Type.DOOR_LOCK).size() > 0) {
            mActionSelectionOptions.add(
                    new ActionConditionSelectionItem(R.drawable.ic_devices_doorlock,
                            getString(R.string.add_rule_door_lock_title), AddRuleActivity.TYPE_ACTION_DOOR_LOCKS));
        }

        // This option depends on no device; it appears only when hasZipGatewaySupport returns
        // true.
        if (Nucleus.hasZipGatewaySupport()) {
            ActionConditionSelectionItem pushNotification = new ActionConditionSelectionItem(
                    R.drawable.ic_rules_notifications,
                    getString(R.string.add_rule_push_notification), AddRuleActivity.TYPE_ACTION_PUSH_NOTIFICATION);
            mActionSelectionOptions.add(pushNotification);
        }
        RecyclerView selectAction = binding.selectActionList;
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        selectAction.setLayoutManager(lm);
        ActionConditionSelectionAdapter adapter = new ActionConditionSelectionAdapter(
                mActionSelectionOptions);
        selectAction.setAdapter(adapter);
        ItemClickSupport.addTo(selectAction)
                .setOnItemClickListener(
                        (recyclerView, position, v) -> {
                            switch (mActionSelectionOptions.get(position).getType()) {
                                case AddRuleActivity.TYPE_ACTION_THERMOSTAT: {
                                    // check whether there is already a thermostat being added
                                    RuleComponent thermostatComponent = new RuleComponent();
                                    // A freshly built RuleComponent stands in for "not found". The
                                    // first action component with the thermostat type replaces it,
                                    // and the type check below treats the result as found only
                                    // when it holds that type.
                                    for (RuleComponent ruleComponent : getActionComponentList()) {
                                        if (ruleComponent.getType() == AddRuleActivity.TYPE_ACTION_THERMOSTAT) {
                                            thermostatComponent = ruleComponent;
                                            break;
                                        }
                                    }

                                    if (thermostatComponent.getType() == AddRuleActivity.TYPE_ACTION_THERMOSTAT) {
                                        // The existing thermostat action becomes the current rule
                                        // component before its settings screen opens.
                                        setRuleComponent(thermostatComponent);
                                        // get thermostat index
                                        List<Device> list = getSelectedSite()
                                                .getDevicesOfType(Type.THERMOSTAT);
                                        // The index comes from matching device names against the
                                        // getDevicesOfType order and stays 0 if no name matches.
                                        // For example, thermostats Hall, Den and Loft with a
                                        // component for Den give index 1.
                                        int indexToUse = 0;
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getName().equals(thermostatComponent.getDevice().getName())) {
                                                indexToUse = i;
                                                break;
                                            }
                                        }

                                        showFragment(ActionThermostatFragment.newInstance(indexToUse));


                                    } else if (getSelectedSite()
                                            .getDevicesOfType(Type.THERMOSTAT).size() == 1) {
                                        /**
                                         * if a user has just one thermostat
                                         */
                                        showFragment(ActionThermostatFragment.newInstance(0));
                                    } else {
                                        // Reached with no earlier thermostat action and a
                                        // thermostat count other than one, so the user first picks
                                        // a device from the list. A single thermostat skips this
                                        // and opens index 0 directly.
                                        showFragment(
                                                ActionThermostatListFragment.newInstance());
                                    }
                                    break;
                                }
                                // The other action types open their configuration screens without
                                // arguments.
                                case AddRuleActivity.TYPE_ACTION_LIGHTS:
                                    showFragment(ActionLightsFragment.newInstance());
                                    break;
                                case AddRuleActivity.TYPE_ACTION_PLUGS:
                                    showFragment(ActionPlugsFragment.newInstance());
                                    break;
                                case AddRuleActivity.TYPE_ACTION_DOOR_LOCKS:
                                    showFragment(ActionDoorLocksFragment.newInstance());
                                    break;
                                case AddRuleActivity.TYPE_ACTION_PUSH_NOTIFICATION:
                                    showFragment(ActionPushNotificationFragment.newInstance());
                                    break;
                                case AddRuleActivity.TYPE_ACTION_SCENES:
                                    showFragment(ActionScenesFragment.newInstance());
                                    break;
                                // A type with no case here is ignored, so tapping it does nothing.
                                default:
                                    break;
                            }
                        });
        return binding.getRoot();
    }
}
