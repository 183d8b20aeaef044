/*
 * Lists the kinds of sensor found at the selected site in a vertical list: motion, water
 * (moisture), open/close and, behind a development setting, smoke. Tapping a row opens the
 * matching sensor condition screen. Save is disabled here, because this screen only navigates.
 * Rows are added to mConditionSelectionItems in a fixed order, and that same list backs both the
 * adapter and the click lookup.
 */
package com.dordavio.blueprint.devices.rules.nre.conditions;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDeviceSensorsBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.actions.ActionConditionSelectionAdapter;
import com.dordavio.blueprint.devices.rules.nre.actions.ActionConditionSelectionItem;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.widgetsnew.recyclerview.support.ItemClickSupport;

import java.util.ArrayList;

public class ConditionDeviceSensorsFragment extends BaseAddRuleFragment {

    private FragmentAddRuleConditionDeviceSensorsBinding mBinding;

    /**
     * Rebuilt on each onCreateView; it is empty when the site has none of these sensors.
     */
    private ArrayList<ActionConditionSelectionItem> mConditionSelectionItems;

    public static ConditionDeviceSensorsFragment newInstance() {
        ConditionDeviceSensorsFragment fragment = new ConditionDeviceSensorsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_rule_condition_device_sensors, container, false);
        setUpToolbarForSubsection(mBinding.toolbar, getString(R.string.add_rule_condition_device_sensors),
                SelectConditionFragment.newInstance());
        disableSave(mBinding.toolbar);

        setUpSensorRecycler();

        return mBinding.getRoot();
    }

    /**
     * Each sensor kind is added only when the site has at least one device of that type.
     */
    private void setUpSensorRecycler() {
        mConditionSelectionItems = new ArrayList<>();

        // item types: 9 motion, 10 moisture, 11 open/close, 12 smoke
        if (getSelectedSite().hasDevice(Type.MOTION)) {
            // Logging only; the count does not change the list.
            Log.d("SensorsFragment", "onCreateView: motion sensor count = " + getSelectedSite().getDevicesOfType(Type.MOTION).size());
            mConditionSelectionItems.add(new ActionConditionSelectionItem(R.drawable.ic_devices_sensor_motion, getString(R.string.add_rule_sensors_motion), AddRuleActivity.TYPE_CONDITION_SENSOR_MOTION));
        }

        if (getSelectedSite().hasDevice(Type.WATER)) {
            mConditionSelectionItems.add(new ActionConditionSelectionItem(R.drawable.ic_devices_sensor_moisture, getString(R.string.add_rule_sensors_moisture), AddRuleActivity.TYPE_CONDITION_SENSOR_MOISTURE));
        }

        if (getSelectedSite().hasDevice(Type.OPENCLOSE)) {
            Log.d("SensorsFragment", "onCreateView: openclose sensor count = " + getSelectedSite().getDevicesOfType(Type.OPENCLOSE).size());
            mConditionSelectionItems.add(new ActionConditionSelectionItem(R.drawable.ic_devices_sensor, getString(R.string.add_rule_sensors_openclose), AddRuleActivity.TYPE_CONDITION_SENSOR_OPENCLOSE));
        }

        // Smoke is offered only when development features are on and the site also has a smoke
        // sensor.
        if(SettingsHelper.shouldShowDevelopmentFeatures()){
            if (getSelectedSite().hasDevice(Type.SMOKE)) {
                Log.d("SensorsFragment", "onCreateView: smoke sensor count = " + getSelectedSite().getDevicesOfType(Type.SMOKE).size());
                mConditionSelectionItems.add(new ActionConditionSelectionItem(R.drawable.ic_devices_smoke_detector, getString(R.string.add_rule_sensors_smoke), AddRuleActivity.TYPE_CONDITION_SENSOR_SMOKE));
            }
        }

        RecyclerView sensorList = mBinding.selectSensorList;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Vertical is already LinearLayoutManager's default; here it is set explicitly.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sensorList.setLayoutManager(layoutManager);

        // With no matching sensors no adapter is set, so the list shows no rows and the click
        // listener below never fires.
        if(mConditionSelectionItems.size() > 0) {
            sensorList.setAdapter(new ActionConditionSelectionAdapter(mConditionSelectionItems));
        }

        // The position indexes mConditionSelectionItems, the same list the adapter was given, so
        // the tapped row and the looked-up item match.
        ItemClickSupport.addTo(mBinding.selectSensorList).setOnItemClickListener((recyclerView, position, v) -> {
            // Dispatches on the item's rule type; with no default case, an unknown type does
            // nothing.
            switch (mConditionSelectionItems.get(position).getType()) {
                case AddRuleActivity.TYPE_CONDITION_SENSOR_MOTION:
                    showFragment(ConditionSensorMotionFragment.newInstance());
                    break;
                case AddRuleActivity.TYPE_CONDITION_SENSOR_MOISTURE:
                    showFragment(ConditionSensorMoistureFragment.newInstance());
                    break;
                case AddRuleActivity.TYPE_CONDITION_SENSOR_OPENCLOSE:
                    showFragment(ConditionSensorOpenCloseFragment.newInstance());
                    break;
                case AddRuleActivity.TYPE_CONDITION_SENSOR_SMOKE:
                    showFragment(ConditionSensorSmokeFragment.newInstance());
                    break;
            }
        });

    }

}
