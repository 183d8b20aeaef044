/*
 * Edits a plug action: two exclusive toggle buttons choose between turning plugs on and off, and a
 * device list picks the plugs. The choice is stored on the rule component as an on or off duration
 * of 0, with INVALID_VALUE meaning unset, and isValidProperty decides which value counts as
 * chosen. Unlike the door lock screen, onCreateView wires the buttons, builds the device list and
 * restores or creates the component, all before returning the view.
 */
package com.dordavio.blueprint.devices.rules.nre.actions;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionPlugsBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;
import com.dordavio.blueprint.devices.rules.nre.RuleConstants;
import com.dordavio.blueprint.devices.rules.nre.utils.RuleComponentUtils;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.stream.StreamSupport;

public class ActionPlugsFragment extends BaseAddRuleFragment {

  private FragmentAddRuleActionPlugsBinding mBinding;
  private List<CheckableAppCompatButton> mPowerButtonList;

  public ActionPlugsFragment() {
  }

  public static ActionPlugsFragment newInstance() {
    ActionPlugsFragment fragment = new ActionPlugsFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_rule_action_plugs, container, false);
    setUpToolbarForSubsection(mBinding.toolbar, getString(R.string.add_rule_action_plugs),
      SelectActionFragment.newInstance());
    setUpPowerControlButtons();
    ArrayList<Type> types = new ArrayList<>(Collections.singletonList(
      Type.PLUG
    ));
    setUpDeviceList(mBinding.addActionPlugsRecycler, types);
    // Runs after the buttons and the device list are set up, because restoring replays button
    // clicks and list checks.
    setUpRuleComponent();

    return mBinding.getRoot();
  }

  private void setUpRuleComponent() {
    if (getRuleComponent().getType() == AddRuleActivity.TYPE_ACTION_PLUGS) {

      Log.d("ConditionLights", "onCreateView: found existing rule of same type. Update UI!");

      // If both durations are valid, only the on button is clicked, since on is checked first.
      if (isValidProperty(getRuleComponent().getDeviceOnDuration())) {
        mBinding.turnOnButton.callOnClick();
      } else if (isValidProperty(getRuleComponent().getDeviceOffDuration())) {
        mBinding.turnOffButton.callOnClick();
      }

      setDeviceListItemsChecked();
      updateRuleComponent(); // for small review widget to update
    } else {
      Log.d("ConditionLights", "onCreateView: no existing rule. Create new!");
      getRuleComponent().createNewRuleComponent(RuleComponent.CATEGORY_ACTION, AddRuleActivity.TYPE_ACTION_PLUGS);
      saveChanges(canSave());
    }

  }


  private void updateRuleComponent() {
    getRuleComponent().setUiTitleInList(getDeviceNamesForRuleComponent());
    getRuleComponent().setUiValueInList(RuleComponentUtils.getActionPlugsValue(getRuleComponent()));
    saveChanges(canSave());
  }

  private boolean canSave() {
    boolean hasOnValue = isValidProperty(getRuleComponent().getDeviceOnDuration());
    boolean hasOffValue = isValidProperty(getRuleComponent().getDeviceOffDuration());
    boolean hasSelectedDevices = getSelectedDevices().size() > 0;

    // With no action and no devices, rationale 101 is the one kept, because the device check is an
    // else branch.
    if (!(hasOffValue || hasOnValue)) {
      setInvalidRuleRationale(101);
    } else if (!hasSelectedDevices) {
      setInvalidRuleRationale(100);
    }

    if ((hasOffValue || hasOnValue) && hasSelectedDevices) {
      enableSave(mBinding.toolbar);
      return true;
    } else {
      disableSave(mBinding.toolbar);
      return false;
    }
  }

  private void setUpPowerControlButtons() {
    mPowerButtonList = new ArrayList<>();
    mPowerButtonList.add(mBinding.turnOnButton);
    mPowerButtonList.add(mBinding.turnOffButton);

    configurePowerButtons();
  }

  private void configurePowerButtons() {
    for (CheckableAppCompatButton button : mPowerButtonList) {
      button.setOnClickListener(view -> {
        // Toggling first lets the checks below see the tapped button's new state.
        button.toggle();

        // force only one toggled button at a time
        StreamSupport.stream(mPowerButtonList)
          .filter(b -> button.getId() != b.getId() && b.isChecked())
          .forEach(b -> b.setChecked(false));

        // Reached when the tap unchecked the only checked button; both durations go back to
        // INVALID_VALUE so canSave reports no action.
        if (!mBinding.turnOnButton.isChecked() && !mBinding.turnOffButton.isChecked()) {
          // reset data if user toggles off option
          getRuleComponent().setDeviceOnDuration(RuleConstants.INVALID_VALUE);
          getRuleComponent().setDeviceOffDuration(RuleConstants.INVALID_VALUE);
        }

        // switch device unit of action based on tapped button
        if ((button == mBinding.turnOnButton) && button.isChecked()) {
          getRuleComponent().setDeviceOnDuration(0);
        } else if ((button == mBinding.turnOffButton) && button.isChecked()) {
          getRuleComponent().setDeviceOffDuration(0);
        }

        updateRuleComponent();
      });
    }
  }

  @Override
  public void onDeviceListItemClick(final int position) {
    // Only the save state is recomputed here; the title and value text are not rebuilt.
    super.onDeviceListItemClick(position);

    saveChanges(canSave());
  }
}
