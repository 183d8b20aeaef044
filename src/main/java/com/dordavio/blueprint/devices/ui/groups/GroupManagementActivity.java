/*
 * Lets the user sort the selected site's groupable devices into named groups and saves each
 * device's group to the server. setupGroups, run from onResume when not editing, builds mGroupMap
 * from lowercased group name to devices and creates both the DeviceGroupAdapter and the
 * ItemTouchHelper, so toggleEditMode depends on it having run first. Entering edit mode from the
 * toolbar attaches drag handling and hides the add button. Leaving edit mode detaches it, reads
 * the groups back from the adapter and sends one update per device. The add and rename dialogs
 * feed the adapter directly, and the adapter reports back through the listener methods at the end.
 */
package com.dordavio.blueprint.devices.ui.groups;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.AnimUtil;
import com.dordavio.blueprint.databinding.ActivityGroupManagementBinding;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.helper.OnStartDragListener;
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration;
import com.dordavio.blueprint.widgetsnew.recyclerview.scroll.HidingScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class GroupManagementActivity extends CustomerAwareActivity implements OnStartDragListener, DeviceGroupAdapter.OnGroupInteractionListener {

    /**
     * Category passed to StatTracker when a group is added, and returned from getEventTag.
     */
    private static final String EVENT_TAG = "DeviceGroups";
    public static final String EXTRA_DEVICE_TYPE = "device_type";

    private ActivityGroupManagementBinding mBinding;
    private Toolbar mToolbar;
    private DeviceGroupAdapter mAdapter;

    /**
     * Keys are lowercased group names and values are the devices in each group. The map is rebuilt
     * in setupGroups and replaced by the adapter's map in saveGroups.
     */
    private HashMap<String, List<Device>> mGroupMap;
    /**
     * Created together with each new adapter and attached to the list only while in edit mode, so
     * rows can be dragged only then.
     */
    private ItemTouchHelper mTouchHelper;

    /**
     * Chooses which toolbar menu is shown, and stops onResume from rebuilding the groups while
     * edits are still unsaved.
     */
    private boolean mInEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_group_management);

        mToolbar = mBinding.toolbar;
        mToolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mToolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        mToolbar.setTitle(Section.GROUPS.getNameResource());
        // Done leaves edit mode, which also saves, and edit enters it. Any other item returns
        // false so it is not consumed here.
        mToolbar.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.done) {
                toggleEditMode(false);
                return true;
            } else if (itemId == com.dteenergy.insight.R.id.edit) {
                toggleEditMode(true);
                return true;
            }

            return false;
        });

        // mInEditMode is still false here, so the edit menu is shown first.
        setupOptionsMenu();

        mBinding.addGroupFab.setOnClickListener(v -> showAddGroupDialog());
        AnimUtil.scaleFabIn(this, mBinding.addGroupFab, 100L, -1L);

        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        dividerDecoration.setColor(ContextCompat.getColor(this, R.color.grey6));
        mBinding.groups.addItemDecoration(dividerDecoration);
        mBinding.groups.setLayoutManager(new LinearLayoutManager(this));
        // The add button follows the scroll direction through the show and hide callbacks.
        mBinding.groups.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onShow() {
                showFab();
            }

            @Override
            public void onHide() {
                hideFab();
            }
        });
    }

    private void showFab() {
        AnimUtil.scaleFabIn(this, mBinding.addGroupFab, 100L, -1L);
    }

    private void hideFab() {
        AnimUtil.scaleFabOut(this, mBinding.addGroupFab, 100L, -1L);
    }

    private void setupOptionsMenu() {
        // The menu is cleared first because inflateMenu adds to the existing items, and switching
        // modes would otherwise show both done and edit.
        mToolbar.getMenu().clear();
        if (mInEditMode) {
            mToolbar.inflateMenu(R.menu.menu_done);
        } else {
            mToolbar.inflateMenu(R.menu.menu_edit);
        }
    }

    /**
     * The adapter is switched before the menu is rebuilt. Passing null to attachToRecyclerView
     * detaches the drag handling before groups are saved.
     */
    private void toggleEditMode(boolean editMode) {
        mInEditMode = editMode;
        mAdapter.toggleEditMode(editMode);
        setupOptionsMenu();
        if (mInEditMode) {
            hideFab();
            mTouchHelper.attachToRecyclerView(mBinding.groups);
        } else {
            mTouchHelper.attachToRecyclerView(null);
            showFab();
            // Saving happens only when edit mode ends, so every change made while editing is sent
            // when Done is pressed.
            saveGroups();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupOptionsMenu();

        // Rebuilding during edit mode would replace the adapter and lose its unsaved changes with
        // the site's stored names.
        if (!mInEditMode) {
            setupGroups();
        }
    }

    private void setupGroups() {
        mGroupMap = new HashMap<>();
        List<Device> devices = new ArrayList<>();
        if (getSelectedSite() != null) {
            devices.addAll(getSelectedSite().getDevicesThatCanBeGrouped());
        }

        // Devices without a group name are collected under "unassigned"
        for (Device device : devices) {
            // TextUtils.isEmpty covers both null and "" here, so devices with either go to
            // "unassigned".
            String groupName = "unassigned";
            if (!TextUtils.isEmpty(device.getGroupName())) {
                // Lowercasing merges names that differ only in case: "Den" and "den" both land
                // under key "den".
                groupName = device.getGroupName().toLowerCase();
            }

            if (mGroupMap.containsKey(groupName)) {
                List<Device> gDevices = mGroupMap.get(groupName);
                // Handles a key that is present but mapped to null by starting a new list for it.
                if (gDevices == null) {
                    gDevices = new ArrayList<>();
                }
                gDevices.add(device);
                mGroupMap.put(groupName, gDevices);
            } else {
                List<Device> gDevices = new ArrayList<>();
                gDevices.add(device);
                mGroupMap.put(groupName, gDevices);
            }
        }

        // Guarantees an "unassigned" group even when every device has a name. For example, two
        // devices in "den" give {"den": [2 devices], "unassigned": []}.
        if (!mGroupMap.containsKey("unassigned")) {
            mGroupMap.put("unassigned", new ArrayList<>());
        }

        // A new adapter and touch helper are built on each rebuild, and the helper stays detached
        // until edit mode starts.
        mAdapter = new DeviceGroupAdapter(mGroupMap, this, this);
        mBinding.groups.setAdapter(mAdapter);
        ItemTouchHelper.Callback callback = new GroupingTouchHelperCallback(mAdapter);
        mTouchHelper = new ItemTouchHelper(callback);

    }

    /**
     * Sends an update for every device in every group, whether or not its group changed. A group
     * whose list is null is skipped.
     */
    private void saveGroups() {
        mGroupMap = mAdapter.getGroups();
        for (Map.Entry<String, List<Device>> groupEntry : mGroupMap.entrySet()) {
            List<Device> devices = groupEntry.getValue();

            if (devices != null) {
                for (Device device : devices) {
                    updateGroupName(device, groupEntry.getKey());
                }
            }
        }
    }

    private void updateGroupName(Device device, String newGroupName) {
        // The name is set locally before the request, so it stays changed even if the update
        // fails, because the error handler only prints the stack trace.
        device.setGroupName(newGroupName);

        // The request runs on the background scheduler and results are observed on the main
        // thread. A successful response is ignored.
        PowerCore.apiClient().customer()
                .updateDevice(getCustomer().getId(), DordavioApp.getSite().toPowerCoreDevice(device))
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        updatedDevice -> {},
                        e -> {
                            e.printStackTrace();
                        }
                );
    }

    private void showAddGroupDialog() {
        View addGroupDialog = getLayoutInflater().inflate(R.layout.alert_dialog_edittext, null);
        EditText editText = (EditText) addGroupDialog.findViewById(com.dteenergy.insight.R.id.edit);
        editText.setHint("Ex. Living Room, Den, Bedroom");
        editText.setTextSize(14);
        TypefaceAdapter.setFont(editText, "graphik_regular.ttf");

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Group Name")
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> addGroup(editText.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .setView(addGroupDialog)
                .create();
        // The window is checked for null before the keyboard is set to open with the dialog and
        // the field takes focus.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            editText.requestFocus();
        }

        dialog.show();
        Extensions.alertDialogButtonsToSpec(dialog);
    }

    private void showRenameDialog(GroupHeaderItem headerItem) {
        View renameDialog = getLayoutInflater().inflate(R.layout.alert_dialog_edittext, null);
        EditText editText = (EditText) renameDialog.findViewById(com.dteenergy.insight.R.id.edit);
        // The field starts with the group's current name so the user edits it rather than retyping
        // it.
        editText.setText(headerItem.getName());
        editText.setTextSize(14);
        TypefaceAdapter.setFont(editText, "graphik_regular.ttf");

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Group Name")
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> renameGroup(headerItem, editText.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .setView(renameDialog)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            editText.requestFocus();
        }
        dialog.show();
        Extensions.alertDialogButtonsToSpec(dialog);

        editText.requestFocus();
    }

    private void addGroup(String groupName) {
        // A new group starts with no devices. Devices are moved into it by dragging in edit mode.
        GroupHeaderItem headerItem = new GroupHeaderItem(groupName, new ArrayList<>());
        mAdapter.addGroup(headerItem);

        StatTracker.track(EVENT_TAG, "add_new_group");
    }

    private void renameGroup(GroupHeaderItem headerItem, String newGroupName) {
        // The new name reaches the server through saveGroups, which writes each device's group
        // key.
        mAdapter.renameGroup(headerItem, newGroupName);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // Rows ask for a drag through this method, and the touch helper starts it.
        mTouchHelper.startDrag(holder);
    }

    @Override
    public void onDragFinished(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onGroupRemoved(String groupName) {
        // The group name is formatted with the device's default locale.
        Toast.makeText(this, String.format(Locale.getDefault(), "%s was removed. Devices are now unassigned.", groupName), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGroupRenamed(String oldName, String newName) {

    }

    @Override
    public void onRequestRename(GroupHeaderItem headerItem) {
        showRenameDialog(headerItem);
    }

    @Override
    public String getEventTag() {
        return EVENT_TAG;
    }
}
