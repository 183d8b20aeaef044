/*
 * Shows every thermostat at the selected site as a tappable list, so the user can pick which
 * device a thermostat rule action targets. onCreateView sets up the toolbar with back navigation
 * to SelectActionFragment and save disabled. It wraps each thermostat in an
 * ActionConditionSelectionItem and hands the list to ActionConditionSelectionAdapter. A tap opens
 * ActionThermostatFragment with the tapped row's position as the thermostat index.
 */
package com.dordavio.blueprint.devices.rules.nre.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.widgetsnew.recyclerview.support.ItemClickSupport;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import java.util.ArrayList;

public class ActionThermostatListFragment extends BaseAddRuleFragment {

    /**
     * Rebuilt on each onCreateView and read by the click listener, so row positions match the
     * order that getDevicesOfType returns.
     */
    private ArrayList<ActionConditionSelectionItem> thermostatSelectionItems;

    public static ActionThermostatListFragment newInstance() {
        return new ActionThermostatListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_rule_action_thermostat_list,
                container, false);
        Toolbar toolbar = rootView.findViewById(com.dteenergy.insight.R.id.toolbar);
        setUpToolbarForSubsection(toolbar, getString(R.string.add_rule_action_thermostat),
                SelectActionFragment.newInstance());
        // Save stays off on this screen because the tap handler below only navigates and records
        // nothing.
        disableSave(toolbar);
        thermostatSelectionItems = new ArrayList<>();
        for (Device device : getSelectedSite().getDevicesOfType(Type.THERMOSTAT)) {
            thermostatSelectionItems.add(new ActionConditionSelectionItem(
                    R.drawable.ic_devices_stat, device.getName(), device));
        }
        RecyclerView thermostatList = rootView.findViewById(R.id.select_thermostat_list);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        thermostatList.setLayoutManager(lm);
        ActionConditionSelectionAdapter adapter = new ActionConditionSelectionAdapter(
                thermostatSelectionItems);
        thermostatList.setAdapter(adapter);
        ItemClickSupport.addTo(thermostatList)
                .setOnItemClickListener(
                        (recyclerView, position, v) -> {
                            // A row without a device does nothing when tapped. Otherwise the
                            // position doubles as the index into the site's thermostat list, so
                            // the third row opens index 2.
                            if (thermostatSelectionItems.get(position).getDevice() != null) {
                                showFragment(
                                        ActionThermostatFragment.newInstance(position));
                            }
                        });
        return rootView;
    }
}
