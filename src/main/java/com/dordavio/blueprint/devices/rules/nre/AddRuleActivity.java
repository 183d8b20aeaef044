/*
 * Runs the screen where a user builds a new rule, or edits one, out of condition and action
 * components. Each component is edited in a popup card that holds one fragment at a time. Taps on
 * the two lists open the fragment that matches the component's type. Saved components go through
 * onConditionAdded or onActionAdded, which rebuild the list rows, tell the fragment listener and
 * rebuild the Rule through constructRuleFromComponents. Editing starts from a UUID extra that is
 * loaded from RulesManager and replayed into the lists, and saving returns the rule as JSON in the
 * result intent.
 */
package com.dordavio.blueprint.devices.rules.nre;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.databinding.ActivityAddRuleBinding;
import com.dordavio.blueprint.devices.rules.nre.actions.ActionDoorLocksFragment;
import com.dordavio.blueprint.devices.rules.nre.actions.ActionItem;
import com.dordavio.blueprint.devices.rules.nre.actions.ActionLightsFragment;
import com.dordavio.blueprint.devices.rules.nre.actions.ActionPlugsFragment;
import com.dordavio.blueprint.devices.rules.nre.actions.ActionPushNotificationFragment;
import com.dordavio.blueprint.devices.rules.nre.actions.ActionScenesFragment;
import com.dordavio.blueprint.devices.rules.nre.actions.ActionThermostatFragment;
import com.dordavio.blueprint.devices.rules.nre.actions.ActionThermostatListFragment;
import com.dordavio.blueprint.devices.rules.nre.actions.AddRuleActionsAdapter;
import com.dordavio.blueprint.devices.rules.nre.actions.SelectActionFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.AddRuleConditionsAdapter;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionDayAndTimeFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionDeviceDoorLocksFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionDeviceLightsSwitchesFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionDevicePlugsFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionDeviceThermostatFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionEnergyUsageFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionItem;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionLocationFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionModeFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionSensorMoistureFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionSensorMotionFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionSensorOpenCloseFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.ConditionSensorSmokeFragment;
import com.dordavio.blueprint.devices.rules.nre.conditions.SelectConditionFragment;
import com.dordavio.blueprint.devices.rules.nre.interfaces.AddRuleFragmentInterface;
import com.dordavio.blueprint.devices.rules.nre.interfaces.ComponentListChangeListener;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.nre.models.RulesManager;
import com.dordavio.blueprint.devices.rules.nre.models.conditions.Conditions;
import com.dordavio.blueprint.devices.rules.nre.models.consequences.Consequences;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.extensions.ViewExtensions;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.widget.dialog.NamingDialog;
import com.dordavio.blueprint.widgetsnew.recyclerview.support.ItemClickSupport;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import java8.util.stream.StreamSupport;

import kotlin.text.StringsKt;

/**
 * Fragments shown in the popup talk back to this activity through AddRuleFragmentInterface: they
 * read or replace the current component, add components, show other fragments and close the popup.
 */
public class AddRuleActivity extends CustomerAwareActivity implements AddRuleFragmentInterface {
    private final String TAG = AddRuleActivity.class.getSimpleName();

    public static final String SERIALIZABLE_RULE_COMPONENT = "ruleComponent";

    /**
     * Type codes stored in RuleComponent.getType(). Conditions use 0 to 12 and actions use 100 to
     * 105, so the two ranges cannot collide. findFragmentByComponentType switches on these values
     * to pick the editing fragment.
     */
    public static final int TYPE_CONDITION_ENERGY_USAGE = 0;
    public static final int TYPE_CONDITION_DAY_AND_TIME = 1;
    public static final int TYPE_CONDITION_LOCATION = 2;
    public static final int TYPE_CONDITION_MODE = 3;
    public static final int TYPE_CONDITION_THERMOSTAT = 4;
    public static final int TYPE_CONDITION_SENSORS = 5;
    public static final int TYPE_CONDITION_LIGHTS = 6;
    public static final int TYPE_CONDITION_PLUGS = 7;
    public static final int TYPE_CONDITION_DOOR_LOCKS = 8;
    public static final int TYPE_CONDITION_SENSOR_MOTION = 9;
    public static final int TYPE_CONDITION_SENSOR_MOISTURE = 10;
    public static final int TYPE_CONDITION_SENSOR_OPENCLOSE = 11;
    public static final int TYPE_CONDITION_SENSOR_SMOKE = 12;

    public static final int TYPE_ACTION_THERMOSTAT = 100;
    public static final int TYPE_ACTION_LIGHTS = 101;
    public static final int TYPE_ACTION_PLUGS = 102;
    public static final int TYPE_ACTION_DOOR_LOCKS = 103;
    public static final int TYPE_ACTION_PUSH_NOTIFICATION = 104;
    public static final int TYPE_ACTION_SCENES = 105;

    /**
     * The same key is used both ways. On the incoming intent it carries the UUID of the rule to
     * edit, and on the result intent it carries the finished rule as a JSON string.
     */
    public static final String EXTRA_RULE = "rule";

    private ActivityAddRuleBinding mBinding;
    private Toolbar mToolbar;

    private ClipboardManager mClippy;

    /**
     * mRule is the rule being built and is changed in place by constructRuleFromComponents.
     * mOriginalRule is a clone taken at load time, used to spot unsaved edits and to restore the
     * stored rule when the user leaves without saving; it stays null for a new rule.
     */
    private Rule mRule, mOriginalRule;
    private TextView mDynamicTextView;
    private LinearLayout mPopupCardBackground, mPopupCardContainer;

    /**
     * Row models for the conditions list. When there are no conditions it holds a single
     * TYPE_FIRST_EMPTY row. Otherwise it holds one TYPE_FILLED row per entry of
     * mConditionsComponentsList, in the same order, followed by one TYPE_ADD_ANOTHER row. The
     * click handlers rely on that order so that a row's position can be used as an index into the
     * component list.
     */
    private ArrayList<ConditionItem> mConditionsForRecyclerView;
    private ArrayList<RuleComponent> mConditionsComponentsList;

    /**
     * Row models for the actions list, kept in step with mActionsComponentsList under the same
     * layout rule as the condition rows.
     */
    private ArrayList<ActionItem> mActionsForRecyclerView;
    private ArrayList<RuleComponent> mActionsComponentsList;

    private RecyclerView mActionsRecyclerView;
    private AddRuleConditionsAdapter mConditionsAdapter;
    private AddRuleActionsAdapter mActionsAdapter;
    /**
     * Set by the active fragment through onInterfaceReferenceUpdated and told about every change
     * to either component list. It can be null before a fragment registers, so every call is
     * guarded.
     */
    private ComponentListChangeListener componentListChangeListener;
    /**
     * The component currently being edited in the popup. Clicks replace it with a fresh one for
     * "add" rows or with the stored one for filled rows, and fragments may swap it through
     * setCurrentRuleComponent. It is saved only when the popup closes from a background tap or the
     * back button and isReadyToSave() is true.
     */
    private RuleComponent mCurrentRuleComponent = new RuleComponent();
    /**
     * The name chosen in the naming dialog, or the loaded rule's name when editing.
     * constructRuleFromComponents copies it onto mRule, and the empty default turns into "Unnamed
     * Rule" there.
     */
    private String mRuleNameText = "";


    /**
     * mPopupViewOpen is true only after the open animation finishes and until the close animation
     * finishes. isPopupAnimating blocks a second open or close while one animation is still
     * running, so quick repeated taps are ignored rather than stacked.
     */
    private boolean mPopupViewOpen = false, isPopupAnimating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_add_rule);

        mToolbar = mBinding.toolbar;
        mToolbar.setTitle(R.string.add_rule_title);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mToolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mToolbar.setNavigationOnClickListener((view) -> onBackPressed());

        mToolbar.inflateMenu(R.menu.add_rule_menu);

        // Save needs at least one condition and at least one action. With fewer it shows a toast
        // and skips the naming dialog, so an incomplete rule can never be returned.
        mToolbar.setOnMenuItemClickListener((item) -> {
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    break;

                case com.dteenergy.insight.R.id.save:
                    if (mConditionsComponentsList.size() >= 1 && mActionsComponentsList.size() >= 1) {
                        showNameRuleDialog();
                    } else {
                        Toast.makeText(this, getString(R.string.add_rule_cannot_save), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            return super.onOptionsItemSelected(item);
        });

        mClippy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // The order matters. setUpGlobalData creates the lists that setUpViews fills with the
        // first-empty rows and hands to the adapters. setUpIntentData runs last because loading a
        // rule replays its components through onConditionAdded and onActionAdded, which need those
        // adapters and the toolbar.
        setUpGlobalData();
        setUpViews();
        setUpIntentData();
    }

    /**
     * Asks for the rule name, then builds the rule and finishes through buildRuleAndQuit. This is
     * reached from the Save menu item and from the "save and quit" choice of the exit dialog.
     */
    private void showNameRuleDialog() {
        NamingDialog namingDialog = new NamingDialog(this);
        namingDialog.setTitle(getString(R.string.add_rule_name_rule));
        namingDialog.setMessage(getString(R.string.add_rule_name_rule_message));
        namingDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.save), (dialog, which) -> {
            mRuleNameText = namingDialog.getDisplayedText();
            buildRuleAndQuit();
        });
        namingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.eb_binding_button_cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        // The text callback returns true only for text that is not blank. For example, "   " fails
        // and "Porch" passes, which keeps an empty name from being accepted.
        namingDialog.setTxtCallback(enteredString -> {
            return !StringsKt.isBlank(enteredString);
        });
        // mRule can be null only after a failed load, so a null prefill is passed in that case.
        // Otherwise the dialog opens with the rule's current name.
        final String currentRuleName = (mRule != null) ? mRule.getName() : null;
        namingDialog.setDisplayedText(currentRuleName);
        namingDialog.show();
    }

    private void setUpGlobalData() {
        mConditionsForRecyclerView = new ArrayList<ConditionItem>();
        mActionsForRecyclerView = new ArrayList<>();

        mConditionsComponentsList = new ArrayList<RuleComponent>();
        mActionsComponentsList = new ArrayList<RuleComponent>();

        // Without a selected site the activity closes at once. Both lists are still empty at this
        // point and mOriginalRule is null, so closeActivity takes its cancel branch without
        // showing any dialog.
        if (DordavioApp.getSite() == null) {
            closeActivity();
            Log.d(TAG, "setUpIntentData: Site didn't exist. Quitting!");
        }
    }

    private void setUpViews() {
        mDynamicTextView = mBinding.addRuleResultText;
        mDynamicTextView.setText(getString(R.string.add_rule_set_condition_to_begin));

        // On builds with development features enabled, tapping the rule summary copies the rule's
        // JSON to the clipboard. It only does this once both conditions and consequences have been
        // set on mRule.
        if (SettingsHelper.shouldShowDevelopmentFeatures()) {
            mDynamicTextView.setOnClickListener((view) -> {
                if (mRule != null) {
                    if (mRule.getConditions() != null && mRule.getConsequences() != null) {
                        ViewExtensions.copyTextToClipboard(this, mRule.toJson().toString(), "text", "rule json");
                    } else {
                        Toast.makeText(this, "Not a valid rule yet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            mDynamicTextView.setOnClickListener(null);
        }

        RecyclerView mConditionsRecyclerView = mBinding.conditionsRecyclerView;
        mActionsRecyclerView = mBinding.actionsRecyclerView;

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        mConditionsRecyclerView.setLayoutManager(linearLayoutManager);

        LinearLayoutManager actionLayoutManager = new LinearLayoutManager(this);
        actionLayoutManager.setOrientation(RecyclerView.VERTICAL);

        mActionsRecyclerView.setLayoutManager(actionLayoutManager);

        // Each list starts with a single "empty" row, so there is always something to tap that
        // opens the matching Select fragment.
        ConditionItem conditionZeroItem = new ConditionItem(ConditionItem.TYPE_FIRST_EMPTY);
        mConditionsForRecyclerView.add(conditionZeroItem);

        ActionItem actionZeroItem = new ActionItem(ActionItem.TYPE_FIRST_EMPTY);
        mActionsForRecyclerView.add(actionZeroItem);

        mConditionsAdapter = new AddRuleConditionsAdapter(mConditionsForRecyclerView);
        mActionsAdapter = new AddRuleActionsAdapter(mActionsForRecyclerView);

        mConditionsRecyclerView.setAdapter(mConditionsAdapter);
        mActionsRecyclerView.setAdapter(mActionsAdapter);

        ItemClickSupport.addTo(mConditionsRecyclerView).setOnItemClickListener((recyclerView, position, v) -> {

            // Positions match mConditionsComponentsList only for filled rows. The add rows are
            // handled before any index is read, so the trailing add row never indexes past the end
            // of the component list.
            ConditionItem currentConditionItem = mConditionsForRecyclerView.get(position);

            // Layout types 0 and 2 are the "add" rows
            if ((currentConditionItem.getLayoutType() == ConditionItem.TYPE_FIRST_EMPTY) || (currentConditionItem.getLayoutType() == ConditionItem.TYPE_ADD_ANOTHER)) {
                // An add row starts a fresh component and shows the type picker. A filled row
                // edits the stored component object itself, so changes made in the fragment apply
                // to that entry once it is saved back under the same id.
                showFragment(new SelectConditionFragment());
                mCurrentRuleComponent = new RuleComponent();
            } else {
                mCurrentRuleComponent = mConditionsComponentsList.get(position);
                findFragmentByComponentType(mCurrentRuleComponent);
            }
            animatePopUpViewIn();

        });
        // Mirrors the condition click handling for actions, using SelectActionFragment as the
        // picker for add rows.
        ItemClickSupport.addTo(mActionsRecyclerView).setOnItemClickListener((recyclerView, position, v) -> {

            ActionItem currentActionItem = mActionsForRecyclerView.get(position);

            if ((currentActionItem.getLayoutType() == ActionItem.TYPE_FIRST_EMPTY) || (currentActionItem.getLayoutType() == ActionItem.TYPE_ADD_ANOTHER)) {
                showFragment(new SelectActionFragment());
                mCurrentRuleComponent = new RuleComponent();

            } else {
                mCurrentRuleComponent = mActionsComponentsList.get(position);
                findFragmentByComponentType(mCurrentRuleComponent);
            }
            animatePopUpViewIn();
        });

        // A long press opens the delete dialog. Returning true consumes the event so the normal
        // click handler does not also run.
        ItemClickSupport.addTo(mConditionsRecyclerView).setOnItemLongClickListener((recyclerView, position, v) -> {

            showConditionDialog(position);
            return true;
        });

        ItemClickSupport.addTo(mActionsRecyclerView).setOnItemLongClickListener((recyclerView, position, v) -> {

            showActionDialog(position);
            return true;
        });


        mPopupCardBackground = mBinding.popupCardBackground;
        // Tapping the dim background outside the card acts like back. A complete component is
        // saved first, and then the popup slides out.
        mPopupCardBackground.setOnClickListener((view) -> {
            if (mCurrentRuleComponent != null && mCurrentRuleComponent.isReadyToSave()) {
                saveRuleComponent(mCurrentRuleComponent);
            }
            animatePopUpViewOut();
        });

        mPopupCardContainer = mBinding.popupCardContainer;
    }

    /**
     * Maps a stored component's type to a new instance of its editing fragment and shows it in the
     * popup. Any type without a case, including TYPE_CONDITION_SENSORS, falls through to the
     * condition picker.
     */
    private void findFragmentByComponentType(RuleComponent mCurrentRuleComponent) {

        BaseAddRuleFragment newFragment = null;

        switch (mCurrentRuleComponent.getType()) {

            case TYPE_CONDITION_ENERGY_USAGE:
                newFragment = ConditionEnergyUsageFragment.newInstance();
                break;

            case TYPE_CONDITION_DAY_AND_TIME:
                newFragment = ConditionDayAndTimeFragment.newInstance();
                break;

            case TYPE_CONDITION_LOCATION:
                newFragment = ConditionLocationFragment.newInstance();
                break;

            case TYPE_CONDITION_MODE:
                newFragment = ConditionModeFragment.newInstance();
                break;

            case TYPE_CONDITION_LIGHTS:
                newFragment = ConditionDeviceLightsSwitchesFragment.newInstance();
                break;

            case TYPE_CONDITION_PLUGS:
                newFragment = ConditionDevicePlugsFragment.newInstance();
                break;

            case TYPE_CONDITION_DOOR_LOCKS:
                newFragment = ConditionDeviceDoorLocksFragment.newInstance();
                break;

            case TYPE_CONDITION_THERMOSTAT:
                newFragment = ConditionDeviceThermostatFragment.newInstance();
                break;

            case TYPE_CONDITION_SENSOR_MOTION:
                newFragment = ConditionSensorMotionFragment.newInstance();
                break;

            case TYPE_CONDITION_SENSOR_MOISTURE:
                newFragment = ConditionSensorMoistureFragment.newInstance();
                break;

            case TYPE_CONDITION_SENSOR_OPENCLOSE:
                newFragment = ConditionSensorOpenCloseFragment.newInstance();
                break;

            case TYPE_CONDITION_SENSOR_SMOKE:
                newFragment = ConditionSensorSmokeFragment.newInstance();
                break;

            case TYPE_ACTION_DOOR_LOCKS:
                newFragment = ActionDoorLocksFragment.newInstance();
                break;

            case TYPE_ACTION_LIGHTS:
                newFragment = ActionLightsFragment.newInstance();
                break;

            case TYPE_ACTION_PLUGS:
                newFragment = ActionPlugsFragment.newInstance();
                break;

            case TYPE_ACTION_PUSH_NOTIFICATION:
                newFragment = ActionPushNotificationFragment.newInstance();
                break;

            case TYPE_ACTION_SCENES:
                newFragment = ActionScenesFragment.newInstance();
                break;

            case TYPE_ACTION_THERMOSTAT:
                // When the action already names a thermostat, its editor opens at that device's
                // index in the site's thermostat list. For example, with thermostats "Hall" and
                // "Den" and a stored device named "Den", the loop finds position 1. A name with no
                // match leaves position at 0.
                if (mCurrentRuleComponent.getDevice() != null
                        && mCurrentRuleComponent.getDevice().getType() == Type.THERMOSTAT) {

                    // Find the position of the selected thermostat by its name.
                    List<Device> devices = getSelectedSite().getDevicesOfType(Type.THERMOSTAT);
                    int position = 0;
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).getName().equals(mCurrentRuleComponent.getDevice().getName())) {
                            position = i;
                            break;
                        }
                    }

                    newFragment = ActionThermostatFragment.newInstance(position);
                } else {
                    // With no stored thermostat the choice depends on the site. A site with
                    // exactly one thermostat opens its editor directly at index 0, and a site with
                    // any other count shows the thermostat list so the user can pick one.
                    newFragment = DordavioApp.getSite().getDevicesOfType(Type.THERMOSTAT).size() == 1 ? ActionThermostatFragment.newInstance(0) : ActionThermostatListFragment.newInstance();
                }
                break;

            default:
                newFragment = SelectConditionFragment.newInstance();
                break;
        }
        showFragment(newFragment);
    }

    /**
     * Only filled rows can be deleted, and add rows ignore the long press. The component is looked
     * up now by the same position, so the delete button removes the pair that was pressed.
     */
    private void showActionDialog(int position) {
        ActionItem actionItem = mActionsForRecyclerView.get(position);

        if (actionItem.getLayoutType() == ActionItem.TYPE_FILLED) {

            RuleComponent mActionComponent = mActionsComponentsList.get(position);

            (new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert))
                    .setTitle(actionItem.getActionType())
                    .setMessage(getString(R.string.add_rule_long_press_dialog))

                    .setPositiveButton(getString(R.string.menu_item_delete), (dialogInterface, i) -> {
                        removeActionItem(mActionComponent, actionItem);
                    })
                    .setNegativeButton(getString(R.string.menu_item_done), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    })
                    .show();
        }
    }

    /**
     * The row and its component are removed together so the two lists keep their positions
     * aligned. For example, with one action the list holds a filled row and an add row; after the
     * delete only the add row is left, so size 1 triggers a reset to the single first-empty row.
     */
    private void removeActionItem(RuleComponent mActionComponent, ActionItem actionItem) {

        mActionsForRecyclerView.remove(actionItem);
        mActionsComponentsList.remove(mActionComponent);

        Log.d(TAG, "removeActionItem: actions size = " + mActionsComponentsList.size());

        if (mActionsForRecyclerView.size() == 1) {
            mActionsForRecyclerView.clear();
            ActionItem actionZeroItem = new ActionItem(ActionItem.TYPE_FIRST_EMPTY);
            mActionsForRecyclerView.add(actionZeroItem);
        }
        mActionsAdapter.notifyDataSetChanged();

        // The fragment listener and the rule summary are both refreshed from the shortened list,
        // so the preview text drops the deleted action.
        if (componentListChangeListener != null) {
            componentListChangeListener.onActionComponentListUpdated(mActionsComponentsList);
        }

        constructRuleFromComponents(mConditionsComponentsList, mActionsComponentsList);
    }

    /**
     * Same flow as showActionDialog, but for the condition list, titled with the condition's type
     * string.
     */
    private void showConditionDialog(int position) {
        ConditionItem conditionItem = mConditionsForRecyclerView.get(position);

        if (conditionItem.getLayoutType() == ConditionItem.TYPE_FILLED) {

            RuleComponent mConditionComponent = mConditionsComponentsList.get(position);

            (new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert))
                    .setTitle(conditionItem.getConditionTypeString())
                    .setMessage(getString(R.string.add_rule_long_press_dialog))

                    .setPositiveButton(getString(R.string.menu_item_delete), (dialogInterface, i) -> {
                        removeConditionItem(mConditionComponent, conditionItem);
                    })
                    .setNegativeButton(getString(R.string.menu_item_done), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Keeps the condition rows and components aligned the same way as removeActionItem. When only
     * the add-another row remains, it is swapped for the first-empty row.
     */
    private void removeConditionItem(RuleComponent mConditionComponent, ConditionItem conditionItem) {

        mConditionsForRecyclerView.remove(conditionItem);
        mConditionsComponentsList.remove(mConditionComponent);

        Log.d(TAG, "removeConditionItem:conditions size = " + mConditionsComponentsList.size());

        if (mConditionsForRecyclerView.size() == 1) {
            mConditionsForRecyclerView.clear();
            ConditionItem conditionZeroItem = new ConditionItem(ConditionItem.TYPE_FIRST_EMPTY);
            mConditionsForRecyclerView.add(conditionZeroItem);
        }
        mConditionsAdapter.notifyDataSetChanged();

        if (componentListChangeListener != null) {
            componentListChangeListener.onConditionComponentListUpdated(mConditionsComponentsList);
        }

        constructRuleFromComponents(mConditionsComponentsList, mActionsComponentsList);
    }

    private void setUpIntentData() {

        Intent myIntent = getIntent();

        // Without a rule UUID extra a new rule of type "rule" is started. With one, the stored
        // rule is loaded for editing and the toolbar switches to the edit title. buildRuleAndQuit
        // later checks that title to tell new rules from edits.
        if (myIntent.getExtras() != null) {
            if (myIntent.getExtras().get(EXTRA_RULE) != null) {

                UUID rule = (UUID) myIntent.getExtras().get(EXTRA_RULE);

                loadRuleFromUuid(rule);
                Log.d(TAG, "setUpIntentData: Got rule data from RulesFragment");
                mToolbar.setTitle(R.string.add_rule_title_edit);

            } else {
                mRule = new Rule();
                mRule.setType("rule");
                Log.d(TAG, "setUpIntentData: Created new rule as rule data from RulesFragment was null");
            }
        } else {
            mRule = new Rule();
            mRule.setType("rule");

            Log.d(TAG, "setUpIntentData: Created new rule as rule data from RulesFragment was null");
        }
    }


    private void animatePopUpViewIn() {

        // The card and background are made visible before the animations start, so the slide-up is
        // seen. mPopupViewOpen only becomes true in onAnimationEnd.
        if (!isPopupAnimating) {

            isPopupAnimating = true;

            mPopupCardBackground.setVisibility(View.VISIBLE);
            mPopupCardContainer.setVisibility(View.VISIBLE);

            Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPopupViewOpen = true;
                    isPopupAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            Animation slideUpOpenAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            slideUpOpenAnimation.setAnimationListener(mAnimationListener);
            slideUpOpenAnimation.setInterpolator(new FastOutSlowInInterpolator());

            mPopupCardContainer.startAnimation(slideUpOpenAnimation);
            mPopupCardBackground.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_short));
        }
    }

    private void animatePopUpViewOut() {

        // The same listener is attached to both close animations, so its end step runs once for
        // each of them. Its steps only set fixed values, so running them twice leaves the same
        // state. The background is made unclickable while fading so a tap cannot start another
        // close.
        if (!isPopupAnimating) {
            isPopupAnimating = true;

            Animation fadeOutCloseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_short);
            Animation slideDownCloseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

            Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mPopupCardBackground.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    mPopupCardBackground.setClickable(true);
                    mPopupCardBackground.setVisibility(View.GONE);
                    mPopupCardContainer.setVisibility(View.GONE);
                    mPopupViewOpen = false;
                    isPopupAnimating = false;

                    // The keyboard is hidden once the card is gone, because a fragment's text
                    // field may still have focus.
                    ScreenUtil.hideSoftKeyboard(mBinding.toolbar);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            slideDownCloseAnimation.setAnimationListener(mAnimationListener);
            slideDownCloseAnimation.setInterpolator(new FastOutSlowInInterpolator());

            fadeOutCloseAnimation.setAnimationListener(mAnimationListener);

            mPopupCardContainer.startAnimation(slideDownCloseAnimation);
            mPopupCardBackground.startAnimation(fadeOutCloseAnimation);
        }
    }

    @Override
    public void onInterfaceReferenceUpdated(ComponentListChangeListener mComponentListChangeListener) {
        this.componentListChangeListener = mComponentListChangeListener;
    }

    @Override
    public void onShowFragment(Fragment newFragment) {
        showFragment(newFragment);
    }

    @Override
    public void onDismissPopup() {
        animatePopUpViewOut();
    }

    @Override
    public void onConditionAdded(RuleComponent thisComponent) {

        Log.d(TAG, "onConditionAdded");
        boolean existingId = false;

        for (RuleComponent mRuleConditionComponent : mConditionsComponentsList) {

            // Only one day-and-time condition is kept. A new one takes the id of the existing
            // day-and-time component, so the id check just below matches and the existing entry is
            // overwritten instead of a second one being added.
            if (thisComponent.getType() == AddRuleActivity.TYPE_CONDITION_DAY_AND_TIME && mRuleConditionComponent.getType() == AddRuleActivity.TYPE_CONDITION_DAY_AND_TIME) {
                thisComponent.setId(mRuleConditionComponent.getId());
            }
            if (mRuleConditionComponent.getId() == thisComponent.getId()) {
                Log.d(TAG, "onConditionAdded: ids match, modify existing rule");
                mRuleConditionComponent.setCategory(thisComponent.getCategory());
                mRuleConditionComponent.setType(thisComponent.getType());
                mRuleConditionComponent.setHashMap(thisComponent.getHashMap());

                // The device list and the single device are copied only when the incoming
                // component has them, so an update without devices keeps the ones already stored.
                if (thisComponent.getDeviceList() != null) {
                    mRuleConditionComponent.setDeviceList(thisComponent.getDeviceList());
                }
                if (thisComponent.getDevice() != null) {
                    mRuleConditionComponent.setDevice(thisComponent.getDevice());
                }
                existingId = true;
            }
        }

        if (!existingId) {
            mConditionsComponentsList.add(thisComponent);
        }
        mConditionsForRecyclerView.clear();

        for (RuleComponent mRuleConditionComponent : mConditionsComponentsList) {
            ConditionItem conditionItem = new ConditionItem(ConditionItem.TYPE_FILLED);
            conditionItem.setConditionTypeString(mRuleConditionComponent.getUiTitle());
            conditionItem.setConditionValueString(mRuleConditionComponent.getUiValue());
            mConditionsForRecyclerView.add(conditionItem);
        }

        if (componentListChangeListener != null) {
            componentListChangeListener.onConditionComponentListUpdated(mConditionsComponentsList);
        }

        // The add-another row is appended after the filled rows, which keeps filled-row positions
        // equal to component indexes.
        ConditionItem conditionSecondaryItem = new ConditionItem(ConditionItem.TYPE_ADD_ANOTHER);
        mConditionsForRecyclerView.add(conditionSecondaryItem);
        mConditionsAdapter.notifyDataSetChanged();

        constructRuleFromComponents(mConditionsComponentsList, mActionsComponentsList);
    }

    @Override
    public void onActionAdded(RuleComponent thisActionComponent) {

        boolean existingId = false;

        for (RuleComponent mRuleActionComponent : mActionsComponentsList) {
            if (mRuleActionComponent.getId() == thisActionComponent.getId()) {
                Log.d(TAG, "onActionAdded: ids match, modify existing rule");


                mRuleActionComponent.setCategory(thisActionComponent.getCategory());
                mRuleActionComponent.setType(thisActionComponent.getType());
                mRuleActionComponent.setHashMap(thisActionComponent.getHashMap());

                if (thisActionComponent.getDeviceList() != null) {
                    mRuleActionComponent.setDeviceList(thisActionComponent.getDeviceList());
                }
                if (thisActionComponent.getDevice() != null) {
                    mRuleActionComponent.setDevice(thisActionComponent.getDevice());
                }
                existingId = true;
            }
        }

        if (!existingId) {
            mActionsComponentsList.add(thisActionComponent);
        }

        mActionsForRecyclerView.clear();

        for (RuleComponent mRuleActionComponent : mActionsComponentsList) {
            ActionItem actionItem = new ActionItem(ActionItem.TYPE_FILLED);
            actionItem.setActionType(mRuleActionComponent.getUiTitle());
            actionItem.setActionValue(mRuleActionComponent.getUiValue());
            mActionsForRecyclerView.add(actionItem);
        }

        if (componentListChangeListener != null) {
            componentListChangeListener.onActionComponentListUpdated(mActionsComponentsList);
        }

        ActionItem actionSecondaryItem = new ActionItem(ActionItem.TYPE_ADD_ANOTHER);
        mActionsForRecyclerView.add(actionSecondaryItem);
        mActionsAdapter.notifyDataSetChanged();

        // The actions list is given an explicit height of 68dp per row. For example, two actions
        // plus the add row give 3 × 68dp, converted to pixels, so every row shows without
        // scrolling inside the list.
        int actionItemCellHeight = ScreenUtil.getPixelsFromDP(68, getApplicationContext());

        mActionsRecyclerView.getLayoutParams().height = actionItemCellHeight * mActionsForRecyclerView.size();

        constructRuleFromComponents(mConditionsComponentsList, mActionsComponentsList);
    }

    @Override
    public RuleComponent getCurrentRuleComponent() {

        // The current component is created lazily, so a fragment never receives null even if
        // setCurrentRuleComponent was given null.
        if (mCurrentRuleComponent == null) {
            mCurrentRuleComponent = new RuleComponent();
        }
        return mCurrentRuleComponent;
    }

    @Override
    public void setCurrentRuleComponent(RuleComponent ruleComponent) {
        mCurrentRuleComponent = ruleComponent;
    }

    @Override
    public ArrayList<RuleComponent> getConditionsComponentList() {
        return mConditionsComponentsList;
    }

    /**
     * Updates the summary text from the current state. With conditions and actions it shows the
     * full rule text, or the conditions followed by "..." when no consequences have been set. With
     * conditions only it converts them directly and appends "..." to show the rule is incomplete.
     * With neither it shows the starting prompt.
     */
    private void buildDynamicText() {
        if (mConditionsComponentsList.size() > 0 && mActionsComponentsList.size() > 0) {
            if (mRule != null) {
                if (mRule.getConditions() != null) {
                    SpannableStringBuilder spannable = mRule.toSpannable(getApplicationContext());

                    if (mRule.getConsequences() == null) {
                        spannable = mRule.getConditions().toString(getApplicationContext()).append("...");
                    }

                    mDynamicTextView.setText(spannable);
                } else {
                    mDynamicTextView.setText(getString(R.string.add_rule_set_condition_to_begin));
                }
            } else {
                Log.d(TAG, "buildDynamicText: rule is null?");
            }

        } else if (mConditionsComponentsList.size() > 0) {
            Conditions mConditions = RuleConverter.getConditionsFromRuleComponents(mConditionsComponentsList);
            SpannableStringBuilder spannable = mConditions.toString(getApplicationContext()).append("...");
            mDynamicTextView.setText(spannable);
        } else {
            mDynamicTextView.setText(getString(R.string.add_rule_set_condition_to_begin));
        }
    }


    /**
     * Replaces whatever fragment is in the popup container, so exactly one editor is shown at a
     * time. The caller still has to animate the popup in or out.
     */
    private void showFragment(Fragment fragment) {
        Log.d(TAG, "showFragment: ");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.popup_card_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Sends a component to the condition or action merge according to its category. A component in
     * any other category is not saved.
     */
    public void saveRuleComponent(RuleComponent ruleComponent) {
        // Category 0 is a condition, 1 is an action
        if (ruleComponent.getCategory() == RuleComponent.CATEGORY_CONDITION) {
            onConditionAdded(ruleComponent);
        } else if (ruleComponent.getCategory() == RuleComponent.CATEGORY_ACTION) {
            onActionAdded(ruleComponent);
        }
    }

    @Override
    public void onBackPressed() {

        // While the popup is open, back saves a complete component and closes the card. Only when
        // the popup is closed does back try to leave the screen.
        if (mPopupViewOpen) {
            if (mCurrentRuleComponent != null && mCurrentRuleComponent.isReadyToSave()) {
                saveRuleComponent(mCurrentRuleComponent);
            }
            animatePopUpViewOut();

        } else {
            closeActivity();
        }
    }

    /**
     * Leaves quietly only when nothing is worth saving. An edited rule is compared with its
     * load-time clone by rendered text, and a new rule prompts only once it has at least one
     * condition and one action. In every other case the save dialog is shown.
     */
    private void closeActivity() {

        if (mOriginalRule != null) {

            if (mOriginalRule.toSpannable(this).toString().equals(mRule.toSpannable(this).toString())) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                showSaveDialog();
            }
        } else {
            if (mConditionsComponentsList.size() > 0 && mActionsComponentsList.size() > 0) {
                showSaveDialog();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void showSaveDialog() {
        Extensions.alertDialogButtonsToSpec((new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert))
                .setTitle(getString(R.string.add_rule_exit_confirmation))
                .setMessage(getString(R.string.add_rule_exit_confirmation_exit))
                .setPositiveButton(getString(R.string.add_rule_save_and_quit), (dialogInterface, i) -> {
                    showNameRuleDialog();
                })
                .setNegativeButton(getString(R.string.add_rule_do_not_save), (dialogInterface, i) -> {
                    // "Do not save" writes the clone taken at load back through RulesManager, so
                    // the stored rule is reset to how it was before this editing session.
                    if (mOriginalRule != null) {
                        RulesManager.getInstance().updateRule(mOriginalRule, "rule");
                    }
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .show());
    }

    private void loadRuleFromUuid(UUID uuid) {

        // The rule is looked up by UUID in the "rule" set. A missing rule shows a toast and
        // finishes the activity.
        mRule = RulesManager.getInstance().getRuleByUuid(uuid, "rule");

        if (mRule != null) {

            mOriginalRule = mRule.clone();

            Log.d(TAG, "loadRuleFromUuid: converted rule");
            Log.d(TAG, "loadRuleFromUuid: name = " + mRule.getName());
            Log.d(TAG, "loadRuleFromUuid: Conditions = " + mRule.getConditions().get().size());

            if (mRule.getConditions().get().size() > 0) {
                StreamSupport.stream(mRule.getConditions().get())
                        .forEach(condition -> Log.d(TAG, "loadRuleFromUuid: Condition: " + condition.toString(getApplicationContext())));
            }

            Log.d(TAG, "loadRuleFromUuid: Consequences = " + mRule.getConsequences().get().size());

            if (mRule.getConsequences().get().size() > 0) {
                StreamSupport.stream(mRule.getConsequences().get())
                        .forEach(consequence -> Log.d(TAG, "loadRuleFromUuid: Consequence: " + consequence.toString(getApplicationContext())));
            }
            mRuleNameText = mRule.getName();
            // The loaded rule is turned back into components, and each is replayed through the add
            // methods only to rebuild the rows and the rule. Each replayed component is already in
            // its list, so it matches its own entry by id and is updated in place rather than
            // appended. That is also why iterating the same list during the replay never changes
            // its size.
            mConditionsComponentsList = RuleConverter.getComponentsFromConditionsObject(this, mRule.getConditions());
            mActionsComponentsList = RuleConverter.getComponentsFromConsequencesObject(this, mRule.getConsequences());

            StreamSupport.stream(mConditionsComponentsList).forEachOrdered((RuleComponent ruleConditionComponent) -> onConditionAdded(ruleConditionComponent));
            StreamSupport.stream(mActionsComponentsList).forEachOrdered((RuleComponent ruleActionComponent) -> onActionAdded(ruleActionComponent));

        } else {
            Toast.makeText(this, "Could not edit rule: Invalid rule.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private Rule constructRuleFromComponents(List<RuleComponent> conditionsComponentsList, List<RuleComponent> actionsComponentsList) {

        // Name rule: the chosen text wins when it is not null, and otherwise "Unnamed Rule" is
        // used. A new rule has no name, so it takes mRuleNameText; the initial empty text has
        // length 0, so it becomes "Unnamed Rule" until the user names it.
        if (mRule.getName() != null) {
            if (mRuleNameText != null) {
                mRule.setName(mRuleNameText);
            } else {
                mRule.setName("Unnamed Rule");
            }
        } else {
            mRule.setName(mRuleNameText);
            if (mRule.getName() == null || mRule.getName().length() < 1) {
                mRule.setName("Unnamed Rule");
            }
        }

        // Every built rule is marked active with priority 1, whatever the loaded rule had before.
        mRule.setActive(true);
        mRule.setPriority(1);

        Log.d(TAG, "constructRuleFromComponents: mRule name =" + mRule.getName());

        Conditions mConditions;

        // Conditions and consequences are only replaced when there are components to convert.
        // Consequences are also set only when the conversion yields at least one entry.
        if (conditionsComponentsList.size() > 0) {
            mConditions = RuleConverter.getConditionsFromRuleComponents(conditionsComponentsList);
            Log.d(TAG, "constructRuleFromComponents: Conditions = " + mConditions.toJson().toString());
            mRule.setConditions(mConditions);

        }

        Consequences mConsequences;

        if (actionsComponentsList.size() > 0) {
            mConsequences = RuleConverter.getConsequencesFromRuleComponents(actionsComponentsList);
            Log.d(TAG, "constructRuleFromComponents: Consequences = " + mConsequences.toJson().toString());

            if (mConsequences.get().size() > 0) {
                mRule.setConsequences(mConsequences);
            }
        }

        if (mRule.getConditions() != null && mRule.getConsequences() != null) {
            Log.d(TAG, "constructRuleFromComponents: final mRule = " + mRule.toJson().toString());
        }

        // The summary is refreshed from the updated rule on every rebuild, so each add or remove
        // updates the preview text.
        buildDynamicText();

        return mRule;
    }

    /**
     * Builds the final rule, returns it as JSON under EXTRA_RULE with RESULT_OK, and finishes. The
     * caller is expected to store the rule from that JSON.
     */
    private void buildRuleAndQuit() {
        Log.d(TAG, "buildRuleAndQuit: ");
        Intent mIntent = new Intent();
        Rule mRule = constructRuleFromComponents(mConditionsComponentsList, mActionsComponentsList);

        Bundle b = new Bundle();
        b.putString(EXTRA_RULE, mRule.toJson().toString());
        mIntent.putExtras(b);
        setResult(RESULT_OK, mIntent);

        // The stat is tracked only for new rules: editing switches the toolbar to the edit title
        // in setUpIntentData, so the title is what marks a new rule here.
        if (mToolbar.getTitle().equals(getString(R.string.add_rule_title))) {
            StatTracker.track("RulesEngine", "newrule.save");
        }
        finish();
    }
}
