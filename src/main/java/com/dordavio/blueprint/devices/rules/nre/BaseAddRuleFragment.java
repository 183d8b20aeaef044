/*
 * Backs the screens that build one condition or action of a rule. Subclasses set up a toolbar, a
 * grouped device list and a duration display, while the shared state lives in the host
 * AddRuleActivity, reached through the interface captured in onAttach. The current RuleComponent
 * is fetched from that host on every use. Device taps update the local selection and push the
 * device list and a short title back into it. Saving hands the component to the host as a
 * condition or an action according to its category, and a failed save shows a toast chosen by a
 * rationale code that subclasses set beforehand.
 */
package com.dordavio.blueprint.devices.rules.nre;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.dordavio.blueprint.BaseFragment;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.devices.rules.nre.adapters.AddRuleDeviceListAdapter;
import com.dordavio.blueprint.devices.rules.nre.adapters.DeviceListItem;
import com.dordavio.blueprint.devices.rules.nre.interfaces.AddRuleFragmentInterface;
import com.dordavio.blueprint.devices.rules.nre.interfaces.ComponentListChangeListener;
import com.dordavio.blueprint.devices.rules.nre.utils.DeviceFilterUtils;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.LoadType;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widget.dialog.DurationPickerDialog;
import com.dordavio.blueprint.widgetsnew.recyclerview.support.ItemClickSupport;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Base fragment class for add rule fragments to inherit methods
 */
public class BaseAddRuleFragment extends BaseFragment implements ComponentListChangeListener, DurationPickerDialog.DurationChangeListener {
    /**
     * Rationale codes for an invalid rule, read by toastSaveFailure to pick the message suffix;
     * subclasses store one with setInvalidRuleRationale before a save is attempted.
     */
    public static final int RATIONALE_NO_DEVICE_SELECTED = 100;
    public static final int RATIONALE_NO_DEVICE_OPTIONS_SELECTED = 101;
    public static final int RATIONALE_NO_DAY_SELECTED = 102;
    public static final int RATIONALE_INVALID_TIME_SELECTED = 103;
    public static final int RATIONALE_NO_ENERGY_USAGE_OPTION_SELECTED = 104;
    public static final int RATIONALE_NO_LOCATION_SELECTED = 105;
    public static final int RATIONALE_NO_PUSH_TITLE = 106;
    public static final int RATIONALE_DEVICES_SELECTED_MISSING_FEATURES = 107;

    /**
     * Separator between the number and unit parts of the duration text built in
     * setSelectedTimeDisplay.
     */
    protected static final String SPACE = " ";

    /**
     * Held only so onPause can drop it; it is set and cleared through the protected helpers
     * further down.
     */
    protected DurationPickerDialog.DurationChangeListener mDurationListener;
    /**
     * Set in onAttach and used by nearly every method, so calls made before attach would hit a
     * null reference.
     */
    protected AddRuleFragmentInterface fragmentInterface;
    /**
     * Flat list of header, device and footer rows; replaced by setUpDeviceList and handed to the
     * adapter, so positions from clicks index straight into it.
     */
    private List<DeviceListItem> deviceListItems = new ArrayList<>();
    /**
     * Lowercased group name to that group's devices, rebuilt on each setUpDeviceList call.
     */
    protected HashMap<String, List<Device>> mGroupsMap;
    private AddRuleDeviceListAdapter deviceListAdapter;
    /**
     * Devices the user has ticked, kept without duplicates by onDeviceListItemClick and copied
     * into the rule component on every change.
     */
    private List<Device> selectedDevices = new ArrayList<>();
    private List<RuleComponent> conditionComponentList = new ArrayList<>();
    private List<RuleComponent> actionComponentList = new ArrayList<>();
    /**
     * Starts at 0, which matches no rationale constant, so an unset value falls through to the
     * generic message.
     */
    private int invalidRuleRationale;
    /**
     * Set true when the subsection save item is pressed and reset only in toastSaveFailure, so it
     * stays true after a successful save.
     */
    public boolean isSaving = false;
    private TextView mSelectedTimeDisplay;

    /**
     * Duration parts shown by setSelectedTimeDisplay and filled by the time picker, onSaveDuration
     * or setTimePickerValuesFromTotalSeconds.
     */
    protected int mHours;
    protected int mMinutes;
    protected int mSeconds;

    /**
     * Feature codes every selectable device must support; passed to DeviceFilterUtils when the
     * list is built or filterItems is called.
     */
    private List<Integer> requiredFeatures = new ArrayList<>();

    public void showFragment(Fragment fragment) {
        // A fresh empty list is assigned before switching, so feature requirements added by this
        // screen do not carry over to the next one.
        setRequiredFeatures(new ArrayList<Integer>());
        fragmentInterface.onShowFragment(fragment);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be AddRuleActivity itself; any other activity fails here with a
        // ClassCastException.
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (activity instanceof AddRuleActivity) {
            fragmentInterface = (AddRuleActivity)activity;
            // Gives the activity a reference back to this fragment so it can call the
            // ComponentListChangeListener methods on it.
            fragmentInterface.onInterfaceReferenceUpdated(this);
        } else {
            throw new ClassCastException(activity.toString() + " must implement AddRuleFragmentInterface");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the duration listener when paused means a later duration save is not routed to
        // a fragment that is no longer in front.
        if(mDurationListener != null){
            removeDurationChangeListener();
        }
    }

    /**
     * Method to set up the given toolbar for the basics (top level fragment)
     * Shows the save button in its disabled state
     * Makes the title text all caps
     * @param toolbar to be configured
     */
    public void setUpToolbarBasic(final Toolbar toolbar, String name) {
        // Both toolbar setups share this styling; they differ in save colour, save behaviour,
        // navigation icon and navigation action.
        toolbar.setTitle(name.toUpperCase());
        toolbar.setTextSizeForElement(Toolbar.Element.Overflow, 14);
        toolbar.setTypefaceForElement(Toolbar.Element.Overflow, "graphik_regular.ttf");
        toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);
        toolbar.setTextSizeForElement(Toolbar.Element.Title, 14);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        toolbar.setTextColorForElement(Toolbar.Element.Title, ContextCompat.getColor(getContext(), R.color.app_bar_title_dark));
        toolbar.inflateMenu(R.menu.add_rule_menu);
        // The top-level screen has nothing of its own to save, so the save item is only greyed out
        // and still answers with a toast when pressed.
        disableSave(toolbar);
        toolbar.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case com.dteenergy.insight.R.id.save:
                    Toast.makeText(getContext(), "No changes to save!", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false leaves the menu event unhandled, even after the toast has been
            // shown.
            return false;
        });
        VectorDrawableCompat navIcon = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_chevron_down, null);
        // Tints the down-chevron with a fixed hex colour, whereas the subsection icon takes its
        // tint from a colour resource.
        GraphicsUtil.tintDrawable(navIcon, Color.parseColor("#CCD3DB"));
        toolbar.setNavigationIcon(navIcon);
        toolbar.setNavigationOnClickListener( v -> {
            // Closing by the chevron saves the current component only when it is already marked
            // ready, and dismisses the popup either way, so an unready component is dropped
            // without a message.
            RuleComponent ruleComponent = getRuleComponent();
            if (ruleComponent.isReadyToSave()) {
                saveRuleComponent(ruleComponent);
            }
            fragmentInterface.onDismissPopup();
        });
    }

    /**
     * Method to set up the given toolbar for a subsection
     * Makes the save button interactive
     * Makes the title text all caps
     * @param toolbar to be configured
     * @param previousFragment ref to back button target
     */
    public void setUpToolbarForSubsection(final Toolbar toolbar, String name, final Fragment previousFragment) {
        toolbar.setTitle(name.toUpperCase());
        toolbar.setTextSizeForElement(Toolbar.Element.Overflow, 14);
        toolbar.setTypefaceForElement(Toolbar.Element.Overflow, "graphik_regular.ttf");
        toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);
        toolbar.setTextSizeForElement(Toolbar.Element.Title, 14);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        toolbar.setTextColorForElement(Toolbar.Element.Title, ContextCompat.getColor(getContext(), R.color.app_bar_title_dark));
        toolbar.inflateMenu(R.menu.add_rule_menu);
        // Subsections can save, so the save item gets the coloured state instead of the greyed one
        // used on the top-level screen.
        enableSave(toolbar);
        toolbar.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case com.dteenergy.insight.R.id.save:
                    // isReadyToSave is tested here and again inside saveRuleComponent; a false
                    // result at either point ends in toastSaveFailure, so both paths show the
                    // rationale message.
                    isSaving = true;
                    RuleComponent ruleComponent = getRuleComponent();
                    if (ruleComponent.isReadyToSave()) {
                        if (saveRuleComponent(ruleComponent)) {
                            fragmentInterface.onDismissPopup();
                        } else {
                            toastSaveFailure();
                        }
                    } else {
                        toastSaveFailure();
                    }
                    // Returning true marks the save press as handled whether it succeeded or not.
                    return true;
            }
            return false;
        });
        VectorDrawableCompat navIcon = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_chevron_left, null);
        GraphicsUtil.tintDrawable(navIcon, ContextCompat.getColor(getContext(), R.color.rules_power_button_inactive));
        toolbar.setNavigationIcon(navIcon);
        // Back goes to the fragment given by the caller through showFragment, which also clears
        // the required features.
        toolbar.setNavigationOnClickListener( v -> showFragment(previousFragment));
    }

    private void toastSaveFailure() {
        // Clears the saving flag so another save can be tried; the message is "Invalid Rule. "
        // followed by the text for the stored rationale.
        isSaving = false;
        String errorMessage = "Invalid Rule. ";
        // For example, after setInvalidRuleRationale(RATIONALE_NO_DAY_SELECTED) the toast reads
        // the prefix plus the no-day string; an unknown code such as the default 0 gives the
        // generic retry text.
        switch (getInvalidRuleRationale()) {
            case RATIONALE_NO_DEVICE_SELECTED:
                errorMessage += getString(R.string.add_rule_no_device_selected);
                break;
            case RATIONALE_NO_DEVICE_OPTIONS_SELECTED:
                errorMessage += getString(R.string.add_rule_no_device_options);
                break;
            case RATIONALE_NO_DAY_SELECTED:
                errorMessage += getString(R.string.add_rule_invalid_no_day);
                break;
            case RATIONALE_INVALID_TIME_SELECTED:
                errorMessage += getString(R.string.add_rule_invalid_times);
                break;
            case RATIONALE_NO_ENERGY_USAGE_OPTION_SELECTED:
                errorMessage += getString(R.string.add_rule_no_energy_option);
                break;
            case RATIONALE_NO_LOCATION_SELECTED:
                errorMessage += getString(R.string.add_rule_no_location_selected);
                break;
            case RATIONALE_NO_PUSH_TITLE:
                errorMessage += getString(R.string.add_rule_no_push_title);
                break;
            case RATIONALE_DEVICES_SELECTED_MISSING_FEATURES:
                errorMessage += getString(R.string.add_rule_devices_missing_features_title);
                break;
            default:
                errorMessage += "Please check your settings and try again.";
                break;
        }
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    public void disableSave(Toolbar toolbar) {
        // Save is the toolbar's overflow element, so enabling or disabling it only changes that
        // text colour; the click listener stays attached.
        toolbar.setTextColorForElement(Toolbar.Element.Overflow, ContextCompat.getColor(getContext(), R.color.button_disable));
    }

    public void enableSave(Toolbar toolbar){
        toolbar.setTextColorForElement(Toolbar.Element.Overflow, ContextCompat.getColor(getContext(), R.color.toolbar_overflow_colored_rules));
    }

    /**
     * Method to check validity for rule component to be saved. Determines category of component and calls appropriate method to save to containing list.
     * @return true if successfully saved, false otherwise
     */
    public boolean saveRuleComponent(RuleComponent ruleComponent) {
        // Category 0 is a condition, category 1 is an action
        if (ruleComponent.getCategory() == RuleComponent.CATEGORY_CONDITION) {
            // Readiness is checked again here, so callers that skip their own check still cannot
            // add an unready component; any category other than condition or action returns false.
            if (ruleComponent.isReadyToSave()) {
                // The host receives the component itself; this fragment keeps no list of saved
                // components apart from what the host pushes back through the list-updated
                // callbacks.
                fragmentInterface.onConditionAdded(ruleComponent);
                return true;
            }
        } else if (ruleComponent.getCategory() == RuleComponent.CATEGORY_ACTION) {
            if (ruleComponent.isReadyToSave()) {
                fragmentInterface.onActionAdded(ruleComponent);
                return true;
            }
        }
        return false;
    }

    /**
     * Passes incoming rule component to the container activity for recording
     * @param newRuleComponent
     */
    public void setRuleComponent(RuleComponent newRuleComponent){
        // The host owns the component being edited, so every fragment in the flow sees the same
        // one through getRuleComponent.
        fragmentInterface.setCurrentRuleComponent(newRuleComponent);
    }

    /**
     * Gets rule component from the active container activity
     * @return rule component
     */
    public RuleComponent getRuleComponent() {
        return fragmentInterface.getCurrentRuleComponent();
    }

    /**
     * Gets the currently selected site
     * @return selected site
     */
    public Site getSelectedSite() {
        // Reads the app-wide selected site, which may be null; setUpDeviceList then builds an
        // empty list.
        return DordavioApp.getSite();
    }

    /**
     * Method to get the devices matching the current rule component context and creates a device list item for each.
     * @param deviceListRecyclerView to be initially loaded
     * @param supportedDevices types supported for the current rule component type
     */
    protected void setUpDeviceList(final RecyclerView deviceListRecyclerView, final ArrayList<Type> supportedDevices) {
        Log.d("BaseAddRule", "setUpDeviceList");
        // The group map and row list are rebuilt from scratch on each call, while selectedDevices
        // is left as it was.
        mGroupsMap = new HashMap<>();
        Site selectedSite = getSelectedSite();
        List<Device> devices = new ArrayList<>();
        if(selectedSite != null) {
            // Collects controllable devices for each supported type in the given type order; a
            // device listed under two types would be added twice here, and the per-group contains
            // check below removes the repeat.
            StreamSupport.stream(supportedDevices)
                    .forEachOrdered(type -> StreamSupport.stream(selectedSite.getDevicesOfType(type))
                            .filter(Device::isControlAllowed)
                            .forEach(devices::add)
                    );
        }
        deviceListItems = new ArrayList<>();
        // Indoor lighting devices are kept only when their load type is unknown or LampLight;
        // devices of every other type pass through.
        StreamSupport.stream(devices)
                .filter(device -> (device.getType() != Type.INDOOR_LIGHTING) || (device.getLoadType() == null) || (device.getLoadType() == LoadType.LampLight))
                .forEach(device -> {
                    String group;
                    if (!TextUtils.isEmpty(device.getGroupName())) {
                        // Group keys are lowercased so names that differ only by case share one
                        // group; devices with an empty or null group name go to "unassigned".
                        group = device.getGroupName().toLowerCase();
                    } else {
                        group = "unassigned"; //is also .toLowerCase()
                    }
                    List<Device> itemsInGroupMap;
                    if(mGroupsMap.containsKey(group)) {
                        itemsInGroupMap = mGroupsMap.get(group);
                        // The null check covers a key that is present but mapped to null, so a
                        // later device still gets a fresh list.
                        if(itemsInGroupMap == null) {
                            itemsInGroupMap = new ArrayList<>();
                        }
                        if(!itemsInGroupMap.contains(device)) {
                            itemsInGroupMap.add(device);
                        }
                        mGroupsMap.put(group, itemsInGroupMap);
                    } else {
                        itemsInGroupMap = new ArrayList<>();
                        if(!itemsInGroupMap.contains(device)) {
                            itemsInGroupMap.add(device);
                        }
                        mGroupsMap.put(group, itemsInGroupMap);
                    }
                });

        // Item types: 0 = group header, 1 = device, 2 = group footer
        for (Map.Entry<String, List<Device>> entry : new TreeMap<>(mGroupsMap).entrySet()) {
            // Sorts devices by name ignoring case; the fallback puts unnamed devices after named
            // ones, and two unnamed devices compare equal.
            Collections.sort(entry.getValue(), (lhs, rhs) -> {
                if (lhs.getName() != null && rhs.getName() != null) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                } else {
                    return lhs.getName() == null ? (rhs.getName() == null ? 0 : 1) : -1;
                }
            });

            // Each group becomes a header row with the uppercased key, one row per device with its
            // icon and name, and an empty footer row.
            deviceListItems.add(new DeviceListItem(0, entry.getKey().toUpperCase()));
            deviceListItems.addAll(StreamSupport.stream(entry.getValue())
                .map(device -> new DeviceListItem(1, device.getDeviceIcon(getActivity()), device.getName(), device))
                .collect(Collectors.toList()));
            deviceListItems.add(new DeviceListItem(2));
        }

        // Feature filtering runs on the finished rows, using the features registered so far
        // through addRequiredFeature.
        DeviceFilterUtils.filterDeviceListByFeature(deviceListItems, getRequiredFeatures());

        // When nothing is left, a single header row carrying the no-devices text replaces the
        // list, so the view is never empty.
        if (deviceListItems.size() == 0) {
            deviceListItems.add(new DeviceListItem(0, BaseAddRuleFragment.this.getString(R.string.add_rule_no_devices_available)));
        }

        AddRuleDeviceListAdapter deviceListAdapter = new AddRuleDeviceListAdapter(deviceListItems);
        deviceListRecyclerView.setAdapter(deviceListAdapter);
        this.deviceListAdapter = deviceListAdapter;
        RecyclerView.LayoutManager deviceListManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) deviceListManager).setOrientation(RecyclerView.VERTICAL);
        deviceListRecyclerView.setLayoutManager(deviceListManager);

        // The list is sized to fit every row instead of scrolling on its own; with one group of
        // three devices the height is 48 + 3 × 52 + 16 = 220 dp, each part converted to pixels
        // separately.
        int headerHeight = ScreenUtil.getPixelsFromDP(48, getContext());
        int deviceHeight = ScreenUtil.getPixelsFromDP(52, getContext());
        int footerHeight = ScreenUtil.getPixelsFromDP(16, getContext());

        int numHeaders = 0;
        int numDevices = 0;
        int numFooters = 0;
        for(DeviceListItem item : deviceListItems) {
            switch (item.getType()) {
                case 0:
                    numHeaders++;
                    break;
                case 1:
                    numDevices++;
                    break;
                case 2:
                    numFooters++;
                    break;
                default:
                    break;
            }
        }
        int listHeight = numHeaders * headerHeight + numDevices * deviceHeight + numFooters * footerHeight;
        deviceListRecyclerView.getLayoutParams().height = listHeight;
        // Nested scrolling is off so the list, already full height, moves with the surrounding
        // scroll view instead of scrolling by itself.
        deviceListRecyclerView.setNestedScrollingEnabled(false);

        ItemClickSupport.addTo(deviceListRecyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            Log.d("BaseAddRule", "setUpDeviceList: on click");
            // The click position is used as an index into deviceListItems, which holds because the
            // same list object was just given to the adapter.
            onDeviceListItemClick(position);
        });
    }

    /**
     * Determines what should occur on user click for a device list item.
     * @param position of the item in the list
     */
    public void onDeviceListItemClick(int position) {
        DeviceListItem item = deviceListItems.get(position);

        Log.d("BaseAddRuleFragment", "onItemClicked: item type = " + item.getType());

        // Only device rows react; header and footer clicks are ignored, and a device row the
        // filter marked unavailable shows a toast instead.
        if (item.getType() == 1) {
            if(item.isAvailable()) {
                // A tap flips the row: checked rows are unticked and their device removed,
                // unchecked rows are ticked and their device added once.
                if (item.isChecked()) {
                    item.setChecked(false);
                    deviceListAdapter.notifyItemChanged(position);
                    selectedDevices.remove(item.getDevice());
                } else {
                    item.setChecked(true);
                    deviceListAdapter.notifyItemChanged(position);
                    if (!selectedDevices.contains(item.getDevice())) {
                        selectedDevices.add(item.getDevice());
                    }
                }
                //Update rule component
                Log.d("BaseAddRuleFrag", "onDeviceListItemClick: Selected devices = " + getSelectedDevices().size());
                // After every change the whole selection is copied into the rule component, along
                // with a title built from it.
                getRuleComponent().setDeviceList(getSelectedDevices());
                getRuleComponent().setUiTitleInList(getDeviceNamesForRuleComponent());
                Log.d("BaseAddRuleFrag", "onDeviceListItemClick: RuleComponentTitle = " + getDeviceNamesForRuleComponent());
            } else {
                Toast.makeText(getContext(), getString(R.string.add_rule_settings_not_supported_by_device), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Method to save rule component
     * @param readyToSave boolean that determines if it can be saved
     */
    public void saveChanges(boolean readyToSave){
        getRuleComponent().setReadyToSave(readyToSave);
    }

    public List<DeviceListItem> getDeviceListItems() {
        return deviceListItems;
    }

    public List<Device> getSelectedDevices() {
        return selectedDevices;
    }

    public String getDeviceNamesForRuleComponent() {
        // Titles by count: none gives the no-devices string, one gives its name, two give "A, B",
        // and three or more give the multiple-devices string.
        if (getSelectedDevices().size() == 0) {
            return getString(R.string.add_rule_no_devices);
        } else if (getSelectedDevices().size() == 1){
            return getSelectedDevices().get(0).getName();
        } else if (getSelectedDevices().size() == 2) {
            return getSelectedDevices().get(0).getName() + ", " + getSelectedDevices().get(1).getName();
        } else {
            return getString(R.string.add_rule_multiple_devices);
        }
    }

    /**
     * Matches rule devices to list rows by name (and by uuid when the rule device has one), not
     * identity, so a rule loaded from elsewhere can mark rows in a freshly built list. Matches are collected first and changed afterwards, so
     * the list is not altered while it is being streamed.
     */
    public void setDeviceListItemsChecked() {
        // Marks rows for the devices already in the rule component, for instance when an existing
        // rule is opened.
        List<DeviceListItem> devicesToUncheck = new ArrayList<>();
        List<DeviceListItem> devicesToCheck = new ArrayList<>();
        // Find devices to update
        StreamSupport.stream(getRuleComponent().getDeviceList())
                .forEachOrdered(device -> StreamSupport.stream(getDeviceListItems())
                    .forEach(deviceListItem -> {
                        // A row matches when its device has the same name and, if the rule device
                        // carries a uuid, the same uuid; rule devices without a uuid match on name
                        // alone.
                        if (deviceListItem.getDevice() != null && device.getName().equals(deviceListItem.getDevice().getName())
                                && (device.getUuid() == null || device.getUuid().equals(deviceListItem.getDevice().getUuid()))) {
                            if (deviceListItem.isAvailable()) {
                                if (!devicesToCheck.contains(deviceListItem)) {
                                    devicesToCheck.add(deviceListItem);
                                }
                            } else {
                                // Matched rows that the filter made unavailable are unticked and
                                // their devices dropped from the selection, so the rule cannot
                                // keep a device that lacks a required feature.
                                devicesToUncheck.add(deviceListItem);
                            }
                        }
                    })
                );

        // Uncheck not available devices
        if (!devicesToUncheck.isEmpty()) {
            devicesToUncheck.forEach(itemToUncheck -> {
                itemToUncheck.setChecked(false);
                deviceListAdapter.notifyItemChanged(getDeviceListItems().indexOf(itemToUncheck));
                getSelectedDevices().remove(itemToUncheck.getDevice());
            });

        }

        // Check devices
        if (!devicesToCheck.isEmpty()) {
            devicesToCheck.forEach(itemToCheck -> {
                Log.d("BaseAddRuleFrag", "setDeviceListItemsChecked: set " + itemToCheck.getDevice().getName() + " to checked");
                // Matches go through the normal click handler so the row, the selection and the
                // rule component change together; that handler flips the checked state, so a row
                // that is already ticked becomes unticked.
                onDeviceListItemClick(getDeviceListItems().indexOf(itemToCheck));
            });
        }
    }

    /**
     * Sets the hours, minutes and seconds with the calculated amount of time
     * @param totalSeconds Total seconds for the selected duration
     * @param doneButton Done ImageButton
     */
    public void setTimePickerValuesFromTotalSeconds(int totalSeconds, ImageView doneButton){
        // A total of zero leaves the stored values and the done button untouched.
        if(totalSeconds != 0) {
            // The done button is clicked before the fields below are set, so its handler sees the
            // previous hours, minutes and seconds.
            doneButton.callOnClick();
            int hourSeconds = 3600;

            // For example, 3725 seconds gives 1 hour, a remainder of 125, then 2 minutes and 5
            // seconds.
            int hours = totalSeconds / hourSeconds;
            int remainder = totalSeconds - (hours * hourSeconds);
            int minutes = remainder / 60;
            int seconds = remainder - (minutes * 60);

            setHours(hours);
            setMinutes(minutes);
            setSeconds(seconds);
        }
    }

    /**
     * Set the listener that gets called when the duration is saved
     * @param durationListener Listener to be informed once saved
     */
    protected void setDurationChangeListener(DurationPickerDialog.DurationChangeListener durationListener){
        mDurationListener = durationListener;
    }

    /**
     * Remove the duration listener
     */
    protected void removeDurationChangeListener(){
        mDurationListener = null;
    }

    /**
     * Set the TextView for showing the selected time
     * @param selectedTimeDisplay TextView to display a formatted version of the selected time
     */
    protected void setSelectedTimeDisplayView(TextView selectedTimeDisplay){
        mSelectedTimeDisplay = selectedTimeDisplay;
    }

    /**
     * Sets the label text and changes typeface and opacity of the section indicated by (optional)
     * @param label TextView
     */
    protected void markOptional(TextView label) {
        // Shows the full label string and restyles only the part matching the paren_optional
        // string, matched literally rather than as a regex.
        final String mFullString = getString(R.string.for_longer_than_optional);
        final Pattern mHighlight = Pattern.compile(getString(R.string.paren_optional), Pattern.LITERAL);

        // The matched part is drawn in the label's default colour at 0.38 alpha with the regular
        // typeface, so it appears lighter than the rest.
        final ColorStateList temp =label.getTextColors().withAlpha(TypefaceAdapter.getAlphaForPaint(0.38F));
        final CharSequence partialItalic = TypefaceAdapter.applyTypefaceToPattern(mFullString, mHighlight,
                TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"),
                temp.getDefaultColor());

        label.setText(partialItalic);
    }

    /**
     * Get the text displayed for the amount of time selected
     * @return String
     */
    protected String getSelectedTimeDisplay(){
        // Throws if setSelectedTimeDisplayView has not been called first; the same applies to the
        // display setters below.
        return mSelectedTimeDisplay.getText().toString();
    }

    /**
     * Sets the display on the fragment to the current hours, minutes and seconds values.
     */
    protected void setSelectedTimeDisplay() {
        // Format: 1 hr 1 min 14 sec
        StringBuilder selectedTimeStringBuilder = new StringBuilder();
        if(getHours() == 0 && getMinutes() == 0 && getSeconds() == 0){
            setSeconds(0);
        }
        // Builds "H hr M min S sec" with the unit words taken from string resources, always
        // listing all three parts even when some are zero.
        selectedTimeStringBuilder.append(getHours())
                .append(SPACE)
                .append(getString(R.string.hr))
                .append(SPACE)
                .append(getMinutes())
                .append(SPACE)
                .append(getString(R.string.min))
                .append(SPACE)
                .append(getSeconds())
                .append(SPACE)
                .append(getString(R.string.sec));

        mSelectedTimeDisplay.setText(selectedTimeStringBuilder);
    }

    @Override
    public void onConditionComponentListUpdated(List<RuleComponent> conditionComponentList) {
        // The host pushes its current lists here through the ComponentListChangeListener
        // registered in onAttach; the references are kept, not copied.
        this.conditionComponentList = conditionComponentList;
    }

    @Override
    public void onActionComponentListUpdated(List<RuleComponent> actionComponentList) {
        this.actionComponentList = actionComponentList;
    }

    public List<RuleComponent> getConditionComponentList() {
        return conditionComponentList;
    }

    public List<RuleComponent> getActionComponentList() {
        return actionComponentList;
    }

    public int getInvalidRuleRationale() {
        return invalidRuleRationale;
    }

    public void setInvalidRuleRationale(int invalidRuleRationale) {
        this.invalidRuleRationale = invalidRuleRationale;
    }

    /**
     * Listener-interface getter returning the stored hours, which the duration picker reads along
     * with minutes and seconds.
     */
    @Override
    public int getHours() {
        return mHours;
    }

    protected void setHours(int hours){
        mHours = hours;
    }

    /**
     * Method to get the current amount of minutes selected
     * @return the amount of minutes selected
     */
    @Override
    public int getMinutes(){
        return mMinutes;
    }

    protected void setMinutes(int minutes){
        mMinutes = minutes;
    }

    /**
     * Method to get the current amount of seconds selected
     * @return the amount of seconds selected
     */
    @Override
    public int getSeconds(){
        return mSeconds;
    }

    @Override
    public void onSaveDuration(Intent dataIntent) {
        // The display takes the picker's own formatted string instead of rebuilding it, while
        // missing numeric extras default to 0.
        mSelectedTimeDisplay.setText(dataIntent.getStringExtra("durationString"));
        setHours(dataIntent.getIntExtra("hours", 0));
        setMinutes(dataIntent.getIntExtra("minutes", 0));
        setSeconds(dataIntent.getIntExtra("seconds", 0));
    }

    protected void setSeconds(int seconds){
        mSeconds = seconds;
    }

    /**
     * Clears only the stored numbers; the displayed text is unchanged until setSelectedTimeDisplay
     * or onSaveDuration runs.
     */
    public void zeroDuration(){
        setHours(0);
        setMinutes(0);
        setSeconds(0);
    }

    public boolean isValidProperty(int property) {
        // -1 serves as the unset marker for int properties, and null for String properties.
        return property != -1;
    }

    public boolean isValidProperty(String property) {
        return (property != null);
    }

    /**
     * Inverse of setTimePickerValuesFromTotalSeconds: 1 h 2 min 5 s gives 3725; int arithmetic
     * overflows past about 596,523 hours.
     */
    public int calculateDurationInSeconds(int hour, int minute, int second) {
        int hourSeconds = 3600;
        return (hour * hourSeconds) + (minute * 60) + second;
    }

    public void filterItems() {
        // Re-applies the current required features to the existing rows, for use after features
        // are added or removed without rebuilding the list.
        DeviceFilterUtils.filterDeviceListByFeature(deviceListItems, getRequiredFeatures());
    }

    private List<Integer> getRequiredFeatures() {
        return requiredFeatures;
    }

    private void setRequiredFeatures(List<Integer> requiredFeatures) {
        this.requiredFeatures = requiredFeatures;
    }

    public void addRequiredFeature(Integer feature) {
        // Features are kept without duplicates, so adding the same code twice is a no-op.
        if (!getRequiredFeatures().contains(feature)) {
            getRequiredFeatures().add(feature);
        }
    }

    public void removeRequiredFeature(Integer feature) {
        if (getRequiredFeatures().contains(feature)) {
            // The argument is an Integer, so remove(Object) is called and the feature value is
            // removed, not the element at that index.
            getRequiredFeatures().remove(feature);
        }
    }
}
