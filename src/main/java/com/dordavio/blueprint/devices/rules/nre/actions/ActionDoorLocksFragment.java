/*
 * Edits a door lock action: the user picks lock or unlock with two mutually exclusive toggle
 * buttons and selects door locks from a device list. The choice is stored on the shared rule
 * component as a LockMode id, or as INVALID_VALUE when neither button is checked. Each change ends
 * in updateRuleComponent, which rebuilds the summary title and value and passes the result of
 * canSave to saveChanges. onViewCreated wires the buttons and the device list before
 * setUpRuleComponent, because restoring an existing rule works by clicking those buttons and
 * checking those list items.
 */
package com.dordavio.blueprint.devices.rules.nre.actions;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionDoorLocksBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;
import com.dordavio.blueprint.devices.rules.nre.RuleConstants;
import com.dordavio.blueprint.devices.rules.nre.utils.RuleComponentUtils;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.door.LockMode;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import java8.util.stream.StreamSupport;

public class ActionDoorLocksFragment extends BaseAddRuleFragment {

  private static final String LOG_TAG = ActionDoorLocksFragment.class.getSimpleName();
  private FragmentAddRuleActionDoorLocksBinding mBinding;
  /**
   * Holds both toggle buttons, lock first and then unlock; togglePowerButton walks this list to
   * uncheck the button that was not clicked.
   */
  private List<CheckableAppCompatButton> mPowerButtonList;

  public ActionDoorLocksFragment() {
  }

  public static ActionDoorLocksFragment newInstance() {
    ActionDoorLocksFragment fragment = new ActionDoorLocksFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_rule_action_door_locks, container, false);
    setUpToolbarForSubsection(mBinding.toolbar, getString(R.string.add_rule_action_door_locks),
      SelectActionFragment.newInstance());

    return mBinding.getRoot();
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Set up the lock and unlock buttons
    setUpPowerControlButtons();

    ArrayList<Type> types = new ArrayList<>(Arrays.asList(
      Type.DOOR_LOCK,
      Type.DOOR_LOCK
    ));

    setUpDeviceList(mBinding.addActionLocksRecycler, types);

    setUpRuleComponent();
  }

  private void setUpRuleComponent() {
    // An existing component of this type is replayed into the UI. A component of any other type is
    // replaced by a new door lock action.
    if (getRuleComponent().getType() == AddRuleActivity.TYPE_ACTION_DOOR_LOCKS) {
      Log.d("ActionDoorLocks", "found existing rule of same type. Update UI!");

      if (getRuleComponent().getDeviceDoorLockState() != -1) {

        if (getRuleComponent().getDeviceDoorLockState() == LockMode.SECURED.getId()) {
          // callOnClick runs the listener from configurePowerButtons. That listener toggles the
          // still unchecked button on, writes the same LockMode id back through togglePowerButton
          // and shows the warning.
          mBinding.lockButton.callOnClick();
        } else if (getRuleComponent().getDeviceDoorLockState() == LockMode.UNSECURED.getId()) {
          mBinding.unlockButton.callOnClick();
        }
      }

      setDeviceListItemsChecked();
      updateRuleComponent(); // for small review widget to update
    } else {
      Log.d("ActionDoorLocks", "no existing rule. Create new!");
      getRuleComponent().createNewRuleComponent(RuleComponent.CATEGORY_ACTION, AddRuleActivity.TYPE_ACTION_DOOR_LOCKS);
      saveChanges(canSave());
    }
  }

  private void setUpPowerControlButtons() {
    mPowerButtonList = new ArrayList<>();
    mPowerButtonList.add(mBinding.lockButton);
    mPowerButtonList.add(mBinding.unlockButton);

    configurePowerButtons();
  }

  private void configurePowerButtons() {
    for (CheckableAppCompatButton button : mPowerButtonList) {
      // The button toggles before togglePowerButton runs, so that method sees the new checked
      // state of the tapped button.
      button.setOnClickListener(view -> {
        button.toggle();

        togglePowerButton(button);
      });
    }
  }

  private void togglePowerButton(final CheckableAppCompatButton button) {

    // Example: with unlock checked, tapping lock checks lock, the filter unchecks unlock and the
    // state becomes SECURED. Tapping lock again unchecks it, neither button is checked and the
    // else branch clears the state.
    if (mBinding.lockButton.isChecked() || mBinding.unlockButton.isChecked()) {
      // only one can be toggled at a time
      StreamSupport.stream(mPowerButtonList)
        .filter(b -> button.getId() != b.getId() && b.isChecked())
        .forEach(b -> b.setChecked(false));

      if ((button == mBinding.lockButton) && button.isChecked()) {
        Log.d(LOG_TAG, "togglePowerButton: locked.");
        // The warning resource is formatted with the action word, and that word is then bolded and
        // set to full opacity so it stands out in the text.
        String warning = String.format(Locale.getDefault(), getString(R.string.rules_warning_door_lock), "lock");
        SpannableStringBuilder builder =
          Patterns.bold(warning, Pattern.compile("lock")); // generate bold version
        builder = TypefaceAdapter.applyOpacityToPattern(builder, warning, Pattern.compile("lock"), 255); // ensure full opacity
        mBinding.lockWarning.setText(builder);
        mBinding.warningParent.setVisibility(View.VISIBLE);

        getRuleComponent().setDeviceDoorLockState(LockMode.SECURED.getId());

      } else if ((button == mBinding.unlockButton) && button.isChecked()) {
        Log.d(LOG_TAG, "togglePowerButton: unlocked.");
        String warning = String.format(Locale.getDefault(), getString(R.string.rules_warning_door_lock), "unlock");
        SpannableStringBuilder builder =
          Patterns.bold(warning, Pattern.compile("unlock"));  // generate bold version
        builder = TypefaceAdapter.applyOpacityToPattern(builder, warning, Pattern.compile("unlock"), 255);
        mBinding.lockWarning.setText(builder);
        mBinding.warningParent.setVisibility(View.VISIBLE);

        getRuleComponent().setDeviceDoorLockState(LockMode.UNSECURED.getId());
      }
    } else {
      // in case user deselects
      Log.d(LOG_TAG, "togglePowerButton: no buttons selected.");

      getRuleComponent().setDeviceDoorLockState(RuleConstants.INVALID_VALUE);
      mBinding.warningParent.setVisibility(View.GONE);
    }

    updateRuleComponent();
  }

  private void updateRuleComponent() {
    getRuleComponent().setUiTitleInList(getDeviceNamesForRuleComponent());
    getRuleComponent().setUiValueInList(RuleComponentUtils.getActionDoorLocksValue(getRuleComponent()));
    saveChanges(canSave());
  }

  private boolean canSave() {
    boolean hasLockState = getRuleComponent().getDeviceDoorLockState() != -1;
    boolean hasSelectedDevices = getSelectedDevices().size() > 0;

    // Only one rationale is recorded. With no lock state and no devices, 101 is kept, because the
    // device check is an else branch.
    if (!hasLockState) {
      setInvalidRuleRationale(101);
    } else if (!hasSelectedDevices) {
      setInvalidRuleRationale(100);
    }

    // The toolbar save control is enabled or disabled to match, and the same boolean is returned
    // for saveChanges.
    if (hasLockState && hasSelectedDevices) {
      enableSave(mBinding.toolbar);
      return true;
    } else {
      disableSave(mBinding.toolbar);
      return false;
    }
  }

  @Override
  public void onDeviceListItemClick(int position) {
    // Selecting a device changes validity and the summary text, so both are refreshed.
    super.onDeviceListItemClick(position);

    updateRuleComponent();
  }
}
